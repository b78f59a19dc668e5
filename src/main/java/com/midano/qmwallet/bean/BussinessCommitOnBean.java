/*
 * Bundles the seventeen strings of a merchant registration submit, from identity and contact data
 * to address, card and image fields, all set by the constructor with no getters or setters.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class BussinessCommitOnBean implements Serializable{
    private static final long serialVersionUID = -2581987074232538392L;
    private String ExecPro;//1 注册成功进来的
    private String merchantNo;//商行号
    private String name;//商户姓名
    private String phoneNumber;//商户手机号
    private String agentId;//商户拓展人行号
    private String manageName;//拓展人姓名（非必填）
    private String password;//密码
    /**
     * province and city are the first two parts of the address that the comment on detailAddress
     * lists.
     */
    private String province;
    private String city ;
    private String detailAddress ;//省，市，县，详细地址
    private String idCardNo ;//身份证
    private String reserveNumber ;//银行账户
    /**
     * headImage and licenseNumber are strings, so any photo data must already be encoded as text
     * by the caller.
     */
    private String headImage ;//身份证照片
    private String licenseNumber ;//营业执照照片
    private String personMerNo; //个人商户商行号
    private String cardNo;
    private String branchBankCode ;

    public BussinessCommitOnBean(String execPro, String merchantNo, String name, String phoneNumber, String agentId, String manageName, String password, String province, String city, String detailAddress, String idCardNo, String reserveNumber, String headImage, String licenseNumber, String personMerNo, String cardNo, String branchBankCode) {
        // ExecPro is the one capitalized field, so its assignment needs no this. prefix while
        // every other line uses one.
        ExecPro = execPro;
        this.merchantNo = merchantNo;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.agentId = agentId;
        this.manageName = manageName;
        this.password = password;
        this.province = province;
        this.city = city;
        this.detailAddress = detailAddress;
        this.idCardNo = idCardNo;
        this.reserveNumber = reserveNumber;
        this.headImage = headImage;
        this.licenseNumber = licenseNumber;
        this.personMerNo = personMerNo;
        this.cardNo = cardNo;
        this.branchBankCode = branchBankCode;
    }
}
