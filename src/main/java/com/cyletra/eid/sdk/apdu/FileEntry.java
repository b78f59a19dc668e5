/*
 * Mutable select target; selectBytes starts as an empty list, and fileId defaults to 0.
 */
package com.cyletra.eid.sdk.apdu;

import java.util.ArrayList;

/**
 * 选择项：fileId非0时按文件ID选择，否则按selectBytes（AID）选择
 */
public final class FileEntry {
    public int fileId;
    public ArrayList<Byte> selectBytes = new ArrayList<Byte>();
}
