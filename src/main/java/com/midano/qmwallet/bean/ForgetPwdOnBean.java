/*
 * Collects five strings in the constructor and stores them as given, with no accessors.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ForgetPwdOnBean implements Serializable {
    private static final long serialVersionUID = -5893327676003699487L;
    private String phone;
    private String newPwd;
    private String oldPwd;
    private String type;
    private String operaType;

    /**
     * All arguments are Strings, so a call that swaps newPwd and oldPwd still compiles.
     */
    public ForgetPwdOnBean(String phone, String newPwd, String oldPwd, String type, String operaType) {
        this.phone = phone;
        this.newPwd = newPwd;
        this.oldPwd = oldPwd;
        this.type = type;
        this.operaType = operaType;
    }
}
