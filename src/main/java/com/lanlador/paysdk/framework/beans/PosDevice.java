/*
 * One reader's identity as the server lists it. User.setPosDevice copies the pos id, terminal id
 * and MAC from it but not devType, so the device type has to be read from this object itself.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * A card reader bound to the member: its pos id (KSN), terminal id, terminal MAC and device type.
 */
public class PosDevice extends General {
    private static final long serialVersionUID = 1L;
    private String posId;
    private String termId;
    private String termMac;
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

    public String getTermMac() {
        return termMac;
    }

    public void setTermMac(String termMac) {
        this.termMac = termMac;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

}
