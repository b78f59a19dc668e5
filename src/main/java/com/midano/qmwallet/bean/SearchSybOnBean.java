/*
 * Immutable set of the query's form fields: all nine are passed to the constructor and only read
 * back through getters. The sign therefore has to be computed by the caller before the object is
 * built, and it cannot be changed afterwards.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * 商银信进件结果查询 (linkea.outsidePortal.queryMemberSdkIncomResult): the form fields of the
 * query; sign is the upper-case md5 of the secret-wrapped key-value string.
 */
public class SearchSybOnBean implements Serializable {
    private static final long serialVersionUID = -1618021914380912563L;

    private String v;
    private String method;
    private String timestamp;
    private String format;
    private String app_key;
    private String sign_method;
    private String access_token;
    private String sign;
    private String member_no;

    /**
     * All arguments are positional Strings, so swapping two, such as timestamp and format, still
     * compiles; keep the order v, method, timestamp, format, app_key, sign_method, access_token,
     * sign, member_no.
     */
    public SearchSybOnBean(String v, String method, String timestamp, String format, String app_key, String sign_method, String access_token, String sign, String member_no) {
        this.v = v;
        this.method = method;
        this.timestamp = timestamp;
        this.format = format;
        this.app_key = app_key;
        this.sign_method = sign_method;
        this.access_token = access_token;
        this.sign = sign;
        this.member_no = member_no;
    }

    public String getV() {
        return v;
    }

    public String getMethod() {
        return method;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getFormat() {
        return format;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getSign_method() {
        return sign_method;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getSign() {
        return sign;
    }

    public String getMember_no() {
        return member_no;
    }
}
