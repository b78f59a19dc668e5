/*
 * Drives a Bluetooth card reader through the BBPOS device controller for the card-number, balance
 * and pay flows. openDevice switches on the adapter, gets the controller with an inner listener,
 * gives scanDialog a scan controller, and builds a PIN keyboard for the balance and pay flows.
 * Each controller request (scan, connect, device info, key injection, card check, EMV, PIN
 * encryption) returns later in a listener callback that updates flowView and reports to
 * resultListener. The callbacks share ksn, bankCardInfo and cardKind: the ksn from
 * onReturnDeviceInfo goes into card data and the stored key, and the card data feeds PIN
 * encryption. release cancels work and drops the controller, after which several callbacks return
 * early.
 */
package com.lanlador.paysdk.framework.mposdriver.huanhui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.sdk.controller.BBPDeviceController;
import com.bbpos.bbdevice.sdk.listener.BBPDeviceControllerListener;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApiEnum;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.BtSwiperDevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.controller.IBtDevScanController;
import com.lanlador.paysdk.framework.mposdriver.devapi.plus.SignSingleSecretKeyDevApi;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.util.AmountUtil;
import com.lanlador.paysdk.framework.mposdriver.vo.BankCardInfoVO;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;
import com.lanlador.paysdk.framework.mposdriver.vo.GetKsnVO;
import com.lanlador.paysdk.framework.mposdriver.widget.keyboard.PayKeyboradDialog;

import java.util.Hashtable;
import java.util.List;

/**
 * 设备驱动服务
 */
public class HuanHuiBlueEmvSwiperService extends BtSwiperDevApi implements SignSingleSecretKeyDevApi {

    /**
     * Opens the Bluetooth adapter, builds the card reader controller and listener, and turns
     * controller callbacks into resultListener and flowView events.
     */
    private static final String TAG = "HuanHuiBlueEmvSwiperService";//打印标志
    /**
     * Created in openDevice and set to null in release; onReturnDeviceInfo,
     * onReturnCheckCardResult and onRequestOnlineProcess check it for null and drop results that
     * arrive after release.
     */
    private BBPDeviceController bbDeviceController;//蓝牙设备控制服务
    /**
     * enterPin calls showPinEntry on it, so it is only usable once openDevice has got past the
     * Bluetooth checks.
     */
    private MyBBPDeviceControllerListener deviceListener;//驱动监听器
    private PayKeyboradDialog pinDialog = null;//密码键盘
    /**
     * Only release sets it; openDevice checks it inside and right after the Bluetooth wait loop.
     */
    private boolean cancelled = false;//是否终止
    /**
     * Each of these three flags is set just before one controller call and cleared again in its
     * catch and finally blocks, so it is back to false once that call returns.
     */
    private boolean readingDeviceInfo = false;
    private boolean signingDevice = false;
    private boolean checkingCard = false;
    /**
     * Stored by reference as given; while it is null, scan() picks DEFAULT_FILTER.
     */
    private String[] scanFilter;//扫描过滤设备名
    private static final String[] DEFAULT_FILTER = {"CDB"};

    /**
     * 设置扫描过滤设备名
     */
    @Override
    public void setScanFilter(String[] filter) {
        scanFilter = filter;
    }

