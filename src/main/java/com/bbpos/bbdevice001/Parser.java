package com.bbpos.bbdevice001;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads BER-TLV hex strings (one- or more-byte tags, short or 81/82 long lengths) as the reader
 * sends them.
 */
class Parser {
    static class TLV {
        String tag;
        String length;
        String value;
    }

    /** The TLVs of a hex string in order; null when the string is not well-formed TLV. */
    static List<TLV> parseList(String hex) {
        List<TLV> list = new ArrayList<TLV>();
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        try {
            int i = 0;
            while (i < hex.length()) {
                int start = i;
                i = tagEnd(hex, i);
                TLV tlv = new TLV();
                tlv.tag = hex.substring(start, i).toUpperCase();
                int lenStart = i;
                int len = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
                if (len > 0x80) {
                    int n = len & 0x7F;
                    len = Integer.parseInt(hex.substring(i, i + 2 * n), 16);
                    i += 2 * n;
                }
                tlv.length = hex.substring(lenStart, i);
                if (i + 2 * len > hex.length()) {
                    return null;
                }
                tlv.value = hex.substring(i, i + 2 * len);
                i += 2 * len;
                list.add(tlv);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return list;
    }

    /** Where the tag starting at i ends: a tag whose low five bits are all set goes on while bit 8 is set. */
    static int tagEnd(String hex, int i) {
        int b = Integer.parseInt(hex.substring(i, i + 2), 16);
        i += 2;
        if ((b & 0x1F) == 0x1F) {
            do {
                b = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
            } while ((b & 0x80) != 0);
        }
        return i;
    }

    /** The TLVs of a hex string by tag; empty when it is not well-formed TLV. */
    static Hashtable<String, TLV> parse(String hex) {
        Hashtable<String, TLV> table = new Hashtable<String, TLV>();
        List<TLV> list = parseList(hex);
        if (list != null) {
            for (TLV tlv : list) {
                table.put(tlv.tag, tlv);
            }
        }
        return table;
    }

    /** The TLV with the tag, or an empty one (null value) when the table lacks it. */
    static TLV findTlv(Hashtable<String, TLV> table, String tag) {
        TLV tlv = table.get(tag.toUpperCase());
        return tlv != null ? tlv : new TLV();
    }
}
