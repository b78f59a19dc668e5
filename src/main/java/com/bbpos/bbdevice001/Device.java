/*
 * Holds the reader's state flags and routes errors. The several reporting methods narrow down to
 * onError with an ErrorCode2, or to reportError with a TlvErrorCode, and a subclass overrides
 * those. delegate, activeDevice and externalHandler are static, so one setting is shared by every
 * Device in the process. ready starts true and connected false, so a new Device counts as ready
 * but not connected until something sets connected.
 */
package com.bbpos.bbdevice001;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.external.ExternalDevice;
import java.util.Hashtable;

/**
 * The reader as the command layer sees it: its values (the nested enums), the controllers a
 * command is handed to instead of the link (delegate, activeDevice, externalHandler, when set),
 * and the callbacks through which every result and error leaves the command layer. The callbacks
 * do nothing here: the SDK's controller extends Device and passes them on to its listener.
 */
class Device {
    enum CheckCardMode { INSERT, SWIPE, SWIPE_OR_INSERT, TAP, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP, MANUAL_PAN_ENTRY, QR_CODE }
    enum ErrorCode2 { CRC_ERROR, COMM_ERROR, COMM_LINK_UNINITIALIZED, CMD_NOT_SUPPORT, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, DEVICE_BUSY, INVALID_FUNCTION_IN_CURRENT_MODE, BTV4_NOT_SUPPORTED, CMD_NOT_AVAILABLE, FAIL_TO_START_AUDIO, FAIL_TO_START_BTV2, FAIL_TO_START_SERIAL, TIMEOUT, UNKNOWN }
    enum LinkType { NONE, AUDIO, USB }
    enum Mode { GENERAL }
    enum TlvErrorCode { INVALID_TLV_FORMAT, TAG_NOT_ALLOWED_TO_ACCESS, INVALID_LENGTH, SUCCESS, TAG_NOT_FOUND, BOOTLOADER_NOT_SUPPORTED, USER_DEFINED_DATA_NOT_ENALBLED, TAG_NOT_WRITTEN_CORRECTLY, INVALID_VALUE }
    enum CurrencyCharacter { A, B, C, D, DIRHAM, DOLLAR, DOT, E, EURO, F, G, H, I, J, K, L, M, N, O, P, POUND, Q, R, RIYAL, RIYAL_2, RUPEE, S, SLASH_AND_DOT, SPACE, T, U, V, W, WON, X, Y, YEN, YUAN, Z, NEW_SHEKEL }
    enum TransactionType { CASHBACK, GOODS, INQUIRY, PAYMENT, REFUND, CASH, REVERSAL, SERVICES, TRANSFER, VOID }
    enum EmvOption { START, START_WITH_FORCE_ONLINE }
    enum CheckCardResult { BAD_SWIPE, INSERTED_CARD, MAG_HEAD_FAIL, MCR, NO_CARD, NOT_ICC, TAP_CARD_DETECTED, USE_ICC_CARD, MANUAL_PAN_ENTRY }
    enum TransactionResult { APPLICATION_BLOCKED, APPROVED, CANCELED_OR_TIMEOUT, CAPK_FAIL, CARD_BLOCKED, CARD_NOT_SUPPORTED, CONDITION_NOT_SATISFIED, DECLINED, DEVICE_ERROR, ICC_CARD_REMOVED, INVALID_ICC_DATA, MISSING_MANDATORY_DATA, NOT_ICC, NO_EMV_APPS, SELECT_APP_FAIL, TERMINATED, CANCELED, TIMEOUT }
    enum PinEntryResult { BYPASS, CANCEL, ENTERED, INCORRECT_PIN, TIMEOUT, WRONG_PIN_LENGTH }
    enum PrintResult { NO_PAPER_OR_COVER_OPENED, OVERHEAT, PRINTER_ERROR, SUCCESS, WRONG_PRINTER_COMMAND }
    enum PhoneEntryResult { BYPASS, CANCEL, ENTERED, TIMEOUT, WRONG_LENGTH }
    enum DisplayText { APPROVED, APPROVED_PLEASE_SIGN, AUTHORISING, CALL_YOUR_BANK, DECLINED, ENTER_AMOUNT, ENTER_PIN, INCORRECT_PIN, INSERT_CARD, INSERT_OR_SWIPE_CARD, INSERT_SWIPE_OR_TRY_ANOTHER_CARD, INSERT_OR_TAP_CARD, LAST_PIN_TRY, MULTIPLE_CARDS_DETECTED, NOT_ACCEPTED, PIN_OK, PLEASE_WAIT, PROCESSING, REFER_TO_YOUR_PAYMENT_DEVICE, REMOVE_CARD, SELECT_ACCOUNT, TAP_CARD_AGAIN, TRANSACTION_TERMINATED, TRY_AGAIN, USE_MAG_STRIPE, TIMEOUT, APPLICATION_EXPIRED, FINAL_CONFIRM, SHOW_THANK_YOU, PIN_TRY_LIMIT_EXCEEDED }
    enum BatteryStatus { LOW, CRITICALLY_LOW }
    enum PinEntrySource { KEYPAD, PHONE }
    enum ErrorType { INVALID_FUNCTION_IN_CURRENT_MODE, CMD_NOT_SUPPORT, INPUT_INVALID, DEVICE_BUSY, HARDWARE_NOT_SUPPORTED }
    enum Error { COMM_LINK_UNINITIALIZED, CMD_NOT_SUPPORT, INPUT_INVALID }
    enum PromptOption { DISPLAY_ONLY_WITHOUT_TIMEOUT }
    enum VasTerminalMode { DUAL, SINGLE, PAYMENT }

