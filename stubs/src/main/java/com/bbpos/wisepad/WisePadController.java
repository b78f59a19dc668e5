// Stand-in for the BBPOS WisePad reader SDK (com.bbpos.wisepad.WisePadController), a Bluetooth EMV
// card reader that is not in the repo: the calls, listener and enums the BBPOS driver uses. One
// reader can be put in range (attach: its Bluetooth device, PIN KSN and working key) and a card
// handed to it (swipeCard / insertCard). A swipe answers the card check with the tracks as given
// and the working key. A chip card runs the EMV steps the driver expects: set amount, PIN entry on
// the phone, terminal time, final confirm, then the online request, whose TLV (PAN 5A, track 2
// equivalent 57, expiry 5F24, PAN sequence 5F34, amount 9F02, PIN block 99 as an ISO 9564
// format-0 block under the working key, and the working key in C0) decodeTlv reads back. Answers
// arrive on the main thread after the request returns, as a device's would.
package com.bbpos.wisepad;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.bbpos.StandInSupport;

import static com.bbpos.StandInSupport.answer;
import static com.bbpos.StandInSupport.bcd;
import static com.bbpos.StandInSupport.tlv;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class WisePadController {

    public enum EmvOption { START }
    public enum CheckCardMode { SWIPE_OR_INSERT }
    public enum CheckCardResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR }
    public enum PinEntrySource { PHONE }
    public enum PinEntryResult { ENTERED, BYPASS, CANCEL, TIMEOUT, KEY_ERROR, NO_PIN }
    public enum StartEmvResult { SUCCESS }
    public enum TransactionType { GOODS, INQUIRY }
    public enum TransactionResult { APPROVED, DECLINED }
    public enum CurrencyCharacter { Y }
    public enum BatteryStatus { LOW, CRITICALLY_LOW }
    public enum Error { CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, FAIL_TO_START_BTV2, FAIL_TO_START_BTV4 }
    public enum DisplayText { }
    public enum TerminalSettingStatus { }
    public enum PrintResult { }
    public enum PhoneEntryResult { }
    public enum SessionError { }

    public interface WisePadControllerListener {
        void onRequestTerminalTime();
        void onRequestOnlineProcess(String tlv);
        void onRequestPinEntry(PinEntrySource source);
        void onRequestFinalConfirm();
        void onRequestVerifyID(String arg0);
        void onRequestCheckServerConnectivity();
        void onRequestDisplayText(DisplayText text);
        void onRequestClearDisplay();
        void onReturnUpdateGprsSettingsResult(boolean arg0, Hashtable<String, TerminalSettingStatus> arg1);
        void onReturnUpdateCAPKResult(boolean arg0);
        void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data);
        void onReturnStartEmvResult(StartEmvResult result, String msg);
        void onReturnScanResults(List<BluetoothDevice> devices);
        void onReturnReversalData(String arg0);
        void onReturnReadWiFiSettingsResult(boolean arg0, Hashtable<String, Object> arg1);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus arg0, String arg1);
        void onReturnReadGprsSettingsResult(boolean arg0, Hashtable<String, Object> arg1);
        void onReturnPrintResult(PrintResult arg0);
        void onReturnPinEntryResult(PinEntryResult result, Hashtable<String, String> data);
        void onReturnPhoneNumber(PhoneEntryResult arg0, String arg1);
        void onReturnMagStripeCardNumber(CheckCardResult arg0, String arg1);
        void onReturnInjectSessionKeyResult(boolean arg0, Hashtable<String, String> arg1);
        void onReturnEnableInputAmountResult(boolean arg0);
        void onReturnEncryptPinResult(Hashtable<String, String> arg0);
        void onReturnEmvReport(String arg0);
        void onReturnEmvReportList(Hashtable<String, String> arg0);
        void onReturnEmvLoadLog(String[] arg0);
        void onReturnEmvCardNumber(String cardNumber);
        void onReturnEmvCardDataResult(boolean arg0, String arg1);
        void onReturnDisableInputAmountResult(boolean arg0);
        void onReturnDeviceInfo(Hashtable<String, String> info);
        void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> data);
        void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1);
        void onReturnUpdateWiFiSettingsResult(boolean arg0, Hashtable<String, TerminalSettingStatus> arg1);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus arg0);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnEmvCardBalance(boolean isSuccess, String balance);
        void onReturnEmvTransactionLog(String[] transactionLogs);
        void onReturnApduResult(boolean arg0, String arg1, int arg2);
        void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1);
        void onReturnPowerOffIccResult(boolean arg0);
        void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3);
        void onBatteryLow(BatteryStatus batteryStatus);
        void onAudioDeviceNotFound();
        void onDevicePlugged();
        void onDeviceUnplugged();
        void onError(Error errorState, String errorMessage);
        void onReturnCAPKDetail(CAPK capk);
        void onReturnCAPKList(List<CAPK> capks);
        void onReturnCAPKLocation(String arg0);
        void onRequestPrintData(int arg0, boolean arg1);
        void onPrintDataCancelled();
        void onPrintDataEnd();
        void onRequestPanConfirm();
        void onReturnPanConfirmResult(boolean arg0);
        void onReturnAmount(Hashtable<String, String> arg0);
        void onReturnAmountConfirmResult(boolean arg0);
        void onReturnBatchData(String arg0);
        void onSessionError(SessionError arg0, String arg1);
        void onSessionInitialized();
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> arg0);
        void onReturnViposExchangeApduResult(String arg0);
        void onRequestSelectApplication(ArrayList<String> aidList);
        void onRequestSetAmount();
        void onWaitingForCard(CheckCardMode checkCardMode);
        void onWaitingReprintOrPrintNext();
        void onScanTimeout();
        void onScanStopped();
        void onConnected(BluetoothDevice device);
        void onDisconnected();
    }

    private static WisePadController instance;
    /** the reader in range, its PIN KSN and working key (hex) */
    private static BluetoothDevice reader;
    private static String pinKsn;
    private static String workingKey;
    /** card handed to the reader: pan, track2, expiry, PAN sequence (null for a stripe card), PIN */
    private static String[] handedCard;

    private WisePadControllerListener listener;
    private boolean connected;
    private boolean checking;
    private String[] cardInReader;
    private String amount;
    private String pinBlock;

    public static synchronized WisePadController getInstance(Context context, WisePadControllerListener listener) {
        if (instance == null) {
            instance = new WisePadController();
        }
        instance.listener = listener;
        return instance;
    }

    /** Puts a reader in range; null takes it away (and drops the connection). */
    public static synchronized void attach(BluetoothDevice device, String ksn, String key) {
        reader = device;
        pinKsn = ksn;
        workingKey = key;
        handedCard = null;
        if (instance != null) {
            instance.connected = false;
            instance.checking = false;
        }
    }

    /** Swipes a magnetic-stripe card (expiry YYMM): read at once by a waiting card check, else by the next one. */
    public static void swipeCard(String pan, String track2, String expiry) {
        handCard(new String[]{pan, track2, expiry, null});
    }

    /** Inserts a chip card; its PIN is entered on the phone when the reader asks for it. */
    public static void insertCard(String pan, String track2, String expiry, String panSequence) {
        handCard(new String[]{pan, track2, expiry, panSequence});
    }

    private static void handCard(String[] card) {
        WisePadController c;
        synchronized (WisePadController.class) {
            handedCard = card;
            c = instance;
        }
        if (c != null && c.checking) {
            c.readHandedCard();
        }
    }

    public void startScan(String[] names, int timeout) {
        final List<BluetoothDevice> found = new ArrayList<>();
        BluetoothDevice device = reader;
        if (device != null && device.getName() != null) {
            for (String name : names) {
                if (device.getName().contains(name)) {
                    found.add(device);
                    break;
                }
            }
        }
        answer(() -> listener.onReturnScanResults(found));
    }

    public void stopScan() {
    }

    public void connect(final BluetoothDevice device) {
        BluetoothDevice inRange = reader;
        if (inRange != null && inRange.getAddress().equals(device.getAddress())) {
            connected = true;
            answer(() -> listener.onConnected(device));
        } else {
            answer(() -> listener.onError(Error.FAIL_TO_START_BTV2, "device not in range"));
        }
    }

    public boolean isDevicePresent() {
        return connected;
    }

    public void disconnect() {
        connected = false;
        answer(() -> listener.onDisconnected());
    }

    public void getDeviceInfo() {
        if (!connected) {
            answer(() -> listener.onError(Error.COMM_ERROR, "not connected"));
            return;
        }
        final Hashtable<String, String> info = new Hashtable<>();
        info.put("pinKsn", pinKsn);
        answer(() -> listener.onReturnDeviceInfo(info));
    }

    public void checkCard(Hashtable<String, Object> options) {
        if (!connected) {
            answer(() -> listener.onError(Error.COMM_ERROR, "not connected"));
            return;
        }
        checking = true;
        answer(() -> listener.onWaitingForCard(CheckCardMode.SWIPE_OR_INSERT));
        if (handedCard != null) {
            readHandedCard();
        }
    }

    private void readHandedCard() {
        synchronized (WisePadController.class) {
            checking = false;
            cardInReader = handedCard;
            handedCard = null;
        }
        final String[] card = cardInReader;
        if (card[3] != null) {
            answer(() -> listener.onReturnCheckCardResult(CheckCardResult.ICC, new Hashtable<String, String>()));
            return;
        }
        final Hashtable<String, String> data = new Hashtable<>();
        data.put("PAN", card[0]);
        data.put("encTrack2", card[1]);
        data.put("track2Length", String.valueOf(card[1].length()));
        data.put("encTrack3", "");
        data.put("track3Length", "0");
        data.put("expiryDate", card[2]);
        data.put("encWorkingKey", workingKey);
        answer(() -> listener.onReturnCheckCardResult(CheckCardResult.MCR, data));
    }

    public void cancelCheckCard() {
        checking = false;
        answer(() -> listener.onReturnCancelCheckCardResult(true));
    }

    public void getEmvCardNumber() {
        final String[] card = cardInReader;
        answer(() -> listener.onReturnEmvCardNumber(card[0]));
    }

    public void startEmv(Hashtable<String, Object> options) {
        pinBlock = null;
        answer(() -> {
            listener.onReturnStartEmvResult(StartEmvResult.SUCCESS, "");
            listener.onRequestSetAmount();
        });
    }

    public void setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType type,
                          CurrencyCharacter[] currencyCharacters) {
        this.amount = amount;
        answer(() -> listener.onRequestPinEntry(PinEntrySource.PHONE));
    }

    public void sendPinEntryResult(String pin) {
        pinBlock = StandInSupport.pinBlock(pin, cardInReader[0], workingKey);
        answer(() -> {
            listener.onReturnPinEntryResult(PinEntryResult.ENTERED, new Hashtable<String, String>());
            listener.onRequestTerminalTime();
        });
    }

    public void sendTerminalTime(String terminalTime) {
        answer(() -> listener.onRequestFinalConfirm());
    }

    public void sendFinalConfirmResult(boolean confirmed) {
        if (!confirmed) {
            answer(() -> listener.onReturnTransactionResult(TransactionResult.DECLINED, new Hashtable<String, String>()));
            return;
        }
        String[] card = cardInReader;
        long cents = Math.round(Double.parseDouble(amount) * 100);
        final String tlv = tlv("5A", bcd(card[0])) + tlv("57", bcd(card[1].replace('=', 'D')))
                + tlv("5F24", card[2]) + tlv("5F34", card[3]) + tlv("9F02", String.format("%012d", cents))
                + tlv("99", pinBlock == null ? "" : pinBlock) + tlv("C0", workingKey);
        answer(() -> listener.onRequestOnlineProcess(tlv));
    }

    /** The issuer's answer (8A 3030 approves): ends the transaction. */
    public void sendOnlineProcessResult(String tlv) {
        final TransactionResult result = "3030".equals(decodeTlv(tlv).get("8A"))
                ? TransactionResult.APPROVED : TransactionResult.DECLINED;
        answer(() -> listener.onReturnTransactionResult(result, new Hashtable<String, String>()));
    }

    /**
     * Tag (upper-case hex) to value (hex) of a BER-TLV string, plus the names the reader's TLV
     * carries: maskedPAN (5A without padding), encTrack2Eq (57), encWorkingKey (C0) and
     * encOnlineMessage (the whole TLV).
     */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        Hashtable<String, String> out = StandInSupport.decodeTlv(tlv);
        if (out.containsKey("C0")) {
            out.put("encWorkingKey", out.get("C0"));
        }
        out.put("encOnlineMessage", tlv);
        return out;
    }
}
