/*
 * Drives a Bluetooth card reader through XmsMposReader. It turns on the adapter, scans for and
 * connects to a reader, then reads the device serial, loads working keys and reads bank cards,
 * reporting each outcome to resultListener and progress to flowView. openDevice must run first,
 * because it creates mposReader and the scan controller that scanDialog uses to scan and connect,
 * while discoveryReceiver feeds found devices to that dialog. queryKsn, signIn and startSwipe each
 * guard themselves with a busy flag and show the scan dialog when no reader is connected. Card
 * data arrives in readCardListener, which builds bankCardInfo using the ksn stored by queryKsn;
 * release cancels any pending trade unless a card number or PIN was already obtained, then tears
 * down the scanner.
 */
package com.lanlador.paysdk.framework.mposdriver.huiertong;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.xmcomm.het.util.StringUtil;
import com.xmz.xms.mpos.reader.MposCardInfo;
import com.xmz.xms.mpos.reader.MposDeviceInfo;
import com.xmz.xms.mpos.reader.PublicInterface;
import com.xmz.xms.mpos.reader.basic.BasicReaderListeners;
import com.xmz.xms.mpos.xmsreader.XmsMposReader;

import java.util.ArrayList;
import java.util.List;

public class HuiertongBtDfbService extends BtDfbDevApi implements INfcDevApi, SignSingleSecretKeyDevApi {

    private static final String TAG = "HuiertongBtDfbService";
    /**
     * Used when setScanFilter was never called or was given null. Matching uses String.contains,
     * so it is a case-sensitive substring test: "HRT-01" matches, "hrt-01" does not.
     */
    private static final String[] DEFAULT_NAME_KEYWORDS = new String[]{"HRT", "HET"};
    /**
     * Set only by release. openDevice checks it so that a release during the Bluetooth enable wait
     * stops that method without any openDev result.
     */
    private boolean cancelled = false;
    /**
     * Busy flags for queryKsn, signIn and startSwipe; a call made while its flag is set returns at
     * once without reporting anything.
     */
    private boolean fetchingKsn = false;
    private boolean signing = false;
    private boolean readingCard = false;

    private XmsMposReader mposReader;
    private String[] nameFilters;
    /**
     * Kept because the connect callbacks receive no device, yet must show its name and hand it to
     * scanDialog.
     */
    private BluetoothDevice connectedDevice;

    @Override
    public void setScanFilter(String[] nameFilters) {
        // Read on every ACTION_FOUND broadcast, so a new filter applies to devices found
        // afterwards; passing null restores DEFAULT_NAME_KEYWORDS.
        this.nameFilters = nameFilters;
    }

    @Override
    public void openDevice() {
        // A null default adapter means the phone has no Bluetooth support, so openDev fails at
        // once.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            this.resultListener.openDev(CommonVO.obtainFailed("本机没有找到蓝牙硬件或驱动"));
            return;
        }

