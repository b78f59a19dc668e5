package com.lanlador.paysdk.framework.mposdriver.devapi;

import android.content.Context;

import com.lanlador.paysdk.framework.mposdriver.handler.DevApiFlowHandler;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiUiHandler;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.vo.BankCardInfoVO;

/**
 * 设备驱动基类. 驱动把每一步的结果报给resultListener, 把提示、文字和动画交给flowView显示.
 * 驱动由DevApiFactory用无参构造创建, 再经a(DeviceModel)绑定设备模型.
 */
public abstract class DevApi {

    /**
     * KSN of the reader whose working keys were last loaded; null when none are loaded.
     */
    private static String tpkKsn;

    private DeviceModel deviceModel;

    protected Context context;
    /** 流程结果回调 */
    protected DevApiFlowHandler resultListener;
    /** 界面提示 */
    protected DevApiUiHandler flowView;
    /** 本次读卡方式 */
    protected FlowEnum.CardReadMode readMode;
    /** 操作方式, NFC时刷卡提示换成挥卡 */
    protected DevApiEnum.TYPE_OPEMODE mode;
    /** 交易金额(元) */
    protected String amount;
    /** 最近一次读卡结果 */
    protected BankCardInfoVO bankCardInfo;
    /** 设备序列号 */
    protected String ksn;
    /** 最近一次读卡结果要做的服务端预处理, 由驱动在读卡时设置 */
    protected DevApiEnum.TYPE_PREPROCESS_CARDINFO preprocessType = DevApiEnum.TYPE_PREPROCESS_CARDINFO.NONE;

    public DevApiEnum.TYPE_PREPROCESS_CARDINFO getPreprocessType() {
        return preprocessType;
    }

    /**
     * 绑定设备模型, 由驱动工厂在创建驱动后调用
     */
    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    /**
     * 记录设备签到(工作密钥下载)结果; signed为false时清除记录
     */
    public static void setTpk(boolean signed, String ksn) {
        tpkKsn = signed ? ksn : null;
    }

    /**
     * 是否已为该设备(或会员)签到
     */
    public static boolean isTpk(String ksn) {
        return ksn != null && ksn.equals(tpkKsn);
    }

    /** 打开设备, 结果报给resultListener.openDev */
    public abstract void openDevice();

    public abstract boolean isConnected();

    public abstract void disconnectDev();

    /** 读设备序列号, 结果报给resultListener.getKsn */
    public abstract void queryKsn();

    /** 按readMode读卡, 结果报给resultListener.searchCard */
    public abstract void startSwipe();

    /** 结束使用, 释放设备 */
    public abstract void release();

    /**
     * 流程开始前由PosFlow调用: 交给驱动页面、结果回调、界面提示、读卡方式和附加参数(可为null)
     */
    public void attachFlow(Context context, DevApiFlowHandler resultListener, DevApiUiHandler flowView,
                           FlowEnum.CardReadMode readMode,
                           com.lanlador.paysdk.framework.mposdriver.posflow.AttachParam attachParam) {
        this.context = context;
        this.resultListener = resultListener;
        this.flowView = flowView;
        this.readMode = readMode;
        if (attachParam != null) {
            this.amount = attachParam.getPrice();
            this.mode = attachParam.getOpeMode();
        }
    }
}
