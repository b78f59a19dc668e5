/*
 * Single mutable int, 0 until something assigns it.
 */
package com.cyletra.eid.sdk.apdu;

/**
 * 密钥目录头：value为两字节的容器存在掩码
 */
final class FileHeader {
    public int value;
}
