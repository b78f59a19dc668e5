/*
 * Result of a PIN entry: the input status, the encrypted PIN block and a random value, all fixed
 * in the constructor. Check the status before using the bytes.
 */
package com.melvelia.oaf.pinpad;

/**
 * 设备上输入密码的结果
 */
public class PinBlock {

    /** 1按了取消键, 2超时, 3无结果, 其他为已输入 */
    private int pininputstatus;
    private byte[] pinblockdata;
    private byte[] pinRandom;

    public PinBlock(int pininputstatus, byte[] pinblockdata, byte[] pinRandom) {
        this.pininputstatus = pininputstatus;
        this.pinblockdata = pinblockdata;
        this.pinRandom = pinRandom;
    }

    public int getpininputstatus() {
        return pininputstatus;
    }

    public byte[] getpinblockdata() {
        return pinblockdata;
    }

    public byte[] getPinRandom() {
        return pinRandom;
    }
}
