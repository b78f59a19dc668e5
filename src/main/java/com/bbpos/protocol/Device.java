/*
 * Holds the state the command layer shares and is the exit point for its outcomes. reportError and
 * the not-ready helpers all lead to onError, and each kind of reply has its own on... method.
 * Every callback has an empty body, so a subclass must override each one it needs. The order and
 * names of the enum constants matter to the encoders: HexUtils.valueHex sends an enum as its
 * ordinal byte, and EnumMapper maps by name. The three static controller fields are shared by
 * every instance.
 */
package com.bbpos.protocol;

import com.bbpos.controller.Controller;
import com.bbpos.external.ExternalDevice;
import java.util.Hashtable;
import java.util.List;

/**
 * The reader as the command layer sees it: its values (the nested enums), the controllers a
 * command is handed to instead of the link (delegate, controller, externalDevice, when set), the
 * session's vendor key, and the callbacks through which every result and error leaves the command
 * layer. The callbacks do nothing here: the SDK's controller extends Device and passes them on to
 * its listener.
 */
class Device {
    enum ConnectionMode { NONE, AUDIO, USB }
    /**
     * Passed to onError. The not-ready helpers always report CMD_NOT_AVAILABLE.
     */
    enum ErrorCode2 { INVALID_FUNCTION_IN_CURRENT_MODE, CMD_NOT_SUPPORT, INPUT_INVALID, DEVICE_BUSY, UNKNOWN, CRC_ERROR, CMD_NOT_AVAILABLE, COMM_ERROR, COMM_LINK_UNINITIALIZED, CASHBACK_NOT_SUPPORTED }
    enum TagError { SUCCESS, TAG_NOT_FOUND, INVALID_LENGTH, BOOTLOADER_NOT_SUPPORTED, TAG_NOT_ALLOWED_TO_ACCESS, USER_DEFINED_DATA_NOT_ENALBLED, INVALID_TLV_FORMAT, TAG_NOT_WRITTEN_CORRECTLY }
    enum BatteryStatus { LOW, CRITICALLY_LOW }
    enum DisplayMessage { AMOUNT, AMOUNT_OK_OR_NOT, APPROVED, CALL_YOUR_BANK, CANCEL_OR_ENTER, CARD_ERROR, DECLINED, ENTER_PIN, INCORRECT_PIN, INSERT_CARD, NOT_ACCEPTED, PIN_OK, PLEASE_WAIT, PROCESSING_ERROR, REMOVE_CARD, USE_CHIP_READER, USE_MAG_STRIPE, TRY_AGAIN, REFER_TO_YOUR_PAYMENT_DEVICE, TRANSACTION_TERMINATED, TRY_ANOTHER_INTERFACE, ONLINE_REQUIRED, PROCESSING, WELCOME, MULTIPLE_CARDS_DETECTED, CAPK_LOADING_FAILED, LAST_PIN_TRY, INSERT_OR_TAP_CARD, SELECT_ACCOUNT, APPROVED_PLEASE_SIGN, TAP_CARD_AGAIN, AUTHORISING, INSERT_SWIPE_OR_TRY_ANOTHER_CARD, INSERT_OR_SWIPE_CARD }
    enum CardMode { SWIPE, INSERT, SWIPE_OR_INSERT, TAP, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP }
    enum PinEntryResult { ENTERED, CANCEL, TIMEOUT, KEY_ERROR, BYPASS, WRONG_PIN_LENGTH, INCORRECT_PIN }
    enum CardSource { NO_CARD, ICC, MCR, TAP_CARD_DETECTED, KEY_ERROR, MAG_HEAD_FAIL, BAD_SWIPE, NOT_ICC }
    enum KeypadType { PHONE, KEYPAD }
    enum EmvResult { APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, CARD_BLOCKED, DEVICE_ERROR, CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, NO_EMV_APPS, INVALID_ICC_DATA, CONDITION_NOT_SATISFIED, APPLICATION_BLOCKED, NOT_ACCEPTED, ICC_CARD_REMOVED }
    enum ConnectionType { WIFI, GPRS }
    enum InputResult { CANCEL, ENTERED, TIMEOUT, WRONG_LENGTH, BYPASS }
    enum PrinterResult { SUCCESS, NO_PAPER, WRONG_CMD, OVERHEAT, PRINTER_ERROR }
    enum NfcDetectResult { WAITING_FOR_CARD, CARD_DETECTED, WAITING_CARD_REMOVAL, CARD_REMOVED, TIMEOUT, CARD_NOT_SUPPORTED, MULTIPLE_CARD_DETECTED }
    /**
     * This enum has a single constant, so onSessionError can only receive
     * SessionError_InvalidVendorToken or null.
     */
    enum SessionError { SessionError_InvalidVendorToken }
    enum TestItem { TEST_UID, TEST_BUZZER, TEST_KEYPAD, TEST_LCD, TEST_ICC, TEST_MAGHEAD, TEST_LED, TEST_EXTFLASH, TEST_NFC, TEST_BLUETOOTH, TEST_TAMPER, TEST_SAMCARD, TEST_GPIO, TEST_NFC_CARRIER }
    enum TestResult { SUCCESS, FAIL, TIMEOUT, CANCEL, NOT_DEFINE, INVESTIGATE }
    /**
     * The names must match Controller.CheckCardMode one for one. EnumMapper uses valueOf by name,
     * which throws IllegalArgumentException for a name the other enum lacks.
     */
    enum CheckCardMode { SWIPE, INSERT, SWIPE_OR_INSERT, TAP, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP, MANUAL_PAN_ENTRY, QR_CODE }
    enum EmvOption { START, START_WITH_FORCE_ONLINE }
    /**
     * When HexUtils.valueHex encodes these, as encodeAmount does, each constant is sent as its
     * ordinal byte: GOODS is 00 and CASHBACK is 02. Inserting or reordering constants changes the
     * bytes sent.
     */
    enum TransactionType { GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND, CASH, REVERSAL, VOID }

