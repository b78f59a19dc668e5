/*
 * Abstract description of one card kind; each subclass decides in matches how prefix and patterns
 * apply to a given ATS.
 */
package com.cyletra.eid.sdk.apdu;

import java.util.ArrayList;

/**
 * 卡片配置：按ATS识别卡片类型，并给出打开应用时依次选择的文件
 */
abstract class AtrProfile {
    // 配置类型，CardDetector据此创建卡操作对象
    public int profileType;
    // ATS中出现即匹配的两字节
    public byte[] prefix;
    // 完整ATS模式
    public ArrayList<byte[]> patterns;
    // 依次选择的文件（按文件ID或按名称）
    public ArrayList<FileEntry> fileEntries;

    public abstract boolean matches(byte[] atr);
}
