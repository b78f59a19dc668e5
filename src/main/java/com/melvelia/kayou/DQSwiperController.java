/*
 * Wraps a Bluetooth card reader in a singleton. The constructor binds five request interfaces from
 * APIProxy to the callback objects held in fields. Each public method sends a request, and its
 * reply comes back asynchronously through those callbacks, which pass it to the static
 * DQSwiperControllerListener. Scanning and connecting share one Timer; when it expires, a
 * main-looper Handler reports either a stopped scan or a failed connect. A sale runs startSwiper,
 * then the check-card reply, then either a magnetic read directly or a PBOC start whose reply
 * triggers that same read, ending in a card-info map whose field 55 data is reordered by
 * getSort55. Working keys load one at a time in TDK, TPK, TAK order, and state such as snNumber,
 * appVersion and randomFactor is filled by earlier replies that getEncryptionData depends on.
 */
package com.melvelia.kayou;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melvelia.common.ByteUtils;
import com.melvelia.libbluetooth.SppConnectMain;
import com.melvelia.oaf.apiv2.APIProxy;
import com.melvelia.oaf.apiv2.BlueToothOperateInterface;
import com.melvelia.oaf.apiv2.BlueToothOperateListener;
import com.melvelia.oaf.apiv2.CallBackCardInterface;
import com.melvelia.oaf.apiv2.CallBackDeviceInterface;
import com.melvelia.oaf.apiv2.CallBackPCIKeyInterface;
import com.melvelia.oaf.apiv2.CallBackPinpadInterface;
import com.melvelia.oaf.apiv2.RequestCardInterface;
import com.melvelia.oaf.apiv2.RequestDeviceInterface;
import com.melvelia.oaf.apiv2.RequestPCIKeyInterface;
import com.melvelia.oaf.apiv2.RequestPinpadInterface;
import com.melvelia.oaf.card.CardTypeInfo;
import com.melvelia.oaf.card.StartPbocOptionAttribute;
import com.melvelia.oaf.card.magcardinfonew;
import com.melvelia.oaf.datahub.DatahubInit;
import com.melvelia.oaf.device.HWVer;
import com.melvelia.oaf.device.UpdateProgress;
import com.melvelia.oaf.key.PCIKEYResult;
import com.melvelia.oaf.pinpad.PinBlock;
import com.melvelia.oaf.pinpad.PinpadMacData;
import com.melvelia.org.scf4a.ConnSession;
import com.melvelia.org.scf4a.Event;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.subjects.BehaviorSubject;

