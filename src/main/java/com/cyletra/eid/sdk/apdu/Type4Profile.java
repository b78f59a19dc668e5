/*
 * Profile of type 4, tested first by CardDetector and mapped to Type4Operation, so it wins over
 * any other profile that also accepts the same ATR. It accepts an ATR containing its two prefix
 * bytes as an adjacent pair. Otherwise it accepts one that ApduCommand.matchesPattern accepts
 * against an 11-byte or a 15-byte pattern.
 */
package com.cyletra.eid.sdk.apdu;

import java.util.ArrayList;

final class Type4Profile extends AtrProfile {
    public Type4Profile() {
        profileType = 4;
        prefix = new byte[]{(byte) 0x86, (byte) 0x88};
        patterns = new ArrayList<byte[]>();
        patterns.add(new byte[]{0x3B, 0x67, 0, 0, (byte) 0xD0, 0, 0x30, 0, 0, (byte) 0xFF, 0x07});
        // This pattern holds the prefix pair at positions 5 and 6, so an ATR identical to it is
        // already accepted by the prefix scan before patterns are consulted.
        patterns.add(new byte[]{0x3B, 0x6B, 0, 0, (byte) 0xFF, (byte) 0x86, (byte) 0x88, 0x43, 0x43, 0x42, 0x4A, 0x30, 0x31, 0x20, 0x11});

        fileEntries = new ArrayList<FileEntry>();
        FileEntry EF_CFG = new FileEntry(); //EF_CFG为FileEntry的一个实例化，建立一个FileEntry对象
        EF_CFG.fileId = 0x3F00;                //给EF_CFG的文件ID为FileEntry类中定义的fileId赋值0x3F00
        fileEntries.add(EF_CFG);              //将EF_CFG加入fileEntries列表中
        FileEntry DF_CIC = new FileEntry();   //建立DF_CIC，FileEntry类的实例化对象
        DF_CIC.selectBytes.add((byte) 0xA0);//将字节A0表示的值加入进selectBytes数组
        DF_CIC.selectBytes.add((byte) 0);   //将字节0表示的值加入进selectBytes数组
        DF_CIC.selectBytes.add((byte) 0);
        DF_CIC.selectBytes.add((byte) 0);
        DF_CIC.selectBytes.add((byte) 0x03);
        DF_CIC.selectBytes.add((byte) 0x45);
        DF_CIC.selectBytes.add((byte) 0x49);
        DF_CIC.selectBytes.add((byte) 0x44);//均为选择数据
        fileEntries.add(DF_CIC);            //将DF_CIC加入fileEntries列表中
    }

    @Override
    public boolean matches(byte[] atr) {
        int offset = 1;
        // With offset 1 the upper bound is atr.length - 3; for a 15-byte ATR, i runs from 0 to 12.
        for (int i = 0; i < atr.length - prefix.length - offset; i++) {
            if (atr[i] == prefix[0]
                    && atr[i + 1] == prefix[1]) {
                return true;
            }
        }
        for (int i = 0; i < patterns.size(); i++) {
            if (ApduCommand.matchesPattern(patterns.get(i), atr))//将pattern数组与传入的atr进行匹配测试，参数个数为2，一个为patterns.get(i)，一个为atr
            {
                return true;
            }
        }
        return false;
    }

}
