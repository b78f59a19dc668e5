/*
 * Connects an Android phone to a Bluetooth card reader through DQSwiperController and turns the
 * reader's asynchronous events into results for the payment flow. openDevice must run first: it
 * turns on the adapter, creates the controller, attaches swiperListener and installs a scan
 * controller in the scan dialog. Scanning, connecting, KSN query, sign-in and swipe requests are
 * then sent to the reader, and their answers come back only on swiperListener. The listener fills
 * the inherited ksn and bankCardInfo fields, which later callbacks and release read, and reports
 * through resultListener and flowView. release marks the service released, cancels any unfinished
 * swipe and drops the controllers.
 */
package com.lanlador.paysdk.framework.mposdriver.daqu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import com.lanlador.paysdk.framework.mposdriver.util.AmountUtil;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.BtDfbDevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.controller.IBtDevScanController;
import com.lanlador.paysdk.framework.mposdriver.devapi.plus.INfcDevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.plus.SignSingleSecretKeyDevApi;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.vo.BankCardInfoVO;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;
import com.lanlador.paysdk.framework.mposdriver.vo.GetKsnVO;
import com.melvelia.common.LogUtils;
import com.melvelia.kayou.DQBleDevice;
import com.melvelia.kayou.DQSwiperController;
import com.melvelia.kayou.DQSwiperControllerListener;
import com.melvelia.kayou.DQTransType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DaQuBtDfbService extends BtDfbDevApi implements INfcDevApi, SignSingleSecretKeyDevApi {

    private final static String logTag = "DaQuBtDfbService";

    //搜索蓝牙关键字
    private static final String[] scanNames = {"DQ"};
    //待连接设备
    private BluetoothDevice connectingDevice;

    /**
     * Names passed to startScan when set; while this stays null the scan uses the single-entry
     * scanNames list.
     */
    private String[] scanFilter;

    @Override
    public void setScanFilter(String[] scanFilter) {
        this.scanFilter = scanFilter;
    }

    //是否关闭

    private boolean released = false;

    //	防止重复获取设备信息
    private boolean queryingDeviceInfo = false;
    //	防止重复签到
    private boolean signing = false;

    //	防止复读卡延时,增加读卡状态
    private boolean reading = false;


    /**
     * Reports its outcome once through resultListener.openDev, except when release runs while the
     * adapter is still being enabled; in that case it returns without reporting.
     */
    @Override
    public void openDevice() {
        //检测蓝牙设备
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the phone has no Bluetooth, so the call fails at once
        // without creating the controller.
        if (bluetoothAdapter == null) {
            resultListener.openDev(
                    CommonVO.obtainFailed("\u672c\u673a\u6ca1\u6709\u627e\u5230\u84dd\u7259\u786c\u4ef6\u6216\u9a71\u52a8"));
            return;
        }
        //开启蓝牙
        int openTryCount = 0;
        // Asks for the adapter to be enabled at most three times, sleeping 1000 ms after each
        // request, so the calling thread can block for about three seconds; the released check
        // lets release end the wait early.
        while (!bluetoothAdapter
                .isEnabled()
                && openTryCount < 3 && !released) {
            //提示打开蓝牙
            // 打开蓝牙
            flowView.showTip("\u6b63\u5728\u6253\u5f00\u84dd\u7259\u8bbe\u5907,\u8bf7\u7a0d\u5019...");
            Log.d(logTag, "wait enable bluetooth device," + openTryCount);
            bluetoothAdapter
                    .enable();
            openTryCount++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is only logged and the loop keeps counting, so it does not shorten
                // the wait.
                e.printStackTrace();
            }
        }
        if (released) {
            return;
        }

        // Three attempts may still leave the adapter off, which is reported as a failure instead
        // of going on to build the controller.
        if (!bluetoothAdapter
                .isEnabled()) {
            resultListener.openDev(
                    CommonVO.obtainFailed("\u6253\u5f00\u84dd\u7259\u8bbe\u5907\u5931\u8d25"));
            return;
        }

        // Every later reader call in this class goes through this field until release sets it to
        // null.
        swiperController = DQSwiperController.getInstance(context.getApplicationContext());

        LogUtils.setDebug(false);

        // All reader results, from device lists to PIN blocks, arrive on swiperListener, so it has
        // to be attached before any scan or connect starts.
        swiperController.setDCSwiperControllerListener(swiperListener);

        //初始化Ble扫描控制器
        scanDialog.setBtDevScanController(scanController = new IBtDevScanController() {
            // init and destory do nothing for this reader; the scan dialog drives the reader
            // through stopScan, scan and connect.
            @Override
            public void init() {

            }

            @Override
            public void destory() {


            }

            @Override
            public void stopScan() {
                swiperController.stopScan();
            }

            // Devices found by this scan come back through onDeviceListRefresh, which fills the
            // dialog.
            @Override
            public void scan() {
                //搜索ble
                flowView.showText("\u6b63\u5728\u641c\u7d22\u84dd\u7259...");
                flowView.showAnim(FlowEnum.EnumAnim.PlsPlugOrOnDev);
                String[] filterNames = scanNames;
                if (scanFilter != null) {
                    filterNames = scanFilter;
                }
                // Scan timeout value passed straight to startScan, in whatever unit that method
                // uses.
                long timeout = 120L;
                //扫描超时
                swiperController.startScan(filterNames, timeout);
            }

            // Stores the chosen device before connecting because onDeviceConnected and
            // onDeviceConnectedFailed read its name, and the connection result arrives only
            // through those callbacks.
            @Override
            public void connect(final BluetoothDevice btDevice) {
                try {

                    Log.d(logTag, "onBluetoothIng,\u8fde\u63a5\u4e2d");
                    //提示连接

                    flowView.showTip(btDevice.getName() + "\u8fde\u63a5\u4e2d,\u8bf7\u7a0d\u5019...");

                    connectingDevice = btDevice;

                    long connectTimeOut = 10L;
                    //连接超时
                    swiperController.connectDevice(btDevice.getAddress(), connectTimeOut);
                } catch (Exception e) {
                    // A failure to start the connection is only logged; this method sends nothing
                    // to resultListener.
                    e.printStackTrace();
                }
            }

            @Override
            public void interrupt() {
                // Closing the scan dialog is reported to the caller as a successful interrupt, not
                // as a failure.
                resultListener.interrupt(CommonVO.obtainSuccessed());
            }
        });
        scanController.init();

        // Success here means only that the adapter is on and the controller is ready; the reader
        // itself is connected later through the scan dialog.
        resultListener.openDev(
                CommonVO.obtainSuccessed());
    }

    /**
     * Requires openDevice to have run and release not to have cleared swiperController, since the
     * field is read without a null check.
     */
    @Override
    public boolean isConnected() {
        return swiperController.isConnected();
    }

    @Override
    public void showDialog() {
        if (scanDialog != null) {
            scanDialog.show();
        }
    }

    /**
     * Does nothing before openDevice or after release, while the controller field is null.
     */
    @Override
    public void disconnectDev() {
        if (swiperController != null) {
            swiperController.disconnectDevice();
        }
    }

    /**
     * Sends the battery and device-info requests; the answers arrive later on onBatteryElectricity
     * and onReturnDeviceInfo, and the KSN is reported from the latter. Without a connected reader
     * the scan dialog opens and this call reports no KSN.
     */
    @Override
    public void queryKsn() {
        try {
            if (queryingDeviceInfo) {
                return;
            }
            queryingDeviceInfo = true;
            if (isConnected()) {
                //获取电池电量
                swiperController.getBatteryState();

                swiperController.getDeviceInfo();

                queryingDeviceInfo = false;
            } else {
                showDialog();
            }
        } catch (Exception e) {
            queryingDeviceInfo = false;
            e.printStackTrace();
            resultListener.getKsn(GetKsnVO.obtainFailed(
                    "\u83b7\u53d6\u5e8f\u5217\u53f7\u5f02\u5e38,\u8bf7\u91cd\u65b0\u6253\u5f00\u9875\u9762\u518d\u8bd5"));
        } finally {
            // The flag is cleared on every path, so it only blocks a nested call made while the
            // two requests above are being sent.
            queryingDeviceInfo = false;
        }
    }

    /**
     * Starts one card read for the current readMode; the card data arrives later on
     * onReturnCardInfo and, for balance and payment, on onEncryptPin.
     */
    @Override
    public void startSwipe() {
        // Only the three swiper modes map to a transaction type below; any other mode is reported
        // to searchCard as a failure before the reader is used.
        if (readMode != FlowEnum.CardReadMode.SwiperGetCardNo
                && readMode != FlowEnum.CardReadMode.SwiperBalance
                && readMode != FlowEnum.CardReadMode.SwiperPay) {
            resultListener.searchCard(BankCardInfoVO.obtainFailed("\u5185\u90e8\u903b\u8f91\u9519\u8bef,\u8bf7\u91cd\u65b0\u6253\u5f00\u9875\u9762\u518d\u8bd5"));
            return;
        }
        // Clearing the previous result matters to release, which cancels the swipe whenever
        // bankCardInfo is null.
        bankCardInfo = null;
        try {
            if (reading) {
                return;
            }
            reading = true;

            if (isConnected()) {
                //	更新刷卡文字提示
                flowView.showText(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());

                flowView.showAnim(AmountUtil.adjustAnimForMode(mode, AmountUtil.animForReadMode(readMode, this)));

                // Card-number lookup and balance query send "0" as the amount; only payment sends
                // the amount field, and each read passes the same timeout of 60.
                if (readMode == FlowEnum.CardReadMode.SwiperGetCardNo) {
                    //开始刷卡,超时60
                    swiperController.startSwiper(DQTransType.QUERY_CARDNUM, "0", 60);
                } else if (readMode == FlowEnum.CardReadMode.SwiperPay) {
                    //开始刷卡,超时60
                    swiperController.startSwiper(DQTransType.TRANS_AMOUNT, amount, 60);
                } else if (readMode == FlowEnum.CardReadMode.SwiperBalance) {
                    //开始刷卡,超时60
                    swiperController.startSwiper(DQTransType.QUERY_AMOUNT, "0", 60);
                }
                // The flag drops as soon as startSwiper returns, before any card is read, because
                // the card data comes back on the listener.
                reading = false;
            } else {
                // Without a connected reader the scan dialog opens and this call produces no
                // searchCard result.
                this.showDialog();
            }
        } catch (Exception e) {
            reading = false;
            e.printStackTrace();
            resultListener.searchCard(BankCardInfoVO.obtainFailed("\u8bfb\u5361\u5f02\u5e38,\u8bf7\u91cd\u65b0\u6253\u5f00\u9875\u9762\u518d\u8bd5"));
        } finally {
            reading = false;
        }
    }

    /**
     * The outcome is reported through signTpk from onUpdateWorkingKey, or at once as a failure if
     * sending the keys throws.
     */
    @Override
    public void signIn(String masterKey, String workKye, String encMac, String macKey, String encTrack, String trackKey) {
        try {
            if (signing) {
                return;
            }
            signing = true;
            if (isConnected()) {
                flowView.showText("\u8bbe\u5907\u7b7e\u5230\u4e2d,\u8bf7\u7a0d\u5019...");
                flowView.showTip("\u8bbe\u5907\u7b7e\u5230\u4e2d,\u8bf7\u7a0d\u5019...");
                flowView.showAnim(FlowEnum.EnumAnim.DevSigning);
                //下载工作秘钥
                String workKey = masterKey + workKye;
                String macKey2 = masterKey + workKye;
                String pinKey = masterKey + workKye;


                // Each of the three keys passed here is masterKey followed by workKye; for example
                // "AB" and "CD" give "ABCD" for all three.
                swiperController.updateWorkingKey(workKey, macKey2, pinKey);
                signing = false;
            } else {
                this.showDialog();
            }
        } catch (Exception e) {
            signing = false;
            e.printStackTrace();
            resultListener.signTpk(CommonVO.obtainFailed(
                    "\u8bbe\u5907\u7b7e\u5230\u5f02\u5e38,\u8bf7\u91cd\u65b0\u6253\u5f00\u9875\u9762\u518d\u8bd5"));
        } finally {
            signing = false;
        }
    }

    /**
     * Setting released also stops a pending adapter-enable loop in openDevice; after this,
     * isConnected must not be called until openDevice runs again.
     */
    @Override
    public void release() {
        released = true;
        if (swiperController != null) {
            // The swipe is cancelled unless the mode is IdentifyDev or PrintBill, or a finished
            // card result exists. Because && binds tighter than ||, a result counts as finished
            // when it carries an encrypted PIN, or when the mode is SwiperGetCardNo and a masked
            // PAN is present. For example, SwiperPay with bankCardInfo null cancels, while
            // SwiperGetCardNo with a masked PAN and an empty PIN does not.
            if (readMode != FlowEnum.CardReadMode.IdentifyDev && readMode != FlowEnum.CardReadMode.PrintBill
                    && (bankCardInfo == null || (readMode != FlowEnum.CardReadMode.SwiperGetCardNo
                    || TextUtils.isEmpty(bankCardInfo.getMaskedPAN()))
                    && TextUtils.isEmpty(bankCardInfo.getEncPin()))) {
                swiperController.cancelSwiper();
            }
            // stopScan runs whether or not the swipe was cancelled; nulling the field makes
            // callbacks that check it, such as onReturnDeviceInfo, do nothing afterwards.
            swiperController.stopScan();
            swiperController = null;
        }
        if (scanController != null) {
            scanController.destory();
            scanController = null;
        }
    }


    //DC Swiper
    private DQSwiperController swiperController = null;
    //	接口回调
    private DQSwiperControllerListener swiperListener = new DQSwiperControllerListener() {
        // Scan-start, scan-stop and card-detected events carry nothing this service acts on, so
        // they are empty.
        @Override
        public void onDeviceScanning() {
        }

        // Rebuilds the dialog's whole list on each refresh, converting every DQBleDevice to its
        // BluetoothDevice so the generic scan dialog can show it and connect to it.
        @Override
        public void onDeviceListRefresh(List<DQBleDevice> deviceList) {
            Log.d(logTag, "onReturnScanResults,size:" + deviceList.size());

            if (scanDialog != null) {
                //将设备列表传入蓝牙扫描控制器,显示到屏幕上
                List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
                for (DQBleDevice bleDevice : deviceList) {
                    BluetoothDevice btDevice = bleDevice
                            .getBluetoothDevice();
                    list.add(btDevice);
                    Log.d(logTag, "\u6dfb\u52a0\u8bbe\u5907 : " + btDevice.getName() + "," + btDevice.getAddress());
                }


                if (scanDialog != null) {
                    //找到设备
                    if (list.size() > 0) {
                        // Once at least one device is listed, the animation switches from
                        // searching to asking the user to connect; an empty list leaves the
                        // animation unchanged.
                        flowView.showAnim(FlowEnum.EnumAnim.PlsConnectDev);
                    }
                    scanDialog.setDevices(list);
                    scanDialog.refresh();
                }
            }
        }

        @Override
        public void onDeviceScanStopped() {
        }

        // Relies on connect having set connectingDevice; the dialog is told which device
        // connected, and connectDev receives success.
        @Override
        public void onDeviceConnected() {

            Log.d(logTag, "onBluetoothConected,\u8fde\u63a5\u6210\u529f");
            if (scanDialog != null) {
                scanDialog.onConnected(connectingDevice);
            }
            flowView.showTip(connectingDevice.getName() + "\u8fde\u63a5\u6210\u529f");

            //告诉上层设备连接成功
            resultListener.connectDev(CommonVO
                    .obtainSuccessed());
        }

        // Also reads connectingDevice for its name, then reports a failed connectDev.
        @Override
        public void onDeviceConnectedFailed() {
            Log.d(logTag, "onBluetoothConectedFail,\u8fde\u63a5\u5931\u8d25");
            //提示连接失败
            flowView.showTip(connectingDevice.getName() + "\u8fde\u63a5\u5931\u8d25");

            if (scanDialog != null) {
                scanDialog.onConnectFailed();
            }
            resultListener.connectDev(CommonVO.obtainFailed());
        }

        // A disconnect is only logged; resultListener is not told from here.
        @Override
        public void onDeviceDisconnected() {

            Log.d(logTag, "\u8fde\u63a5\u65ad\u5f00,onBluetoothDisconnected");
        }

        @Override
        public void onDetectedCard() {
        }

        // The KSN is the TERMINALSN entry of the info map, stored in the inherited ksn field that
        // onEncryptPin and onUpdateWorkingKey read later. After release the controller is null and
        // the reply is ignored.
        @Override
        public void onReturnDeviceInfo(Map<String, String> deviceInfo) {
            if (swiperController != null) {
                //获取成功
                //设备KSN序列号
                ksn = deviceInfo.get("TERMINALSN");
                // A map without TERMINALSN leaves ksn null and is reported as a failed getKsn.
                if (ksn != null) {
                    Log.d(logTag, "ksn  = " + ksn);
                    //告诉sdk主程序ksn值
                    resultListener.getKsn(GetKsnVO.obtain(ksn));
                } else {
                    resultListener.getKsn(
                            GetKsnVO.obtainFailed("\u83b7\u53d6\u5e8f\u5217\u53f7\u5931\u8d25," +
                                    "\u8bf7\u91cd\u65b0\u6253\u5f00\u9875\u9762\u518d\u8bd5"));
                }
            }
        }

        @Override
        public void onWaitingForCardSwipe() {
        }

        // Card data held from onReturnCardInfo until the reader returns the PIN block to
        // onEncryptPin, which builds the result from it.
        private Map<String, String> lastCardInfo;

        // Card-number lookup reports its result at once; balance and payment first ask the reader
        // for a PIN block.
        @Override
        public void onReturnCardInfo(Map<String, String> cardInfo) {
            if (readMode == FlowEnum.CardReadMode.SwiperGetCardNo) {
                //获取卡号
                String mCardNo = cardInfo.get("CARDNUMBER");
                String iccardFlag = cardInfo.get("ICCARDFLAG");
                String cardtype = cardInfo.get("CARDTYPE");
                // An ICCARDFLAG ending in "01" marks a chip card, and CARDTYPE "1" then marks a
                // tap rather than an insert; any other flag is treated as a stripe swipe. For
                // example, flag "01" with type "0" gives Ic with Insert.
                if (iccardFlag.endsWith("01")) {
                    //ic卡

                    if ("1".equals(cardtype)) {
                        //IC卡的挥卡
                        bankCardInfo = BankCardInfoVO.obtainCardNo(mCardNo,
                                BankCardInfoVO.CardType.Ic, BankCardInfoVO.OpeMode.Nfc);
                    } else {
                        bankCardInfo = BankCardInfoVO.obtainCardNo(mCardNo, BankCardInfoVO.CardType.Ic,
                                BankCardInfoVO.OpeMode.Insert);
                    }
                } else {
                    //磁条卡
                    bankCardInfo = BankCardInfoVO.obtainCardNo(mCardNo,
                            BankCardInfoVO.CardType.Mcr, BankCardInfoVO.OpeMode.Swiper);
                }
                resultListener.searchCard(bankCardInfo);
            } else if (readMode == FlowEnum.CardReadMode.SwiperBalance
                    || readMode == FlowEnum.CardReadMode.SwiperPay) {
                //只适用于刷卡不需要识卡的情况,比如查询余额,消费

                //需要输入密码

                //设备卡片获取成功后执行加密杯操作
                lastCardInfo = cardInfo;
                // Nothing is reported yet; the result is built in onEncryptPin once the reader
                // returns the encrypted PIN, using the same timeout of 60 as the swipe.
                swiperController.getPinBlock(60);
            }
        }

        // A reader timeout ends the flow through interrupt with a failure.
        @Override
        public void onTimeout() {
            resultListener.interrupt(CommonVO.obtainFailed("\u8d85\u65f6"));
        }

        // Known codes map to fixed failure messages; any other code gets a generic prefix with the
        // number appended, so 3001 yields that prefix followed by 3001. Every path ends in
        // resultListener.interrupt.
        @Override
        public void onError(int errorCode) {
            Log.d(logTag,
                    "onError-errorCode:" + errorCode);
            //失败
            String failMessage = "";
            if (errorCode == 102) {
                failMessage = "\u8bbe\u7f6e\u4f20\u8f93\u5bc6\u94a5\u5931\u8d25";
            } else if (errorCode == 104) {
                failMessage = "\u8bbe\u7f6e\u4e3b\u5bc6\u94a5\u5931\u8d25";
            } else if (errorCode == 105) {
                failMessage = "PBOC\u4ea4\u6613\u7ec8\u6b62";
            } else if (errorCode == 106) {
                failMessage = "PBOC\u7b2c\u4e8c\u6b21GAC\u8bf7\u6c42\u6210\u529f,\u4f46\u662f\u5361\u62d2\u7edd";
            } else if (errorCode == 107) {
                failMessage = "PBOC\u4ea4\u6613\u62d2\u7edd";
            } else if (errorCode == 2000) {
                failMessage = "\u4ea4\u6613\u53d6\u6d88";
            } else if (errorCode == 2004) {
                failMessage = "\u5bc6\u7801\u8f93\u5165\u4e3a\u7a7a";
            } else if (errorCode == 1008) {
                failMessage = "\u8bfb\u5361\u5931\u8d25";
            } else {

                failMessage = "\u9519\u8bef\u7801\uff1a" + errorCode;
            }

            resultListener.interrupt(CommonVO.obtainFailed(failMessage));
        }

        // A card that has to be inserted ends the flow with a failure; the read is not restarted
        // here.
        @Override
        public void onNeedInsertICCard() {
            resultListener.interrupt(CommonVO.obtainFailed("\u82af\u7247\u5361\u9700\u63d2\u5361\u4ea4\u6613"));
        }

        // Needs lastCardInfo from an earlier onReturnCardInfo in balance or payment mode; those
        // fields, the encrypted PIN and the stored ksn are combined into bankCardInfo and sent to
        // searchCard.
        @Override
        public void onEncryptPin(String encPin) {

            String mCardNo = lastCardInfo.get("CARDNUMBER");//卡号
            String track2Data = lastCardInfo.get("TRACK2");//二磁道
            String track2DataLen = lastCardInfo.get("TRACK2LENGTH");
            String track3Data = lastCardInfo.get("TRACK3");
            String track3DataLen = lastCardInfo.get("TRACK3LENGTH");
            String expiredDate = lastCardInfo.get("EXPIRED");//过期时间
            String isNeedPin = lastCardInfo.get("NEEDPIN");//是否需要密码
            String randomNum = lastCardInfo.get("RANDOM");
            String iccardFlag = lastCardInfo.get("ICCARDFLAG");
            String cardtype = lastCardInfo.get("CARDTYPE");
            // Uses the same ICCARDFLAG test as onReturnCardInfo; tap and inserted chips differ
            // only in the factory used, and a missing card sequence number becomes an empty
            // string.
            if (iccardFlag.endsWith("01")) {
                //ic卡

                String allDataLen = lastCardInfo.get("ICDATAMINGLENGTH");
                String allData = lastCardInfo.get("ICDATA");

                //卡序列号
                String csn = lastCardInfo.get("CRDSQN");

                if ("1".equals(cardtype)) {
                    //非接
                    bankCardInfo = BankCardInfoVO.obtainIcNfc(ksn,
                            mCardNo, "", "0", track2Data,
                            expiredDate,
                            csn == null ? "" : csn, allData, encPin);
                } else {
                    bankCardInfo = BankCardInfoVO.obtainIc(ksn, mCardNo,
                            "", "0", track2Data, expiredDate,
                            csn == null ? "" : csn, allData, encPin);
                }

                // Track lengths come from the track strings the built object holds, so a
                // 37-character track 2 gives "37"; chip results always carry an empty track 3 with
                // length "0".
                if (bankCardInfo.getEncTrack2() != null) {
                    bankCardInfo.setTrack2Length(String.valueOf(bankCardInfo.getEncTrack2().length()));
                } else {
                    bankCardInfo.setTrack2Length("0");
                }
                bankCardInfo.setEncTrack3("");
                bankCardInfo.setTrack3Length("0");
            } else {
//				磁条卡
                bankCardInfo = BankCardInfoVO.obtainMcr(ksn,
                        mCardNo, "", "0", track2Data, "0", track3Data,
                        expiredDate, encPin);

                // Stripe cards set both track lengths the same way, falling back to "0" when a
                // track is null.
                if (bankCardInfo.getEncTrack2() != null) {
                    bankCardInfo.setTrack2Length(String.valueOf(bankCardInfo.getEncTrack2().length()));
                } else {
                    bankCardInfo.setTrack2Length("0");
                }
                if (bankCardInfo.getEncTrack3() != null) {
                    bankCardInfo.setTrack3Length(String.valueOf(bankCardInfo.getEncTrack3().length()));
                } else {
                    bankCardInfo.setTrack3Length("0");
                }
            }
            resultListener.searchCard(bankCardInfo);
        }

        // Nothing in this service requests a MAC or an OTA update, so these results are ignored.
        @Override
        public void onPinMac(String mac) {
        }

        @Override
        public void onPressCancelKey() {
            resultListener.interrupt(CommonVO.obtainFailed("\u53d6\u6d88"));
        }

        @Override
        public void onOTAProgress(double v) {

        }

        // Completes signIn: on success the TPK state is set true for the current ksn before
        // signTpk reports success; on failure only signTpk hears of it.
        @Override
        public void onUpdateWorkingKey(boolean status) {
            if (status) {
                Log.d(logTag, "\u66f4\u65b0\u5de5\u4f5c\u5bc6\u94a5\u6210\u529f\uff01");
                DevApi.setTpk(true, ksn);
                resultListener.signTpk(CommonVO.obtainSuccessed());
            } else {
                Log.d(logTag, "\u66f4\u65b0\u5de5\u4f5c\u5bc6\u94a5\u5931\u8d25\uff01");
                resultListener.signTpk(CommonVO.obtainFailed("\u66f4\u65b0\u5de5\u4f5c\u5bc6\u94a5\u5931\u8d25\uff01"));
            }
        }

        // The level arrives as a string and is parsed with Integer.valueOf, so a non-numeric value
        // throws NumberFormatException; a value below 10 shows a low-battery tip, any other value
        // shows nothing.
        @Override
        public void onBatteryElectricity(String s) {
            if (Integer.valueOf(s) < 10) {
                flowView.showTip("\u7535\u91cf\u6781\u4f4e,\u8bf7\u5145\u7535");
            }
        }

        // These setting and encryption callbacks answer requests this service never sends, so they
        // are empty.
        @Override
        public void onSetBleName(boolean b) {

        }

        @Override
        public void onSetSN(boolean b) {

        }

        @Override
        public void onSetPinpadID(boolean b) {

        }

        @Override
        public void onEncryptionData(String result, String type, String alg, String key, String data) {

        }

    };
}
