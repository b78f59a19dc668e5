/*
 * Opens the device, connects and reads its KSN, then gives the KSN result to `flowFinished`; every
 * other step comes from `DevPosFlow`.
 */
package com.lanlador.paysdk.framework.mposdriver.posflow.impl;

import android.content.Context;
import android.os.Message;

import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiUiHandler;
import com.lanlador.paysdk.framework.mposdriver.posflow.AttachParam;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;
import com.lanlador.paysdk.framework.mposdriver.vo.GetKsnVO;

/**
 * 识别设备流程: 打开设备, (蓝牙设备经搜索界面)连接, 读出设备序列号(KSN)后交给flowFinished.
 */
public abstract class IdentifyDevPosFlow extends DevPosFlow {

    public IdentifyDevPosFlow(DevApi devApi, Context context, DevApiUiHandler uiHandler, AttachParam attachParam) {
        super(devApi, context, uiHandler, attachParam);
    }

    /**
     * 读到KSN
     */
    public abstract void flowFinished(GetKsnVO vo);

    @Override
    public void start() {
        // Only the KSN reply is handled here; open, connect and interrupt use the base handler. A
        // failed read ends the flow with a new failure carrying the driver's message.
        attach(new FlowHandler() {
            @Override
            public void handlerGetKsn(Message msg) {
                if (stopped) {
                    return;
                }
                GetKsnVO vo = (GetKsnVO) msg.obj;
                if (vo.isSuccess()) {
                    flowFinished(vo);
                } else {
                    end(CommonVO.obtainFailed(vo.getMsg()));
                }
            }
        }, FlowEnum.CardReadMode.IdentifyDev);
        // Attaching comes first so the open result reaches this handler.
        openDeviceOffUiWhileBluetoothOff();
    }
}
