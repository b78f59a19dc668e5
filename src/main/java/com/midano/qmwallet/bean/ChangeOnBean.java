/*
 * Carries eight strings for a card change request, all set by the constructor with no accessors.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ChangeOnBean implements Serializable{
    private static final long serialVersionUID = -3980807187767204289L;
    private String ID;
    private String BankCardNo;
    private String BranchBankCode;
    private String BankName;
    private String PhoneNo;
    private String MerchantPassId;
    private String State;
    private String BankCode;

    public ChangeOnBean(String ID, String bankCardNo, String branchBankCode, String bankName, String phoneNo, String merchantPassId, String state, String bankCode) {
        // Only ID needs this., since its parameter has the same name; the other fields differ from
        // their parameters by case.
        this.ID = ID;
        BankCardNo = bankCardNo;
        BranchBankCode = branchBankCode;
        BankName = bankName;
        PhoneNo = phoneNo;
        MerchantPassId = merchantPassId;
        State = state;
        BankCode = bankCode;
    }
}
