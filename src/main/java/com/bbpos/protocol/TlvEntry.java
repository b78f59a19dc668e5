package com.bbpos.protocol;

/** One TLV of a reply: tag, length field and value as hex; constructed when it holds TLVs. */
class TlvEntry {
    String tag;
    String length;
    String value;
    boolean constructed;
}
