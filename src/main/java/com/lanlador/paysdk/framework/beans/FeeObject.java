package com.lanlador.paysdk.framework.beans;

/**
 * 手续费计算结果 (fee: 手续费, 元)
 */
public class FeeObject extends General {
    private static final long serialVersionUID = 1L;
    private String fee;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
