/*
 * Moves UI updates onto a handler's looper thread. showTip, showText and showAnim post a Message
 * tagged with a FlowEnum.UiMessageType code. dispatchMessage then logs it and calls the matching
 * abstract hook, which a subclass must supply.
 */
package com.lanlador.paysdk.framework.mposdriver.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;

public abstract class DevApiUiHandler extends Handler {

    public String TAG = "-DevApiUiHandler";

    /**
     * The implicit Handler() constructor binds to the creating thread's Looper, so the hooks run
     * on that thread. A null context keeps the tag "-DevApiUiHandler".
     */
    public DevApiUiHandler(Context context) {
        if (context != null) {
            TAG = context.getClass().getSimpleName() + TAG;
        }
    }

    /***短消息***/
    public void showTip(String msg) {
        Message message = this.obtainMessage();
        message.what = FlowEnum.UiMessageType.Toast.getCode();
        message.obj = msg;
        this.sendMessage(message);
    }

    /**
     * 处理短消息
     **/
    public abstract void handlerShowTip(Message msg);

    /***控制界面显示***/
    public void showText(String id) {
        Message message = this.obtainMessage();
        message.what = FlowEnum.UiMessageType.Text.getCode();
        // msg.obj carries the id string unchanged to handlerShowText.
        message.obj = id;
        this.sendMessage(message);
    }

    /**
     * 处理界面文本显示
     ***/
    public abstract void handlerShowText(Message msg);

    /***播放动画***/
    public void showAnim(FlowEnum.EnumAnim anim) {
        Message message = this.obtainMessage();
        message.what = FlowEnum.UiMessageType.Anim.getCode();
        // Posts the anim's numeric code rather than the enum, so handlerShowAnimation must read
        // msg.obj as that code. A null anim throws here, on the caller's thread, before anything
        // is queued.
        message.obj = anim.getCode();
        this.sendMessage(message);
    }

    /**
     * 播放动画
     */
    public abstract void handlerShowAnimation(Message msg);

    @Override
    public void dispatchMessage(Message msg) {
        if (FlowEnum.UiMessageType.Toast.getCode() == msg.what) {
            Log.d(TAG, FlowEnum.UiMessageType.Toast + ":" + msg.obj);
            handlerShowTip(msg);
        } else if (FlowEnum.UiMessageType.Text.getCode() == msg.what) {
            Log.d(TAG, FlowEnum.UiMessageType.Text + ":" + msg.obj);
            handlerShowText(msg);
        } else if (FlowEnum.UiMessageType.Anim.getCode() == msg.what) {
            Log.d(TAG, FlowEnum.UiMessageType.Anim + ":" + msg.obj);
            handlerShowAnimation(msg);
        } else {
            // Unrecognised codes fall back to Handler's normal dispatch, so posted Runnables and
            // handleMessage overrides still work here.
            super.dispatchMessage(msg);
        }
    }
}
