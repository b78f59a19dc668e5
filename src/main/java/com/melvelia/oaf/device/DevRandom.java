/*
 * Holds random bytes from the device; getRandomData returns the array itself, not a copy.
 */
package com.melvelia.oaf.device;

/**
 * 设备产生的随机数
 */
public class DevRandom {

    private byte[] randomData;

    public byte[] getRandomData() {
        return randomData;
    }
}
