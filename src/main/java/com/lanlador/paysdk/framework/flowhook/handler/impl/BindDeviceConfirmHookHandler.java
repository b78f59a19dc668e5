package com.lanlador.paysdk.framework.flowhook.handler.impl;

import android.app.Activity;

import com.lanlador.paysdk.framework.flowhook.FlowHookEnum;
import com.lanlador.paysdk.framework.flowhook.handler.FlowHookHandler;

/**
 * 设备绑定确认位置的钩子答复; 数据是{"pos_id": ...}
 */
public abstract class BindDeviceConfirmHookHandler extends FlowHookHandler {

    public BindDeviceConfirmHookHandler(Activity activity) {
        super(activity, FlowHookEnum.TYPE_FLOW_HOOK.BindDeviceConfirmHookHandler);
    }
}
