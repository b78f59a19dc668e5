/*
 * Serializable bank branch with address, code, name and phone, all Strings that are null until
 * set; BranchsResult holds a page of these. It implements Serializable directly rather than
 * extending General.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 银行支行
 */
public class Branch implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String address;
    private String branchCode;
    private String branchName;
    private String tel;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

}
