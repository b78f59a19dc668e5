/*
 * The base class leaves all four file IDs at 0 until a subclass sets them, and keyCount stays -1
 * until the count is read.
 */
package com.cyletra.eid.sdk.apdu;

/**
 * 卡内密钥文件布局：fileOne为24字节主控信息，fileTwo为2字节容器存在掩码，
 * fileThree为每项60字节的容器记录，fileFour为1字节容器个数。
 */
class FileSystem {
    public KeyFile fileOne = new KeyFile();
    public KeyFile fileTwo = new KeyFile();
    public KeyFile fileThree = new KeyFile();
    public KeyFile fileFour = new KeyFile();
    // -1表示尚未读取
    public int keyCount = -1;

    static final class KeyFile {
        public int ulFileID;
    }
}
