/*
 * Walks a hex string one TLV at a time: tagEnd finds where the tag ends, the length field is read
 * in short or long form, and the value is cut out. parse then descends into constructed values and
 * appends their TLVs right after the parent; parseTopLevel does not. Any malformed input makes the
 * whole call return null rather than a partial list.
 */
package com.bbpos.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads BER-TLV hex strings (one- or more-byte tags, short or 81/82 long lengths). A constructed
 * TLV is listed, followed by the TLVs it holds. bbdevice001's Parser reads its TLVs here too.
 */
public class TlvParser {
    /** The TLVs of a hex string, or null when it is not well-formed TLV. */
    static List<TlvEntry> parse(String hex) {
        List<TlvEntry> list = new ArrayList<TlvEntry>();
        // The list is returned only when the whole string parsed; otherwise the entries gathered
        // so far are dropped.
        return parseInto(hex, list, true) ? list : null;
    }

    /** The TLVs of a hex string without those a constructed TLV holds, or null when it is not well-formed TLV. */
    public static List<TlvEntry> parseTopLevel(String hex) {
        List<TlvEntry> list = new ArrayList<TlvEntry>();
        return parseInto(hex, list, false) ? list : null;
    }

    private static boolean parseInto(String hex, List<TlvEntry> list, boolean nested) {
        // An odd count of hex digits cannot form whole bytes, so it is rejected before any
        // parsing.
        if (hex == null || hex.length() % 2 != 0) {
            return false;
        }
        try {
            int i = 0;
            while (i < hex.length()) {
                int start = i;
                // The first tag byte is read before tagEnd moves i, because the constructed bit
                // lives only in that byte.
                int first = Integer.parseInt(hex.substring(i, i + 2), 16);
                i = tagEnd(hex, i);
                TlvEntry entry = new TlvEntry();
                entry.tag = hex.substring(start, i).toUpperCase();
                // Bit 0x20 marks a constructed TLV: tag 70 has it, while 5A does not.
                entry.constructed = (first & 0x20) != 0;
                int lengthStart = i;
                int length = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
                // Above 0x80, the low seven bits count the length bytes that follow: 81 20 gives
                // 32, and 82 01 00 gives 256.
                if (length > 0x80) {
                    int n = length & 0x7F;
                    length = Integer.parseInt(hex.substring(i, i + 2 * n), 16);
                    i += 2 * n;
                }
                entry.length = hex.substring(lengthStart, i);
                // A value that runs past the end fails the whole parse instead of being truncated.
                if (i + 2 * length > hex.length()) {
                    return false;
                }
                entry.value = hex.substring(i, i + 2 * length);
                i += 2 * length;
                list.add(entry);
                // size marks where the children begin, so a failed descent can be rolled back.
                int size = list.size();
                // If a value flagged constructed does not itself parse as TLV, its partial
                // children are removed and it is kept as a primitive entry, and the parse still
                // succeeds.
                if (nested && entry.constructed && !parseInto(entry.value, list, true)) {
                    list.subList(size, list.size()).clear();
                    entry.constructed = false;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    /** Where the tag starting at i ends: a tag whose low five bits are all set goes on while bit 8 is set. */
    public static int tagEnd(String hex, int i) {
        int b = Integer.parseInt(hex.substring(i, i + 2), 16);
        i += 2;
        // For 9F 1A, the low five bits of 9F are all set, so 1A is read; its bit 8 is clear, which
        // ends a two-byte tag.
        if ((b & 0x1F) == 0x1F) {
            do {
                b = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
            } while ((b & 0x80) != 0);
        }
        return i;
    }

    /** The first TLV with the tag, or an empty entry (null value) when there is none. */
    static TlvEntry find(List<TlvEntry> list, String tag) {
        if (list != null && tag != null) {
            for (TlvEntry entry : list) {
                if (entry.tag.equalsIgnoreCase(tag)) {
                    return entry;
                }
            }
        }
        // Callers always get an entry back; a miss has every field null or false, and tags match
        // ignoring case.
        return new TlvEntry();
    }
}
