/*
 * Drives a Bluetooth WisePad card reader through the WisePadController library for the pay flow of
 * the base class. openDevice turns Bluetooth on, creates the controller with the inner listener,
 * and wires a scan controller into scanDialog. The flow then requests connection, key serial, card
 * reading and PIN entry through the overridden methods. Results arrive asynchronously in
 * WisePadControllerListener, which fills the shared ksn, cardKind, bankCardInfo and preprocessType
 * fields and reports to resultListener. openDevice must run before any method that touches
 * padController or payKeyboard, and a card read must set bankCardInfo and cardKind before
 * confirmPin runs.
 */
package com.lanlador.paysdk.framework.mposdriver.bbpos;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.bbpos.wisepad.CAPK;
import com.bbpos.wisepad.WisePadController;
import com.lanlador.paysdk.framework.mposdriver.mac.MacCalc;
import com.lanlador.paysdk.framework.mposdriver.util.AmountUtil;
import com.lanlador.paysdk.framework.mposdriver.util.DateFormats;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApiEnum;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.BtSwiperDevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.controller.IBtDevScanController;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.vo.BankCardInfoVO;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;
import com.lanlador.paysdk.framework.mposdriver.vo.GetKsnVO;
import com.lanlador.paysdk.framework.mposdriver.widget.keyboard.PayKeyboradDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * BBPOS WisePad 蓝牙 EMV 刷卡器驱动
 */
public class BbposBlueEmvSwiperService extends BtSwiperDevApi {

    /**
     * Log tag used by every Log call in this class and its listener.
     */
    private static final String TAG = "BbposBlueEmvSwiperService";

    /**
     * Created in openDevice and set to null by release. Several listener callbacks test it for
     * null and then do nothing, so events that arrive after release are dropped there.
     */
    private WisePadController padController;
    /**
     * Callback sink handed to WisePadController.getInstance. enterPin also calls its
     * onRequestPinEntry directly to open the soft keyboard without a device request.
     */
    private WisePadControllerListener padListener;
    /**
     * Built only in the SwiperBalance and SwiperPay read modes. It holds the typed PIN until
     * confirmPin reads it back, and it is dismissed and cleared again by release.
     */
    private PayKeyboradDialog payKeyboard;

    /**
     * Default Bluetooth name filters passed to startScan whenever setScanFilter has not supplied a
     * list.
     */
    private static final String[] deviceNames = {"BBPOS","WisePad","WP","W+","MPOS","M360","M368","M188","M198"};
    private String[] scanNames;//要扫描的bt名字,未设置时使用 deviceNames

    /**
     * Set once by release and never reset. openDevice checks it so that a release during the
     * Bluetooth enable wait stops the open.
     */
    private boolean cancelled = false;
    /**
     * Re-entry guard for queryKsn. It stays true only while the getDeviceInfo request is being
     * issued, and the finally block clears it on every path.
     */
    public boolean readingDeviceInfo = false;
    /**
     * Re-entry guard for startSwipe. It stays true only while the checkCard request is being
     * issued, not until the card result arrives.
     */
    public boolean checkingCard = false;

    /**
     * Shared by checkCard in startSwipe and startEmv in the check-card callback, so both calls see
     * the same EMV and card modes.
     */
    private Hashtable<String, Object> checkCardOptions = new Hashtable<String, Object>();



