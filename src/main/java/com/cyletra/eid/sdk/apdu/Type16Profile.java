/*
 * Profile of type 16, which CardDetector tests second and maps to SmartCardEidImpl. matches
 * accepts an ATR holding the two prefix bytes as an adjacent pair. Otherwise it accepts one that
 * ApduCommand.matchesPattern accepts against any of three stored 17-byte patterns. Its file list
 * has an entry with fileId 0x3F00, followed by one identified by an eight-byte select sequence.
 */
package com.cyletra.eid.sdk.apdu;

import java.util.ArrayList;

final class Type16Profile extends AtrProfile {
    public Type16Profile() {
        profileType = 16; //profileType为AtrProfile的类型,此处将该值赋值为16
        prefix = new byte[]{(byte) 0x86, (byte) 0x60};//前缀
        patterns = new ArrayList<byte[]>();  //ArrayList实现了可变数组的数据结构
        patterns.add(new byte[]{0x3B, 0x6D, 0, 0, 0, (byte) 0x81, 0x4D, 0x22, 0x08, (byte) 0x86, 0x60, 0x12, 0x22, 0x26, 0x20, 0, 0x01});
        patterns.add(new byte[]{0x3B, 0x6D, 0, 0, 0, (byte) 0x81, 0x4D, 0x22, 0x08, (byte) 0x86, 0x60, 0x22, 0x22, 0x27, (byte) 0x80, 0, 0x01});
        patterns.add(new byte[]{0x3B, 0x6D, 0, 0, 0, (byte) 0x81, 0x4D, 0x22, 0x08, (byte) 0x86, 0x60, 0x23, 0x33, 0x38, 0, 0, 0x01});

        fileEntries = new ArrayList<FileEntry>();  
        FileEntry EF_CFG = new FileEntry();  //初始化一个FileEntry对象
        EF_CFG.fileId = 0x3F00;  //设置FileEntry里的fileId，将值设为0x3F00
        fileEntries.add(EF_CFG);//加入ArrayList数据结构中
        FileEntry DF_CIC = new FileEntry(); //初始化一个DF_CIC对象
        //FileEntry对象，该对象的数组ArrayList<Byte> selectBytes
        DF_CIC.selectBytes.add((byte) 0xA0);  //8字节选择数据
        DF_CIC.selectBytes.add((byte) 0);
        DF_CIC.selectBytes.add((byte) 0);
        DF_CIC.selectBytes.add((byte) 0);
        DF_CIC.selectBytes.add((byte) 0x03);
        DF_CIC.selectBytes.add((byte) 0x45);//表示的是字母E所对应的ASCII码数值
        DF_CIC.selectBytes.add((byte) 0x49);//表示的是字母I所对应的ASCII码数值
        DF_CIC.selectBytes.add((byte) 0x44);//表示的是字母D所对应的ASCII码数值
        fileEntries.add(DF_CIC);  //将DF_CIC加入到fileEntries这个ArrayList的数据结构中
    }

    @Override
    public boolean matches(byte[] atr) {
        int offset = 1;//此处定义偏移量为1
        // For a 17-byte ATR, i runs from 0 to 13, comparing the pairs that start at those
        // positions; an ATR of three bytes or fewer skips this loop.
        for (int i = 0; i < atr.length - prefix.length - offset; i++) {//atr的长度-前缀的长度-偏移量的值，遍历这段码
            if (atr[i] == prefix[0]//条件为：atr[i]==prefix第一个字节，并且atr[i+1]==prefix第二个字节
                    && atr[i + 1] == prefix[1]) {
                return true;
            }
        }
        //不满足以上，则进入for循环，判断atr与pattern是否匹配
        for (int i = 0; i < patterns.size(); i++) {
            // Patterns are consulted only when no prefix pair was found, and the first pattern
            // accepted ends the search.
            if (ApduCommand.matchesPattern(patterns.get(i), atr))//进入该函数进行判定，返回boolean值
            {
                return true;
            }
        }
        return false;
    }

}
