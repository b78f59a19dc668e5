/*
 * Plain holder for one red packet: three text values with getters and setters and no conversion.
 * ReadMoney has to be parsed before any arithmetic, and a field never set stays null.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * One red packet of the 1144 list (Data.data[]). Serializable, as the whole list is handed to
 * the thaw-progress screen as an extra. All values are Strings as received.
 */
public class RedBagStateOutBean implements Serializable {
    private static final long serialVersionUID = 3651848101958402187L;
    /**
     * Amount kept as text, e.g. "12.60".
     */
    private String ReadMoney;
    /**
     * Where the packet came from, or what unfreezes it.
     */
    private String Remark;
    /**
     * Time the packet was added, as text; no format is enforced here.
     */
    private String AddTime;

    public String getReadMoney() {
        return ReadMoney;
    }

    public void setReadMoney(String readMoney) {
        ReadMoney = readMoney;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }
}
