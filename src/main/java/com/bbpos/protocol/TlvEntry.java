/*
 * Mutable holder that TlvParser fills; the tag is upper-cased and length keeps the raw
 * length-field hex.
 */
package com.bbpos.protocol;

/** One TLV of a reply: tag, length field and value as hex; constructed when it holds TLVs. */
public class TlvEntry {
    public String tag;
    public String length;
    public String value;
    public boolean constructed;
}
