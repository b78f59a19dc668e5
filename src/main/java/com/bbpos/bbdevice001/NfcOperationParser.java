/*
 * Both methods read through Parser.parseList. parseTlv gives a table keyed by tag, in which a
 * repeated tag keeps only its last value. parse keeps every entry, repeats included, in order.
 */
package com.bbpos.bbdevice001;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Splits the TLV strings of the NFC commands into entries. */
class NfcOperationParser {
    /** Tag to value of every TLV in the hex string; empty when it is not well-formed TLV. */
    static Hashtable<String, String> parseTlv(String hex) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        List<Parser.TLV> list = Parser.parseList(hex);
        // A malformed string gives an empty result, not null, so callers cannot tell it from a
        // string with no TLVs.
        if (list != null) {
            for (Parser.TLV tlv : list) {
                table.put(tlv.tag, tlv.value);
            }
        }
        return table;
    }

    /** The TLVs of the hex string in order; empty when it is not well-formed TLV. */
    static List<VasTlvEntry> parse(String hex) {
        List<VasTlvEntry> entries = new ArrayList<VasTlvEntry>();
        List<Parser.TLV> list = Parser.parseList(hex);
        if (list != null) {
            for (Parser.TLV tlv : list) {
                VasTlvEntry entry = new VasTlvEntry();
                entry.tag = tlv.tag;
                entry.value = tlv.value;
                entries.add(entry);
            }
        }
        return entries;
    }
}
