package com.lanlador.paysdk.framework.flowhook;

/**
 * 流程中可由接入方挂钩的位置
 */
public class FlowHookEnum {

    public enum TYPE_FLOW_HOOK {
        /** 设备绑定确认: 接入方决定是否继续绑定 */
        BindDeviceConfirmHookHandler
    }
}