public class DQSwiperController implements Serializable {
    public static final int DCSWIPER_ERROR_BATTERY = 1011;
    public static final int DCSWIPER_ERROR_BLT_SERVICE_NOT_USE = 2003;
    public static final int DCSWIPER_ERROR_FAILED = 10001;
    public static final int DCSWIPER_ERROR_OK = 0;
    public static final int DCSWIPER_ERROR_OPERATE_CARD_NEED = 1010;
    public static final int DCSWIPER_ERROR_OPERATE_CARD_WRONG = 1008;
    /**
     * Sent by onReceiveBatteryState for battery state 1; it has the same value as
     * DCSWIPER_ERROR_BATTERY, so a listener cannot tell the two apart by the number alone.
     */
    public static final int DCSWIPER_ERROR_PARAMS = 1011;
    public static final int DCSWIPER_ERROR_PASSWORD_NONE = 2004;
    public static final int DCSWIPER_ERROR_READ_CARDNUMBER = 4098;
    public static final int DCSWIPER_ERROR_READ_TRACK1 = 1003;
    public static final int DCSWIPER_ERROR_READ_TRACK2 = 1004;
    public static final int DCSWIPER_ERROR_READ_TRACK3 = 1005;
    public static final int DCSWIPER_ERROR_SWIPER_IC = 1006;
    public static final int DCSWIPER_ERROR_TRANSMITING = 1007;
    public static final int DCSWIPER_ERROR_TRANS_EXCEPTION = 2002;
    public static final int DCSWIPER_ERROR_TRANS_REFUSE = 2000;
    public static final int DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW = 2001;
    /**
     * Keys of the maps passed to onReturnCardInfo (card, track and IC fields) and
     * onReturnDeviceInfo (serial, KSN and version fields).
     */
    public static final String DCSWIPER_RETURN_MAP_KEY_CARDNUMBER = "CARDNUMBER";
    public static final String DCSWIPER_RETURN_MAP_KEY_CARDTYPE = "CARDTYPE";
    public static final String DCSWIPER_RETURN_MAP_KEY_CRDSQN = "CRDSQN";
    public static final String DCSWIPER_RETURN_MAP_KEY_EXPIRED = "EXPIRED";
    public static final String DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG = "ICCARDFLAG";
    public static final String DCSWIPER_RETURN_MAP_KEY_ICDATA = "ICDATA";
    public static final String DCSWIPER_RETURN_MAP_KEY_ICDATAMINGLENGTH = "ICDATAMINGLENGTH";
    public static final String DCSWIPER_RETURN_MAP_KEY_KSN = "KSN";
    public static final String DCSWIPER_RETURN_MAP_KEY_NEEDPIN = "NEEDPIN";
    public static final String DCSWIPER_RETURN_MAP_KEY_RANDOM = "RANDOM";
    public static final String DCSWIPER_RETURN_MAP_KEY_TERMINALSN = "TERMINALSN";
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK1 = "TRACK1";
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK1LENGTH = "TRACK1LENGTH";
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2 = "TRACK2";
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH = "TRACK2LENGTH";
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3 = "TRACK3";
    public static final String DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH = "TRACK3LENGTH";
    public static final String DCSWIPER_RETURN_MAP_KEY_appVersion = "appVersion";
    public static final String DCSWIPER_RETURN_MAP_KEY_bootVersion = "bootVersion";
    public static final String DCSWIPER_RETURN_MAP_KEY_fWVersion = "fWVersion";
    public static final String DCSWIPER_RETURN_MAP_KEY_hardwareVersion = "hardwareVersion";
    /**
     * Joined with terminalType and snNumber both in the ASCII payload built by getEncryptionData
     * and in the identifier string reported by onReceiveEncryptedData.
     */
    private final String vendorNum = "000025";          // DQ厂商编号
    private final String terminalType = "03";           // 应用类型编号
    /**
     * Static, so it belongs to the class rather than one instance; the scan, connect and
     * disconnect methods check it for null before use.
     */
    private static BlueToothOperateInterface blueToothOperateInterface;
    /**
     * Static listener that receives every result; most callbacks call it without a null check, so
     * it has to be set through setDCSwiperControllerListener before any request is sent.
     */
    private static DQSwiperControllerListener dqSwiperControllerListener;
    private static DQSwiperController dqSwiperController = null;
    /**
     * Devices found in the current scan, at most one per name; cleared by each startScan and
     * handed by reference to onDeviceListRefresh.
     */
    private List<DQBleDevice> listDQBleDevice = new ArrayList<>();
    /**
     * Name substrings given to startScan; null means every named device passes.
     */
    String[] filterName;
    /**
     * One timer shared by the scan and connect timeouts: starting either one cancels the other,
     * and a successful connect cancels whichever is pending.
     */
    private Timer timer;
    /**
     * The serial and app version are filled by onReceiveDeviceInfo; randomFactor holds the last
     * six characters of the card number from a magnetic-data reply.
     */
    private String snNumber = "";
    private String randomFactor = "";
    private String appVersion = "";
    private boolean cancelPBOC = false;
    /**
     * TimerTask.run executes on the Timer's own thread, so expiries are posted here to run on the
     * main looper: message 1 is a connect timeout; message 2 ends a scan by stopping the scanner,
     * sending the final list and clearing the timer.
     */
    private Handler handler = new Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dqSwiperControllerListener.onDeviceConnectedFailed();
                    break;
                case 2:
                    try {
                        if (blueToothOperateInterface != null)
                            blueToothOperateInterface.requestStopScannerBlueTooth();
                        dqSwiperControllerListener.onDeviceListRefresh(listDQBleDevice);
                        dqSwiperControllerListener.onDeviceScanStopped();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
    /**
     * Tells onReceiveUpdateWorkingKey which key the next reply answers: 7 for TDK, 5 for TPK, 6
     * for TAK, as set by getWorkKey.
     */
    private volatile int teststep = 0;
    // 标准交易部分
    private String pinBlockString; //pin码的块信息
    private String pinMacString; //mac数据
    private String randomString; //随机数
    private double batteryData;
    private String electricity;
    /**
     * Outcome of each working-key load; updateWorkingKey presets to true the flag of any key it
     * receives as null, so that key does not block overall success.
     */
    private volatile boolean boolWorkKeyTak = false;
    private volatile boolean boolWorkKeyTdk = false;
    private volatile boolean boolWorkKeyTpk = false;
    /**
     * Amount as normalized by startSwiper to two decimals; it is also used as the PBOC
     * authorization amount.
     */
    private String money = "0.00";
    /**
     * Reported as CARDTYPE: 2 for check-card type 1, 0 for type 2 and 1 for type 4.
     */
    private int cardType;

    /**
     * Hex of the PBOC-start reply after its three header bytes; getSort55 reorders it for the
     * ICDATA entry.
     */
    private String data55 = "";
    private String data55MingLen = "";
    /**
     * "01" unless the last PBOC-start reply carried 0 in its second byte; set back to "01" after
     * each card-info report.
     */
    private String needPin = "01";

    /**
     * Working-key bytes from updateWorkingKey; the reply handler checks which of these are
     * non-null to decide the next key to send.
     */
    byte[] sendtak;
    byte[] sendtdk;
    byte[] sendtpk;
    /**
     * Raw check-card type of the last detected card; onReceiveEncryptedMagData reads it to decide
     * whether the report includes IC fields.
     */
    int type = 0;

    /**
     * Seconds the PIN pad waits for entry, stored by getPinBlock.
     */
    private int pinOuttime = 60;
    /**
     * Two hex digits taken from byte 2 of the PBOC-start reply and reported as CRDSQN.
     */
    private String transNumID = "";
    /**
     * When false, the next timeout status from the card reader or PIN pad is not reported.
     * cancelSwiper clears it so a cancelled swipe produces only onPressCancelKey, and every
     * timeout status sets it back to true.
     */
    private boolean isOuttime = true;
    /**
     * Set only by the connect and disconnect callbacks, and read by isConnected.
     */
    private boolean isConnectBle = false;
    String beStr = "";
    private BehaviorSubject<String> subject = BehaviorSubject.create(beStr);
    private BlueToothOperateListener blueToothOperateListener = new BlueToothOperateListener() {

        @Override
        public void onReceiveDiscoveredDevice(BluetoothDevice blueToothDevice) {
            // A device is added only if its name contains one of the filter strings (any device
            // passes when no filter is set) and no listed device already has that exact name. The
            // listener is refreshed on every discovery, even when nothing was added. A device with
            // a null name is never added.
            try {
                boolean isRepeat = false;
                boolean isIn = blueToothDevice.getName() != null;
                if (filterName != null) {
                    isIn = false;
                    for (int i = 0; i < filterName.length; i++) {
                        if (blueToothDevice.getName().indexOf(filterName[i]) >= 0) {
                            isIn = true;
                        }
                    }
                }
                for (int i = 0; i < listDQBleDevice.size(); i++) {
                    // Duplicates are matched by name only, so two readers with the same name
                    // appear once in the list.
                    if (listDQBleDevice.get(i).getBluetoothDevice().getName().equals(blueToothDevice.getName())) {
                        isRepeat = true;
                        break;
                    }
                }
                DQBleDevice dqBleDevice = new DQBleDevice(blueToothDevice);
                if (isIn && !isRepeat) {
                    listDQBleDevice.add(dqBleDevice);
                }
                dqSwiperControllerListener.onDeviceListRefresh(listDQBleDevice);
            } catch (Exception e) {
            }
        }

        @Override
        public void onReceiveDeviceConnected() {
            // Cancelling here means the connect-timeout message 1 is never posted once a
            // connection succeeds; it also stops a scan timer that is still running.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isConnectBle = true;
            dqSwiperControllerListener.onDeviceConnected();
        }

        @Override
        public void onReceiveDeviceDisConnected() {
            isConnectBle = false;
            dqSwiperControllerListener.onDeviceDisconnected();
        }
    };
    private RequestDeviceInterface deviceInterface;
    private CallBackDeviceInterface callBackDeviceInterface = new CallBackDeviceInterface() {
        @Override
        public void onReceiveCloseDevice(int i) {

        }

        @Override
        public void onReceiveSetSn(int i) {
            // Status 0 means success; any other value is reported as failure.
            if (i == 0)
                dqSwiperControllerListener.onSetSN(true);
            else
                dqSwiperControllerListener.onSetSN(false);
        }

        @Override
        public void onReceiveGetSn(int i, String s) {

        }

        @Override
        public void onReceiveSetBleName(int i) {
            if (i == 0)
                dqSwiperControllerListener.onSetBleName(true);
            else
                dqSwiperControllerListener.onSetBleName(false);
        }

        @Override
        public void onReceiveSetBleMac(int i) {

        }

        @Override
        public void onReceiveBleAddressAndName(String s, String s1) {

        }

        @Override
        public void onReceiveDeviceInfo(HWVer hwVer) {
            // Every field comes from the HWVer reply to getDeviceInfo.
            Map<String, String> deviceInfo = new HashMap<>();
            deviceInfo.put(DCSWIPER_RETURN_MAP_KEY_TERMINALSN, hwVer.getMachineIFN());
            deviceInfo.put(DCSWIPER_RETURN_MAP_KEY_KSN, hwVer.getKsn());
            deviceInfo.put(DCSWIPER_RETURN_MAP_KEY_appVersion, hwVer.getAppVersion());
            deviceInfo.put(DCSWIPER_RETURN_MAP_KEY_fWVersion, hwVer.getFWVersion());
            deviceInfo.put(DCSWIPER_RETURN_MAP_KEY_hardwareVersion, hwVer.getHardwareVersion());
            deviceInfo.put(DCSWIPER_RETURN_MAP_KEY_bootVersion, hwVer.getBootVersion());
            dqSwiperControllerListener.onReturnDeviceInfo(deviceInfo);
            // Cached because getEncryptionData checks the serial and version, and
            // onReceiveEncryptedData builds its output from them.
            snNumber = hwVer.getMachineIFN();
            appVersion = hwVer.getAppVersion();
        }

        @Override
        public void onOTAUpdateStatus(int i) {

        }

        @Override
        public void onReceiveOTAProgress(UpdateProgress updateProgress) {
            dqSwiperControllerListener.onOTAProgress(updateProgress.getProgress());
        }

        @Override
        public void onReceiveMposReset(int i) {

        }

        @Override
        public void onReceiveMposBackMain(int i) {

        }

        @Override
        public void onReceiveRondom(byte[] bytes) {

        }

        @Override
        public void onReceiveBatteryState(int i, double v) {
            // State 0 carries a voltage, which is mapped to a percentage string in ten-point
            // steps. For example, 3.9 V fails the 3.94 test and passes the 3.87 test, giving "70".
            // Below 3.52 V no branch matches, so electricity keeps its earlier value, which is
            // null before any reading.
            switch (i) {
                case 0:
                    batteryData = v;
                    if (v >= 4.2)
                        electricity = "100";
                    else if (v >= 4.03)
                        electricity = "90";
                    else if (v >= 3.94)
                        electricity = "80";
                    else if (v >= 3.87)
                        electricity = "70";
                    else if (v >= 3.8)
                        electricity = "60";
                    else if (v >= 3.75)
                        electricity = "50";
                    else if (v >= 3.72)
                        electricity = "40";
                    else if (v >= 3.69)
                        electricity = "30";
                    else if (v > 3.67)
                        electricity = "20";
                    else if (v > 3.6)
                        electricity = "10";
                    else if (v >= 3.52 && v <= 3.6)
                        electricity = "0";
                    dqSwiperControllerListener.onBatteryElectricity(electricity);
                    break;
                case 1:
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_PARAMS);//1011,启动成功，低电量警报
                    break;
                case 2:
                    dqSwiperControllerListener.onTimeout();
                    break;
            }
        }

        @Override
        public void onReceiveSetPsam(int result) {
            // Reply to setPinpadID, which sends its value through requestSetPsam.
            if (result == 0)
                dqSwiperControllerListener.onSetPinpadID(true);
            else
                dqSwiperControllerListener.onSetPinpadID(false);
        }
    };
    private RequestPinpadInterface requestPinInterface;
    private CallBackPinpadInterface callBackPinpadInterface = new CallBackPinpadInterface() {
        @Override
        public void onReceivePinPadPinBlock(PinBlock pinBlock) {
            // A cancel from cancelSwiper swallows exactly one PIN-block reply and is then cleared;
            // startSwiper also clears it.
            if (cancelTranstaion) {
                cancelTranstaion = false;
                return;
            }
            // Status 2 is reported as a timeout unless cancelSwiper has already suppressed it.
            if (pinBlock.getpininputstatus() == 2) {
                if (isOuttime) {
                    dqSwiperControllerListener.onTimeout();
                }
                isOuttime = true;
            } else if (pinBlock.getpininputstatus() == 1) {
                dqSwiperControllerListener.onPressCancelKey();
            } else if (pinBlock.getpininputstatus() != 3) {
                pinBlockString = ByteUtils.byteArray2HexString(pinBlock.getpinblockdata());
                randomString = ByteUtils.byteArray2HexString(pinBlock.getPinRandom());
                dqSwiperControllerListener.onEncryptPin(pinBlockString);
            }
        }

        @Override
        public void onReceivePinpadMacData(PinpadMacData pinpadMacData) {
            // A reply without MAC bytes is treated as a timeout.
            if (pinpadMacData.getMacData() == null) {
                if (isOuttime) {
                    dqSwiperControllerListener.onTimeout();
                }
                isOuttime = true;
            } else {
                pinMacString = ByteUtils.byteArray2HexString(pinpadMacData.getMacData());
                dqSwiperControllerListener.onPinMac(pinMacString);
            }
        }
    };
    private RequestPCIKeyInterface requestPcikeyInterfaceRequest;
    private CallBackPCIKeyInterface callBackPCIKeyInterface = new CallBackPCIKeyInterface() {
        @Override
        public void onReceiveUpdateWorkingKey(PCIKEYResult pcikeyResult) {

            // Keys load in the chain TDK, then TPK, then TAK, and each step skips any key whose
            // bytes are null. The overall result is sent only once the chain ends.
            if (teststep == 7) {
                if (pcikeyResult.getresultstate() == 0) {
                    boolWorkKeyTdk = true;
                } else {
                    boolWorkKeyTdk = false;
                }
                if (sendtpk != null) {
                    getWorkKey(5);
                } else if (sendtak != null) {
                    getWorkKey(6);
                } else {
                    // With neither TPK nor TAK queued, the result depends on the TDK reply alone.
                    if (boolWorkKeyTdk)
                        dqSwiperControllerListener.onUpdateWorkingKey(true);
                    else
                        dqSwiperControllerListener.onUpdateWorkingKey(false);
                }
                return;
            } else if (teststep == 5) {
                // Only the TPK step resets the step; steps 7 and 6 stay set until getWorkKey
                // overwrites them.
                teststep = 0;

                if (pcikeyResult.getresultstate() == 0) {
                    boolWorkKeyTpk = true;
                } else {
                    boolWorkKeyTpk = false;
                }
                if (sendtak != null) {
                    getWorkKey(6);
                } else {
                    if (boolWorkKeyTdk && boolWorkKeyTpk)
                        dqSwiperControllerListener.onUpdateWorkingKey(true);
                    else
                        dqSwiperControllerListener.onUpdateWorkingKey(false);
                }

                return;
            } else if (teststep == 6) {
                if (pcikeyResult.getresultstate() == 0) {
                    boolWorkKeyTak = true;
                } else {
                    boolWorkKeyTak = false;
                }
                // The last step needs all three flags; the flag of any key passed as null was
                // already true.
                if (boolWorkKeyTdk && boolWorkKeyTpk && boolWorkKeyTak)
                    dqSwiperControllerListener.onUpdateWorkingKey(true);
                else
                    dqSwiperControllerListener.onUpdateWorkingKey(false);
            }


        }

        @Override
        public void onReceiveGetKeyCheckValue(int i, byte[] bytes) {

        }

        @Override
        public void onReceiveEncryptedData(int status, int dataLen, byte[] data) {
            if (status == 0) {
                // Only the first four bytes of the reply are used, which gives eight hex digits.
                byte[] desByte = new byte[4];
                System.arraycopy(data, 0, desByte, 0, 0 + 4);
                String desData = ByteUtils.byteArray2HexString(desByte);
                int length = appVersion.length();
                // The last eight characters of the app version, or an empty string when the
                // version has eight or fewer.
                String version = length > 8 ? appVersion.substring(length - 8) : "";
                // The first argument is terminalType alone; the second is vendorNum, terminalType
                // and the cached serial joined together.
                dqSwiperControllerListener.onEncryptionData(terminalType, vendorNum + terminalType + snNumber, randomFactor, desData, version);
            } else {
                dqSwiperControllerListener.onError(860);//状态不为0
            }
        }

        @Override
        public void onReceiveUpdatemanageKey(PCIKEYResult pcikeyResult) {
            // Key type 0x14 answers getLoadKey and 0x11 answers updateMainKey; both report through
            // onError codes, 101/102 and 103/104.
            if (pcikeyResult.getKeyType() == 0x14) {
                if (pcikeyResult.getresultstate() == 0) {
                    dqSwiperControllerListener.onError(101);//签到成功
                } else {
                    dqSwiperControllerListener.onError(102);//签到失败
                }
            } else if (pcikeyResult.getKeyType() == 0x16) {
                if (pcikeyResult.getresultstate() == 0) {
                } else {
                }
            } else if (pcikeyResult.getKeyType() == 0x11) {
                if (pcikeyResult.getresultstate() == 0) {
                    dqSwiperControllerListener.onError(103);//灌主密钥成功
                } else {
                    dqSwiperControllerListener.onError(104);//灌主密钥失败
                }
            }
        }
    };
    private RequestCardInterface requestCardInterface;
    CallBackCardInterface callBackCardInterface = new CallBackCardInterface() {

        @Override
        public void onReceiveCheckCard(CardTypeInfo cardTypeInfo) {
            // Type 1 starts a magnetic read, types 2 and 4 start PBOC, and the other listed values
            // map to errors, a need-to-insert prompt or a cancel key; any unlisted value is
            // treated as a timeout.
            type = cardTypeInfo.getCardType();
            switch (type) {
                case 1:
                    // The reply to this magnetic-data request arrives in
                    // onReceiveEncryptedMagData, which builds the card-info map.
                    byte[] cardnoend = new byte[32];
                    for (int j = 0; j < 32; j++) {
                        cardnoend[j] = 0;
                    }
                    cardType = 2;
                    requestCardInterface.requestGetMagCardData(cardnoend, 6);
                    dqSwiperControllerListener.onDetectedCard();
                    break;
                case 2:
                case 4:
                    StartPbocOptionAttribute startPbocOptionAttribute = new StartPbocOptionAttribute();
                    startPbocOptionAttribute.setAuthAmount(money);
                    String format = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    // Drops the first two year digits, so a yyyyMMdd string becomes yyMMdd.
                    startPbocOptionAttribute.setTransDate(format.substring(2, format.length()));
                    String format1 = new SimpleDateFormat("HHmmss").format(new Date());
                    // Drops the two hour digits, leaving minutes and seconds; onReceivePbocStart
                    // passes the full HHmmss string instead.
                    startPbocOptionAttribute.setTransTime(format1.substring(2, format1.length()));
                    if (cardTypeInfo.getCardType() == 4) {
                        cardType = 1;
                        startPbocOptionAttribute.setcardType(1);
                    } else {
                        cardType = 0;
                        startPbocOptionAttribute.setcardType(0);
                    }
                    cancelPBOC = true;
                    // The reply goes to onReceivePbocStart, which requests the card data once the
                    // card has been accepted.
                    requestCardInterface.requestPbocStart(0, startPbocOptionAttribute);
                    dqSwiperControllerListener.onDetectedCard();
                    break;
                case 8:
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
                    break;
                case 16:
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_SWIPER_IC);//错刷
                    break;
                case 32:
                case 64:
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);//拒绝服务
                    break;
                case 128:
                    dqSwiperControllerListener.onNeedInsertICCard();
                    break;
                case 254:
                    dqSwiperControllerListener.onPressCancelKey();
                    break;
                default:
                    if (isOuttime) {
                        dqSwiperControllerListener.onTimeout();
                    }
                    isOuttime = true;
                    break;
            }
        }

        @Override
        public void onReceiveEncryptedMagData(magcardinfonew MagInfo) {

            // State 1 is a timeout and 0xff a wrong operation; any other state carries card data.
            if (MagInfo.getState() == 1) {
                if (isOuttime) {
                    dqSwiperControllerListener.onTimeout();
                }
                isOuttime = true;
            } else if (MagInfo.getState() == 0xff) {
                dqSwiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD_WRONG);
            } else {
                Map<String, String> returnCardInfo = new HashMap<>();
                returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_CARDNUMBER, MagInfo.getCardNumber());
                // Last six characters of the card number; getEncryptionData requires this value
                // before it will send anything.
                randomFactor = MagInfo.getCardNumber().substring(MagInfo.getCardNumber().length() - 6);
                returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK2, MagInfo.getTrack2());
                returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH, "" + MagInfo.getTrack2len());
                returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK3, MagInfo.getTrack3());
                returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH, "" + MagInfo.getTrack3len());
                returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, needPin);
                returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, MagInfo.getYymm());
                returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_RANDOM, MagInfo.getRandom());
                returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_CARDTYPE, cardType + "");
                // type still holds the last check-card value. Type 1 gives a magnetic-only report.
                // Types 2 and 4 add the IC fields saved from the PBOC-start reply and close PBOC
                // with status 0.
                if (type == 1) {
                    returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "00");
                } else if (type == 2 || type == 4) {
                    returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "01");
                    returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_ICDATA, getSort55(data55));
                    returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_ICDATAMINGLENGTH, data55MingLen);
                    returnCardInfo.put(DCSWIPER_RETURN_MAP_KEY_CRDSQN, transNumID);//IC卡流程中获取
                    requestCardInterface.requestPbocComplete(0);
                }
                dqSwiperControllerListener.onReturnCardInfo(returnCardInfo);
                needPin = "01";
            }
        }

        @Override
        public void onReceiverIDCard(int state, byte[] bytes) {

        }

        // Returns null for null or odd-length input. Otherwise it splits the hex string into
        // tag-length-value items and rebuilds it from a fixed list of tags.
        private String getSort55(String data55) {
            if (data55 == null || (data55.length() % 2 != 0)) {
                return null;
            }
            data55 = data55.toUpperCase();
            Map<String, String> tlvMap = new HashMap<>();
            byte firstTag;

            // Each pass removes one item: a tag of one to three bytes, a one-byte length, then the
            // value. Example: with 9F2608 followed by 16 hex digits, 0x9F has all five low bits
            // set, so 26 joins the tag; 0x26 lacks the high bit, so the tag is 9F26, and length 08
            // takes 16 hex characters.
            while (data55.length() > 0) {
                String tag;
                String value;

                tag = data55.substring(0, 2);
                data55 = data55.substring(2);
                firstTag = Integer.valueOf(tag, 16).byteValue();

                if ((firstTag & 0x1f) == 0x1f) {
                    String tag1 = data55.substring(0, 2);
                    tag = tag + tag1;

                    data55 = data55.substring(2);
                    byte secodeTag = Integer.valueOf(tag1, 16).byteValue();
                    if ((secodeTag & 0x80) != 0) {
                        String tag2 = data55.substring(0, 2);
                        tag = tag + tag2;
                        data55 = data55.substring(2);
                    }
                }

                String vLen = data55.substring(0, 2);
                data55 = data55.substring(2);

                int byteLen = Integer.parseInt(vLen, 16) * 2;
                value = data55.substring(0, byteLen);
                data55 = data55.substring(byteLen);

                // If a tag appears more than once, its last value is kept.
                tlvMap.put(tag, value);
            }

            // The output holds only the tags listed below, in this fixed order, and drops all
            // others. Each length is recomputed from its value as two hex digits.
            String data = "";
            String TerminalTrans = tlvMap.get("9F33");
            if (null != TerminalTrans) {
                data += "9F33" + get2Len(Integer.toHexString(TerminalTrans.length() / 2)) + TerminalTrans;
            }
            String tvr = tlvMap.get("95");
            if (null != tvr) {
                data += "95" + get2Len(Integer.toHexString(tvr.length() / 2)) + tvr;
            }
            String countryCode = tlvMap.get("9F1A");
            if (null != countryCode) {
                data += "9F1A" + get2Len(Integer.toHexString(countryCode.length() / 2)) + countryCode;
            }
            String transDate = tlvMap.get("9A");
            if (null != transDate) {
                data += "9A" + get2Len(Integer.toHexString(transDate.length() / 2)) + transDate;
            }
            String unknowNumber = tlvMap.get("9F37");
            if (null != unknowNumber) {
                data += "9F37" + get2Len(Integer.toHexString(unknowNumber.length() / 2)) + unknowNumber;
            }
            String aip = tlvMap.get("82");
            if (null != aip) {
                data += "82" + get2Len(Integer.toHexString(aip.length() / 2)) + aip;
            }
            String transCounter = tlvMap.get("9F36");
            if (null != transCounter) {
                data += "9F36" + get2Len(Integer.toHexString(transCounter.length() / 2)) + transCounter;
            }
            String acm = tlvMap.get("9F26");
            if (null != acm) {
                data += "9F26" + get2Len(Integer.toHexString(acm.length() / 2)) + acm;
            }
            String iccData = tlvMap.get("9F10");
            if (null != iccData) {
                data += "9F10" + get2Len(Integer.toHexString(iccData.length() / 2)) + iccData;
            }
            String transType = tlvMap.get("9C");
            if (null != transType) {
                data += "9C" + get2Len(Integer.toHexString(transType.length() / 2)) + transType;
            }
            String authAmount = tlvMap.get("9F02");
            if (null != authAmount) {
                data += "9F02" + get2Len(Integer.toHexString(authAmount.length() / 2)) + authAmount;
            }
            String transCurrenyCode = tlvMap.get("5F2A");
            if (null != transCurrenyCode) {
                data += "5F2A" + get2Len(Integer.toHexString(transCurrenyCode.length() / 2)) + transCurrenyCode;
            }
            String reAmount = tlvMap.get("9F03");
            if (null != reAmount) {
                data += "9F03" + get2Len(Integer.toHexString(reAmount.length() / 2)) + reAmount;
            }
            String cvm = tlvMap.get("9F34");
            if (null != cvm) {
                data += "9F34" + get2Len(Integer.toHexString(cvm.length() / 2)) + cvm;
            }
            String terminalVerify = tlvMap.get("9F27");
            if (null != terminalVerify) {
                data += "9F27" + get2Len(Integer.toHexString(terminalVerify.length() / 2)) + terminalVerify;
            }
            String referMoney = tlvMap.get("9F35");
            if (null != referMoney) {
                data += "9F35" + get2Len(Integer.toHexString(referMoney.length() / 2)) + referMoney;
            }
            String transCounter2 = tlvMap.get("9F41");
            if (null != transCounter2) {
                data += "9F41" + get2Len(Integer.toHexString(transCounter2.length() / 2)) + transCounter2;
            }
            String transCurrenyCode2 = tlvMap.get("9F09");
            if (null != transCurrenyCode2) {
                data += "9F09" + get2Len(Integer.toHexString(transCurrenyCode2.length() / 2)) + transCurrenyCode2;
            }
            String iccNumber = tlvMap.get("9F1E");
            if (null != iccNumber) {
                data += "9F1E" + get2Len(Integer.toHexString(iccNumber.length() / 2)) + iccNumber;
            }
            String aid = tlvMap.get("84");
            if (null != aid) {
                data += "84" + get2Len(Integer.toHexString(aid.length() / 2)) + aid;
            }
            return data;

        }

        /**
         * 转化数据为字节的长度，补齐为两位
         */
        private String get2Len(String len) {
            // Pads a one-digit hex length to two. Lengths come from one-byte fields, so they never
            // need more than two digits.
            if (len.length() == 1) {
                return "0" + len;
            } else {
                return len;
            }
        }

        @Override
        public void onReceiveCloseCheckCard(int i) {
            // A non-zero status from closing the card check is reported as error 108.
            if (i != 0)
                dqSwiperControllerListener.onError(108);
        }

        @Override
        public void onReceivePbocStart(byte[] bytes) {
            // A missing reply closes PBOC with status 1 and reports error 109.
            if (bytes == null) {
                requestCardInterface.requestPbocComplete(1);
                dqSwiperControllerListener.onError(109);
            } else {
                if (bytes.length < 1) {
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_SWIPER_IC);
                    return;
                }
                // Result byte 3 gives error 106, 255 gives 107 and 254 gives 105; each closes PBOC
                // with status 1.
                int result = PbocResult(bytes[0]);
                if (result == 3) {
                    dqSwiperControllerListener.onError(106);
                    requestCardInterface.requestPbocComplete(1);
                    return;
                }
                if (result == 255) {
                    dqSwiperControllerListener.onError(107);
                    requestCardInterface.requestPbocComplete(1);
                    return;
                }
                if (result == 254) {
                    dqSwiperControllerListener.onError(105);      //设备繁忙
                    requestCardInterface.requestPbocComplete(1);
                    return;
                }
                // A success reply shorter than the 3-byte header is reported as an IC error and
                // closes the session.
                int isPin = bytes.length > 1 ? bytes[1] & 0xFF : 0;
                // Only results 0 and 2 continue the IC flow.
                if (result != 0 && result != 2) {
                    dqSwiperControllerListener.onError(105);      //设备繁忙
                    requestCardInterface.requestPbocComplete(1);
                } else if (bytes.length < 3) {
                    dqSwiperControllerListener.onError(DCSWIPER_ERROR_SWIPER_IC);
                    requestCardInterface.requestPbocComplete(1);
                } else {   //IC卡是否需要输入密码：00不需要密码，01需要密码
                    if (isPin == 0) {
                        needPin = "00";
                    } else {
                        needPin = "01";
                    }
                    // Byte 2 becomes two hex digits; for example, 0x05 gives "05".
                    String transnumid = Integer.toHexString(bytes[2] & 0xFF);
                    if (transnumid.length() < 2) {
                        transNumID = "0" + transnumid;
                    } else {
                        transNumID = transnumid;
                    }
                    // Everything after the three header bytes is kept as field 55 data for the
                    // card-info report.
                    byte[] data551 = new byte[bytes.length - 3];
                    System.arraycopy(bytes, 3, data551, 0, 0 + bytes.length - 3);
                    data55 = ByteUtils.byteArray2HexString(data551);
                    StartPbocOptionAttribute startPbocOptionAttribute = new StartPbocOptionAttribute();
                    startPbocOptionAttribute.setAuthAmount(money);
                    String format = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    startPbocOptionAttribute.setTransDate(format.substring(2, format.length()));
                    String format1 = new SimpleDateFormat("HHmmss").format(new Date());
                    startPbocOptionAttribute.setTransTime(format1);
                    startPbocOptionAttribute.setcardType(cardType);
                    byte[] cardnoend = new byte[32];
                    for (int j = 0; j < 32; j++) {
                        cardnoend[j] = 0;
                    }
                    // Same magnetic-data request as the type-1 path; its reply builds the
                    // card-info map with IC fields and closes PBOC.
                    requestCardInterface.requestGetMagCardData(cardnoend, 6);
                }
            }
        }

        @Override
        public void onReceivePbocSecondAuthorize(byte[] bytes) {

        }

        // Masks the signed byte to the range 0 to 255, so a byte of -1 compares equal to 255.
        private int PbocResult(int got) {
            return got & 0xFF;
        }
    };
    /**
     * Set by cancelSwiper and cleared by startSwiper or by the next PIN-block reply.
     */
    private boolean cancelTranstaion = false;
    /**
     * Index values passed to the PIN pad requests: pinIndexType in getPinBlock, and macIndexType
     * and workKeyIndex in calcMac.
     */
    private final static int pinIndexType = 3;
    private final static int macIndexType = 0;
    private final static int trackIndexType = 6;
    private final static int workKeyIndex = 0;
    private final static int workKeyTMKIndex = 0x01;
    private final static int workKeyIndexType = 0;
    private final static int ic55IndexType = 0;

    /*单例*/
    private DQSwiperController(Context context) {
        // Field initializers run before this body, so the callback objects passed to APIProxy
        // below already exist. The connection, data-hub and SPP singletons are set up first, with
        // the given context.
        ConnSession.getInstance();
        DatahubInit.getInstance();
        SppConnectMain.getInstance().init(context);
        blueToothOperateInterface = APIProxy.getBlueTooth(blueToothOperateListener);
        deviceInterface = APIProxy.getDevice(callBackDeviceInterface);
        requestPinInterface = APIProxy.getPin(callBackPinpadInterface);
        requestCardInterface = APIProxy.getCard(callBackCardInterface);
        requestPcikeyInterfaceRequest = APIProxy.getPCIKey(callBackPCIKeyInterface);
    }
    public void setDCSwiperControllerListener(DQSwiperControllerListener listener) {
        dqSwiperControllerListener = null;
        // The listener is static, so this replaces it for whichever instance is current.
        dqSwiperControllerListener = listener;
    }
    public static DQSwiperController getInstance(Context context) {
        // The context is used only when the instance is first created or after unRegister; later
        // calls ignore the argument and return the existing instance.
        if (dqSwiperController == null)
            dqSwiperController = new DQSwiperController(context);
        return dqSwiperController;
    }


    // 蓝牙扫描与连接
    public void startScan(String[] filterName, long scanTimeoutSecond) {
        // Clearing the list means devices from an earlier scan are not reported again.
        this.filterName = filterName;
        listDQBleDevice.clear();
        if (blueToothOperateInterface != null)
            blueToothOperateInterface.requestStartScannerBlueTooth();
        dqSwiperControllerListener.onDeviceScanning();
        // Cancels any earlier connect or scan timer before starting the scan timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The timeout is converted from seconds to milliseconds; when it expires, message 2 stops
        // the scan and sends the final list.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, scanTimeoutSecond * 1000);
    }

    public void stopScan() {
        if (blueToothOperateInterface != null)
            blueToothOperateInterface.requestStopScannerBlueTooth();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Unlike the timeout path, this does not send the device list again.
        dqSwiperControllerListener.onDeviceScanStopped();
    }

    public void connectDevice(String mac, long connectTimeoutSecond) {
        if (blueToothOperateInterface != null)
            blueToothOperateInterface.requestConnectBlueTooth(Event.ConnectType.SPP, mac, Event.ConnectMachine.M2);
        // A pending scan timer is dropped here. If onReceiveDeviceConnected does not cancel the
        // new timer in time, message 1 reports onDeviceConnectedFailed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, connectTimeoutSecond * 1000);
    }

    public void disconnectDevice() {
        if (blueToothOperateInterface != null)
            blueToothOperateInterface.requestDisConnectBlueTooth(Event.ConnectType.SPP);
    }

    public boolean isConnected() {
        return isConnectBle;
    }

    public void getDeviceInfo() {
        // The reply arrives in onReceiveDeviceInfo, which also caches the serial and app version.
        deviceInterface.requestDeviceInfo();
    }

    public void getBatteryState() {
        // The reply arrives in onReceiveBatteryState.
        deviceInterface.onRequestBatteryState();
    }

    public void setPinpadID(String pinpadIDConfig) {
        deviceInterface.requestSetPsam(pinpadIDConfig, "");
    }

    public void setSN(String SNConfig) {
        deviceInterface.requestSetSn(SNConfig);
    }

    public void setBleName(String bleNameConfig) {
        deviceInterface.requestSetBleName(bleNameConfig);
    }

    public void getOTAStart(String PackagePath) {
        deviceInterface.requestStartOTA(PackagePath);
    }

    public void getOTACancel() {
        deviceInterface.requestCancelOTA();
    }

    public void updateMainKey(final String mainKey) {
        byte[] bytesNEW = ByteUtils.hexString2ByteArray(mainKey);
        // Sent as key type 0x11; the reply is reported as error code 103 on success and 104 on
        // failure.
        requestPcikeyInterfaceRequest.requestUpdatemanageKey(0x11, 1, bytesNEW.length, bytesNEW);
    }

    public void getLoadKey(String loadKey) {
        byte[] loadKeyString = ByteUtils.hexString2ByteArray(loadKey);
        // Sent as key type 0x14; the reply is reported as error code 101 on success and 102 on
        // failure.
        requestPcikeyInterfaceRequest.requestUpdatemanageKey(0x14, 0, loadKeyString.length, loadKeyString);
    }


    // 标准交易部分
    public void cancelSwiper() {
        // Reports the cancel at once. The flags set here stop a later timeout or PIN-block reply
        // from reporting the same transaction again.
        cancelTranstaion = true;
        requestCardInterface.requestCloseCheckCard();
        isOuttime = false;
        dqSwiperControllerListener.onPressCancelKey();
    }

    /*并非真正的二次授权*/
    private boolean getPbocSecond(String data55) {

        // Ignores its argument and returns true.
        return true;
    }

    private void getClearKey() {
        requestCardInterface.requestClearKey();
    }

    private void getClearSN() {
        requestCardInterface.requestClearSN();
    }

    /**
     * Normalizes the amount to two decimals: "12" becomes "12.00", "12.5" becomes "12.50" and
     * "12.345" is cut to "12.34".
     */
    public void startSwiper(DQTransType dqTransType, String money, long swiperTimeoutSecond) {
        cancelTranstaion = false;
        int n = money.indexOf(".");
        // Number of characters from the dot to the end, dot included; a value of 2 means exactly
        // one decimal digit.
        int dScale = money.length() - n;
        if (n == -1)
            this.money = money + ".00";
        else if (dScale == 2) {
            this.money = money + "0";
        } else {
            this.money = money.substring(0, n + 3);
        }
        if (dqTransType == DQTransType.TRANS_AMOUNT) {
            gettSwiper(0, this.money, swiperTimeoutSecond);
        } else if (dqTransType == DQTransType.QUERY_AMOUNT) {
            gettSwiper(1, this.money, swiperTimeoutSecond);
        } else if (dqTransType == DQTransType.Trans_Cancel) {
            gettSwiper(2, this.money, swiperTimeoutSecond);
        } else if (dqTransType == DQTransType.QUERY_CARDNUM) {
            gettSwiper(3, this.money, swiperTimeoutSecond);
        }
        // Sent even when gettSwiper drops the request because the amount length is out of range.
        dqSwiperControllerListener.onWaitingForCardSwipe();
    }

    private void gettSwiper(int cardtype, final String money, long swipetimeout) {
        int timeout = (int) swipetimeout;
        // Amounts shorter than 4 or longer than 13 characters are dropped without any callback.
        if (money.length() > 13 || money.length() < 4)
            return;
        String displaymoney = money.replace(".", "");
        // Left-pads the dot-free amount to 12 digits; for example, "12.50" becomes "1250" and then
        // "000000001250".
        if (displaymoney.length() == 3)
            displaymoney = "000000000" + displaymoney;
        else if (displaymoney.length() == 4)
            displaymoney = "00000000" + displaymoney;
        else if (displaymoney.length() == 5)
            displaymoney = "0000000" + displaymoney;
        else if (displaymoney.length() == 6)
            displaymoney = "000000" + displaymoney;
        else if (displaymoney.length() == 7)
            displaymoney = "00000" + displaymoney;
        else if (displaymoney.length() == 8)
            displaymoney = "0000" + displaymoney;
        else if (displaymoney.length() == 9)
            displaymoney = "000" + displaymoney;
        else if (displaymoney.length() == 10)
            displaymoney = "00" + displaymoney;
        else if (displaymoney.length() == 11)
            displaymoney = "0" + displaymoney;

        // The first argument is the transaction index from startSwiper, and 7 and null are passed
        // as fixed values; the reply arrives in onReceiveCheckCard.
        requestCardInterface.requestCheckCard(cardtype, ByteUtils.str2Bcd(displaymoney), 7, timeout, null);

    }

    /*keyType 5 TPK； keyType 6 TAK；keyType 7 TDK；*/
    private void getWorkKey(int keyType) {
        // Records the step before sending so the reply handler knows which key it is answering;
        // the bytes for the chosen key have to be non-null.
        if (keyType == 6) {
            //刷卡前，传TAK密钥渠道
            teststep = 6;
            requestPcikeyInterfaceRequest.requestUpdateWorkingKey(0, 1, keyType, 0, sendtak.length, sendtak);
        } else if (keyType == 7) {
            //刷卡前，传TDK密钥渠道             磁道 IC卡 rfu
            teststep = 7;
            requestPcikeyInterfaceRequest.requestUpdateWorkingKey(0, 1, keyType, 0, sendtdk.length, sendtdk);
        } else if (keyType == 5) {
            teststep = 5;
            //刷卡前，传TPK密钥渠道
            requestPcikeyInterfaceRequest.requestUpdateWorkingKey(0, 1, keyType, 0, sendtpk.length, sendtpk);
        }
    }

    public void updateWorkingKey(String keyTAK, String keyTDK, String keyTPK) {
        // A key passed as null is marked as already loaded, so it does not block overall success.
        if (keyTAK != null) {
            sendtak = ByteUtils.hexString2ByteArray(keyTAK);
        } else {
            boolWorkKeyTak = true;
        }
        if (keyTDK != null) {
            sendtdk = ByteUtils.hexString2ByteArray(keyTDK);
        } else {
            boolWorkKeyTdk = true;
        }
        if (keyTPK != null) {
            sendtpk = ByteUtils.hexString2ByteArray(keyTPK);
        } else {
            boolWorkKeyTpk = true;
        }

        // Starts the chain with the first non-null key in TDK, TPK, TAK order; if all three are
        // null, failure is reported at once.
        if (keyTDK != null)
            getWorkKey(7);
        else if (keyTPK != null)
            getWorkKey(5);
        else if (keyTAK != null)
            getWorkKey(6);
        else
            dqSwiperControllerListener.onUpdateWorkingKey(false);
    }

    public String calcMac(String money) {
        byte[] MacString = ByteUtils.str2Bcd(money);
        pinMacString = null;
        // The amount string is BCD-packed and sent with MAC index 0 and work-key index 0.
        requestPinInterface.requestGetMacData(macIndexType, workKeyIndex, MacString);
        // The MAC arrives asynchronously through onPinMac. This return value is null unless the
        // reply to this request has already arrived; a previous request's MAC is never returned.
        return pinMacString;
    }

    public void getPinBlock(int timeout) {
        this.pinOuttime = timeout;
        // The PIN block arrives in onReceivePinPadPinBlock.
        requestPinInterface.requestGetPinBlock(0, pinOuttime, pinIndexType);
    }

    public void getEncryptionData() {
        // Requires the app version from getDeviceInfo to be at least nine characters, with its
        // last nine numeric. A lower number sends an all-null result instead of a request.
        if (Integer.parseInt(appVersion.substring(appVersion.length() - 9)) < 170813013) {
            dqSwiperControllerListener.onEncryptionData(null, null, null, null, null);
            return;
        }
        if (snNumber.isEmpty()) {
            dqSwiperControllerListener.onError(614);//信息错误 序列号void
            return;
        }
        if (randomFactor.isEmpty()) {
            dqSwiperControllerListener.onError(618);//信息错误 卡号void
            return;
        }

        byte[] bs1 = ByteUtils.string2ASCIIByteArray(vendorNum);//厂商编号
        byte[] bs2 = ByteUtils.string2ASCIIByteArray(terminalType);//应用类型编号
        byte[] bs3 = ByteUtils.string2ASCIIByteArray(snNumber);//刷卡器机身号
        byte[] bs4 = ByteUtils.string2ASCIIByteArray(randomFactor);//银行卡卡号后6位

        byte[] bs = ByteUtils.byteMerger(ByteUtils.byteMerger(ByteUtils.byteMerger(bs1, bs2), bs3), bs4);//字节数组合并
        // Both values are passed as fixed numbers; the source length does not depend on the size
        // of bs.
        int encryIndexType = Integer.parseInt("88", 16);//键值（0x88）
        int encrySourceLen = Integer.parseInt("0a", 16);//原数据内容长度

        // The reply arrives in onReceiveEncryptedData, which turns the first four bytes into the
        // reported data.
        requestPcikeyInterfaceRequest.requestEncryptedData(encryIndexType, encrySourceLen, bs.length, bs);
    }

    private void getIDCard(byte[] money) {
        requestCardInterface.requestIDCard(0, money);
    }

    public void unRegister() {
        // The next getInstance builds a fresh instance and runs initialization again; until a
        // listener is set, callbacks that call the listener have none to call.
        dqSwiperController = null;
        dqSwiperControllerListener = null;
    }


}
