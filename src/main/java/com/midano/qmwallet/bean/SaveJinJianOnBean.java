/*
 * Holds six String fields named in upper case, set by one constructor whose parameters use the
 * same names. That shared naming is why each assignment needs the this. prefix.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * 实名认证通道入参
 * description： SaveJinJianOnBean.java
 */

public class SaveJinJianOnBean implements Serializable {
    /**
     * The lower-case l suffix still makes this a long literal.
     */
    private static final long serialVersionUID = -7593370057949567566l;

    private String THRID_MCHT_KEY1;
    private String STATUS;
    private String ROUTYPE;
    private String THRID_MCHT_KEY;
    private String THRID_MCHT_NO;
    private String MCHT_NO;
    public SaveJinJianOnBean(String THRID_MCHT_KEY1, String STATUS, String ROUTYPE, String THRID_MCHT_KEY, String THRID_MCHT_NO, String MCHT_NO) {
        this.THRID_MCHT_KEY1 = THRID_MCHT_KEY1;
        this.STATUS = STATUS;
        this.ROUTYPE = ROUTYPE;
        this.THRID_MCHT_KEY = THRID_MCHT_KEY;
        this.THRID_MCHT_NO = THRID_MCHT_NO;
        this.MCHT_NO = MCHT_NO;
    }
}
