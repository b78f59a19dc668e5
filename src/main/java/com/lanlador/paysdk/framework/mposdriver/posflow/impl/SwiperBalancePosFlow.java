package com.lanlador.paysdk.framework.mposdriver.posflow.impl;

import android.content.Context;

import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiUiHandler;
import com.lanlador.paysdk.framework.mposdriver.posflow.AttachParam;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;

/**
 * 刷卡查余额流程: 与消费流程相同的设备校验、签到和读卡(含密码), 读卡方式为查余额
 */
public abstract class SwiperBalancePosFlow extends SwiperPayPosFlow {

    public interface SwiperBalancePosFlowRequstDataListener extends SwiperPayPosFlowRequstDataListener {
    }

    public SwiperBalancePosFlow(DevApi devApi, Context context, DevApiUiHandler uiHandler, AttachParam attachParam,
                                SwiperBalancePosFlowRequstDataListener listener) {
        super(devApi, context, uiHandler, attachParam, listener, FlowEnum.CardReadMode.SwiperBalance);
    }
}
