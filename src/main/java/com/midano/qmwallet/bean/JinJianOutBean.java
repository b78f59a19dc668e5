/*
 * Holds one record of seven string fields, each with a plain getter and setter that do no checks,
 * so any value, including null, is stored as given. Every field stays null until its setter runs.
 * The class is Serializable with a fixed version number, so instances can be written out and read
 * back while that number and the fields stay compatible.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class JinJianOutBean implements Serializable {

    /**
     * Changing this number makes instances serialized earlier fail to read back, with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2073526207343277263L;
    private String ID;
    private String MCHT_NO;
    private String THRID_MCHT_NO;
    private String THRID_MCHT_KEY;
    private String ROUTYPE;
    private String STATUS;
    private String THRID_MCHT_KEY1;



    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMCHT_NO() {
        return MCHT_NO;
    }

    public void setMCHT_NO(String MCHT_NO) {
        this.MCHT_NO = MCHT_NO;
    }

    public String getTHRID_MCHT_NO() {
        return THRID_MCHT_NO;
    }

    public void setTHRID_MCHT_NO(String THRID_MCHT_NO) {
        this.THRID_MCHT_NO = THRID_MCHT_NO;
    }

    public String getTHRID_MCHT_KEY() {
        return THRID_MCHT_KEY;
    }

    public void setTHRID_MCHT_KEY(String THRID_MCHT_KEY) {
        this.THRID_MCHT_KEY = THRID_MCHT_KEY;
    }

    public String getROUTYPE() {
        return ROUTYPE;
    }

    public void setROUTYPE(String ROUTYPE) {
        this.ROUTYPE = ROUTYPE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getTHRID_MCHT_KEY1() {
        return THRID_MCHT_KEY1;
    }

    public void setTHRID_MCHT_KEY1(String THRID_MCHT_KEY1) {
        this.THRID_MCHT_KEY1 = THRID_MCHT_KEY1;
    }

}
