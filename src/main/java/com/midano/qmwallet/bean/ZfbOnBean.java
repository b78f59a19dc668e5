/*
 * Reuses every field and the constructor of WeiXinOnBean unchanged and only adds getAuthCode,
 * which reads the protected field that the parent keeps but does not expose.
 */
package com.midano.qmwallet.bean;

/**
 * 支付宝 (and QQ, JD, UnionPay, fs) order: the same form fields as WeiXinOnBean, posted to the
 * "0925" order URL; authCode is the scanned payer code of fs.
 */
public class ZfbOnBean extends WeiXinOnBean {
    private static final long serialVersionUID = 6631948208815526717L;

    public ZfbOnBean(String money, String mchtNo, int payType, String type, int business, int mode, String authCode, int channel, String latitude, String longitude) {
        super(money, mchtNo, payType, type, business, mode, authCode, channel, latitude, longitude);
    }

    public String getAuthCode() {
        return authCode;
    }
}
