/*
 * Profile of type 17, tested last by CardDetector and mapped to EidCardCommands. It first scans
 * for its adjacent prefix pair, then falls back to ApduCommand.matchesPattern against an 11-byte
 * and a 21-byte pattern. The file list repeats the same two entries.
 */
package com.cyletra.eid.sdk.apdu;

import java.util.ArrayList;

final class Type17Profile extends AtrProfile {
    public Type17Profile() {
        profileType = 17;
        prefix = new byte[]{(byte) 0x86, (byte) 0x86};
        patterns = new ArrayList<byte[]>();
        patterns.add(new byte[]{0x3B, 0x76, 0x13, 0, 0, 0x47, 0x44, 0x49, 0x43, 0x42, 0x43});
        patterns.add(new byte[]{0x3B, (byte) 0xEC, 0, 0, (byte) 0x80, 0x31, (byte) 0xFE, 0x45, 0x54, 0x65, 0x61, 0x32, 0x2E, 0x30, 0x2D, 0x30, 0x44, 0x30, 0x34, 0x30, (byte) 0xF7});

        fileEntries = new ArrayList<FileEntry>();
        FileEntry EF_CFG = new FileEntry();
        EF_CFG.fileId = 0x3F00;
        fileEntries.add(EF_CFG);
        FileEntry DF_CIC = new FileEntry();
        DF_CIC.selectBytes.add((byte) 0xA0);
        DF_CIC.selectBytes.add((byte) 0);
        DF_CIC.selectBytes.add((byte) 0);
        DF_CIC.selectBytes.add((byte) 0);
        DF_CIC.selectBytes.add((byte) 0x03);
        DF_CIC.selectBytes.add((byte) 0x45);
        DF_CIC.selectBytes.add((byte) 0x49);
        DF_CIC.selectBytes.add((byte) 0x44);
        fileEntries.add(DF_CIC);
    }

    @Override
    public boolean matches(byte[] atr) 
    {
        int offset = 1;
        // A null ATR throws here; CardDetector passes only a non-empty one.
        for (int i = 0; i < atr.length - prefix.length - offset; i++) 
        {
            if (atr[i] == prefix[0] 
                    && atr[i + 1] == prefix[1]) 
            {
                return true;
            }
        }
        for (int i = 0; i < patterns.size(); i++) 
        {
            if (ApduCommand.matchesPattern(patterns.get(i), atr)) 
            {
                return true;
            }
        }
        // Reached when neither the prefix scan nor any pattern accepts the ATR.
        return false;
    }

}
