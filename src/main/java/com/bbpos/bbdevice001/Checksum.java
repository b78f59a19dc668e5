/*
 * Computes single-byte frame checks: a table-driven checksum and an LRC based on 0x55.
 */
package com.bbpos.bbdevice001;

class Checksum {
    private static final char[] crcTable = {
    };

    protected final static byte[] emptyBytes = { };


    // CRC
    protected static byte computeTableChecksum(byte[] bytes) {
        char lrc = 0x00;
        char ch;
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is XORed into the running value, and the result indexes the table.
            ch = (char)(lrc^(bytes[i]&0x0ff));
            lrc = crcTable[ch];
        }
        return (byte)lrc;
    }

    // LRC 
    protected static byte computeLrc(byte[] bytes) {
        // Bytes are summed as signed values, so 0xFF adds -1; for {0x01, 0x02} the total is 3 and
        // the result is 0x55 - 3 = 0x52.
        int total = 0;
        for (int i = 0; i < bytes.length; i++) {
            total += bytes[i];
        }
        return (byte)(0x55 - (total & 0x000000ff) & 0xff);
    }
}
