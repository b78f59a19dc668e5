/*
 * Device sign-in result carrying a track key and a PIN key as Strings on top of General; each
 * stays null until its setter runs.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 设备签到: 磁道密钥和PIN密钥
 */
public class DevSignDoubleKeyResult extends General {
    private static final long serialVersionUID = 1L;
    private String trackkey;
    private String pinkey;

    public String getTrackkey() {
        return trackkey;
    }

    public void setTrackkey(String trackkey) {
        this.trackkey = trackkey;
    }

    public String getPinkey() {
        return pinkey;
    }

    public void setPinkey(String pinkey) {
        this.pinkey = pinkey;
    }

}
