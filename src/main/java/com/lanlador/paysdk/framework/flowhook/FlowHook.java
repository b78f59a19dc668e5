package com.lanlador.paysdk.framework.flowhook;

import com.lanlador.paysdk.framework.flowhook.handler.FlowHookHandler;

/**
 * 接入方的流程钩子: 收到流程数据后, 经handler的continueFlow/abortFlow/errorFlow答复流程
 */
public interface FlowHook {

    void onHook(FlowHookHandler handler, String data);
}
