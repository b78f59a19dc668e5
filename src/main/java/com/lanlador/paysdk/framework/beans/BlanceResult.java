/*
 * Balance query result holding both a float amount and an int cent. The two setters are
 * independent, so nothing keeps the two values in step.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 余额查询结果
 */
public class BlanceResult extends General {
    private static final long serialVersionUID = 1L;
    private float amount;
    private int cent;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getCent() {
        return cent;
    }

    public void setCent(int cent) {
        this.cent = cent;
    }

}