    /**
     * Static, so setting one of these from any instance changes it for all instances.
     */
    static BBDeviceController delegate;
    static BBDeviceController activeDevice;
    static ExternalDevice externalHandler;

    PromptOption promptOption;
    Mode mode = Mode.GENERAL;
    /** False while the SDK is not in a state to take a command. */
    volatile boolean ready = true;
    /**
     * Volatile like ready, so a change made on one thread, such as the link's reader thread, is
     * seen by other threads without locking.
     */
    volatile boolean connected;

    boolean isReady() {
        return ready;
    }

    boolean isConnected() {
        return connected;
    }

    // reported by the command layer

    void handleResponse(Command response, boolean unsolicited) {
    }

    void onPayloadResult(Hashtable<Integer, String> results) {
    }

    void reportTagList(String tags) {
    }

    void onBatteryLow(BatteryStatus status) {
    }

    void onError(ErrorType error, String message) {
    }

    void onError(ErrorCode2 error, String message) {
    }

    void reportError(Error error, String message) {
    }

    void reportError(ErrorCode2 error, String message) {
        // Same route as notifyError: both end in onError, so an override of onError catches errors
        // from either.
        onError(error, message);
    }

    void reportError(TlvErrorCode error, String message) {
    }

    void reportError(TlvErrorCode error) {
        // The TLV-code forms without a message pass an empty message to the two-argument
        // reportError, as reportTlvError does.
        reportError(error, "");
    }

    void reportTlvError(TlvErrorCode error) {
        reportError(error, "");
    }

    void notifyError(ErrorCode2 error, String message) {
        onError(error, message);
    }

    void notReady() {
        // A command arriving while not ready is reported as CMD_NOT_AVAILABLE with an empty
        // message, and reportNotReady takes the same path.
        onError(ErrorCode2.CMD_NOT_AVAILABLE, "");
    }

    void reportNotReady() {
        notReady();
    }

    void handleNotConnected() {
        // A missing link is reported as COMM_LINK_UNINITIALIZED. CommLink's onLinkError uses the
        // same code when the base says the link was never set up.
        onError(ErrorCode2.COMM_LINK_UNINITIALIZED, "");
    }

    void notifyNotConnected() {
        handleNotConnected();
    }

    void reconnect() {
    }
}
