/*
 * Wraps a Bluetooth card reader in one controller that scans for devices, connects, reads magnetic
 * and chip cards, loads keys, computes MACs and PIN blocks, and reports results to a single
 * DCSwiperControllerListener. Most requests go to BlueManager as blocking calls on the caller's
 * thread. Card reading and PIN entry run on worker threads and post message codes to mHandler,
 * which turns them into listener callbacks on the thread that built the controller. Device replies
 * come back as string maps whose "0000" entry is a status code, checked by checkError before other
 * keys are read. The isTransfering flag, tested by checkPOSStatus, keeps one device command in
 * flight at a time, and setSwiperParameters plus a successful card read must come before the PIN
 * methods.
 */
package com.zaldalia.p27.lib.inter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.model.BlueManager;
import com.zaldalia.p27.lib.util.DCCharUtils;
import com.zaldalia.p27.lib.util.DCPackageOrder;
import com.zaldalia.p27.lib.util.DcConstant;
import com.zaldalia.p27.lib.util.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CDCSwiperController {
    private static final String TAG = "CDCSwiperController";

    private static CDCSwiperController cdcSwiperController = null;

    /*
     * 读刷卡成功类型，交易类型
     * */
    // 刷卡方式，传输磁条卡数据
    public final static String DCSWIPER_RETURN_MAP_KEY_TRACK1		 	= "TRACK1";
    public final static String DCSWIPER_RETURN_MAP_KEY_TRACK1LENGTH 	= "TRACK1LENGTH";
    public final static String DCSWIPER_RETURN_MAP_KEY_TRACK2			= "TRACK2";
    public final static String DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH 	= "TRACK2LENGTH";
    public final static String DCSWIPER_RETURN_MAP_KEY_TRACK3			= "TRACK3";
    public final static String DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH 	= "TRACK3LENGTH";

    /**
     * Keys of the maps handed to onReturnCardInfo and onReturnDeviceInfo; each parser fills only
     * the keys its reply supports, so a listener must allow for absent entries.
     */
    public final static String DCSWIPER_RETURN_MAP_KEY_CARDNUMBER			= "CARDNUMBER";
    public final static String DCSWIPER_RETURN_MAP_KEY_EXPIRED				= "EXPIRED";
    public final static String DCSWIPER_RETURN_MAP_KEY_RANDOM				= "RANDOM";
    public final static String DCSWIPER_RETURN_MAP_KEY_ICDATA				= "ICDATA";
    public final static String DCSWIPER_RETURN_MAP_KEY_KSN					= "KSN";
    public final static String DCSWIPER_RETURN_MAP_KEY_CRDSQN				= "CRDSQN";
    public final static String DCSWIPER_RETURN_MAP_KEY_NEEDPIN				= "NEEDPIN";
    public final static String DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG			= "ICCARDFLAG";
    public final static String DCSWIPER_RETURN_MAP_KEY_TERMINALSN		    = "TERMINALSN";
    public final static String DCSWIPER_RETURN_MAP_KEY_BATTERY				= "BATTERY";
    public final static String DCSWIPER_RETURN_MAP_KEY_TAG59  				= "TAG59";

    // 卡片标识
    private final static String DCSWIPER_MAG_CARD							= "00";
    /**
     * Values stored under ICCARDFLAG: "00" after a magnetic read (message 1022), "01" after the
     * simplified chip flow (1026) and "02" after the standard chip flow (1070).
     */
    private final static String DCSWIPER_IC_CARD_CONTACT					= "01";
    private final static String DCSWIPER_IC_CARD_CONTACTLESS				= "02";

    // 电池电量状态
    private final int BATTERYNORMAL									    = 1;
    /**
     * Return values of getBatteryStatus, which can also return DCSWIPER_ERROR_FAILED (0x2711, that
     * is 10001), so a caller must check for that value besides these three.
     */
    private final int BATTERYLOW									    = 0;
    private final int BATTERYVLOW									    = -1;

    /*
     * 返回的错误代码定义
     * */
    public static final int DCSWIPER_ERROR_OK					        	= 0;

    /**
     * Error codes passed to onError. They travel through errorHandler and never through mHandler,
     * so a code such as 1002 cannot be confused with mHandler's connection-failure message of the
     * same number.
     */
    public static final int DCSWIPER_ERROR_READ_CARDNUMBER				= 1002;
    public static final int DCSWIPER_ERROR_READ_TRACK1					= 1003;
    public static final int DCSWIPER_ERROR_READ_TRACK2					= 1004;
    public static final int DCSWIPER_ERROR_READ_TRACK3					= 1005;
    public static final int DCSWIPER_ERROR_SWIPER_IC					= 1006;
    public static final int DCSWIPER_ERROR_TRANSMITING					= 1007;
    public static final int DCSWIPER_ERROR_OPERATE_CARD				 	= 1008;
    public static final int DCSWIPER_ERROR_PARAM					 	= 1009;
    public static final int DCSWIPER_ERROR_NEED_SWIPER				  	= 1010;
    public static final int DCSWIPER_ERROR_TRANS_REFUSE					= 2000;
    public static final int DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW		= 2001;
    public static final int DCSWIPER_ERROR_TRANS_EXCEPTION				= 2002;
    public static final int DCSWIPER_ERROR_BLT_SERVICE_DONT_USE  		= 2003;

    /**
     * 0x2711 is 10001 in decimal; it is both the generic onError code and the failure return of
     * getBatteryStatus.
     */
    public static final int DCSWIPER_ERROR_FAILED 					= 0x2711;

    private Context m_ctx = null;

    // 客户监听接口
    private DCSwiperControllerListener m_swiperControllerListener = null;

    // 蓝牙设备连接核心
    private BlueManager m_blueManager = null;

    private BluetoothAdapter m_bluetoothAdapter=null;

    // 获取的扫描设备列表
    private List<DcBleDevice> list = new ArrayList<DcBleDevice>();
    // 获取PIN的工作线程
    private Thread thread;

    /**
     * Reply map written by the startSwiper and getPinBlock worker threads and read by mHandler
     * when message 1022, 1026, 1070 or 1032 arrives, so each new request overwrites the previous
     * reply.
     */
    private Map<String,String> resMap = null;

    /**
     * Card data last built by mHandler from resMap; it is null when the most recent parse failed.
     */
    private Map<String,String> cardInfos = null;

    // 正在交易中
    private boolean isTransfering = false;

    /*
     * 交易类型以及金额全局变量
     * */
    private int m_transType = 0x00;
    /**
     * Set by startSwiper and read by the chip flows and by getPinBlock, which refuses to run while
     * it is empty.
     */
    private String m_amount = "";

    // 最近一次操作的卡片类型
    private char m_cardType = 0x00;

    /**
     * Card number with every 'F' removed, overwritten by both the magnetic and the chip parsers.
     */
    private String m_cardNumber = "";

    // 方法 1
    public void setM_swiperControllerListener(DCSwiperControllerListener listener) {
        this.m_swiperControllerListener = listener;
    }

    // 方法 2 构造函数
    public CDCSwiperController(Context ctx) {
        // Field initializers, including listener and mHandler, run before this body, so listener
        // is already non-null when it is passed to creatBlueManager, and mHandler is bound to the
        // Looper of the thread calling this constructor.
        this.m_ctx = ctx;
        m_blueManager = BlueManager.creatBlueManager(m_ctx, listener);
        // getDefaultAdapter returns null on hardware without Bluetooth; startScan checks for that
        // case, while other methods use the adapter directly.
        m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    // 方法 3 重置控制器
    public void resetSwiperController() {
        isTransfering = false;

        list.clear();

        resMap = null;

        cardInfos = null;

        m_transType = 0x00;
        m_amount = "";
        m_cardType = 0x00;
        m_cardNumber = "";

        // The manager is released before its reference is dropped. Afterwards only stopScan,
        // disconnectDevice, cancelTrans and isConnected guard against the null manager, so further
        // device work needs a new controller.
        m_blueManager.onDestroy(); // 回收蓝牙接口
        m_blueManager = null;
        m_bluetoothAdapter = null;
        this.m_ctx = null;
    }

    /*
     * 开始扫描，可以设置为空指针，则表示不启用过滤功能。
     * 知道名字 ，可以过滤掉，比较好
     * */
    // 方法 4
    public void startScan(String[] strNames,long timeout) {
        DCCharUtils.showLogD(TAG,"enter startScan ......");

        // Without an adapter the method returns silently and no listener callback fires.
        if(m_bluetoothAdapter==null)return; //该设备不支持蓝牙

        // Bluetooth switched off is reported as error 2003 and no scan starts.
        if(!m_bluetoothAdapter.isEnabled()){
            m_swiperControllerListener.onError(DCSWIPER_ERROR_BLT_SERVICE_DONT_USE);
            return;
        }

        // This local list shadows the field of the same name. A null or empty strNames leaves it
        // null, and that null reaches setNameFilter to mean no name filtering.
        List<String> list = null;

        if (strNames != null && strNames.length != 0) {
            list = new ArrayList<String>();
            for (int i = 0; i < strNames.length; i++) {
                list.add(strNames[i]);
            }
        }

        m_swiperControllerListener.onDeviceScanning();

        m_blueManager.setNameFilter(list);

        // The timeout is multiplied by 1000 before it is handed on, so 10 becomes 10000.
        m_blueManager.startDiscovery(timeout * 1000);
    }

    /*
     * 停止搜索蓝牙设备
     * */
    // 方法 5
    public void stopScan() {
        DCCharUtils.showLogD(TAG,"enter stopScan ......");

        if (m_blueManager != null)
            m_blueManager.stopDiscovery();
    }

    /*
     * 按地址连接设备
     * */
    // 方法 6
    public void connectDevice(String devAddress,long timeout){
        DCCharUtils.showLogD(TAG,"enter connectDevice ......");
        if(!m_bluetoothAdapter.isEnabled()){
            m_swiperControllerListener.onError(DCSWIPER_ERROR_BLT_SERVICE_DONT_USE);
            return;
        }
        // The timeout is scaled the same way as in startScan, so 5 becomes 5000.
        m_blueManager.startConnect(devAddress, timeout * 1000);
    }

    /*
     * 主动断开设备。
     * */
    // 方法 7 蓝牙关
    public void disconnectDevice(){
        DCCharUtils.showLogD(TAG,"enter disconnectDevice ......");

        if (m_blueManager != null)
            m_blueManager.disconnectDevice();
    }

    /*
     * 取消当前交易。
     * */
    // 方法 8
    public void cancelTrans(){

        if (m_blueManager != null) {
            // A missing connection is reported as waiting for a device, not as an error, and no
            // cancel is sent.
            if(!m_blueManager.isConnected()){
                m_swiperControllerListener.onWaitingForDevice();	//等待设备接入
                return;
            }
            m_blueManager.cancelTrans();
        }
    }

    /*
     * 检查当前是否有连接的设备是否存在。
     * */
    // 方法 9
    public boolean isConnected() {
        boolean bResult = false;

        // The result is false after resetSwiperController, because the manager is then null.
        if (m_blueManager != null)
            bResult = m_blueManager.isConnected();

        return bResult;
    }

    /*
     * 获取设备的信息。
     * */
    // 方法 10
    public void getDeviceInfo(){
        DCCharUtils.showLogD(TAG,"enter getDeviceInfo ......");

        // checkPOSStatus returns true when the call must stop, after it has already told the
        // listener why.
        if(checkPOSStatus())return;

        // The busy flag covers only the blocking exchange and is cleared before the reply is
        // inspected, so an error reply cannot leave it set.
        isTransfering = true;

        Map<String,String> devinfos = m_blueManager.getDeviceInfo();

        isTransfering = false;

        if(devinfos == null){
            DCCharUtils.showLogD(TAG, "getDeviceInfo...resMap is null");
            m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
            return ;
        }

        // Other entries are read only after checkError accepts the status; checkError itself
        // reports the non-success statuses.
        String state = devinfos.get("0000"); // 状态码

        if (!checkError(state))
            return;

        Map<String,String> returnDevinfos = new HashMap<String,String>();

        // Reply entry "01" becomes the terminal serial number and entry "06" becomes the KSN; the
        // other entries are dropped.
        returnDevinfos.put(DCSWIPER_RETURN_MAP_KEY_TERMINALSN, devinfos.get("01"));

        returnDevinfos.put(DCSWIPER_RETURN_MAP_KEY_KSN, devinfos.get("06"));

        m_swiperControllerListener.onReturnDeviceInfo(returnDevinfos);
    }

    /*
     * 获取设备的电池电量
     * 返回   1为正常 , 0为低电池，-1为极低电池
     * */
    // 方法 11
    public int getBatteryStatus(){
        try{
            DCCharUtils.showLogD(TAG,"enter getBatteryStatus ......");

            // Returns 10001 when the device is not connected or is busy, after checkPOSStatus has
            // notified the listener.
            if(checkPOSStatus())return DCSWIPER_ERROR_FAILED;

            isTransfering = true;

            Map<String,String> battery  = m_blueManager.getBatteryStatus();

            isTransfering = false;

            if(battery == null){
                DCCharUtils.showLogD(TAG, "getBatteryStatus...resMap is null");
                m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
                return DCSWIPER_ERROR_FAILED;
            }

            String state = battery.get("0000"); // 状态码

            if (!checkError(state))
                return DCSWIPER_ERROR_FAILED;

            Map<String,String> returnDevinfos = new HashMap<String,String>();

            returnDevinfos.put(DCSWIPER_RETURN_MAP_KEY_BATTERY,battery.get("01"));

            int  iElectricity = -1;

            // Worked example: if "01" holds "0003", the substring from index 2 is "03", parsed as
            // hex 3, which gives normal. "0001" gives 1 (low) and "0000" gives 0 (very low). A
            // value that is shorter than two characters or not hex throws, and the catch below
            // handles it.
            iElectricity =  Integer.parseInt(battery.get("01").substring(2, battery.get("01").length()),16);	// 16进制数转化为10进制数

            if(iElectricity>=2)    		 	// 2及以上为正常
                return BATTERYNORMAL;
            else if(iElectricity<2&&iElectricity>=1)	// 1为电量不足
                return BATTERYLOW;
            else              			// 其余为电量很低
                return BATTERYVLOW;
        }catch(Exception e){
            // The flag is cleared here as well, so an exception during the blocking call does not
            // block later commands.
            isTransfering = false;
            DCCharUtils.showLogE(TAG,e.getMessage());
            return DCSWIPER_ERROR_FAILED;
        }
    }

    /*
     * 在调用startSwiper之前设置交易参数
     * */
    // 方法 12
    public void setSwiperParameters(int paramType, Object data) {
        DCCharUtils.showLogD(TAG,"enter setSwiperParameters ......");

        // Only parameter type 1 (transaction type) is recognized; any other type is ignored
        // without an error.
        switch(paramType) {
            case 1:
                // The value goes through String.valueOf, so Integer 2 and "2" both give 2, while
                // null becomes "null" and throws NumberFormatException to the caller.
                m_transType =  Integer.parseInt(String.valueOf(data));
                break;
            default:
                break;
        }
    }

    /*
     * 在调用setSwiperParameters函数方法之后，启动刷卡，
     * timeout为超时时间，超时则回调onTimeout函数。
     * */
    // 方法 13
    public void startSwiper(final String amount, final long timeout){
        DCCharUtils.showLogD(TAG, "enter startSwiper ......");

        if(checkPOSStatus())return;

        // A null or empty amount is replaced by "0.01" before the swipe starts.
        if(amount==null||"".equals(amount))
            m_amount = "0.01";
        else
            m_amount = amount;

        // The flag is set on the caller's thread before the worker starts, so a second call made
        // while the worker runs is rejected by checkPOSStatus.
        isTransfering = true;

        m_swiperControllerListener.onWaitingForCardSwipe();

        new Thread(new Runnable() {

            @Override
            public void run() {

                // The card type is cleared at the start, so encryptPin and getPinBlock refuse to
                // run until this read completes and mHandler stores a new type.
                m_cardType = 0x00;
                try {

                    if (m_blueManager != null) {
                        // The worker blocks here until the device replies or the timeout, narrowed
                        // to int, runs out.
                        resMap = m_blueManager.startCSwiper(m_amount,(char)0x03,(int)timeout);

                        DCCharUtils.showLogD(TAG, "startCSwiper end......");

                        // dealOpenDevice posts timeout, cancel-key or error messages itself and
                        // returns 0 in those cases, so none of the branches below runs.
                        int status = dealOpenDevice(resMap);

                        if(status==1){	// 磁条卡交易
                            resMap = m_blueManager.getCardNumber();
                            // get59 makes further blocking exchanges on this worker thread; its
                            // result goes into the reply before the message is posted, so the
                            // parser can copy it into the card data.
                            resMap.put("TAG59", get59());
                            // The message code picks the parser that mHandler runs: 1022 magnetic,
                            // 1026 simplified chip flow, 1070 standard chip flow.
                            mHandler.sendEmptyMessage(1022);
                        }else if(status==2){	//IC卡 PBOC简化流程
                            resMap = m_blueManager.dealPBOCStandTrans(m_transType, m_amount);
                            resMap.put("TAG59", get59());
                            mHandler.sendEmptyMessage(1026);
                        }else if(status==3){ //IC卡PBOC标准流程
                            resMap = m_blueManager.dealPBOCStandTransEMV(m_transType, m_amount);
                            resMap.put("TAG59", get59());
                            mHandler.sendEmptyMessage(1070);
                        }
                    } else {
                        DCCharUtils.showLogE(TAG, "startCSwiper... m_blueManager is null");
                    }
                } finally {
                    // The finally block clears the flag even when the worker throws; mHandler
                    // clears it again when it handles a result message.
                    isTransfering = false;
                }
            }
        }).start();
    }

    /*
     * 导入主密钥。
     * */
    // 方法 14
    public boolean importMainKey(String strMain) {
        DCCharUtils.showLogD(TAG, "enter importMainKey ......");

        boolean bRet = false;

        if(checkPOSStatus())return bRet;

        int mainLen = 0;

        byte[] mainKeyData = null;

        if (strMain != null) {
            // Two hex characters make one byte, so 32 characters give 16 bytes. A one-character
            // string gives 0 and is rejected as a parameter error.
            mainLen = strMain.length() / 2;
            mainKeyData = DCCharUtils.hexString2ByteArray(strMain);
        }

        if ( mainLen == 0) {
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onError(DCSWIPER_ERROR_PARAM);
            }
            return bRet;
        }

        byte[] data = new byte[mainLen];

        if (mainLen != 0)
            System.arraycopy(mainKeyData, 0, data, 0, mainLen);

        isTransfering = true;

        // The key is always loaded with index 1 and a null third argument.
        bRet = m_blueManager.loadMainKey(1,data, null);

        isTransfering = false;

        return bRet;
    }

    /*
     * 导入工作密钥。
     * */
    // 方法 15
    public boolean importWorkingKey(String strPin, String strMac, String strDes) {
        DCCharUtils.showLogD(TAG, "enter importWorkingKey ......");

        boolean bRet= false;

        if(checkPOSStatus())return bRet;

        int 	pinLen = 0,
                macLen = 0,
                desLen = 0;

        byte[] pinData	= null,
                macData	= null,
                desData	= null;

        if (strPin != null) {
            pinLen = strPin.length() / 2;
            pinData = DCCharUtils.hexString2ByteArray(strPin);
        }

        if (strMac != null) {
            macLen = strMac.length() / 2;
            macData = DCCharUtils.hexString2ByteArray(strMac);
        }

        if (strDes != null) {
            desLen = strDes.length() / 2;
            desData = DCCharUtils.hexString2ByteArray(strDes);
        }

        // The call is rejected only when all three keys are empty; any subset of them is loaded.
        if (desLen == 0 && pinLen == 0 && macLen == 0) {
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onError(DCSWIPER_ERROR_PARAM);
            }

            return bRet;
        }

        // Layout is PIN key, then data key, then MAC key. Worked example: 32, 32 and 16 hex
        // characters for PIN, data and MAC give 16, 16 and 8 bytes, so data is 40 bytes with the
        // data key at offset 16 and the MAC key at offset 32.
        byte[] data = new byte[pinLen + macLen + desLen];

        if (pinLen != 0)
            System.arraycopy(pinData, 0, data, 0, pinLen);

        if (desLen != 0)
            System.arraycopy(desData, 0, data, pinLen, desLen);

        if (macLen != 0)
            System.arraycopy(macData, 0, data, pinLen + desLen, macLen);

        isTransfering = true;

        bRet = m_blueManager.loadWorkKey(1,data, null);

        isTransfering = false;

        return bRet;
    }

    /*
     * 加密MAC数据。
     * */
    // 方法 16
    public String calcMac(String strMac) {
        DCCharUtils.showLogD(TAG, "enter calcMac ......");

        String dataMac = null;

        if(checkPOSStatus())return dataMac;

        // Empty or odd-length input such as "ABC" is rejected with the generic failure code before
        // anything is sent to the device.
        if (strMac == null || strMac.length() == 0 || strMac.length() % 2 != 0) {
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
            }

            return dataMac;
        }

        isTransfering = true;

        // This local map shadows the field, so the reply that the worker thread keeps for mHandler
        // is not disturbed.
        Map<String,String> resMap = m_blueManager.calcMac(1, DCCharUtils.hexString2ByteArray(strMac), true);

        isTransfering = false;

        // Returns null when the reply status is not "0000".
        dataMac = dealMacTLV(resMap);

        return dataMac;
    }

    /*
     * 加密个人pin码。
     * */
    // 方法 17
    public String encryptPin(String strPin) {
        DCCharUtils.showLogD(TAG, "enter encryptPin ......");

        String pinBolckStr = null;

        if (checkPOSStatus()) return pinBolckStr;

        int keyType = 0;

        // The key type sent to the device follows the last card read: magnetic (1) uses 1,
        // simplified chip flow (2) uses 0 and standard chip flow (3) uses 2. With no read, error
        // 1010 is reported.
        if (m_cardType == 0x01){
            keyType = 1;
        }else if(m_cardType == 0x02){
            keyType = 0;
        }else if(m_cardType == 0x03){
            keyType = 2;
        } else {
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
            }
            return pinBolckStr;
        }

        // The PIN block is built from the PIN alone, without a card number, and converted from hex
        // to bytes for the device.
        pinBolckStr = DCPackageOrder.getPinBlockNoPan(strPin);

        isTransfering = true;

        Map<String,String> resMap = m_blueManager.getPinBlock(DCCharUtils.hexString2ByteArray(pinBolckStr), keyType);

        isTransfering = false;

        pinBolckStr = dealPinBlock(resMap);

        return pinBolckStr;
    }

    /*
     * getPinBlock 异步接口，结果通过监听返回
     * */
    // 方法 18
    public void getPinBlock(final int timeout) {
        DCCharUtils.showLogD(TAG, "enter getPinBlock ......");

        if (checkPOSStatus()) return;

        // All three checks report the same error 1010. This one requires a completed card read,
        // because only mHandler's result cases set m_cardType.
        if (m_cardType != 0x01 && m_cardType != 0x02 && m_cardType!= 0x03 ){
            if (m_swiperControllerListener != null)
                m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
            return;
        }

        // Only transaction types 2 and 4 are accepted; the type comes from setSwiperParameters
        // with parameter type 1.
        if (m_transType != 0x02 && m_transType != 0x04) {
            if (m_swiperControllerListener != null)
                m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
            return;
        }

        if (m_amount == null || m_amount.length() == 0) {
            if (m_swiperControllerListener != null)
                m_swiperControllerListener.onError(DCSWIPER_ERROR_NEED_SWIPER);
            return;
        }

        isTransfering = true;

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (m_blueManager != null) {
                    // The flag set above stays true until mHandler handles message 1032, which
                    // clears it and passes the reply to dealPinBlockForListener.
                    resMap = m_blueManager.getPinBlock(m_cardType, m_transType, m_amount, timeout);
                    mHandler.sendEmptyMessage(1032);
                } else {
                    DCCharUtils.showLogE(TAG, "startCSwiper... m_blueManager is null");
                }
            }
        });
        thread.start();
    }

    /*
     * 获取当前连接的设备。
     * */
    // 方法 19
    public DcBleDevice getConnectDevice(){
        return m_blueManager.getConnectedDevice();
    }

    public boolean isTransfering() {
        return isTransfering;
    }

    /**
     * Copies the manager's current device list into the field list. That is the same instance
     * given to onDeviceListRefresh, so a listener holding it sees its contents replaced on each
     * scan hit.
     */
    private void changeList(){
        if(m_blueManager!=null){

            list.clear();

            List<DcBleDevice> t_list = m_blueManager.getDeviceList();

            for (DcBleDevice t_device :t_list){
                DCCharUtils.showLogE(TAG,"address::"+t_device.getAddress());
                this.list.add(t_device);
            }
        }
    }

    /*
     * 蓝牙连接，断开连接，搜索设备等回调回来的地方
     * */
    private BlueStateListener listener = new BlueStateListener() {
        @Override
        public void scanDeviceState(int state, DcBleDevice dev) {
            DCCharUtils.showLogD(TAG,"state::"+state);
            // State 1 (device found) refreshes the copy before posting 1063, so the handler
            // reports the new list; state 0 means the scan ended; other states are ignored.
            if(state==1){	// 扫描到设备

                changeList();

                if(mHandler!=null)mHandler.sendEmptyMessage(1063);
            }else if(state==0){	// 扫描结束
                if(mHandler!=null)mHandler.sendEmptyMessage(1064);
            }
        }

        @Override
        public void conDeviceState(int state, DcBleDevice dev) {
            DCCharUtils.showLogD(TAG,"state::"+state);

            // State 1 is connected and 0 is a failed connection; any other state is treated as a
            // disconnect.
            if(state==1){	// 已连接
                if(mHandler!=null)mHandler.sendEmptyMessage(1001);
            }
            else if(state==0){	// 连接失败
                if(mHandler!=null)mHandler.sendEmptyMessage(1002);
            }else{
                if(mHandler!=null)mHandler.sendEmptyMessage(1004);
            }
        }

        @Override
        public void deviceNoConnect() {
            if(mHandler!=null)mHandler.sendEmptyMessage(1003);
        }
    };

    /*
     * 蓝牙各种状态的处理地方
     * */
    private Handler  mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs on the Looper of the thread that created the controller. Messages come from the
            // BlueStateListener callbacks, the worker threads, dealOpenDevice and checkError.
            switch(msg.what){
                case 1001:	// 连接成功
                    if (m_swiperControllerListener != null) {
                        m_swiperControllerListener.onDeviceConnected();
                    }
                    break;

                case 1063:	// 扫描到设备

                    DCCharUtils.showLogD(TAG,"DcConstant.STATE_SCAN_SUCCESS");

                    if (m_swiperControllerListener != null) {
                        m_swiperControllerListener.onDeviceListRefresh(list);
                    }

                    break;

                case 1064:	// 扫描结束

                    DCCharUtils.showLogD(TAG,"DcConstant.STATE_SCAN_OVER");

                    if(m_swiperControllerListener!=null)m_swiperControllerListener.onDeviceScanStopped();

                    break;
                case 1002:	// 连接失败
                    if (m_swiperControllerListener != null) {
                        m_swiperControllerListener.onDeviceConnectedFailed();
                    }

                    break;
                case 1004:	// 断开连接
                    // A disconnect clears the busy flag so that commands are accepted again after
                    // a reconnection.
                    isTransfering = false;

                    DCCharUtils.showLogD(TAG,"DcConstant.STATE_DISCONNECTED");

                    if(m_swiperControllerListener!=null)m_swiperControllerListener.onDeviceDisconnected();

                    break;
                case 1003:	// 设备未连接
                    if (m_swiperControllerListener != null)
                        m_swiperControllerListener.onWaitingForDevice();
                    break;
                case 1067:	// 检测到卡片
                    if(m_swiperControllerListener != null){
                        m_swiperControllerListener.onDetectedCard();
                    }
                    break;
                case 1068:	// 超时
                    if(m_swiperControllerListener != null){
                        m_swiperControllerListener.onTimeout();
                    }
                    break;
                case 1026:	// IC卡 PBOC简化流程完成
                    // m_cardType changes only when parsing succeeds; a failed parse has already
                    // called onError inside dealPBOCTransTLV and leaves the previous card type in
                    // place.
                    isTransfering  = false;
                    cardInfos	= dealPBOCTransTLV(resMap);
                    if(cardInfos != null){
                        m_cardType = 0x02;
                        // This overwrites the ICCARDFLAG entry with the simplified-flow value
                        // "01".
                        cardInfos.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG,DCSWIPER_IC_CARD_CONTACT);

                        if (m_swiperControllerListener != null) {
                            m_swiperControllerListener.onReturnCardInfo(cardInfos);
                        }
                    }
                    break;
                case 1070:	// IC卡 PBOC标准流程完成
                    isTransfering  = false;
                    cardInfos = dealPBOCTransTLV(resMap);

                    if(cardInfos != null){
                        m_cardType = 0x03;
                        cardInfos.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG,DCSWIPER_IC_CARD_CONTACTLESS);
                        if (m_swiperControllerListener != null) {
                            m_swiperControllerListener.onReturnCardInfo(cardInfos);
                        }
                    }
                    break;
                case 1022:	// 磁条卡刷卡完成
                    isTransfering = false;

                    // The parser already sets ICCARDFLAG to "00", so the put below writes the same
                    // value again.
                    cardInfos = getTrackInfoTLV(resMap);

                    if(cardInfos != null){
                        m_cardType = 0x01; // 磁条卡
                        cardInfos.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG,DCSWIPER_MAG_CARD);

                        if (m_swiperControllerListener != null) {
                            m_swiperControllerListener.onReturnCardInfo(cardInfos);
                        }
                    }
                    break;
                case 1032:	// 获取PIN完成
                    isTransfering = false;
                    // resMap here holds the getPinBlock worker's reply, stored before message 1032
                    // was posted.
                    dealPinBlockForListener(resMap);
                    break;
                case 1069:	// 需要插入IC卡
                    if(m_swiperControllerListener != null){
                        m_swiperControllerListener.onNeedInsertICCard();
                    }
                    break;
                case 1071:	// 按下取消键
                    if(m_swiperControllerListener != null){
                        m_swiperControllerListener.onPressCancleKey();
                    }
                    break;
            }
        }
    };

    /*
     * 错误处理机制， 非交互错误处理
     * */
    private Handler errorHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // msg.what carries the error code itself, and the busy flag is cleared after every
            // error.
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onError(msg.what);
            }
            isTransfering = false;
        }
    };

    /*
     * 处理开启刷卡的返回结果，返回卡片类型
     * */
    private int dealOpenDevice(Map<String,String> tMap ){
        // Returns 1, 2 or 3 for the card flow to run; 0 means nothing further runs in startSwiper.
        int iResult = 0; // 0失败, 其他为卡片类型
        DCCharUtils.showLogD(TAG, "dealOpenDevice...");

        // Tests the field resMap, which startSwiper assigns to this same map just before the call.
        if (resMap == null) {
            DCCharUtils.showLogD(TAG, "dealOpenDevice...resMap is null");
            errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
            return iResult;
        }

        String state = tMap.get("0000"); // 状态码

        // "0001" is a generic failure and "0002" a timeout; any other status, including a missing
        // one, falls through to the card check.
        if ("0001".equals(state))
            errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
        else if ("0002".equals(state))
            mHandler.sendEmptyMessage(1068);
        else {
            String strCard = tMap.get("01");

            if (strCard != null) {
                // The first character is compared with the character codes 1 to 4, not with the
                // digits '1' to '4'.
                if (strCard.charAt(0) == 0x02)
                    iResult = 2; // 返回IC卡类型
                else if (strCard.charAt(0) == 0x01)
                    iResult = 1; // 返回磁道卡类型
                else if (strCard.charAt(0) == 0x03)
                    iResult = 3;//返回PBOC标准流程卡类型
                else if (strCard.charAt(0) == 0x04) {
                    // Code 4 means the cancel key was pressed; the method returns 0 without
                    // posting the card-detected message.
                    mHandler.sendEmptyMessage(1071);
                    return iResult;
                }

                // Card detected is posted for any present code other than 4, including unknown
                // codes that still return 0.
                mHandler.sendEmptyMessage(1067);
            }

            String strMac = tMap.get("02");

            // The "02" entry is stored in the shared static DcConstant.MACKey, where any code
            // reading that field sees it.
            if (strMac != null)
                DcConstant.MACKey = strMac;
        }


        return iResult;
    }

    /*
     * 获取磁条卡的处理函数
     * */
    private Map<String,String> getTrackInfoTLV(Map<String,String> tMap) {
        Map<String,String> upcardinfo = new HashMap<String,String>();
        DCCharUtils.showLogD(TAG, "getTrackInfoTLV...");

        String state = tMap.get("0000"); // 状态码

        if (!checkError(state))
            return null;

        String strReadCard = tMap.get("01"); // 读卡标记

        // The read flag must be absent or "00"; any other value rejects the read as a card-number
        // error.
        if (strReadCard != null && !"00".equals(strReadCard)) {
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
            }
            return null;
        }

        String randKey = tMap.get("04"); // 随机码

        if (randKey != null) {
            if (m_cardNumber == null){
                if (m_swiperControllerListener != null) {
                    m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
                }
                return null;
            }
            upcardinfo.put(DCSWIPER_RETURN_MAP_KEY_RANDOM, randKey);
        }

        String strCard = tMap.get("05"); // 卡号

        if (strCard != null){
            // Every 'F' is removed, wherever it occurs, so "1234FF" becomes "1234".
            m_cardNumber = strCard.replaceAll("F", "");

            if (m_cardNumber == null){
                if (m_swiperControllerListener != null) {
                    m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
                }
                return null;
            }
            upcardinfo.put(DCSWIPER_RETURN_MAP_KEY_CARDNUMBER, m_cardNumber);
        }

        String expiredDate = tMap.get("06"); // 有效期

        // The expiry date is required: without it the whole read fails with a card-number error.
        if (expiredDate != null) {
            upcardinfo.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, expiredDate);

            String track1 = tMap.get("08");

            // An "08" entry equal to "00" or "FF" rejects the read with error 1004.
            if (track1 != null && (track1 == null || "00".equals(track1) || "FF".equals(track1))) {
                if (m_swiperControllerListener != null) {
                    m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_TRACK2);
                }
                return null;
            }

            String track2 = tMap.get("09");

            if (track2 != null && (track2 == null || "00".equals(track2) || "FF".equals(track2)));

            String sData2  = tMap.get("0A"); // 2磁道数据

            // The length entries count characters, so "ABCDEF" gives "6".
            if (sData2 != null && sData2.length() > 0) {
                upcardinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK2, sData2);
                upcardinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH, String.valueOf(sData2.length()));
            }

            String sData3  = tMap.get("0B"); // 3磁道数据

            if (sData3 != null && sData3.length() > 0) {
                upcardinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK3, sData3);
                upcardinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH, String.valueOf(sData3.length()));
            }


            // The PIN flag is always "01" for magnetic cards.
            upcardinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "01"); // 磁道卡都需要输入密码

            upcardinfo.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG,DCSWIPER_MAG_CARD);
            // TAG59 is the value the worker thread added to the reply; it may be "".
            upcardinfo.put(DCSWIPER_RETURN_MAP_KEY_TAG59, tMap.get("TAG59"));
        } else {
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
            }

            return null;
        }

        return upcardinfo;
    }

    /*
     * 加密Mac处理函数
     * */
    private String dealMacTLV(Map<String,String> tMap) {
        DCCharUtils.showLogD(TAG, "dealMacTLV...");

        String state = tMap.get("0000"); // 状态码

        if (!checkError(state))
            return null;

        String strMac = tMap.get("01");

        // The MAC is the "01" entry passed through showResult16Str on its bytes.
        return DCCharUtils.showResult16Str(strMac.getBytes());
    }

    /*
     * Pin码处理函数
     * */
    private String dealPinBlock(Map<String,String> tMap) {
        DCCharUtils.showLogD(TAG, "dealPinBlock...");

        String state = tMap.get("0000"); // 状态码

        if (!checkError(state))
            return null;

        // On success the reply's "01" entry is returned unchanged as the PIN block.
        return tMap.get("01"); // Pin码
    }

    /*
     * IC卡交易处理函数
     * */
    private Map<String,String> dealPBOCTransTLV(Map<String,String> tMap) {
        DCCharUtils.showLogD(TAG, "dealPBOCTransTLV...");

        Map<String,String> iccardinfo = new HashMap<String,String>();

        String state = tMap.get("0000"); // 状态码

        if (!checkError(state))
            return null;

        // 获取2磁道信息
        String region_57_Str = tMap.get("57");

        // The "57" entry is required; its length entry counts characters, as in the magnetic
        // parser.
        if (region_57_Str != null) {
            String trackLen = region_57_Str;
            iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH, String.valueOf(trackLen.length()));
            iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_TRACK2, region_57_Str);
        } else {
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_TRACK2);
            }
            return null;
        }

        // 获取卡号
        String reg_55_5A = tMap.get("5A");

        if (reg_55_5A != null) {
            // Every 'F' is removed; an entry of only Fs such as "FFFF" becomes "" and is rejected.
            m_cardNumber = reg_55_5A.replaceAll("F", "");

            if (m_cardNumber == null || "".equals(m_cardNumber)) {
                if (m_swiperControllerListener != null) {
                    m_swiperControllerListener.onError(DCSWIPER_ERROR_READ_CARDNUMBER);
                }

                return null;
            }

            iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_CARDNUMBER, m_cardNumber);
        }

        // 获取卡片序列号
        String v_5F34 = tMap.get("5F34");

        // A missing or empty sequence number is reported as "00", and the expiry below gets the
        // same default.
        if (v_5F34 != null && ! "".equals(v_5F34))
            iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_CRDSQN, v_5F34);
        else
            iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_CRDSQN, "00");

        // 获取有效期
        String v_5F24 = tMap.get("5F24");

        if (v_5F24 != null && !"".equals(v_5F24))
            iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, v_5F24);
        else
            iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, "00");

        // 获取交易返回码
        String v_DF75 = tMap.get("DF75");

        // "09" and "03" copy the "55" entry as ICDATA, with PIN flag "01" and "00" respectively;
        // "02" and "05" map to refusal and not-allowed errors; any other value is a transaction
        // exception. A missing DF75 returns the map without ICDATA or a PIN flag.
        if (v_DF75 != null) {
            if ("09".equals(v_DF75)) {		//正常情况，需要输入密码
                String region_55_Str = tMap.get("55");
                DCCharUtils.showLogD(TAG, "region_55_Str::"+ region_55_Str);
                iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_ICDATA, region_55_Str);
                iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "01");
            } else if("03".equals(v_DF75)){	//正常情况，不需要输入密码
                String region_55_Str = tMap.get("55");
                DCCharUtils.showLogD(TAG, "region_55_Str::"+ region_55_Str);
                iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_ICDATA, region_55_Str);
                iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, "00");
            } else if("02".equals(v_DF75)){
                if (m_swiperControllerListener != null) {
                    m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);
                }
                return null;
            } else if("05".equals(v_DF75)){
                if (m_swiperControllerListener != null) {
                    m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW);
                }
                return null;
            } else {
                if (m_swiperControllerListener != null) {
                    m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANS_EXCEPTION);
                }
                return null;
            }
        }
        iccardinfo.put(DCSWIPER_RETURN_MAP_KEY_TAG59, tMap.get("TAG59"));
        return iccardinfo;
    }

    /**
     * Same exchange as getDeviceInfo but without the connection and busy checks, so get59 can call
     * it from the startSwiper worker while the busy flag is set. Returns the raw reply map, or
     * null after an error has been reported.
     */
    private Map<String,String> getDeviceInfoData() {
        DCCharUtils.showLogD(TAG,"enter getDeviceInfo ......");

        Map<String,String> devinfos = m_blueManager.getDeviceInfo();

        if(devinfos == null){
            DCCharUtils.showLogD(TAG, "getDeviceInfo...resMap is null");
            m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
            return null;
        }

        String state = devinfos.get("0000"); // 状态码

        if (!checkError(state))
            return null;

        return devinfos;
    }

    private String get59() {
        try {
            // An empty or missing "0C" entry means no TAG59 is built and "" is returned.
            String unionType = getDeviceInfoData().get("0C");
            if (TextUtils.isEmpty(unionType))
                return "";
            DCCharUtils.showLogD(TAG, "get59 ......");
            Map<String, String> resMap = m_blueManager.get59();
            String state = resMap.get("0000"); // 状态码

            if (!checkError(state)) {
                return "";
            }

            String tag59 = null;
            if (null != resMap.get("01")) {
                // Built from fixed literal segments and the reply's "01", "02" and "03" values,
                // each preceded by Global.strLenToBCDString of that value with 3 as the second
                // argument.
                tag59 = "A2071" + "0100203"
                        + "02"
                        + Global.strLenToBCDString(resMap.get("01"), 3)
                        + resMap.get("01")
                        + "03"
                        + Global.strLenToBCDString(resMap.get("02"), 3)
                        + resMap.get("02")
                        + "04"
                        + Global.strLenToBCDString(resMap.get("03"), 3)
                        + resMap.get("03")
                        + "05008200200"
                        + "  ";
            }

            // The assembled string is passed through showResult16Str on its bytes before it is
            // returned.
            tag59 = DCCharUtils.showResult16Str(tag59.getBytes());
            DCCharUtils.showLogI("BlueManager", "59-------" + DCCharUtils.showResult16Str(tag59.getBytes()));
            return tag59;
        }catch (Exception e) {
            // Any exception, such as a null map on the way, ends here, and the method returns ""
            // so the card read still completes.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Handles message 1032. A null reply gives failure; a missing "01" returns silently; "01"
     * equal to "00" means the cancel key was pressed; otherwise "02" must be present and is
     * delivered as the PIN block.
     */
    private void dealPinBlockForListener(Map<String,String> tMap) {
        DCCharUtils.showLogD(TAG, "dealPinBlockForListener...");

        if (tMap == null) {
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
            }

            return;
        }

        String state = tMap.get("0000"); // 状态码

        if (!checkError(state))
            return ;

        String pinKey = tMap.get("01");

        if(pinKey==null)return ;

        if(pinKey.equals("00")){
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onPressCancleKey();
            }
            return ;
        }

        if(tMap.get("02")==null){
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
            }

            return ;
        }

        if (m_swiperControllerListener != null) {
            m_swiperControllerListener.onReturnPinBlock(tMap.get("02"));
        }
    }

    // 检查状态码，"0000"为成功，其余状态分发对应的错误或提示
    private boolean checkError(String state) {
        // Worked example: "0002" posts 1068, so onTimeout fires and false is returned; "0005"
        // posts 1069 for insert-IC. "0006", unknown values and null return false without any
        // callback.
        if ("0001".equals(state)) {
            errorHandler.sendEmptyMessage(DCSWIPER_ERROR_FAILED);
        } else if ("0002".equals(state)) {
            mHandler.sendEmptyMessage(1068);
        } else if ("0003".equals(state)) {
            errorHandler.sendEmptyMessage(DCSWIPER_ERROR_OPERATE_CARD);
        } else if ("0005".equals(state)) {
            mHandler.sendEmptyMessage(1069);
        } else if ("0006".equals(state)) {
            // 不做处理
        }else if ("0000".equals(state)) {
            return true;
        }else
            return false;

        return false;
    }

    private boolean checkPOSStatus(){
        // The connection check comes before the busy check, so a disconnected device reports
        // waiting for a device even while the flag is set.
        if (!isConnected()) {
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onWaitingForDevice();
            }
            return true;
        }

        if (isTransfering) {
            if (m_swiperControllerListener != null) {
                m_swiperControllerListener.onError(DCSWIPER_ERROR_TRANSMITING);
            }
            return true;
        }

        return false;
    }
}
