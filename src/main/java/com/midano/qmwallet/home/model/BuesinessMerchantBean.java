/*
 * Holds one business-merchant submission as a mutable, serializable value object that is passed to
 * the submit methods of IBuesinessMerchantInfo. The constructor fills all twenty fields at once,
 * and each field also has its own getter and setter for later reads or changes. Nothing is
 * validated or converted, so any value passed in, including null strings, is stored and returned
 * unchanged. Every field is a String, int or long, so standard Java serialization can write the
 * whole object.
 */
package com.midano.qmwallet.home.model;

import java.io.Serializable;

public class BuesinessMerchantBean implements Serializable {

    /**
     * TransType, TransKey, TrasnTimeSpan and ExecPro start with a capital letter, unlike the other
     * fields, and their accessors copy these spellings.
     */
    private String TransType;
    private String TransKey;
    private long TrasnTimeSpan;
    private int ExecPro;
    private String merchantNO;
    private String name;
    private String phoneNumber;
    private int agentID;
    private String manageName;
    private String password;
    /**
     * Province and city are int codes. Only detailAddress holds free text for the location.
     */
    private int province;
    private int city;
    private String detailAddress;
    private String idCardNo;
    private String reserveNumber;
    private String headImage;
    private String licenseNumber;
    private String personMerNo;
    private String cardNo;
    private String branchBankCode;

    /**
     * Arguments bind by position only, and many neighbouring parameters are Strings. Swapping two
     * of them, such as idCardNo and reserveNumber, still compiles and silently stores each value
     * in the wrong field.
     */
    public BuesinessMerchantBean(String transType, String transKey, long trasnTimeSpan, int execPro, String merchantNO, String name, String phoneNumber, int agentID, String manageName, String password, int province, int city, String detailAddress, String idCardNo, String reserveNumber, String headImage, String licenseNumber, String personMerNo, String cardNo, String branchBankCode) {
        // No this. prefix is needed in these four assignments because the capitalized field names
        // differ from the lowercase parameter names.
        TransType = transType;
        TransKey = transKey;
        TrasnTimeSpan = trasnTimeSpan;
        ExecPro = execPro;
        this.merchantNO = merchantNO;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.agentID = agentID;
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

    public String getTransType() {
        return TransType;
    }

    /**
     * The parameter has the same name as the field, so this. is required. Without it the parameter
     * would be assigned to itself and the field would never change.
     */
    public void setTransType(String TransType) {
        this.TransType = TransType;
    }

    public String getTransKey() {
        return TransKey;
    }

    public void setTransKey(String TransKey) {
        this.TransKey = TransKey;
    }

    public long getTrasnTimeSpan() {
        return TrasnTimeSpan;
    }

    /**
     * Here the parameter is lowercase and the field is capitalized, so the bare name on the left
     * refers to the field.
     */
    public void setTrasnTimeSpan(long trasnTimeSpan) {
        TrasnTimeSpan = trasnTimeSpan;
    }

    public int getExecPro() {
        return ExecPro;
    }

    public void setExecPro(int ExecPro) {
        this.ExecPro = ExecPro;
    }

    public String getMerchantNO() {
        return merchantNO;
    }

    public void setMerchantNO(String merchantNO) {
        this.merchantNO = merchantNO;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getAgentID() {
        return agentID;
    }

    public void setAgentID(int agentID) {
        this.agentID = agentID;
    }

    public String getManageName() {
        return manageName;
    }

    public void setManageName(String manageName) {
        this.manageName = manageName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getReserveNumber() {
        return reserveNumber;
    }

    public void setReserveNumber(String reserveNumber) {
        this.reserveNumber = reserveNumber;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getPersonMerNo() {
        return personMerNo;
    }

    public void setPersonMerNo(String personMerNo) {
        this.personMerNo = personMerNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBranchBankCode() {
        return branchBankCode;
    }

    public void setBranchBankCode(String branchBankCode) {
        this.branchBankCode = branchBankCode;
    }
}
