/*
 * Adds to General's outcome the member's PosDevice list, stored by reference and null until set.
 */
package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * The terminals the server holds for a member.
 */
public class PosDeviceSet extends General {
    private static final long serialVersionUID = 1L;
    private List<PosDevice> posDevices;

    public List<PosDevice> getPosDevices() {
        return posDevices;
    }

    public void setPosDevices(List<PosDevice> posDevices) {
        this.posDevices = posDevices;
    }

}
