// Stand-in for the BBPOS reader SDK's com.bbpos.bbdevice.BBDeviceController (the card-reader
// device controller; its work is the device): its enums, with every value named in com.bbpos and
// the HuanHui driver, and the calls the command layer forwards to it. Each call only stands for
// the device taking the request: nothing here answers.
package com.bbpos.bbdevice;

import java.util.Hashtable;

public class BBDeviceController {
    public enum CheckCardMode { INSERT, SWIPE, SWIPE_OR_INSERT, TAP, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP, MANUAL_PAN_ENTRY, QR_CODE }
    public enum CurrencyCharacter { A, B, C, D, DIRHAM, DOLLAR, DOT, E, EURO, F, G, H, I, J, K, L, M, N, O, P, POUND, Q, R, RIYAL, RIYAL_2, RUPEE, S, SLASH_AND_DOT, SPACE, T, U, V, W, WON, X, Y, YEN, YUAN, Z, NEW_SHEKEL }
    public enum TransactionType { CASHBACK, GOODS, INQUIRY, PAYMENT, REFUND, CASH, REVERSAL, SERVICES, TRANSFER, VOID }
    public enum EmvOption { START, START_WITH_FORCE_ONLINE }
    public enum CheckCardResult { BAD_SWIPE, INSERTED_CARD, MAG_HEAD_FAIL, MSR, NO_CARD, NOT_ICC, TAP_CARD_DETECTED, USE_ICC_CARD, MANUAL_PAN_ENTRY }
    public enum TransactionResult { APPLICATION_BLOCKED, APPROVED, CANCELED_OR_TIMEOUT, CAPK_FAIL, CARD_BLOCKED, CARD_NOT_SUPPORTED, CONDITION_NOT_SATISFIED, DECLINED, DEVICE_ERROR, ICC_CARD_REMOVED, INVALID_ICC_DATA, MISSING_MANDATORY_DATA, NOT_ICC, NO_EMV_APPS, SELECT_APP_FAIL, TERMINATED, CANCELED, TIMEOUT }
    public enum PinEntryResult { BYPASS, CANCEL, ENTERED, INCORRECT_PIN, TIMEOUT, WRONG_PIN_LENGTH }
    public enum PrintResult { NO_PAPER_OR_COVER_OPENED, OVERHEAT, PRINTER_ERROR, SUCCESS, WRONG_PRINTER_COMMAND }
    public enum TerminalSettingStatus { LENGTH_INCORRECT, SUCCESS, TAG_NOT_FOUND, TLV_INCORRECT, BOOTLOADER_NOT_SUPPORT, TAG_NOT_ALLOWED_TO_ACCESS, USER_DEFINED_DATA_NOT_ENALBLED, TAG_NOT_WRITTEN_CORRECTLY, INVALID_VALUE }
    public enum PhoneEntryResult { BYPASS, CANCEL, ENTERED, TIMEOUT, WRONG_LENGTH }
    public enum DisplayText { APPROVED, APPROVED_PLEASE_SIGN, AUTHORISING, CALL_YOUR_BANK, DECLINED, ENTER_AMOUNT, ENTER_PIN, INCORRECT_PIN, INSERT_CARD, INSERT_OR_SWIPE_CARD, INSERT_SWIPE_OR_TRY_ANOTHER_CARD, PRESENT_CARD, LAST_PIN_TRY, MULTIPLE_CARDS_DETECTED, NOT_ACCEPTED, PIN_OK, PLEASE_WAIT, PROCESSING, REFER_TO_YOUR_PAYMENT_DEVICE, REMOVE_CARD, SELECT_ACCOUNT, PRESENT_CARD_AGAIN, TRANSACTION_TERMINATED, TRY_AGAIN, USE_MAG_STRIPE, TIMEOUT, APPLICATION_EXPIRED, FINAL_CONFIRM, SHOW_THANK_YOU, PIN_TRY_LIMIT_EXCEEDED }
    public enum BatteryStatus { CRITICALLY_LOW, LOW }
    public enum Error { BTV4_NOT_SUPPORTED, CASHBACK_NOT_SUPPORTED, CMD_NOT_AVAILABLE, COMM_ERROR, COMM_LINK_UNINITIALIZED, CRC_ERROR, DEVICE_BUSY, FAIL_TO_START_AUDIO, FAIL_TO_START_BT, FAIL_TO_START_SERIAL, INPUT_INVALID, INPUT_INVALID_FORMAT, INPUT_OUT_OF_RANGE, INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, TIMEOUT, UNKNOWN }
    public enum PinEntrySource { KEYPAD, PHONE }
    public enum VASProtocolMode { URL }

    public void checkCard(Hashtable<String, Object> data) {
    }

    public void cancelCheckCard() {
    }

    public void cancelCurrentOperation() {
    }

    public void bypassPinEntry() {
    }

    public void cancelPinEntry() {
    }

    public void cancelSelectApplication() {
    }

    public void cancelSetAmount() {
    }

    public void cancelTransaction() {
    }

    public void startEmv(Hashtable<String, Object> data) {
    }

    public void startAudio() {
    }

    public void getDeviceInfo() {
    }

    public void isDeviceHere() {
    }

    public void encryptData(String data) {
    }

    public void encryptPin(Hashtable<String, Object> data) {
    }

    public void getCAPKList() {
    }

    public void getCAPKDetail(String location) {
    }

    public void findCAPKLocation(Hashtable<String, String> data) {
    }

    public void getEmvCardData() {
    }

    public void getEmvCardNumber() {
    }

    public void getEmvReport(String tag) {
    }

    public void getEmvReportList() {
    }

    public void getEmvTransactionInfo() {
    }

    public void selectApplication(int index) {
    }

    public void sendApdu(String apdu, int apduLength) {
    }

    public void sendFinalConfirmResult(boolean isConfirmed) {
    }

    public void sendFinalConfirmResult(boolean isConfirmed, String additionalTags) {
    }

    public void sendOnlineProcessResult(String tlv) {
    }

    public void sendPinEntryResult(String pin) {
    }

    public void sendTerminalTime(String terminalTime) {
    }

    public void showMessage(String message) {
    }

    public void updateTagTable(Hashtable<Integer, String[]> tagTable) {
    }

    public void updateTerminalSetting(String tlv) {
    }

    public void readTerminalSetting(String tag) {
    }

    public void powerOnIccDefault() {
    }

    public void powerOffIcc() {
    }
}
