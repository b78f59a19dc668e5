package com.lanlador.paysdk.framework.flowhook.handler;

import android.app.Activity;

import com.lanlador.paysdk.framework.flowhook.FlowHookEnum;

/**
 * 钩子对流程的答复: 继续、放弃或出错, 在页面的主线程上交给onContinue/onAbort/onError.
 * 页面关闭时invalid之后, 迟到的答复被丢弃.
 */
public abstract class FlowHookHandler {

    private final Activity activity;
    private final FlowHookEnum.TYPE_FLOW_HOOK type;
    private volatile boolean valid = true;

    public FlowHookHandler(Activity activity, FlowHookEnum.TYPE_FLOW_HOOK type) {
        this.activity = activity;
        this.type = type;
    }

    public FlowHookEnum.TYPE_FLOW_HOOK getType() {
        return type;
    }

    public abstract void onContinue(String data);

    public abstract void onAbort(String data);

    public abstract void onError(String data);

    public void continueFlow(final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                onContinue(data);
            }
        });
    }

    public void abortFlow(final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                onAbort(data);
            }
        });
    }

    public void errorFlow(final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                onError(data);
            }
        });
    }

    /** 作废本handler, 之后的答复不再交给页面 */
    public void invalid(String data) {
        valid = false;
    }

    private void post(final Runnable answer) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    answer.run();
                }
            }
        });
    }
}
