/*
 * Assembles a command APDU as a growable list of boxed bytes and hands it out as a byte array.
 * Every public setter funnels into one of two private `set` methods. One copies a whole prepared
 * command. The other lays out CLA INS P1 P2, then the optional Lc and data, then the optional Le,
 * switching to extended length when the data exceeds 255 bytes. Each setter clears what was built
 * before, so only the last call counts. `toBytes` or `build` reads the result. A few static
 * helpers join big-endian bytes into numbers and test a card's ATS or ATR against a prefix.
 */
package com.cyletra.eid.sdk.apdu;

import java.util.ArrayList;
import java.util.List;

/**
 * APDU命令：按 CLA INS P1 P2 [Lc 数据] [Le] 组装发往卡片的字节
 */
final class ApduCommand {

    enum CardType {
        EID_SMARTCARD
    }

    /**
     * Holds the command most recently assembled by a setter; it starts empty, so `toBytes` before
     * any setter returns a zero-length array.
     */
    private final ArrayList<Byte> bytes = new ArrayList<Byte>();

    ApduCommand(long handle, CardType type) {
    }

    // ---- 整条命令 ----

    final void setApdu(byte[] raw) {
        set(list(raw));
    }

    /**
     * The whole-command setters copy the caller's elements into `bytes`, so later changes to the
     * caller's list or array do not alter the built command; a null array or list fails with a
     * NullPointerException.
     */
    final void setApdu(ArrayList<Byte> raw) {
        set(raw);
    }

    final void setHeader(byte[] raw) {
        set(list(raw));
    }

    final void setBody(ArrayList<Byte> raw) {
        set(raw);
    }

    final void setData(byte[] raw) {
        set(list(raw));
    }

    final void setRaw(byte[] raw) {
        set(list(raw));
    }

    final void setRaw(ArrayList<Byte> raw) {
        set(raw);
    }

    final void setRawCommand(ArrayList<Byte> raw) {
        set(raw);
    }

    final void setRawCommandBytes(byte[] raw) {
        set(list(raw));
    }

    // ---- 命令头 + Le ----

    final void setApdu(byte cla, byte ins, byte p1, byte p2, byte[] le) {
        set(cla, ins, p1, p2, null, null, list(le));
    }

    /**
     * With no Lc or data the result is the four header bytes followed by the Le bytes as given,
     * e.g. 00 B0 00 00 with Le {00} gives the five bytes 00 B0 00 00 00.
     */
    final void setHeader(byte cla, byte ins, byte p1, byte p2, byte[] le) {
        set(cla, ins, p1, p2, null, null, list(le));
    }

    final void setCommandWithLe(byte cla, byte ins, byte p1, byte p2, byte[] le) {
        set(cla, ins, p1, p2, null, null, list(le));
    }

    // ---- 命令头 + Lc + 数据 [+ Le] ----

    final void setApdu(byte cla, byte ins, byte p1, byte p2, byte[] lc, byte[] data) {
        set(cla, ins, p1, p2, list(lc), list(data), null);
    }

    /**
     * These forms write no Le; if the data is empty the Lc is dropped as well, and if the data
     * exceeds 255 bytes the given Lc is replaced by the three-byte extended length.
     */
    final void setHeader(byte cla, byte ins, byte p1, byte p2, byte[] lc, byte[] data) {
        set(cla, ins, p1, p2, list(lc), list(data), null);
    }

    final void setCommandWithData(byte cla, byte ins, byte p1, byte p2, byte[] lc, byte[] data) {
        set(cla, ins, p1, p2, list(lc), list(data), null);
    }

    final void setApdu(byte cla, byte ins, byte p1, byte p2, byte[] lc, ArrayList<Byte> data) {
        set(cla, ins, p1, p2, list(lc), data, null);
    }

    final void setHeader(byte cla, byte ins, byte p1, byte p2, byte[] lc, ArrayList<Byte> data) {
        set(cla, ins, p1, p2, list(lc), data, null);
    }

    final void setCommand(byte cla, byte ins, byte p1, byte p2, byte[] lc, ArrayList<Byte> data) {
        set(cla, ins, p1, p2, list(lc), data, null);
    }

    /**
     * The single Le byte is wrapped in a one-element list; with data over 255 bytes `set` puts a
     * 00 in front of it, so Le becomes two bytes.
     */
    final void setApdu(byte cla, byte ins, byte p1, byte p2, byte[] lc, ArrayList<Byte> data, byte le) {
        set(cla, ins, p1, p2, list(lc), data, list(new byte[] {le}));
    }

    final void setApduWithBodyLe(byte cla, byte ins, byte p1, byte p2, byte[] lc, ArrayList<Byte> data, byte le) {
        set(cla, ins, p1, p2, list(lc), data, list(new byte[] {le}));
    }

    final void setApdu(byte cla, byte ins, byte p1, byte p2, ArrayList<Byte> lc, ArrayList<Byte> data) {
        set(cla, ins, p1, p2, lc, data, null);
    }

    final void setHeader(byte cla, byte ins, byte p1, byte p2, ArrayList<Byte> lc, ArrayList<Byte> data) {
        set(cla, ins, p1, p2, lc, data, null);
    }

    final void setCommandWithLcList(byte cla, byte ins, byte p1, byte p2, ArrayList<Byte> lc, ArrayList<Byte> data) {
        set(cla, ins, p1, p2, lc, data, null);
    }

