/*
 * Runs the swipe payment flow in card-number-only mode. Passing a null listener makes the parent
 * skip the device check, the key sign-in and the server preprocessing, so a successful read goes
 * straight to the subclass's flowFinished.
 */
package com.lanlador.paysdk.framework.mposdriver.posflow.impl;

import android.content.Context;

import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiUiHandler;
import com.lanlador.paysdk.framework.mposdriver.posflow.AttachParam;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;

/**
 * 刷卡取卡号流程: 连接设备后直接读卡号, 不校验设备、不签到、不输密码
 */
public abstract class SwiperGetCardNoPosFlow extends SwiperPayPosFlow {

    public SwiperGetCardNoPosFlow(DevApi devApi, Context context, DevApiUiHandler uiHandler, AttachParam attachParam) {
        super(devApi, context, uiHandler, attachParam, null, FlowEnum.CardReadMode.SwiperGetCardNo);
    }
}
