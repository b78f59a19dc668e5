/*
 * Mutable holder for one row of the card list: isDefault tells the default card from a channel
 * card, and the bank name, card number and remark are text. The boolean's accessors are isDefault
 * and setDefault, and a new instance starts as not default.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * One row of the debit card list, built from ChuXuKaOutBean: the default card or a channel card.
 */
public class XykBean implements Serializable {
    private static final long serialVersionUID = -3517745402968230417L;
    private boolean isDefault;
    private String BankName;
    private String BankNo;
    private String Remark;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankNo() {
        return BankNo;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
