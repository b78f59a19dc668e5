/*
 * Fallback profile of type 18 with the same two file entries as the typed profiles and no prefix
 * or patterns; CardDetector builds it directly when no profile matches.
 */
package com.cyletra.eid.sdk.apdu;

import java.util.ArrayList;

final class DefaultProfile extends AtrProfile {
    public DefaultProfile() {
        profileType = 18;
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
    public boolean matches(byte[] atr) {
        // Never matches any ATR, so it is reached only by direct construction.
        return false;
    }

}
