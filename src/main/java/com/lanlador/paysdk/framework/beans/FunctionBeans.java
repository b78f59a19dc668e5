/*
 * One business's entry in the opening-state table: its code, display name and status, all Strings
 * kept as set. Status values are not interpreted here, so any comparison against them is done by
 * callers.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 一项业务的开通状态 (biz_code, biz_name, status)
 */
public class FunctionBeans extends General {
    private static final long serialVersionUID = 1L;
    private String biz_code;
    private String biz_name;
    private String status;

    public String getBiz_code() {
        return biz_code;
    }

    public void setBiz_code(String biz_code) {
        this.biz_code = biz_code;
    }

    public String getBiz_name() {
        return biz_name;
    }

    public void setBiz_name(String biz_name) {
        this.biz_name = biz_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
