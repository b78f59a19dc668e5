/*
 * Folds a byte array into one checksum byte.
 */
package com.bbpos.protocol;

/** The checksum byte of a frame: 0x55 less the sum of its bytes, as bbdevice001's LRC. */
class Checksum {
    static byte calculate(byte[] bytes) {
        int total = 0;
        for (byte b : bytes) {
            total += b;
        }
        // For example, bytes 0x10 and 0x20 sum to 0x30, giving 0x25. The masks make a signed byte
        // such as 0xF0, read as -16, count as 240.
        return (byte) (0x55 - (total & 0xFF) & 0xFF);
    }
}
