/*
 * Adds to General's outcome the int count of verifications left, which stays 0 when unset.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 四要素验证结果: 剩余验证次数
 */
public class FourPyCodeResult extends General {
    private static final long serialVersionUID = 1L;
    private int re_v_count;

    public int getRe_v_count() {
        return re_v_count;
    }

    public void setRe_v_count(int re_v_count) {
        this.re_v_count = re_v_count;
    }

}