    public BbposBlueEmvSwiperService() {

        super();

        // Requests that EMV processing starts, and lets the reader accept either a swipe or an
        // inserted chip.
        checkCardOptions.put("emvOption", WisePadController.EmvOption.START);
        checkCardOptions.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);

    }

    @Override
    public void setScanFilter(String[] scanNames) {
        // Passing null restores the default deviceNames list on the next scan.
        this.scanNames = scanNames;
    }

    @Override
    public void openDevice() {
        // Blocks the calling thread for up to about three seconds while Bluetooth is switched on.
        // It reports through resultListener.openDev on every path except cancellation.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 设备上是否支持蓝牙
        if (mBluetoothAdapter == null) {
            // A device with no Bluetooth adapter fails at once, before any controller is created.
            resultListener.openDev(CommonVO.obtainFailed("\u672c\u673a\u6ca1\u6709\u627e\u5230\u84dd\u7259\u786c\u4ef6\u6216\u9a71\u52a8"));
            return;
        }
        // 如果蓝牙没有打开，那么尝试3次打开，每次间隔1秒
        int times = 0;
        // Each pass asks the adapter to enable and then waits one second, for at most three
        // passes. For example, if the adapter turns on after the second request, the third check
        // sees it enabled and the loop ends with times equal to 2.
        while (!mBluetoothAdapter.isEnabled() && times < 3 && !cancelled) {

            flowView.showTip("\u6b63\u5728\u6253\u5f00\u84dd\u7259\u8bbe\u5907,\u8bf7\u7a0d\u5019...");
            Log.d(TAG, "wait enable bluetooth device," + times);
            mBluetoothAdapter.enable();
            times++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // If release ran during the wait, the method returns without any openDev result.
        if (cancelled) {
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            resultListener.openDev(CommonVO.obtainFailed("\u6253\u5f00\u84dd\u7259\u8bbe\u5907\u5931\u8d25"));
            return;
        }

        padListener = new WisePadControllerListener();
        // Built with the application context rather than the activity. Every later controller
        // event goes to padListener.
        padController = WisePadController.getInstance(context.getApplicationContext(), padListener);
        // Adapts the actions of scanDialog to padController. init and destory are empty, so the
        // scan state lives entirely in the library.
        scanController = new IBtDevScanController() {
            public void init() {
            }

            public void stopScan() {
                padController.stopScan();
            }

            public void scan() {
                flowView.showText("\u6b63\u5728\u641c\u7d22\u84dd\u7259...");
                flowView.showAnim(FlowEnum.EnumAnim.PlsPlugOrOnDev);
                //扫描时长120
                String[] names = deviceNames;
                // A filter set through setScanFilter replaces the defaults completely; it is not
                // merged with them.
                if (scanNames != null) {
                    names = scanNames;
                }
                padController.startScan(names, 120);
            }

            public void destory() {
            }

            public void interrupt() {
                resultListener.interrupt(CommonVO.obtainSuccessed());
            }

            public void connect(BluetoothDevice dev) {
                flowView.showTip(dev.getName() + "\u8fde\u63a5\u4e2d,\u8bf7\u7a0d\u5019...");
                // Only issues the request. Success arrives in onConnected, and a Bluetooth start
                // failure arrives in onError.
                padController.connect(dev);

            }
        };
        // scanDialog is inherited. It drives scanning and connecting through this controller.
        scanDialog.setBtDevScanController(scanController);

        scanController.init();

        // 设备初始化完成后，构建payKeyboard
        if (readMode == FlowEnum.CardReadMode.SwiperBalance || readMode == FlowEnum.CardReadMode.SwiperPay) {
            // payTask ignores its passWord argument and calls confirmPin(99), which reads the PIN
            // back from the keyboard itself.
            payKeyboard = new PayKeyboradDialog(context) {
                @Override
                public void payTask(String passWord) {
                    confirmPin(99);
                }

                @Override
                public void passWordForget() {
                }

                @Override
                public void interrupt() {
                    resultListener.interrupt(CommonVO.obtainSuccessed());
                }
            }.builder();
        }

        // Success here means only that Bluetooth and the controller are ready. A device connection
        // is a separate step, reported through connectDev.
        resultListener.openDev(CommonVO.obtainSuccessed());

    }

    @Override
    public boolean isConnected() {
        // Requires openDevice to have run and release not to have run yet, because padController
        // is null outside that window.
        return padController.isDevicePresent();
    }

    @Override
    public void showDialog() {
        if (scanDialog != null)
            scanDialog.show();
    }

    @Override
    public void disconnectDev() {
        padController.disconnect();
    }

    /**
     * 获取密码键盘信息,包括序列号等
     */
    @Override
    public void queryKsn() {
        // Only issues the request. The key serial comes back later in onReturnDeviceInfo, and the
        // catch covers only an exception thrown while sending the request.
        try {
            if (!readingDeviceInfo) {
                readingDeviceInfo = true;
                flowView.showText("\u8bfb\u53d6\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                padController.getDeviceInfo();
                readingDeviceInfo = false;
            }
        } catch (Exception e) {
            readingDeviceInfo = false;
            e.printStackTrace();
            resultListener.getKsn(GetKsnVO.obtainFailed("\u83b7\u53d6\u5e8f\u5217\u53f7\u5f02\u5e38,\u8bf7\u91cd\u65b0\u6253\u5f00\u9875\u9762\u518d\u8bd5"));
        } finally {
            readingDeviceInfo = false;
        }
    }

    /**
     * 开始查找银行卡,进入查卡回调
     */
    @Override
    public void startSwipe() {
        // Only the card-number, balance and pay read modes can start a card search. Any other mode
        // is reported to searchCard as a failure.
        if (!(readMode == FlowEnum.CardReadMode.SwiperGetCardNo || readMode == FlowEnum.CardReadMode.SwiperBalance || readMode == FlowEnum.CardReadMode.SwiperPay)) {
            resultListener.searchCard(BankCardInfoVO.obtainFailed("\u5185\u90e8\u903b\u8f91\u9519\u8bef,\u8bf7\u91cd\u65b0\u6253\u5f00\u9875\u9762\u518d\u8bd5"));
            return;
        }
        //更换银行卡时,上一次交易信息清空
        bankCardInfo = null;
        try {
            if (!checkingCard) {
                checkingCard = true;
                // Returns before a card is presented. The outcome arrives in
                // onReturnCheckCardResult, which calls startSwipe again for NONE, NOT_ICC,
                // BAD_SWIPE and for a swipe without a PAN, so the search repeats until a usable
                // card is read.
                padController.checkCard(checkCardOptions);
                checkingCard = false;
            }
        } catch (Exception e) {
            checkingCard = false;
            e.printStackTrace();
            resultListener.searchCard(BankCardInfoVO.obtainFailed("\u8bfb\u5361\u5f02\u5e38,\u8bf7\u91cd\u65b0\u6253\u5f00\u9875\u9762\u518d\u8bd5"));
        } finally {
            checkingCard = false;
        }
    }

    /**
     * 触发获取密码:
     * 虚拟终端直接使用固定密码上传，
     * 其他情况弹出软键盘输密，后文走密码上传
     */
    @Override
    public void enterPin() {

        // 虚拟终端走密码
        if (mode == DevApiEnum.TYPE_OPEMODE.SAC) {
            // The fixed string is six characters long, so it passes the length check in confirmPin
            // and follows the same path as a typed PIN. payKeyboard must exist here, which holds
            // only in the SwiperBalance and SwiperPay read modes.
            payKeyboard.setPassWord("FFFFFF");
            confirmPin(99);
        } else {
            // 通过请求输密回调弹出软键盘
            padListener.onRequestPinEntry(WisePadController.PinEntrySource.PHONE);
        }
    }

    /**
     * 密码上传
     */
    @Override
    public void confirmPin(int amount) {

        // Acts only when the argument is 99, the value passed by both the keyboard's payTask and
        // the SAC branch of enterPin. Any other value returns with no effect.
        if (amount == 99) {

            // Exactly six characters are required. A five-digit entry such as 12345 shows a tip
            // and clears the keyboard, which stays open for another try.
            if (payKeyboard.getPassWord().equals("") || payKeyboard.getPassWord().length() != 6) {
                flowView.showTip("\u8bf7\u6b63\u786e\u8f93\u5165\u5bc6\u7801");
                payKeyboard.clearPassWord();
            } else {
                flowView.showText("\u6b63\u5728\u5904\u7406,\u8bf7\u7a0d\u5019...");
                payKeyboard.dismiss();

                // cardKind is set by the check-card callback: 1 for a chip card, 0 for a magnetic
                // stripe card. A chip card hands the plain PIN to the device. A stripe card's PIN
                // block is computed here from the masked PAN and the first 16 characters of the
                // working key, so bankCardInfo must already hold a working key of at least 16
                // characters.
                if (cardKind == 1) {
                    padController.sendPinEntryResult(payKeyboard.getPassWord());
                } else if (cardKind == 0) {

                    bankCardInfo.setEncPin(MacCalc.calcMacWithKey(
                            bankCardInfo.getMaskedPAN(), payKeyboard.getPassWord(),
                            bankCardInfo.getEncWorkingKey().substring(0, 16)));
                    bankCardInfo.setEncWorkingKey(bankCardInfo.getEncWorkingKey());
                    // Clears the keyboard so the digits are not left behind for the next PIN
                    // prompt.
                    payKeyboard.clearPassWord();
                    resultListener.enterPin(bankCardInfo);
                } else {
                    // Reached when cardKind is neither 0 nor 1, for example when no check-card
                    // result has set it. The PIN is discarded and a failure is reported.
                    Log.w(TAG, "invaild logic");
                    payKeyboard.clearPassWord();
                    resultListener.enterPin(BankCardInfoVO.obtainFailed("\u9519\u8bef\u7684\u94f6\u884c\u5361\u7c7b\u578b"));
                }
            }

        }

    }

    @Override
    public void release() {
        // Set first so that an openDevice still in its enable loop stops.
        cancelled = true;

        if (null != payKeyboard) {
            payKeyboard.dismiss();
            payKeyboard = null;
        }

        if (padController != null) {
            // The pending card check and scan are cancelled before the reference is dropped. After
            // that, the null checks in the listener turn late callbacks into no-ops.
            padController.cancelCheckCard();
            padController.stopScan();
            padController = null;
        }
        if (scanController != null) {
            scanController.destory();
            scanController = null;
        }
    }

    /**
     * Receives every WisePadController callback. Most bodies are empty or only log. The work is
     * done in the check-card, online-process, PIN, device-info, amount, scan, connection and error
     * callbacks, which share state with the outer service.
     */
    class WisePadControllerListener implements WisePadController.WisePadControllerListener {

        @Override
        public void onRequestTerminalTime() {

            Log.d(TAG, "onRequestTerminalTime");
            if (padController != null) {
                // Answers the terminal time request with the phone's current time, formatted by
                // DateFormats.formatShortCompactDateTime.
                padController.sendTerminalTime(DateFormats
                        .formatShortCompactDateTime(new Date()));
            }
        }

        @Override
        public void onRequestOnlineProcess(String arg0) {

            Log.d(TAG, "onRequestOnlineProcess");
            if (padController != null) {
                if (arg0 != null) {
                    // The reply goes to the device before the TLV data is decoded, and it uses the
                    // constant exactly as written.
                    padController.sendOnlineProcessResult("8A023030");
                    // decodeTlv returns a table from tag names to values, and the card fields are
                    // read from it below.
                    Hashtable<String, String> result = WisePadController.decodeTlv(arg0);
                    String encWorkingKey = null;
                    // An empty encWorkingKey counts as absent, just as a missing one does, and the
                    // key falls back to encTrack2EqRandomNumber.
                    if (result.containsKey("encWorkingKey")
                            && !"".equals(result.get("encWorkingKey"))) {
                        encWorkingKey = result.get("encWorkingKey");
                    } else {
						/*
						 * 没有encWorkingKey时,workkey为encTrack2EqRandomNumber
						 */
                        encWorkingKey = result.get("encTrack2EqRandomNumber");
                    }
                    // Builds the chip card record with the ksn stored by onReturnDeviceInfo. A
                    // present 5F34 value gets a leading zero, so 1 becomes 01, and an absent one
                    // becomes an empty string.
                    bankCardInfo = BankCardInfoVO.obtainIc(ksn, result.get("maskedPAN"),
                            encWorkingKey, "0",
                            result.get("encTrack2Eq"), result.get("5F24"),
                            (result.get("5F34") == null ? "" : "0"
                                    + result.get("5F34")),
                            result.get("encOnlineMessage"), "");
                    // The track-2 length is the character count of the encrypted track-2 string.
                    // For example, a 48-character encTrack2Eq gives 48, and a missing one gives 0.
                    if (bankCardInfo.getEncTrack2() != null) {
                        bankCardInfo.setTrack2Length(String.valueOf(bankCardInfo.getEncTrack2().length()));
                    } else {
                        bankCardInfo.setTrack2Length("0");
                    }
                    // In the pay and balance paths, a chip card is reported to searchCard from
                    // here. A card-number-only chip read reports from onReturnEmvCardNumber
                    // instead.
                    resultListener.searchCard(bankCardInfo);

                }

            }
        }

        @Override
        public void onRequestPinEntry(WisePadController.PinEntrySource arg0) {

            // The prompt text is always shown. The keyboard itself is shown only when context is
            // an Activity that is not finishing.
            Log.d(TAG, "onRequestPinEntry," + "arg0:" + arg0.name());
            flowView.showText("\u8bf7\u8f93\u5165\u5bc6\u7801");
            payKeyboard.clearPassWord();
            if (context instanceof Activity && false == ((Activity) context).isFinishing()) {
                payKeyboard.show();
            }
        }

        @Override
        public void onRequestFinalConfirm() {

            Log.d(TAG, "onRequestFinalConfirm");
            if (padController != null) {
                // Always confirms, so the device never waits on the user for a final confirmation.
                padController.sendFinalConfirmResult(true);
            }
        }

        @Override
        public void onRequestVerifyID(String arg0) {

            Log.d(TAG, "onRequestVerifyID");
        }

        @Override
        public void onRequestCheckServerConnectivity() {

            Log.d(TAG, "onRequestCheckServerConnectivity");
        }

        @Override
        public void onRequestDisplayText(WisePadController.DisplayText arg0) {

            Log.d(TAG, "onRequestClearDisplay,msg:" + arg0.name());

        }

        @Override
        public void onRequestClearDisplay() {

            Log.d(TAG, "onRequestClearDisplay");
        }

        @Override
        public void onReturnUpdateGprsSettingsResult(boolean arg0,
                                                     Hashtable<String, WisePadController.TerminalSettingStatus> arg1) {

        }

        @Override
        public void onReturnUpdateCAPKResult(boolean arg0) {

        }

        @Override
        public void onReturnTransactionResult(WisePadController.TransactionResult arg0,
                                              Hashtable<String, String> arg1) {

        }

        @Override
        public void onReturnStartEmvResult(WisePadController.StartEmvResult startEmvResult, String msg) {

            Log.d(TAG, "onReturnStartEmvResult,startEmvResult:" + startEmvResult.name());
            // Only updates the flow text. No result goes to resultListener from here.
            if (startEmvResult == WisePadController.StartEmvResult.SUCCESS) {
                flowView.showText("\u5237\u5361\u5668\u542f\u52a8\u6210\u529f");
            } else {
                flowView.showText("\u5237\u5361\u5668\u542f\u52a8\u5931\u8d25");
            }

        }

        @Override
        public void onReturnScanResults(List<BluetoothDevice> arg0) {

            // The connect animation starts only when at least one device was found. The dialog
            // list is refreshed even when the list is empty.
            Log.d(TAG, "onReturnScanResults,size:" + arg0.size());
            if (scanDialog != null) {

                if (arg0 != null && arg0.size() > 0) {
                    flowView.showAnim(FlowEnum.EnumAnim.PlsConnectDev);
                }

                scanDialog.setDevices(arg0);
                scanDialog.refresh();
            }
        }

        @Override
        public void onReturnReversalData(String arg0) {

        }

        @Override
        public void onReturnReadWiFiSettingsResult(boolean arg0, Hashtable<String, Object> arg1) {

        }

        @Override
        public void onReturnReadTerminalSettingResult(WisePadController.TerminalSettingStatus arg0,
                                                      String arg1) {

        }

        @Override
        public void onReturnReadGprsSettingsResult(boolean arg0, Hashtable<String, Object> arg1) {

        }

        @Override
        public void onReturnPrintResult(WisePadController.PrintResult arg0) {

        }

        @Override
        public void onReturnPinEntryResult(WisePadController.PinEntryResult arg0,
                                           Hashtable<String, String> arg1) {

            Log.d(TAG, "onReturnPinEntryResult,pinEntryResult:" + arg0.name());
            // Only ENTERED produces a PIN record. For chip cards the method returns early, because
            // confirmPin already sent the PIN to the device.
            if (arg0 == WisePadController.PinEntryResult.ENTERED) {

                if (cardKind == 1) {
                    // 芯片卡的密码已通过 sendPinEntryResult 交给设备
                    return;
                }
                // The epb and encWorkingKey values are copied into a map, and only epb is read
                // back for the PIN calculation.
                String hasEpb = arg1.get("epb");
                String encWorkingKey = arg1.get("encWorkingKey");

                Log.d(TAG, ">pinEntryResult:" + arg0.name());


                Map<String, String> su = new HashMap<String, String>();

                su.put("epb", hasEpb);
                su.put("encWorkingKey", encWorkingKey);
                // The PIN field is built from the device's "epb" value, with the same key slice as
                // the soft-keyboard path in confirmPin. bankCardInfo must have been filled by a prior
                // card read.
                bankCardInfo.setEncPin(MacCalc.calcMacWithKey(bankCardInfo
                        .getMaskedPAN(), su.get("epb"), bankCardInfo
                        .getEncWorkingKey().substring(0, 16)));
                // The working key stored by the card read is kept as it was. The encWorkingKey
                // from this callback is not written into bankCardInfo.
                bankCardInfo.setEncWorkingKey(bankCardInfo.getEncWorkingKey());
                resultListener.enterPin(bankCardInfo);

            } else if (arg0 == WisePadController.PinEntryResult.BYPASS
                    || arg0 == WisePadController.PinEntryResult.CANCEL
                    || arg0 == WisePadController.PinEntryResult.TIMEOUT
                    || arg0 == WisePadController.PinEntryResult.KEY_ERROR
                    || arg0 == WisePadController.PinEntryResult.NO_PIN) {
                // Every result other than ENTERED, whether listed here or handled by the else
                // branch, is reported as the same failure.
                resultListener.enterPin(BankCardInfoVO.obtainFailed("\u65e0\u6548\u5bc6\u7801"));
            } else {
                resultListener.enterPin(BankCardInfoVO.obtainFailed("\u65e0\u6548\u5bc6\u7801"));
            }
        }

        @Override
        public void onReturnPhoneNumber(WisePadController.PhoneEntryResult arg0, String arg1) {

        }

        @Override
        public void onReturnMagStripeCardNumber(
                WisePadController.CheckCardResult arg0, String arg1) {

        }

        @Override
        public void onReturnInjectSessionKeyResult(boolean arg0,
                                                   Hashtable<String, String> arg1) {

        }

        @Override
        public void onReturnEnableInputAmountResult(boolean arg0) {

        }

        @Override
        public void onReturnEncryptPinResult(Hashtable<String, String> arg0) {

        }

        @Override
        public void onReturnEmvReport(String arg0) {

        }

        @Override
        public void onReturnEmvReportList(Hashtable<String, String> arg0) {

        }

        @Override
        public void onReturnEmvLoadLog(String[] arg0) {

        }

        @Override
        public void onReturnEmvCardNumber(String cardNumber) {

            Log.d(TAG, "onReturnEmvCardNumber");
            // Reached after getEmvCardNumber in the card-number read mode. It reports only the
            // card number, typed as an inserted chip card.
            resultListener.searchCard(BankCardInfoVO.obtainCardNo(cardNumber, BankCardInfoVO.CardType.Ic,
                    BankCardInfoVO.OpeMode.Insert));
        }

        @Override
        public void onReturnEmvCardDataResult(boolean arg0, String arg1) {

        }

        @Override
        public void onReturnDisableInputAmountResult(boolean arg0) {

        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> arg0) {

            Log.d(TAG, "onReturnDeviceInfo,map:" + arg0.keySet().size());
            if (padController != null) {
                try {
                    // The key serial is the first 16 characters of pinKsn. For example, a
                    // 20-character pinKsn keeps its first 16. A missing or shorter pinKsn throws
                    // and is reported as a failure by the catch.
                    ksn = arg0.get("pinKsn").substring(0, 16);

                    Log.d(TAG, "ksn  = " + ksn);

                    // 含 E0 的 ksn 只上报前14位
                    if (arg0.get("pinKsn").indexOf("E0") != -1 || arg0.get("pinKsn").indexOf("e0") != -1) {
                        resultListener.getKsn(GetKsnVO.obtain(ksn.substring(0, 14)));
                    } else {
                        resultListener.getKsn(GetKsnVO.obtain(ksn));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    resultListener.getKsn(GetKsnVO.obtainFailed("\u65e0\u6548\u8bbe\u5907\u4e32\u53f7"));
                }
            }
        }

        @Override
        public void onReturnCheckCardResult(WisePadController.CheckCardResult arg0, Hashtable<String, String> arg1) {

            Log.d(TAG, "onReturnCheckCardResult-checkCardResult:" + arg0.name());

            if (padController != null) {
                // No card, or a card that is not a chip: the prompt text for the current mode is
                // shown again and the card search restarts.
                if (arg0 == WisePadController.CheckCardResult.NONE) {
                    flowView.showText(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());
                    startSwipe();
                } else if (arg0 == WisePadController.CheckCardResult.ICC) {
                    flowView.showTip("\u611f\u5e94\u5230\u82af\u7247\u5361");
                    flowView.showText("\u611f\u5e94\u5230\u82af\u7247\u5361,\u6b63\u5728\u5904\u7406\u4e2d...");
                    // cardKind 1 makes confirmPin send the PIN to the device and makes
                    // onReturnPinEntryResult skip its own PIN calculation.
                    cardKind = 1;
                    // A card-number read only fetches the card number. Every other accepted mode
                    // runs the full EMV flow, which continues in onRequestSetAmount and
                    // onRequestOnlineProcess.
                    if (readMode == FlowEnum.CardReadMode.SwiperGetCardNo) {
                        padController.getEmvCardNumber();// 获取卡号流程
                    } else {
                        padController.startEmv(checkCardOptions);// 扣费流程
                    }
                } else if (arg0 == WisePadController.CheckCardResult.NOT_ICC) {
                    flowView.showText(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());
                    startSwipe();
                } else if (arg0 == WisePadController.CheckCardResult.BAD_SWIPE) {
                    // A bad swipe shows the mode prompt both as a tip and as text, then retries
                    // the card search.
                    flowView.showTip(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());
                    flowView.showText(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());
                    startSwipe();
                } else if (arg0 == WisePadController.CheckCardResult.MCR) {
                    flowView.showTip("\u611f\u5e94\u5230\u78c1\u6761\u5361");
                    // cardKind 0 makes confirmPin compute the PIN field in the app instead of on
                    // the device.
                    cardKind = 0;
                    if (readMode == FlowEnum.CardReadMode.SwiperGetCardNo) {

                        // A swipe with no PAN is retried instead of being reported.
                        if (arg1.get("PAN") == null) {
                            startSwipe();
                            return;
                        }
                        // The card-number read mode keeps only the PAN. No key or track data is
                        // stored.
                        bankCardInfo = BankCardInfoVO.obtainCardNo(arg1.get("PAN"), BankCardInfoVO.CardType.Mcr, BankCardInfoVO.OpeMode.Swiper);

                    } else {
                        String encWorkingKey = null;
                        // As in the chip path, an empty encWorkingKey counts as absent, and the
                        // key falls back to randomNumber.
                        if (arg1.containsKey("encWorkingKey") && !"".equals(arg1.get("encWorkingKey"))) {
                            encWorkingKey = arg1.get("encWorkingKey");
                        } else {
                            encWorkingKey = arg1.get("randomNumber");
                        }
                        bankCardInfo = BankCardInfoVO.obtainMcr(ksn, arg1.get("PAN"), encWorkingKey,
                                arg1.get("track2Length"), arg1.get("encTrack2"), arg1.get("track3Length"),
                                arg1.get("encTrack3"), arg1.get("expiryDate"), "");
                        // A swiped card in the pay or balance modes always asks for a PIN
                        // afterwards.
                        bankCardInfo.setNeedInputPin(true);
                        // preprocessType depends on the key source. A real encWorkingKey gives
                        // NONE. Otherwise a ksn containing E0 in either case gives BBPOS64, and
                        // any other ksn gives BBPOS64MAC. This branch reads ksn, so
                        // onReturnDeviceInfo must have set it first.
                        if (arg1.containsKey("encWorkingKey") && !"".equals(arg1.get("encWorkingKey"))) {
                            preprocessType = DevApiEnum.TYPE_PREPROCESS_CARDINFO.NONE;
                        } else if (ksn.indexOf("E0") != -1 || ksn.indexOf("e0") != -1) {
                            preprocessType = DevApiEnum.TYPE_PREPROCESS_CARDINFO.BBPOS64;
                        } else {
                            preprocessType = DevApiEnum.TYPE_PREPROCESS_CARDINFO.BBPOS64MAC;
                        }
                    }
                    // Reached for both swipe branches, so a card-number read and a full swipe both
                    // report to searchCard.
                    resultListener.searchCard(bankCardInfo);
                }
            }
        }

        @Override
        public void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1) {

            Log.d(TAG, "onReturnEncryptDataResult," + "arg0:" + arg0 + ",arg1:" + arg1);
        }

        @Override
        public void onReturnUpdateWiFiSettingsResult(boolean arg0, Hashtable<String, WisePadController.TerminalSettingStatus> arg1) {

        }

        @Override
        public void onReturnUpdateTerminalSettingResult(
                WisePadController.TerminalSettingStatus arg0) {

        }

        @Override
        public void onReturnCancelCheckCardResult(boolean isSuccess) {

        }

        @Override
        public void onReturnEmvCardBalance(boolean isSuccess, String balance) {

            Log.d(TAG, "onReturnEmvCardBalance,isSuccess:" + isSuccess);
        }

        @Override
        public void onReturnEmvTransactionLog(String[] transactionLogs) {

            Log.d(TAG, "onReturnEmvTransactionLog,transactionLogs:" + transactionLogs.length);
        }

        @Override
        public void onReturnApduResult(boolean arg0, String arg1, int arg2) {


        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {


        }

        @Override
        public void onReturnPowerOffIccResult(boolean arg0) {


        }

        @Override
        public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {


        }

        @Override
        public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {


            Log.d(TAG, "onBatteryLow,batteryStatus:" + batteryStatus.name());
            // Only LOW and CRITICALLY_LOW show a tip. Any other status is only logged.
            if (batteryStatus == WisePadController.BatteryStatus.LOW) {
                flowView.showTip("\u7535\u91cf\u4e0d\u8db3,\u8bf7\u5145\u7535");
            } else if (batteryStatus == WisePadController.BatteryStatus.CRITICALLY_LOW) {
                flowView.showTip("\u7535\u91cf\u4e25\u91cd\u4e0d\u8db3,\u65e0\u6cd5\u4f7f\u7528,\u8bf7\u5145\u7535");
            }
        }

        @Override
        public void onAudioDeviceNotFound() {

            Log.d(TAG, "onAudioDeviceNotFound");
        }

        @Override
        public void onDevicePlugged() {

            Log.d(TAG, "onDevicePlugged");
        }

        @Override
        public void onDeviceUnplugged() {

            Log.d(TAG, "onDeviceUnplugged");
        }

        @Override
        public void onError(WisePadController.Error errorState, String errorMessage) {


            Log.d(TAG, "onError-errorState:" + errorState.name() + ",errorMessage:" + errorMessage);
            // Each listed error shows a tip. DEVICE_BUSY and any unlisted error show nothing. Only
            // the two Bluetooth start failures also notify scanDialog and report connectDev as
            // failed.
            if (errorState == WisePadController.Error.CMD_NOT_AVAILABLE) {
                flowView.showTip("\u547d\u4ee4\u4e0d\u53ef\u7528");
            } else if (errorState == WisePadController.Error.TIMEOUT) {
                flowView.showTip("\u88c5\u7f6e\u6ca1\u6709\u56de\u8986");
            } else if (errorState == WisePadController.Error.DEVICE_RESET) {
                flowView.showTip("\u88c5\u7f6e\u5df2\u91cd\u7f6e");
            } else if (errorState == WisePadController.Error.UNKNOWN) {
                flowView.showTip("\u672a\u77e5\u7684\u9519\u8bef");
            } else if (errorState == WisePadController.Error.DEVICE_BUSY) {
            } else if (errorState == WisePadController.Error.INPUT_OUT_OF_RANGE) {
                flowView.showTip("\u8d85\u51fa\u8303\u56f4\u7684\u8f93\u5165");
            } else if (errorState == WisePadController.Error.INPUT_INVALID_FORMAT) {
                flowView.showTip("\u8f93\u5165\u683c\u5f0f\u65e0\u6548");
            } else if (errorState == WisePadController.Error.INPUT_ZERO_VALUES) {
                flowView.showTip("\u8f93\u5165\u662f\u96f6\u503c");
            } else if (errorState == WisePadController.Error.INPUT_INVALID) {
                flowView.showTip("\u8f93\u5165\u65e0\u6548");
            } else if (errorState == WisePadController.Error.CASHBACK_NOT_SUPPORTED) {
                flowView.showTip("\u4e0d\u652f\u6301\u63d0\u6b3e");
            } else if (errorState == WisePadController.Error.CRC_ERROR) {
                flowView.showTip("CRC\u9519\u8bef");
            } else if (errorState == WisePadController.Error.COMM_ERROR) {
                flowView.showTip("\u901a\u8baf\u9519\u8bef");
            } else if (errorState == WisePadController.Error.FAIL_TO_START_BTV2 || errorState == WisePadController.Error.FAIL_TO_START_BTV4) {
                flowView.showTip("\u8fde\u63a5\u5931\u8d25");
                if (scanDialog != null) {
                    scanDialog.onConnectFailed();
                }

                resultListener.connectDev(CommonVO.obtainFailed());
            }

        }

        @Override
        public void onReturnCAPKDetail(CAPK arg0) {


        }

        @Override
        public void onReturnCAPKList(List<CAPK> arg0) {


        }

        @Override
        public void onReturnCAPKLocation(String arg0) {


        }

        @Override
        public void onRequestPrintData(int arg0, boolean arg1) {


        }

        @Override
        public void onPrintDataCancelled() {


        }

        @Override
        public void onPrintDataEnd() {


        }

        @Override
        public void onRequestPanConfirm() {


        }

        @Override
        public void onReturnPanConfirmResult(boolean arg0) {


        }

        @Override
        public void onReturnAmount(Hashtable<String, String> arg0) {


        }

        @Override
        public void onReturnAmountConfirmResult(boolean arg0) {


        }

        @Override
        public void onReturnBatchData(String arg0) {


        }

        @Override
        public void onSessionError(WisePadController.SessionError arg0, String arg1) {


        }

        @Override
        public void onSessionInitialized() {


        }

        @Override
        public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> arg0) {


        }

        @Override
        public void onReturnViposExchangeApduResult(String arg0) {


        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> aidList) {
            Log.d(TAG, "onRequestSelectApplication");
        }

        @Override
        public void onRequestSetAmount() {
            Log.d(TAG, "onRequestSetAmount,amount:" + amount);

            if (padController != null) {
                // 取卡号或查余额且没有金额时按查询交易设置金额
				if ((readMode == FlowEnum.CardReadMode.SwiperGetCardNo || readMode == FlowEnum.CardReadMode.SwiperBalance) && ("null".equals(amount) || amount == null)) {
					padController.setAmount("0.01", "", "156", WisePadController.TransactionType.INQUIRY,
							new WisePadController.CurrencyCharacter[]{WisePadController.CurrencyCharacter.Y});
				} else {

					padController.setAmount(amount, "", "156", WisePadController.TransactionType.GOODS,
							new WisePadController.CurrencyCharacter[]{WisePadController.CurrencyCharacter.Y});
				}
            }

        }

        @Override
        public void onWaitingForCard(WisePadController.CheckCardMode checkCardMode) {
            Log.d(TAG, "onWaitingForCard,checkCardMode:" + checkCardMode.name());

            // The prompt text and the animation are both chosen by AmountUtil from the operating
            // mode and the read mode.
            flowView.showText(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());
            flowView.showAnim(AmountUtil.adjustAnimForMode(mode, AmountUtil.animForReadMode(readMode, BbposBlueEmvSwiperService.this)));
        }

        @Override
        public void onWaitingReprintOrPrintNext() {

        }

        @Override
        public void onScanTimeout() {

            Log.d(TAG, "onScanTimeout");
            if (scanDialog != null) {
                // Tells scanDialog that the timed scan started in scan() has ended.
                scanDialog.onScanFinished();
            }
        }

        @Override
        public void onScanStopped() {

        }

        @Override
        public void onConnected(BluetoothDevice arg0) {
            Log.d(TAG, "onConnected,name:" + arg0.getName());

            if (scanDialog != null) {
                // A successful connection updates scanDialog, shows the device name in a tip, and
                // reports connectDev success. This success is separate from the openDev success
                // reported earlier.
                scanDialog.onConnected(arg0);
            }
            flowView.showTip(arg0.getName() + "\u8fde\u63a5\u6210\u529f");
            resultListener.connectDev(CommonVO.obtainSuccessed());
        }

        @Override
        public void onDisconnected() {

        }


    }

}
