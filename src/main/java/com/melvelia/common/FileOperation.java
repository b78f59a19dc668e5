/*
 * Reads an upgrade file in fixed-size packets by random access. getFileSizes first checks that the
 * path is a regular file and gives its length. Each packet read opens and closes the file itself,
 * so calls share no state and may come in any order.
 */
package com.melvelia.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 升级文件的读取
 */
public class FileOperation {

    /**
     * 文件长度(字节); 文件不存在时抛出FileNotFoundException
     */
    public static int getFileSizes(File file) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return (int) file.length();
    }

    /**
     * 读第point包(从1数起, 每包maxLength字节)的dataLength字节; 到文件尾时返回读到的部分, 读失败返回空数组
     */
    public static byte[] readFileByRandomAccess(FileBean fileBean, int point, int dataLength, int maxLength) {
        try (RandomAccessFile raf = new RandomAccessFile(fileBean.getFilePath(), "r")) {
            // Packets count from 1: point 3 with maxLength 128 seeks to byte 256.
            raf.seek((long) (point - 1) * maxLength);
            byte[] data = new byte[dataLength];
            int read = 0;
            int n;
            // A single read may return fewer bytes than asked for, so this loops until dataLength
            // bytes are in or end of file returns -1.
            while (read < dataLength && (n = raf.read(data, read, dataLength - read)) > 0) {
                read += n;
            }
            // At end of file the array is trimmed: asking for 128 bytes with 40 left returns 40
            // bytes.
            return read == dataLength ? data : Arrays.copyOf(data, read);
        } catch (IOException e) {
            LogUtils.error("readFileByRandomAccess", e);
            return new byte[0];
        }
    }
}