    /**
     * 打开设备监听器
     */
    @Override
    public void openDevice() {
        /*打开蓝牙设备*/
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {//如果没有蓝牙
            resultListener.openDev(CommonVO.obtainFailed("本机没有找到蓝牙硬件或驱动"));
            return;
        }
        // Up to three enable attempts one second apart, so the wait is about three seconds at
        // most; for example an adapter that turns on after the second attempt leaves the loop with
        // count 2.
        int count = 0;
        while (!bluetoothAdapter.isEnabled() && count < 3 && !cancelled) {
            flowView.showTip("正在打开蓝牙设备,请稍候...");
            Log.d(TAG, "wait enable bluetooth device," + count);
            bluetoothAdapter.enable();//打开蓝牙
            count++;
            try {
                // An interrupt is only logged, and the loop goes on to its next check.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        // After a cancel, openDevice() returns without calling openDev at all, neither success nor
        // failure.
        if (cancelled) {
            return;
        }
        // The adapter can still be off after three tries, which is reported as a failed open.
        if (!bluetoothAdapter.isEnabled()) {
            resultListener.openDev(CommonVO.obtainFailed("打开蓝牙设备失败"));
            return;
        }
        /*创建监听器对象*/
        deviceListener = new MyBBPDeviceControllerListener();
        /*获取BBPDeviceController实例*/
        bbDeviceController = BBPDeviceController.getInstance(context.getApplicationContext(), deviceListener);
        // The listener is also registered explicitly on the returned controller, so its callbacks
        // reach this service's listener.
        bbDeviceController.setDeviceControllerListener(deviceListener);//用来创建和注册一个监听器设备

        // scanDialog drives scanning and connecting through this object; scan results and
        // connection events come back through the listener callbacks.
        scanController = new IBtDevScanController() {
            @Override
            public void init() {//初始化
            }

            @Override
            public void stopScan() {
                bbDeviceController.stopBTScan();
            }

            @Override
            public void scan() {
                flowView.showText("正在搜索蓝牙...");
                flowView.showAnim(FlowEnum.EnumAnim.PlsPlugOrOnDev);
                /*蓝牙设备扫描过滤*/
                String[] filters = DEFAULT_FILTER;
                if (scanFilter != null) {
                    filters = scanFilter;
                }
                // Found devices arrive in onBTReturnScanResults, and the scan ends in
                // onBTScanTimeout unless it is stopped first.
                bbDeviceController.startBTScan(120);/*打开蓝牙扫描*/
            }

            @Override
            public void connect(BluetoothDevice device) {//连接
                flowView.showTip(device.getName() + "连接中,请稍候...");
                // The outcome arrives in onBTConnected, which reports connectDev success.
                bbDeviceController.connectBT(device);//连接蓝牙设备,将扫描到的设备对象传递进去
            }

            @Override
            public void destory() {
            }

            @Override
            public void interrupt() {//取消
                // A cancel from the scan dialog is reported to resultListener as a successful
                // interrupt.
                resultListener.interrupt(CommonVO.obtainSuccessed());
            }
        };
        // Called without a null check, so scanDialog must already exist when openDevice runs.
        scanDialog.setBtDevScanController(scanController);
        scanController.init();

        // The PIN keyboard is built only for the balance and pay flows. In any other flow
        // pinDialog stays null, so enterPin, confirmPin and showPinEntry may only run in
        // these two flows.
        if (readMode == FlowEnum.CardReadMode.SwiperBalance
                || readMode == FlowEnum.CardReadMode.SwiperPay) {//刷卡-查余 刷卡-消费
            pinDialog = new PayKeyboradDialog(context) {

                @Override
                public void payTask(String tag) {
                    // 99 is the only type confirmPin acts on. Any other value does nothing.
                    HuanHuiBlueEmvSwiperService.this.confirmPin(99);
                }

                @Override
                public void passWordForget() {
                }

                @Override
                public void interrupt() {
                    HuanHuiBlueEmvSwiperService.this.resultListener.interrupt(CommonVO.obtainSuccessed());
                }
            }.builder();
        }
        // Success is reported only after the controller, the scan controller and, for balance and
        // pay, the PIN keyboard are in place.
        resultListener.openDev(CommonVO.obtainSuccessed());
    }

    @Override
    public boolean isConnected() {
        // Needs a finished openDevice(). Before that, and after release(), bbDeviceController is null.
        return bbDeviceController.isConnectBT();//已连接的话返回true
    }

    @Override
    public void showDialog() {
        if (scanDialog != null) {
            scanDialog.show();
        }
    }

    @Override
    public void disconnectDev() {
        // The SDK reports the disconnect in onBTDisconnected, which only logs it.
        bbDeviceController.disconnectBT();//断开蓝牙设备
    }

    /**
     * 获取刷卡器里的信息,获取序列号
     * bbDeviceController.getDeviceInfo()//返回设备信息(pinKsn等双key)
     */
    @Override
    public void queryKsn() {
        // The device info comes back later in onReturnDeviceInfo; only an exception thrown by the
        // request itself is reported here, as a failed getKsn.
        try {
            if (!readingDeviceInfo) {
                readingDeviceInfo = true;
                flowView.showText("读取中，请稍候...");
                bbDeviceController.getDeviceInfo();//返回设备信息(pinKsn等双key)
                readingDeviceInfo = false;
            }
        } catch (Exception e1) {
            readingDeviceInfo = false;
            e1.printStackTrace();
            resultListener.getKsn(GetKsnVO.obtainFailed("获取序列号异常,请重新打开页面再试"));
        } finally {
            readingDeviceInfo = false;
        }
    }

    /**
     * 蓝牙刷卡调用方法
     * GET_CARD_NO(获取卡号) 刷卡-查余 刷卡-消费
     * bbDeviceController.startCheckCard(mode, timeout)//检测卡
     */
    @Override
    public void startSwipe() {
        // Any read mode other than these three is refused with a failed searchCard result.
        if (readMode != FlowEnum.CardReadMode.SwiperGetCardNo
                && readMode != FlowEnum.CardReadMode.SwiperBalance
                && readMode != FlowEnum.CardReadMode.SwiperPay) {
            resultListener.searchCard(BankCardInfoVO.obtainFailed("内部逻辑错误,请重新打开页面再试"));
        } else {
            // Drops the card from an earlier read so confirmPin cannot encrypt a PIN against
            // an old PAN.
            bankCardInfo = null;
            try {
                if (!checkingCard) {
                    checkingCard = true;
                    // Waits for a swipe or an insert with a timeout of 60; onReturnCheckCardResult
                    // gets the outcome and calls startSwipe again on NO_CARD, NOT_ICC or
                    // BAD_SWIPE, which keeps the reader waiting.
                    bbDeviceController.startCheckCard(BBDeviceController.CheckCardMode.SWIPE_OR_INSERT, 60);//检测卡
                    checkingCard = false;
                }
            } catch (Exception e) {
                checkingCard = false;
                e.printStackTrace();
                resultListener.searchCard(BankCardInfoVO.obtainFailed("读卡异常,请重新打开页面再试"));
            } finally {
                checkingCard = false;
            }
        }
    }

    @Override
    public void enterPin() {
        // In SAC mode no PIN is asked for: the keyboard is filled with a fixed six-character value
        // that passes the length check in confirmPin and is then encrypted. Otherwise the keyboard
        // is shown, and its confirm goes through payTask to confirmPin(99).
        if (mode == DevApiEnum.TYPE_OPEMODE.SAC) {
            pinDialog.setPassWord("FFFFFF");
            confirmPin(99);
        } else {
            deviceListener.showPinEntry();
        }
    }

    /**
     * 处理密码
     * bbDeviceController.encryptPin()//密码数据接口(当前卡号,输入的密码)
     */
    @Override
    public void confirmPin(int type) {
        if (type == 99) {
            // The input must be exactly six characters. Five digits, for example, clear the
            // keyboard and return with it still open and no result sent.
            if (pinDialog.getPassWord().equals("") || pinDialog.getPassWord().length() != 6) {
                flowView.showTip("请正确输入密码");
                pinDialog.clearPassWord();
                return;
            }
            /*清除验证码界面*/
            flowView.showText("正在处理,请稍候...");
            // The password is read from pinDialog again after it is dismissed.
            pinDialog.dismiss();
            // Needs bankCardInfo set by a magstripe check-card result or by onRequestOnlineProcess.
            // The encrypted PIN block comes back in onReturnEncryptPinResult.
            if (bankCardInfo != null && !TextUtils.isEmpty(bankCardInfo.getMaskedPAN())) {//检测卡不为空
                // The controller reads the keys "pin" and "pan", and the pan is the masked PAN
                // kept from the card read.
                Hashtable<String, Object> hashtable = new Hashtable();
                hashtable.put("pin", pinDialog.getPassWord());//PIN
                hashtable.put("pan", bankCardInfo.getMaskedPAN());
                bbDeviceController.encryptPin(hashtable);//密码数据接口
            } else {
                resultListener.enterPin(BankCardInfoVO.obtainFailed("数据无效"));
            }
        }
    }

    /**
     * 更新蓝牙设备key
     * bbDeviceController.injectSessionKey()//注入密钥
     */
    @Override
    public void signIn(final String ksnPin, final String pinKeyValue, final String ksnMac, final String macKeyValue, final String ksnTrack, final String trackKeyValue) {
        try {
            // A call made while a sign-in is running returns at once without sending a result.
            if (signingDevice) {
                return;
            }
            signingDevice = true;
            // isConnected throws if openDevice has not run; the catch below reports that as a
            // failed signTpk.
            if (isConnected()) {//已连接
                flowView.showText("设备签到中,请稍候...");
                flowView.showTip("设备签到中,请稍候...");
                flowView.showAnim(FlowEnum.EnumAnim.DevSigning);
                // The result arrives in onReturnInjectSessionKeyResult, which stores the key with
                // the current ksn, so queryKsn should have returned before this call.
                bbDeviceController.injectSessionKey(ksnPin, pinKeyValue, ksnMac, macKeyValue, ksnTrack, trackKeyValue);//注入密钥
                signingDevice = false;
            } else {//未连接
                // No signTpk result is sent on this path; the scan dialog is shown so the user can
                // connect.
                showDialog();//显示蓝牙设备对话框
            }
        } catch (Exception e) {
            signingDevice = false;
            e.printStackTrace();
            resultListener.signTpk(CommonVO.obtainFailed("设备签到异常,请重新打开页面再试"));
        } finally {
            signingDevice = false;
        }
    }

    /**
     * 关闭密码键盘
     * 用户取消此次交易
     */
    @Override
    public void release() {
        // The flag is set first so the Bluetooth wait loop in openDevice() stops and skips its
        // callbacks.
        cancelled = true;//终止
        if (pinDialog != null) {
            pinDialog.dismiss();
            pinDialog = null;
        }
        cancelled = true;//用户取消
        if (bbDeviceController != null) {
            // Card checking and scanning are stopped before the controller is dropped; later
            // callbacks that check it for null then return early.
            bbDeviceController.cancelCheckCard();//取消方法
            bbDeviceController.stopBTScan();//停止扫描蓝牙设备
            bbDeviceController = null;
        }
        if (scanController != null) {
            // destory does nothing in the scan controller built by openDevice.
            scanController.destory();
            scanController = null;
        }
    }


    /**
     * Turns controller callbacks into flowView updates and resultListener results, and writes the
     * shared ksn, bankCardInfo and cardKind.
     */
    class MyBBPDeviceControllerListener implements BBPDeviceControllerListener {
        MyBBPDeviceControllerListener() {
        }

        @Override
        public void onBTScanTimeout() {
            Log.d(TAG, "onBTScanTimeout");
            if (scanDialog != null) {
                scanDialog.onScanFinished();//超时停止更新
            }
        }

        @Override
        public void onBTScanStopped() {
            Log.d(TAG, "onBTScanStopped");
        }

        @Override
        public void onBTReturnScanResults(List<BluetoothDevice> devices) {
            Log.d(TAG, "onBTReturnScanResults,size:" + devices.size());
            if (scanDialog != null) {
                if (devices != null) {
                    if (devices.size() > 0) {
                        flowView.showAnim(FlowEnum.EnumAnim.PlsConnectDev);
                    }
                }
                // The list goes to the dialog even when it is empty, and the connect animation is
                // shown only when at least one device was found.
                scanDialog.setDevices(devices);//扫描到的设备列表更新
                scanDialog.refresh();
            }
        }

        @Override
        public void onBTConnected(BluetoothDevice bluetoothDevice) {
            Log.d(TAG, "onBTConnected,name:" + bluetoothDevice.getName());
            if (scanDialog != null) {
                scanDialog.onConnected(bluetoothDevice);//连接到设备
            }
            flowView.showTip(bluetoothDevice.getName() + "连接成功");
            // This is the only place that reports connectDev.
            resultListener.connectDev(CommonVO.obtainSuccessed());
        }

        @Override
        public void onBTDisconnected() {
            Log.d(TAG, "onBTDisconnected");
        }


        /**
         * 获取刷卡器里的信息,获取序列号
         * 接受从device中返回的key
         */
        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> map) {
            Log.d(TAG, "onReturnDeviceInfo,map:" + map.keySet().size());
            // Device info that arrives after release is ignored.
            if (bbDeviceController == null) {
                return;
            }
            // Kept in the shared ksn field, where the card data builders and the key store in
            // onReturnInjectSessionKeyResult read it.
            ksn = map.get("pinKsn");//返回设备信息(pinKsn等双key)
            if (ksn != null) {
                Log.d(TAG, "ksn  = " + ksn);
                resultListener.getKsn(GetKsnVO.obtain(ksn));
            } else {
                resultListener.getKsn(GetKsnVO.obtainFailed("获取序列号失败,请重新打开页面再试"));
            }
        }

        @Override
        public void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus) {
            Log.d(TAG, "onBatteryLow,batteryStatus:" + batteryStatus.name());
            // Battery states other than LOW and CRITICALLY_LOW are only logged.
            if (batteryStatus == BBDeviceController.BatteryStatus.LOW) {
                flowView.showTip("电量不足,请充电");
            } else if (batteryStatus == BBDeviceController.BatteryStatus.CRITICALLY_LOW) {
                flowView.showTip("电量严重不足,无法使用,请充电");
            }
        }

        @Override
        public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data) {
            Log.d(TAG, "onReturnInjectSessionKeyResult");
            if (isSuccess) {
                Log.d(TAG, "更新工作密钥成功！");
                // The key state is recorded with the ksn from the last onReturnDeviceInfo.
                DevApi.setTpk(true, ksn);
                resultListener.signTpk(CommonVO.obtainSuccessed());
            } else {
                Log.d(TAG, "更新工作密钥失败！");
                resultListener.signTpk(CommonVO.obtainFailed("更新工作密钥失败！"));
            }
        }

