/*
 * parseList converts protocol's entries one for one into TLV objects, and parse and findTlv build
 * on it for lookup by tag.
 */
package com.bbpos.bbdevice001;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.bbpos.protocol.TlvEntry;
import com.bbpos.protocol.TlvParser;

/**
 * Reads BER-TLV hex strings (one- or more-byte tags, short or 81/82 long lengths) as the reader
 * sends them; the reading itself is protocol's TlvParser.
 */
class Parser {
    static class TLV {
        String tag;
        String length;
        String value;
    }

    /** The TLVs of a hex string in order (a constructed TLV's contents not listed apart); null when the string is not well-formed TLV. */
    static List<TLV> parseList(String hex) {
        List<TlvEntry> entries = TlvParser.parseTopLevel(hex);
        // The null is passed on, and parse turns it into an empty table.
        if (entries == null) {
            return null;
        }
        List<TLV> list = new ArrayList<TLV>();
        for (TlvEntry entry : entries) {
            TLV tlv = new TLV();
            tlv.tag = entry.tag;
            tlv.length = entry.length;
            tlv.value = entry.value;
            list.add(tlv);
        }
        return list;
    }

    /** The TLVs of a hex string by tag; empty when it is not well-formed TLV. */
    static Hashtable<String, TLV> parse(String hex) {
        Hashtable<String, TLV> table = new Hashtable<String, TLV>();
        List<TLV> list = parseList(hex);
        if (list != null) {
            for (TLV tlv : list) {
                // A repeated tag keeps only its last TLV.
                table.put(tlv.tag, tlv);
            }
        }
        return table;
    }

    /** The TLV with the tag, or an empty one (null value) when the table lacks it. */
    static TLV findTlv(Hashtable<String, TLV> table, String tag) {
        // The tag is upper-cased, so only tags stored in upper case are found, and a null tag
        // throws. The empty TLV returned for a missing tag is new and is not added to the table.
        TLV tlv = table.get(tag.toUpperCase());
        return tlv != null ? tlv : new TLV();
    }
}
