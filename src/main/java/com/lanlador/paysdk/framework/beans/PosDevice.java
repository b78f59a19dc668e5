package com.lanlador.paysdk.framework.beans;

import java.io.Serializable;

/**
 * A card reader bound to the member: its pos id, terminal id and device type.
 */
public class PosDevice implements Serializable {
    private static final long serialVersionUID = -6434542786418811262L;
    private String posId;
    private String termId;
    private int devType;

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }
}
