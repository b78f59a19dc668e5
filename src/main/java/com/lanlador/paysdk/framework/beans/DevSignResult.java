/*
 * Device sign-in result carrying one tpk String on top of General; the value is null until set.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 设备签到: 工作密钥(tpk)
 */
public class DevSignResult extends General {
    private static final long serialVersionUID = 1L;
    private String tpk;

    public String getTpk() {
        return tpk;
    }

    public void setTpk(String tpk) {
        this.tpk = tpk;
    }

}
