package com.lanlador.paysdk.framework.flowhook;

import com.lanlador.paysdk.framework.flowhook.handler.FlowHookHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 登记接入方的流程钩子, 流程走到挂钩位置时把数据交给钩子
 */
public class FlowHookManager {

    private static FlowHookManager instance;

    private final Map<FlowHookEnum.TYPE_FLOW_HOOK, FlowHook> hooks = new HashMap<>();

    private FlowHookManager() {
    }

    public static synchronized FlowHookManager getInstance() {
        if (instance == null) {
            instance = new FlowHookManager();
        }
        return instance;
    }

    /** 登记钩子; hook为null时取消该位置的钩子 */
    public void register(FlowHookEnum.TYPE_FLOW_HOOK type, FlowHook hook) {
        if (hook == null) {
            hooks.remove(type);
        } else {
            hooks.put(type, hook);
        }
    }

    public boolean isHooked(FlowHookEnum.TYPE_FLOW_HOOK type) {
        return hooks.containsKey(type);
    }

    /**
     * 把流程数据交给handler所在位置的钩子; 没有钩子时流程直接继续
     */
    public void execute(FlowHookHandler handler, String data) {
        FlowHook hook = hooks.get(handler.getType());
        if (hook == null) {
            handler.continueFlow(data);
        } else {
            hook.onHook(handler, data);
        }
    }
}