        /**
         * Not a controller callback; only enterPin calls it, and pinDialog is null outside the
         * balance and pay flows.
         */
        public void showPinEntry() {
            Log.d(TAG, "onRequestPinEntry");
            flowView.showText("请输入密码");
            pinDialog.clearPassWord();
            // The keyboard is shown only on an Activity that is not finishing; otherwise only the
            // prompt text changes and no PIN result follows.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                pinDialog.show();
            }
        }

        @Override
        public void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode) {
            Log.d(TAG, "onWaitingForCard,checkCardMode:" + checkCardMode.name());
            // Text and animation come from the AmountUtil mapping for readMode, adjusted for the
            // operating mode.
            flowView.showText(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());
            flowView.showAnim(
                    AmountUtil.adjustAnimForMode(mode, AmountUtil.animForReadMode(readMode, HuanHuiBlueEmvSwiperService.this)));
        }

        //检测卡结果返回
        @Override
        public void onReturnCheckCardResult(BBDeviceController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
            Log.d(TAG, "onReturnCheckCardResult-checkCardResult:" + checkCardResult.name());
            if (bbDeviceController == null) {
                return;
            }
            // NO_CARD, NOT_ICC and BAD_SWIPE all start a new card check; startSwipe also clears
            // any earlier bankCardInfo.
            if (checkCardResult == BBDeviceController.CheckCardResult.NO_CARD) {//没有卡
                flowView.showText(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());
                startSwipe();
            } else if (checkCardResult == BBDeviceController.CheckCardResult.INSERTED_CARD) {//IC卡
                flowView.showTip("感应到芯片卡");
                flowView.showText("感应到芯片卡,正在处理中...");
                // cardKind is 1 for a chip card and 0 for a magstripe card.
                cardKind = 1;//IC卡
                // For a chip card, the card-number flow asks for the number only (result in
                // onReturnEmvCardNumber), while the other flows start EMV processing, which goes
                // on to onRequestOnlineProcess.
                if (readMode == FlowEnum.CardReadMode.SwiperGetCardNo) {
                    bbDeviceController.getEmvCardNumber();//获取卡号
                } else {
                    bbDeviceController.startEmv("1");
                }
            } else if (checkCardResult == BBDeviceController.CheckCardResult.NOT_ICC) {
                flowView.showText(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());
                startSwipe();
            } else if (checkCardResult == BBDeviceController.CheckCardResult.BAD_SWIPE) {
                flowView.showTip(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());
                flowView.showText(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());
                startSwipe();
            } else if (checkCardResult == BBDeviceController.CheckCardResult.MSR) {
                flowView.showTip("感应到磁条卡");
                cardKind = 0;//磁条卡
                if (readMode == FlowEnum.CardReadMode.SwiperGetCardNo) {
                    // A swipe without a pan starts a new check and is not reported.
                    if (decodeData.get("pan") == null) {
                        startSwipe();
                        return;
                    }
                    bankCardInfo = BankCardInfoVO.obtainCardNo(decodeData.get("pan"), BankCardInfoVO.CardType.Mcr, BankCardInfoVO.OpeMode.Swiper);
                } else {
                    // Uses the shared ksn from onReturnDeviceInfo, which is still null if no
                    // device info has been returned.
                    bankCardInfo = BankCardInfoVO.obtainMcr(ksn, decodeData.get("pan"), "", decodeData.get("track2Length"), decodeData.get("encTrack2"), decodeData.get("track3Length"), decodeData.get("encTrack3"), decodeData.get("expiryDate"), "");
                    bankCardInfo.setNeedInputPin(true);
                }
                // bankCardInfo is kept so that confirmPin can later use its masked PAN.
                resultListener.searchCard(bankCardInfo);
            }
        }

        @Override
        public void onReturnCancelCheckCardResult(boolean isSuccess) {
        }

        @Override
        public void onReturnEmvCardNumber(boolean isSuccess, String cardNumber) {
            Log.d(TAG, "onReturnEmvCardNumber-cardNumber:" + cardNumber);
            // The number goes straight to searchCard as an Ic card read by insert.
            BankCardInfoVO info = BankCardInfoVO.obtainCardNo(cardNumber, BankCardInfoVO.CardType.Ic, BankCardInfoVO.OpeMode.Insert);
            resultListener.searchCard(info);
        }

        @Override
        public void onRequestOnlineProcess(String tlv) {
            Log.d(TAG, "onRequestOnlineProcess");
            if (bbDeviceController == null) {
                return;
            } else if (tlv == null) {
                return;
            }
            Hashtable decodeData = BBPDeviceController.decodeTlv(tlv);
            // Reads the EMV tags 5F24 (expiry date) and 5F34 (PAN sequence number) along with
            // maskedPAN, encTrack2Eq and DF823E; a sequence number of "01" becomes "001", and a
            // missing one becomes "".
            bankCardInfo = BankCardInfoVO.obtainIc(ksn, (String) decodeData.get("maskedPAN"), "", "0", (String) decodeData.get("encTrack2Eq"), (String) decodeData.get("5f24"), decodeData.get("5F34") == null ? "" : ("0" + ((String) decodeData.get("5F34"))), (String) decodeData.get("DF823E"), "");
            if (bankCardInfo.getEncTrack2() != null) {
                // The track 2 length is the number of characters of the encrypted track string, so
                // a 48-character string gives "48", and a missing one gives "0".
                bankCardInfo.setTrack2Length(String.valueOf(bankCardInfo.getEncTrack2().length()));
            } else {
                bankCardInfo.setTrack2Length("0");
            }
            bankCardInfo.setNeedInputPin(true);
            resultListener.searchCard(bankCardInfo);
        }

        @Override
        public void onReturnTransactionResult(BBDeviceController.TransactionResult transactionResult) {
        }

        @Override
        public void onReturnBatchData(String tlv) {
        }

        @Override
        public void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> result) {
            Log.d(TAG, "onReturnEncryptPinResult");
            if (isSuccess) {
                // The PIN block is read from the "epb" key and added to the card data kept from
                // the card read.
                String pinBlock = result.get("epb");
                if (bankCardInfo != null) {
                    bankCardInfo.setEncPin(pinBlock);
                    resultListener.enterPin(bankCardInfo);
                    return;
                }
                // A missing card object gives a failed enterPin even when encryption succeeded.
                resultListener.enterPin(BankCardInfoVO.obtainFailed("卡数据对象为空"));
                return;
            }
            resultListener.enterPin(BankCardInfoVO.obtainFailed("pin无效"));
        }

        @Override
        public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> result) {
        }

        @Override
        public void onError(BBDeviceController.Error errorState, String errorMessage) {
            Log.d(TAG, "onError-errorState:" + errorState.name());
            // Error states not listed below are only logged, with no tip shown.
            if (errorState == BBDeviceController.Error.CMD_NOT_AVAILABLE) {
                flowView.showTip("命令不可用");
            } else if (errorState == BBDeviceController.Error.TIMEOUT) {
                flowView.showTip("装置没有回覆");
            } else if (errorState == BBDeviceController.Error.UNKNOWN) {
                flowView.showTip("未知的错误");
            } else if (errorState == BBDeviceController.Error.DEVICE_BUSY) {
                flowView.showTip("装置忙碌");
            } else if (errorState == BBDeviceController.Error.INPUT_OUT_OF_RANGE) {
                flowView.showTip("超出范围的输入");
            } else if (errorState == BBDeviceController.Error.INPUT_INVALID_FORMAT) {
                flowView.showTip("输入格式无效");
            } else if (errorState == BBDeviceController.Error.INPUT_INVALID) {
                flowView.showTip("输入无效");
            } else if (errorState == BBDeviceController.Error.CASHBACK_NOT_SUPPORTED) {
                flowView.showTip("不支持提款");
            } else if (errorState == BBDeviceController.Error.CRC_ERROR) {
                flowView.showTip("CRC错误");
            } else if (errorState == BBDeviceController.Error.COMM_ERROR) {
                flowView.showTip("通讯错误");
            }
        }
    }
}
