/*
 * Holds an upgrade file's path, name and byte length; FileOperation opens the file by getFilePath
 * for each packet it reads.
 */
package com.melvelia.common;

/**
 * 升级文件: 路径、文件名、长度(字节)
 */
public class FileBean {

    private String filePath;
    private String fileName;
    /**
     * An int, matching the type that FileOperation.getFileSizes returns.
     */
    private int fileLength;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }
}
