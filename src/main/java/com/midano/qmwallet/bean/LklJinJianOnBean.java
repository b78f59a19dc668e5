/*
 * Packs sixteen string values for one request, ranging from order and shop details to personal and
 * bank identifiers and a callback URL. All are set in one constructor with no validation, so null
 * or empty strings pass through unchanged. There are no getters, so the fields can be reached only
 * through field access such as serialization.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class LklJinJianOnBean implements Serializable{

  private static final long serialVersionUID = 8645149251753823721L;
  private String orderNo;
  private String shopName;
    private String phoneNumber;
    private String timestamp;
    private String system;
    private String productName;
    private String productDesc;
    private String remark;
    private String realName;
    private String idCardNo;
    private String bankNo;
    private String bankBranchNo;
    private String legalPersonName;
    private String legalPersonIdCardId;
    private String callbackUrl;
    private String shopNo;

    /**
     * Every parameter is a String, so passing two in the wrong order still compiles. The order
     * matches the field declaration order, with shopNo last.
     */
    public LklJinJianOnBean(String orderNo, String shopName, String phoneNumber, String timestamp, String system, String productName, String productDesc, String remark, String realName, String idCardNo, String bankNo, String bankBranchNo, String legalPersonName, String legalPersonIdCardId, String callbackUrl, String shopNo) {
        this.orderNo = orderNo;
        this.shopName = shopName;
        this.phoneNumber = phoneNumber;
        this.timestamp = timestamp;
        this.system = system;
        this.productName = productName;
        this.productDesc = productDesc;
        this.remark = remark;
        this.realName = realName;
        this.idCardNo = idCardNo;
        this.bankNo = bankNo;
        this.bankBranchNo = bankBranchNo;
        this.legalPersonName = legalPersonName;
        this.legalPersonIdCardId = legalPersonIdCardId;
        this.callbackUrl = callbackUrl;
        this.shopNo = shopNo;
    }
}
