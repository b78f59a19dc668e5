/*
 * Sets the four file IDs to 0x4001 through 0x4004 in order, leaving keyCount at -1.
 */
package com.cyletra.eid.sdk.apdu;

/**
 * 文件系统版本0x0101/0x0301的密钥文件ID
 */
final class FileSystemV2 extends FileSystem {
    FileSystemV2() {
        fileOne.ulFileID = 0x4001;
        fileTwo.ulFileID = 0x4002;
        fileThree.ulFileID = 0x4003;
        fileFour.ulFileID = 0x4004;
    }
}
