/*
 * Named two-byte codes that Command frames are built with, such as INIT_SESSION in
 * CommLink.initSession. Each constant is its own two-element array, so two constants are never the
 * same object even when their bytes match. final fixes only the reference. Command stores the code
 * array it is given without copying, so writing into one of these arrays changes the code of every
 * Command built from it.
 */
package com.bbpos.bbdevice001;

/**
 * The two-byte codes of the reader commands and replies. Their byte values are not in the code:
 * they stay unset (two zero bytes) until they are known.
 */
class CommandCode {
    /**
     * A received Command's code is a new array made from the frame, never one of these objects.
     * Compare codes by content with Arrays.equals, not with ==.
     */
    static final byte[] BATTERY_EXEMPT_0 = new byte[2];
    static final byte[] BATTERY_EXEMPT_1 = new byte[2];
    static final byte[] BATTERY_EXEMPT_2 = new byte[2];
    static final byte[] BATTERY_EXEMPT_3 = new byte[2];
    static final byte[] BATTERY_EXEMPT_4 = new byte[2];
    static final byte[] BATTERY_EXEMPT_5 = new byte[2];
    static final byte[] CHECK_CARD = new byte[2];
    static final byte[] START_PIN_ENTRY = new byte[2];
    static final byte[] ENCRYPT_DATA_WITH_SETTINGS = new byte[2];
    static final byte[] DISPLAY_PROMPT = new byte[2];
    static final byte[] ENABLE_ACCOUNT_SELECTION = new byte[2];
    static final byte[] ENABLE_INPUT_AMOUNT = new byte[2];
    static final byte[] SET_AMOUNT = new byte[2];
    static final byte[] START_GET_PHONE_NUMBER = new byte[2];
    static final byte[] ON_REQUEST_SET_AMOUNT = new byte[2];
    static final byte[] ON_WAITING_FOR_CARD = new byte[2];
    static final byte[] ON_REQUEST_SELECT_APPLICATION = new byte[2];
    static final byte[] ON_REQUEST_PIN_ENTRY = new byte[2];
    static final byte[] ON_REQUEST_FINAL_CONFIRM = new byte[2];
    static final byte[] ON_RETURN_BATCH_DATA = new byte[2];
    static final byte[] CHECK_CARD_INIT = new byte[2];
    static final byte[] SEND_RECORD = new byte[2];
    static final byte[] SEND_PAYLOAD = new byte[2];
    static final byte[] PIN_ENTRY = new byte[2];
    static final byte[] CANCEL = new byte[2];
    static final byte[] GET_PHONE_NUMBER = new byte[2];
    static final byte[] PIN_ENTRY_ALT = new byte[2];
    static final byte[] SELECT_APPLICATION = new byte[2];
    static final byte[] DISABLE_ACCOUNT_SELECTION = new byte[2];
    static final byte[] DISABLE_INPUT_AMOUNT = new byte[2];
    static final byte[] READ_DEVICE_INFO = new byte[2];
    static final byte[] READ_EMV_CARD_DATA = new byte[2];
    static final byte[] READ_EMV_REPORT = new byte[2];
    static final byte[] READ_EMV_REPORT_LIST = new byte[2];
    static final byte[] READ_EMV_TRANSACTION_INFO = new byte[2];
    static final byte[] LOAD_TRANSACTION_KEYS = new byte[2];
    static final byte[] INJECT_WORKING_KEYS = new byte[2];
    static final byte[] INJECT_SESSION_KEY = new byte[2];
    static final byte[] POWER_ON_ICC = new byte[2];
    static final byte[] POWER_OFF_ICC = new byte[2];
    static final byte[] NFC_DATA_EXCHANGE = new byte[2];
    static final byte[] READ_TERMINAL_SETTING = new byte[2];
    static final byte[] SEND_APDU = new byte[2];
    static final byte[] FINAL_CONFIRM_RESULT = new byte[2];
    static final byte[] ONLINE_PROCESS_RESULT = new byte[2];
    static final byte[] DEVICE_COMMAND = new byte[2];
    static final byte[] PIN_ENTRY_RESULT = new byte[2];
    static final byte[] TERMINAL_TIME = new byte[2];
    static final byte[] EMV_START = new byte[2];
    static final byte[] NFC_DETECT = new byte[2];
    static final byte[] RECEIPT_SETTINGS = new byte[2];
    static final byte[] STOP_NFC_DETECTION = new byte[2];
    static final byte[] POWER_DOWN = new byte[2];
    static final byte[] ENTER_STANDBY_MODE = new byte[2];
    static final byte[] EXIT_STANDBY_MODE = new byte[2];
    static final byte[] UPDATE_CAPK = new byte[2];
    static final byte[] UPDATE_GPRS_SETTINGS = new byte[2];
    static final byte[] UPDATE_TERMINAL_SETTING = new byte[2];
    static final byte[] CONTROL_LED = new byte[2];
    /**
     * Sent by CommLink.initSession with the hex-decoded session token as its payload.
     */
    static final byte[] INIT_SESSION = new byte[2];
}