    /**
     * These are static, so a value set here is seen by every Device instance.
     */
    static Controller delegate;
    static Controller controller;
    static ExternalDevice externalDevice;

    ConnectionType connectionType;
    /** False while the SDK is not in a state to take a command. */
    volatile boolean ready = true;
    /** The vendor key the reader's vendor token is sealed with (hex), and the session key it gives. */
    String vendorKey = "";
    /**
     * Null until something sets it.
     */
    String sessionKey;

    /** Tag to value of every TLV in a hex string. */
    static Hashtable<String, String> parseTags(String tlv) {
        Hashtable<String, String> tags = new Hashtable<String, String>();
        List<TlvEntry> entries = TlvParser.parse(tlv);
        // If the parser gives null, the result is an empty table, not null.
        if (entries != null) {
            for (TlvEntry entry : entries) {
                // A repeated tag keeps its last value, because put overwrites.
                tags.put(entry.tag, entry.value);
            }
        }
        return tags;
    }

    /**
     * These hooks are static and empty, so nothing is notified here when a tag read or update
     * finishes.
     */
    static void onReadTagsComplete() {
    }

    static void onUpdateTagsComplete() {
    }

    boolean isReady() {
        return ready;
    }

    String getVendorKey() {
        return vendorKey;
    }

    void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * All error reporting ends in onError, so overriding that one method catches reportError and
     * the three not-ready helpers.
     */
    void reportError(ErrorCode2 error, String message) {
        onError(error, message);
    }

    /**
     * A command that cannot run now is reported as CMD_NOT_AVAILABLE with an empty message.
     */
    void reportNotReady() {
        onError(ErrorCode2.CMD_NOT_AVAILABLE, "");
    }

    /**
     * notifyNotReady and onNotReady both reach the same onError call as reportNotReady.
     */
    void notifyNotReady() {
        reportNotReady();
    }

    void onNotReady() {
        reportNotReady();
    }

    /**
     * Passes an empty message to the two-argument overload at the end of the class.
     */
    void reportTagError(TagError error) {
        reportTagError(error, "");
    }

    // reported by the command layer

    void onReturnDeviceInfo(Hashtable<String,String> a0) {
    }

    /**
     * Like the callback above, each callback below does nothing here. A value passed to one is
     * seen only if a subclass overrides it.
     */
    void onWaitingForCard() {
    }

    void onReturnValue(int a0) {
    }

    void onCheckCardStarted(boolean a0) {
    }

    void onReturnSetAmountResult(boolean a0, Hashtable<String,String> a1) {
    }

    void onRequestConfirm() {
    }

    void onRequestSetAmount() {
    }

    void onRequestPrintData(List<String> a0, boolean a1) {
    }

    void onReturnInfoText(String a0) {
    }

    void onReturnKsn(String a0) {
    }

    void onReturnCustomerCode(String a0) {
    }

    void onRequestOnlineProcess() {
    }

    void onRequestStartEmv() {
    }

    void onReturnLoadTmkResult(boolean a0) {
    }

    void onReturnCardNumber(String a0) {
    }

    void onReturnCheckCardMessage(boolean a0, String a1) {
    }

    void onReturnKsnData(Hashtable<String,String> a0) {
    }

