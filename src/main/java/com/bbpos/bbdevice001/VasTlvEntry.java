/*
 * A holder for one tag and value pair, built by NfcOperationParser.parse.
 */
package com.bbpos.bbdevice001;

/** One TLV of an NFC operation-mode value. */
class VasTlvEntry {
    String tag;
    String value;
}
