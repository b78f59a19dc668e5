package com.lanlador.paysdk;

import com.lanlador.paysdk.framework.BusiInfo;

/**
 * 支付SDK回调接入方的事件
 */
public interface PaySdkListener {

    /** SDK初始化完成 */
    void initedSdkListener();

    /** 流程开始 */
    void startFlowListener(BusiInfo payInfo);

    /** 支付完成 */
    void finishPayListener(BusiInfo payInfo);

    /** 流程中断 */
    void interruptFlowListener(BusiInfo payInfo);

    /** 设备绑定结果, bBind为是否绑定成功 */
    void bindDeviceListener(boolean bBind, String psamNum, String tpk, String pinkey);

    /** SDK已销毁 */
    void destoryedSdkListener();
}