    void onReturnPowerOnIccResult(boolean a0, Hashtable<String,String> a1) {
    }

    void onReturnPowerOffIccResult(boolean a0) {
    }

    void onReturnApduResult(boolean a0, Hashtable<String,String> a1) {
    }

    void onReturnReadWifiSettings(boolean a0, Hashtable<String,Object> a1) {
    }

    void onReturnReadGprsSettings(boolean a0, Hashtable<String,Object> a1) {
    }

    void onReturnEncryptPinResult(Hashtable<String,String> a0) {
    }

    void onReturnAmountConfirmResult(boolean a0) {
    }

    void onReturnEnableInputResult(boolean a0) {
    }

    void onReturnDisableInputResult(boolean a0) {
    }

    void onReturnAmount(Hashtable<String,String> a0) {
    }

    void onReturnSettingValue(String a0) {
    }

    void onReturnSettingValues(Hashtable<Integer,String> a0) {
    }

    void onPrintDataEnd() {
    }

    void onSelectionResult(int a0, boolean a1) {
    }

    void onConfirmAccepted() {
    }

    void onConfirmRejected() {
    }

    void onReturnStatusResult(boolean a0, String a1) {
    }

    void onReturnNameList(String[] a0) {
    }

    void onReturnValueList(String[] a0) {
    }

    void onReturnCapkList(List<CapkData> a0) {
    }

    void onReturnCapk(CapkData a0) {
    }

    void onReturnCapkText(String a0) {
    }

    void onReturnCapkUpdateResult(boolean a0) {
    }

    void onReturnCapkTable(Hashtable<String, String> a0) {
    }

    void onReturnTlvString(String a0) {
    }

    void onReturnKeyResult(boolean a0, Hashtable<String,String> a1) {
    }

    void onReturnDataResult(boolean a0, Hashtable<String,String> a1) {
    }

    void onReturnModeResult(boolean a0) {
    }

    void onReturnExchangeResult(boolean a0, Hashtable<String,String> a1) {
    }

    void onReturnToggleResult(boolean a0) {
    }

    void onReturnPowerResult(boolean a0) {
    }

    void onResendUnavailable() {
    }

    void onReturnRandomNumber(Hashtable<String,String> a0) {
    }

    void onReturnLockResult(boolean a0) {
    }

    void onReturnTextData(String a0) {
    }

    void onReturnNfcDataExchangeResult(boolean a0, Hashtable<String,String> a1) {
    }

    void onReturnNfcDetectCardResult(Hashtable<String,Object> a0) {
    }

    void onPartsSent(Hashtable<Integer,String> a0) {
    }

    void onRequestDisplayText(DisplayMessage a0) {
    }

    void onCardModeSelected(CardMode a0) {
    }

    void onReturnPinEntryResult(PinEntryResult a0, Hashtable<String,String> a1) {
    }

    void onReturnCardHolder(CardSource a0, String a1) {
    }

    void onReturnCheckCardResult(CardSource a0, Hashtable<String,String> a1) {
    }

    void onRequestKeypad(KeypadType a0) {
    }

    void onReturnTransactionResult(EmvResult a0) {
    }

    void onReturnReadTagResult(TagError a0, String a1) {
    }

    void onReturnUpdateTagResult(TagError a0) {
    }

    void onReturnUpdateWifiSettings(boolean a0, Hashtable<String,TagError> a1) {
    }

    void onReturnUpdateGprsSettings(boolean a0, Hashtable<String,TagError> a1) {
    }

    void onReturnNumberInput(InputResult a0, String a1) {
    }

    void onPrintResult(PrinterResult a0) {
    }

    void onReturnTestStatus(TestItem a0, boolean a1) {
    }

    void onReturnTestData(TestItem a0, String a1) {
    }

    void onReturnTestResult(TestItem a0, TestResult a1, String a2) {
    }

    /**
     * The first argument can only be the single SessionError constant or null.
     */
    void onSessionError(SessionError a0, String a1) {
    }

    void onReturnRawData(String a0) {
    }

    /**
     * Carries no value, so an override learns nothing except that the request was made.
     */
    void requestVendorTokenResponse() {
    }

    /**
     * BatteryStatus holds only LOW and CRITICALLY_LOW, and this body does not act on either.
     */
    void notifyBatteryLow(BatteryStatus status) {
    }

    /**
     * Every error helper above ends here, and this body is empty, so errors go unseen unless a
     * subclass overrides it.
     */
    void onError(ErrorCode2 error, String message) {
    }

    /**
     * reportTagError(TagError) lands here with an empty message, and this body is empty too.
     */
    void reportTagError(TagError error, String message) {
    }
}