        int deviceCount = 0;
        // Tries enable at most three times, one second apart. If the adapter never turns on,
        // deviceCount runs 0, 1, 2, three enable calls are made, the loop exits at 3, and the
        // check below reports failure after about three seconds.
        while (!mBluetoothAdapter.isEnabled() && deviceCount < 3 && !cancelled) {
            flowView.showTip("正在打开蓝牙设备,请稍候...");
            Log.d(TAG, "wait enable bluetooth device," + deviceCount);
            mBluetoothAdapter.enable();
            deviceCount++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // A release during the wait ends setup silently, with no openDev callback.
        if (cancelled) {
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            this.resultListener.openDev(CommonVO.obtainFailed("打开蓝牙设备失败"));
            return;
        }
        // Created only after Bluetooth is on; isConnected and the device calls below depend on it
        // being set here.
        mposReader = XmsMposReader.getInstance(context.getApplicationContext());
        // init scan controller
        scanController = new IBtDevScanController() {
            @Override
            public void init() {
                //注册广播，获取扫描到的额蓝牙设备
                IntentFilter intent = new IntentFilter();
                intent.addAction(BluetoothDevice.ACTION_FOUND);  // 用BroadcastReceiver来取得搜索结果
                intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                // The receiver is registered on context, and the flag records this so that destory
                // unregisters it only once.
                context.registerReceiver(discoveryReceiver, intent);
                receiverRegistered = true;
            }

            @Override
            public void destory() {
                // 注销注册的消息接收器
                try {
                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException on Android, so the flag guards it and the catch
                    // absorbs any other failure.
                    if (receiverRegistered) {
                        context.unregisterReceiver(discoveryReceiver);
                        receiverRegistered = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void stopScan() {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                mBluetoothAdapter.cancelDiscovery();
            }

            @Override
            public void scan() {
                flowView.showText("正在搜索蓝牙...");
                flowView.showAnim(FlowEnum.EnumAnim.PlsPlugOrOnDev);
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Discovery is asynchronous; found devices and the finish event reach
                // discoveryReceiver, not this method.
                mBluetoothAdapter.startDiscovery();
            }

            @Override
            public void connect(BluetoothDevice device) {

                try {

                    Log.d(TAG, "onBluetoothIng,连接中");
                    flowView.showTip(device.getName() + "连接中,请稍候...");

                    // Stored before the call, because the connect callbacks read it to show the
                    // name and notify scanDialog.
                    connectedDevice = device;
                    mposReader.connectDeviceWithBluetooth(device.getAddress(), new PublicInterface.ConnectDeviceListener() {
                        @Override
                        public void deviceDisconnect() {
                            Log.d(TAG, "deviceDisconnect");
                        }

                        @Override
                        public void connectSuccess() {
                            Log.d(TAG, "connectSuccess");
                            if (scanDialog != null) {
                                scanDialog.onConnected(connectedDevice);
                            }

                            flowView.showTip(connectedDevice.getName() + "连接成功");
                            // The caller learns of the connection only here, after the dialog has
                            // been told, not when connect returns.
                            resultListener.connectDev(CommonVO.obtainSuccessed());
                        }

                        @Override
                        public void connectFailed(String errorMsg) {
                            Log.d(TAG, "connectFailed,errorMesg:" + errorMsg);
                            flowView.showTip(connectedDevice.getName() + "连接失败");

                            if (scanDialog != null) {
                                scanDialog.onConnectFailed();
                            }

                            // A failed connection is reported through connectDev with a failed
                            // result, the same callback used on success.
                            resultListener.connectDev(CommonVO.obtainFailed());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void interrupt() {
                // Lets the dialog end the flow by sending a successful interrupt result to
                // resultListener.
                resultListener.interrupt(CommonVO.obtainSuccessed());
            }
        };
        // Order matters: the dialog gets the controller and the receiver is registered before
        // openDev reports success, so the caller can start scanning at once.
        scanDialog.setBtDevScanController(scanController);
        scanController.init();
        resultListener.openDev(CommonVO.obtainSuccessed());
    }

    @Override
    public boolean isConnected() {
        // Needs mposReader, which openDevice sets and release clears.
        return mposReader.isConnect();
    }

    @Override
    public void showDialog() {
        if (scanDialog != null) {
            scanDialog.show();
        }
    }

    @Override
    public void disconnectDev() {
        if (mposReader != null) {
            mposReader.disconnectLink();
        }
    }

    @Override
    public void queryKsn() {
        // Runs on a new thread so the device-info query does not block the caller. All resultListener
        // and flowView calls below therefore happen off the calling thread.
        new Thread() {
            @Override
            public void run() {
                try {

                    // A second call while a query is running returns without any getKsn result.
                    if (fetchingKsn) {
                        return;
                    }
                    fetchingKsn = true;

                    if (isConnected()) {
                        MposDeviceInfo mdi = mposReader.getDeviceInfo();
                        int batteryPercent = mdi.getBatteryPercent();
                        // Only warns: for example, 19 percent shows the low-battery tip and 20
                        // does not, and the serial is read either way.
                        if (batteryPercent < 20) {
                            flowView.showTip("电量极低,请充电");
                        }
                        // Stored in the shared ksn field; signIn and readCardListener use it
                        // later.
                        ksn = mdi.getCSN();
                        if (ksn != null) {
                            Log.d(TAG, "ksn  = " + ksn);
                            resultListener.getKsn(GetKsnVO.obtain(ksn));
                        } else {
                            resultListener.getKsn(GetKsnVO.obtainFailed("获取序列号失败,请重新打开页面再试"));
                        }
                        fetchingKsn = false;
                    } else {
                        // Not connected: the dialog is shown and no getKsn result is sent, so the
                        // caller must query again after connecting.
                        showDialog();
                    }

                } catch (Exception e) {
                    fetchingKsn = false;
                    e.printStackTrace();
                    resultListener.getKsn(GetKsnVO.obtainFailed("获取序列号异常,请重新打开页面再试"));
                } finally {
                    fetchingKsn = false;
                }
            }
        }.start();
    }

    @Override
    public void startSwipe() {
        // Only the three swiper modes can read a card here; any other mode is reported as a failed
        // searchCard.
        if (readMode != FlowEnum.CardReadMode.SwiperGetCardNo &&
                readMode != FlowEnum.CardReadMode.SwiperBalance &&
                readMode != FlowEnum.CardReadMode.SwiperPay) {
            resultListener.searchCard(BankCardInfoVO.obtainFailed("内部逻辑错误,请重新打开页面再试"));
            return;
        }
        // Cleared so that release and readCardSuccess never see the previous card's data.
        bankCardInfo = null;
        try {

            if (readingCard) {
                return;
            }
            readingCard = true;

            if (isConnected()) {

                // Prompt text and animation are picked from readMode and then adjusted for mode by
                // AmountUtil.
                flowView.showText(AmountUtil.adjustFlowForMode(mode, AmountUtil.flowForReadMode(readMode)).getText());
                flowView.showAnim(AmountUtil.adjustAnimForMode(mode, AmountUtil.animForReadMode(readMode, this)));

                // Getting a card number passes 20, while pay and balance pass 60 in the same
                // argument position; balance passes an amount of 0.
                if (readMode == FlowEnum.CardReadMode.SwiperGetCardNo) {
                    mposReader.getCardNo(20, "刷卡取号", readCardListener);
                } else if (readMode == FlowEnum.CardReadMode.SwiperPay) {
                    // The amount is converted by AmountUtil.toFen and boxed to a Long for the
                    // reader.
                    mposReader.readCard(Long.valueOf(AmountUtil.toFen(amount)), 60, "交易", false, true, readCardListener);
                } else if (readMode == FlowEnum.CardReadMode.SwiperBalance) {
                    mposReader.readCard(0l, 60, "查询余额", false, true, readCardListener);
                }

                // Cleared once the reader call returns; the card data itself reaches
                // readCardListener.
                readingCard = false;
            } else {
                showDialog();
            }

        } catch (Exception e) {
            readingCard = false;
            e.printStackTrace();
            resultListener.searchCard(BankCardInfoVO.obtainFailed("读卡异常,请重新打开页面再试"));
        } finally {
            readingCard = false;
        }
    }

    @Override
    public void signIn(String pinKey, String pinKeyCheck,
                                String tdpKkey, String tdpKkeyCheck,
                                String trackKey, String trackKeyCheck) {

        try {

            if (signing) {
                return;
            }
            signing = true;

            if (isConnected()) {

                flowView.showText("设备签到中,请稍候...");
                flowView.showTip("设备签到中,请稍候...");
                flowView.showAnim(FlowEnum.EnumAnim.DevSigning);

                // Both keys must load, and && short-circuits, so if the PIN key fails the TDK key
                // is never loaded. Key and check strings are hex and are turned into bytes first.
                if (mposReader.loadKey(PublicInterface.KeyType.PIN_KEY, StringUtil.hexStr2Bytes(pinKey), StringUtil.hexStr2Bytes(pinKeyCheck))
                        && mposReader.loadKey(PublicInterface.KeyType.TDK_KEY, StringUtil.hexStr2Bytes(tdpKkey), StringUtil.hexStr2Bytes(tdpKkeyCheck))) {
                    Log.d(TAG, "更新工作密钥成功！");
                    // Relies on ksn having been set by an earlier queryKsn; otherwise it records
                    // the value ksn holds at this point.
                    DevApi.setTpk(true, ksn);
                    resultListener.signTpk(CommonVO.obtainSuccessed());
                } else {
                    Log.d(TAG, "更新工作密钥失败！");
                    resultListener.signTpk(CommonVO.obtainFailed("更新工作密钥失败！"));
                }

                signing = false;
            } else {
                showDialog();
            }

        } catch (Exception e) {
            signing = false;
            e.printStackTrace();
            resultListener.signTpk(CommonVO.obtainFailed("设备签到异常,请重新打开页面再试"));
        } finally {
            signing = false;
        }
    }

    @Override
    public void release() {

        // Set first, so an openDevice still waiting for Bluetooth stops.
        cancelled = true;
        if (mposReader != null) {
            // The trade is kept in two cases: in IdentifyDev or PrintBill mode, or when a card
            // result exists that either has a masked card number in SwiperGetCardNo mode or
            // carries an encrypted PIN in any mode. For example, a SwiperPay result with an empty
            // PIN is cancelled, while one with a PIN is kept.
            if (readMode == FlowEnum.CardReadMode.IdentifyDev || readMode == FlowEnum.CardReadMode.PrintBill) {
                // 识别设备或打印时不取消交易
            } else if (bankCardInfo != null && ((readMode == FlowEnum.CardReadMode.SwiperGetCardNo && !TextUtils.isEmpty(bankCardInfo.getMaskedPAN())) || !TextUtils.isEmpty(bankCardInfo.getEncPin()))) {
                // 已取得卡号或密码时不取消交易
            } else {
                mposReader.cancelTrade();
            }
            // Cleared after the cancel decision, so isConnected must not be called again until
            // openDevice runs.
            mposReader = null;
        }
        if (scanController != null) {
            // Unregisters discoveryReceiver; the controller is then dropped, so scanning needs a
            // new openDevice.
            scanController.destory();

            scanController = null;
        }
    }

    /**
     * Read and written by both the scan controller and release, so it records whether
     * discoveryReceiver is currently registered.
     */
    public boolean receiverRegistered = false;
    /**
     * Turns discovery broadcasts into dialog updates, filtering devices by name.
     */
    public BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "接收通知：" + intent.getAction());
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Devices with a null or empty name are ignored, since they cannot match a
                // keyword.
                if (device.getName() != null && device.getName().length() > 0) {//过滤掉address

                    Log.d(TAG, "发现设备 : " + device.getName() + "," + device.getAddress());

                    // A new list for each broadcast, so the dialog receives only the one device
                    // just found.
                    List<BluetoothDevice> devs = new ArrayList<>();
                    String[] filters = DEFAULT_NAME_KEYWORDS;
                    if (nameFilters != null) {
                        filters = nameFilters;
                    }
                    // The device is added once for each keyword it contains: a name holding both
                    // "HRT" and "HET" goes into the list twice.
                    for (String keyword : filters) {
                        if (device.getName().contains(keyword)) {
                            devs.add(device);
                            Log.d(TAG, "添加设备 : " + device.getName() + "," + device.getAddress());
                        }
                    }

                    // onDevicesFound is called even with an empty list; only a non-empty list
                    // switches the animation to the connect prompt.
                    if (scanDialog != null) {
                        if (devs.size() > 0) {
                            flowView.showAnim(FlowEnum.EnumAnim.PlsConnectDev);
                        }
                        scanDialog.onDevicesFound(devs);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (scanDialog != null) {
                    // Lets the dialog know discovery ended, whether or not any device matched.
                    scanDialog.onScanFinished();
                }
            }
        }
    };

    /**
     * Only failReadCard, cancelReadCard, cancelInputPin and readCardSuccess report to
     * resultListener; the other callbacks only log.
     */
    private PublicInterface.ReadCardListener readCardListener = new PublicInterface.ReadCardListener() {
        @Override
        public void notifyReadCard() {
            Log.d(TAG, "notifyReadCard");
        }

        @Override
        public void notifyReadCardAndLowPower() {
            Log.d(TAG, "notifyReadCardAndLowPower");
        }

        @Override
        public void notifyInputPin() {
            Log.d(TAG, "notifyInputPin");
        }

        @Override
        public void reswipeCard() {
            // 磁卡、非接触卡刷卡失败请重刷
            Log.d(TAG, "reswipeCard");
        }

        @Override
        public void insertICcard() {
            // 您刷的卡为IC卡，请插卡
            Log.d(TAG, "insertICcard");
        }

        @Override
        public void failReadCard() {
            Log.d(TAG, "failReadCard");

            // Reported as an interrupt with a failed result rather than as a failed searchCard.
            resultListener.interrupt(CommonVO.obtainFailed("取消"));
        }

        @Override
        public void failReadPin() {
            Log.d(TAG, "failReadPin");
        }

        @Override
        public void operaTimeOut() {
            Log.d(TAG, "operaTimeOut");
        }

        @Override
        public void cancelReadCard() {
            Log.d(TAG, "cancelReadCard");

            resultListener.interrupt(CommonVO.obtainFailed("取消"));
        }

        @Override
        public void cancelInputPin() {
            Log.d(TAG, "cancelInputPin");

            resultListener.interrupt(CommonVO.obtainFailed("取消"));
        }

        @Override
        public void requestInputPin(MposCardInfo info) {
            Log.d(TAG, "requestInputPin");
        }

        @Override
        public void readCardSuccess(MposCardInfo cardInfo) {
            Log.d(TAG, "readCardSuccess");

            // The card type picks both the BankCardInfoVO factory and which track fields are
            // filled.
            BasicReaderListeners.CardType cardType = cardInfo.getCardType();

            if (readMode == FlowEnum.CardReadMode.SwiperGetCardNo) {

                // A contactless card is recorded as an Ic card whose operation mode is Nfc; any
                // type other than IC or RF is treated as a magnetic swipe.
                if (cardType == BasicReaderListeners.CardType.IC_CARD) {
                    bankCardInfo = BankCardInfoVO.obtainCardNo(cardInfo.getAccount(), BankCardInfoVO.CardType.Ic, BankCardInfoVO.OpeMode.Insert);
                } else if (cardType == BasicReaderListeners.CardType.RF_CARD) {
                    bankCardInfo = BankCardInfoVO.obtainCardNo(cardInfo.getAccount(), BankCardInfoVO.CardType.Ic, BankCardInfoVO.OpeMode.Nfc);
                } else {
                    bankCardInfo = BankCardInfoVO.obtainCardNo(cardInfo.getAccount(), BankCardInfoVO.CardType.Mcr, BankCardInfoVO.OpeMode.Swiper);
                }

            } else if (readMode == FlowEnum.CardReadMode.SwiperBalance || readMode == FlowEnum.CardReadMode.SwiperPay) {

                // Chip and contactless cards share one path and differ only in the factory used;
                // the tag 55 data and the encrypted PIN are converted to hex strings.
                if (cardType == BasicReaderListeners.CardType.IC_CARD || cardType == BasicReaderListeners.CardType.RF_CARD) {

                    if (cardType == BasicReaderListeners.CardType.RF_CARD) {
                        bankCardInfo = BankCardInfoVO.obtainIcNfc(ksn, cardInfo.getAccount(),
                                "", "0", cardInfo.getTrack2Data(), cardInfo.getCardExpDate(),
                                cardInfo.getIcCardSeqNumber() == null ? "" : cardInfo.getIcCardSeqNumber(),
                                StringUtil.byte2HexStr(cardInfo.getIcTag55Data()),
                                StringUtil.byte2HexStr(cardInfo.getEncrypPin()));
                    } else {
                        bankCardInfo = BankCardInfoVO.obtainIc(ksn, cardInfo.getAccount(),
                                "", "0", cardInfo.getTrack2Data(), cardInfo.getCardExpDate(),
                                cardInfo.getIcCardSeqNumber() == null ? "" : cardInfo.getIcCardSeqNumber(),
                                StringUtil.byte2HexStr(cardInfo.getIcTag55Data()),
                                StringUtil.byte2HexStr(cardInfo.getEncrypPin()));
                    }
                    // The length is that of the encrypted track 2 string, so a 38-character value
                    // gives "38"; null gives "0".
                    if (bankCardInfo.getEncTrack2() != null) {
                        bankCardInfo.setTrack2Length(String.valueOf(bankCardInfo.getEncTrack2().length()));
                    } else {
                        bankCardInfo.setTrack2Length("0");
                    }
                    // Chip and contactless results carry no track 3, so it is set to empty with a
                    // length of "0".
                    bankCardInfo.setEncTrack3("");
                    bankCardInfo.setTrack3Length("0");

                } else {
                    // 磁条卡
                    bankCardInfo = BankCardInfoVO.obtainMcr(ksn, cardInfo.getAccount(),
                            "", "0", cardInfo.getTrack2Data(),
                            "0", cardInfo.getTrack3Data(),
                            cardInfo.getCardExpDate(),
                            StringUtil.byte2HexStr(cardInfo.getEncrypPin()));
                    if (bankCardInfo.getEncTrack2() != null) {
                        bankCardInfo.setTrack2Length(String.valueOf(bankCardInfo.getEncTrack2().length()));
                    } else {
                        bankCardInfo.setTrack2Length("0");
                    }
                    // Magnetic cards keep their track 3 data, and its length is worked out the
                    // same way as for track 2.
                    bankCardInfo.setEncTrack3(cardInfo.getTrack3Data());
                    if (bankCardInfo.getEncTrack3() != null) {
                        bankCardInfo.setTrack3Length(String.valueOf(bankCardInfo.getEncTrack3().length()));
                    } else {
                        bankCardInfo.setTrack3Length("0");
                    }
                }
            }
            // Called for every successful read. In any mode other than the three swiper modes this
            // passes the null set by startSwipe.
            resultListener.searchCard(bankCardInfo);
        }

        @Override
        public void emvSecondIssuanceSuccess(MposCardInfo info) {
            // Second-issuance outcomes are only logged and do not change bankCardInfo.
            Log.d(TAG, "emvSecondIssuanceSuccess");
        }

        @Override
        public void emvSecondIssuanceFail(MposCardInfo info) {
            Log.d(TAG, "emvSecondIssuanceFail");
        }

    };

}