    final void setApdu(byte cla, byte ins, byte p1, byte p2, ArrayList<Byte> lc, ArrayList<Byte> data, byte le) {
        set(cla, ins, p1, p2, lc, data, list(new byte[] {le}));
    }

    final void setApduWithBodyLe(byte cla, byte ins, byte p1, byte p2, ArrayList<Byte> lc, ArrayList<Byte> data, byte le) {
        set(cla, ins, p1, p2, lc, data, list(new byte[] {le}));
    }

    final void setCommandWithLcAndLe(byte cla, byte ins, byte p1, byte p2, ArrayList<Byte> lc, ArrayList<Byte> data, byte le) {
        set(cla, ins, p1, p2, lc, data, list(new byte[] {le}));
    }

    // ---- 4字节命令头数组 + Lc + 数据 [+ Le] ----

    final void setApdu(byte[] header, ArrayList<Byte> lc, ArrayList<Byte> data) {
        set(header[0], header[1], header[2], header[3], lc, data, null);
    }

    /**
     * Only the first four bytes of the header array are read, as CLA, INS, P1 and P2; extra bytes
     * are ignored and a shorter array throws ArrayIndexOutOfBoundsException.
     */
    final void setHeaderBody(byte[] header, ArrayList<Byte> lc, ArrayList<Byte> data) {
        set(header[0], header[1], header[2], header[3], lc, data, null);
    }

    final void setCommandWithHeader(byte[] header, ArrayList<Byte> lc, ArrayList<Byte> data) {
        set(header[0], header[1], header[2], header[3], lc, data, null);
    }

    final void setApdu(byte[] header, ArrayList<Byte> lc, ArrayList<Byte> data, byte le) {
        set(header[0], header[1], header[2], header[3], lc, data, list(new byte[] {le}));
    }

    final void setHeaderBodyLe(byte[] header, ArrayList<Byte> lc, ArrayList<Byte> data, byte le) {
        set(header[0], header[1], header[2], header[3], lc, data, list(new byte[] {le}));
    }

    private void set(List<Byte> raw) {
        // Clearing first makes the setter replace the previous command instead of appending to it.
        bytes.clear();
        bytes.addAll(raw);
    }

    /**
     * The header always goes first; Lc and data are written only when data holds at least one
     * byte, and Le is written whenever it is non-null, even with no data.
     */
    private void set(byte cla, byte ins, byte p1, byte p2, List<Byte> lc, List<Byte> data, List<Byte> le) {
        bytes.clear();
        bytes.add(cla);
        bytes.add(ins);
        bytes.add(p1);
        bytes.add(p2);
        // A body over 255 bytes does not fit the one-byte Lc: it takes the extended length (00 and
        // two bytes), and Le then takes two bytes as well.
        boolean extended = data != null && data.size() > 255;
        // Example: 300 data bytes give 00 01 2C after the header (300 = 0x012C), then the 300
        // bytes; the caller's lc is not used on this path.
        if (extended) {
            bytes.add((byte) 0);
            bytes.add((byte) (data.size() >> 8));
            bytes.add((byte) data.size());
            bytes.addAll(data);
        } else if (data != null && !data.isEmpty()) {
            // In the short form lc is copied as given and not checked against the data size; it
            // must be non-null here or addAll throws.
            bytes.addAll(lc);
            bytes.addAll(data);
        }
        if (le != null) {
            // An extended Le needs two bytes, so the extra 00 turns a one-byte Le such as 00 into
            // 00 00.
            if (extended) {
                bytes.add((byte) 0);
            }
            bytes.addAll(le);
        }
    }

    /**
     * Boxes each byte in order; a null array throws NullPointerException, so callers must pass an
     * empty array for "no bytes".
     */
    private static ArrayList<Byte> list(byte[] b) {
        ArrayList<Byte> l = new ArrayList<Byte>();
        for (byte x : b) {
            l.add(x);
        }
        return l;
    }

    /**
     * Unboxes element by element into a fresh array, so changing the returned array does not touch
     * `bytes`.
     */
    final byte[] toBytes() {
        byte[] out = new byte[bytes.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = bytes.get(i);
        }
        return out;
    }

    final byte[] build() {
        return toBytes();
    }

    /**
     * Joins two bytes big-endian, masking each to 0-255 so sign bits do not spread: high 0x01, low
     * 0x2C gives 300; the boxed arguments must not be null.
     */
    static int twoByte(Byte high, Byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /**
     * Same join cast to short, so high 0xFF and low 0xFE give -2 rather than 65534.
     */
    static short toShort(byte high, byte low) {
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }

    /**
     * Joins four bytes big-endian into an int; b0 0x80 with the rest 0 gives Integer.MIN_VALUE.
     */
    static int toInt(byte b0, byte b1, byte b2, byte b3) {
        return ((b0 & 0xFF) << 24) | ((b1 & 0xFF) << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF);
    }

    /**
     * ATS以模式开头即匹配
     */
    static boolean matchesPattern(byte[] pattern, byte[] atr) {
        // A null or shorter ATR never matches; an empty pattern matches any non-null ATR.
        if (atr == null || atr.length < pattern.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] != atr[i]) {
                return false;
            }
        }
        return true;
    }
}
