/*
 * A second set of two-byte code arrays. They are separate objects from CommandCode's even where
 * the names match, as with DISPLAY_PROMPT, so a write to one set's arrays does not reach the
 * other.
 */
package com.bbpos.bbdevice001;

/**
 * The two-byte codes of the reader commands and replies. Their byte values are not in the code:
 * they stay unset (two zero bytes) until they are known.
 */
class CommandCodes {
    static final byte[] DISPLAY_PROMPT = new byte[2];
    static final byte[] CANCEL_COMMAND = new byte[2];
    static final byte[] ENABLE_ACCOUNT_SELECTION = new byte[2];
    static final byte[] ENABLE_INPUT_AMOUNT = new byte[2];
    static final byte[] ENCRYPT_DATA = new byte[2];
    static final byte[] ENCRYPT_PIN = new byte[2];
    static final byte[] FIND_CAPK_LOCATION = new byte[2];
    static final byte[] GET_CAPK_DETAIL = new byte[2];
    static final byte[] GET_CAPK_LIST = new byte[2];
}
