/*
 * Eight CardInfo slots are preallocated so callers fill them in place; header and meta start as
 * the same object.
 */
package com.cyletra.eid.sdk.apdu;

/**
 * 从密钥文件读出的容器表：最多8个容器
 */
final class FileTable {
    // 存在的容器个数
    public int count;
    public CardInfo[] infos = new CardInfo[8];
    public FileHeader header = new FileHeader();
    // 容器存在掩码
    public FileHeader meta = header;

    FileTable() {
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new CardInfo();
        }
    }
}
