/*
 * Splits the reply once at construction into a TLV body and a trailing checksum byte; decode later
 * turns that body into a tag-to-hex-value table.
 */
package com.bbpos.protocol;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Decodes the magnetic-stripe data of a check-card reply: TLVs followed by one checksum byte
 * (Checksum.calculate over the TLVs). crcError is set when the checksum does not match. The
 * decoded table has each TLV by tag, and "formatID" ("" when the data names none).
 */
class ResponseDecoder {
    boolean crcError;
    private final byte[] body;

    ResponseDecoder(byte[] data) {
        // Null or empty data has no checksum byte to compare, so it is flagged as an error and
        // leaves an empty body.
        if (data == null || data.length == 0) {
            crcError = true;
            body = new byte[0];
            return;
        }
        // With 6 bytes of data, the body is bytes 0 to 4 and byte 5 is the expected checksum; a
        // single byte leaves an empty body.
        body = Arrays.copyOf(data, data.length - 1);
        crcError = Checksum.calculate(body) != data[data.length - 1];
    }

    Hashtable<String, String> decode() {
        Hashtable<String, String> tracks = new Hashtable<String, String>();
        // TlvParser.parse also lists the TLVs inside constructed ones, so inner tags get keys too;
        // on a parse failure it returns null and only formatID is set.
        List<TlvEntry> entries = TlvParser.parse(HexUtils.bytesToHex(body));
        if (entries != null) {
            for (TlvEntry entry : entries) {
                // A tag seen twice keeps its last value, because put replaces.
                tracks.put(entry.tag, entry.value);
            }
        }
        if (!tracks.containsKey("formatID")) {
            tracks.put("formatID", "");
        }
        return tracks;
    }
}
