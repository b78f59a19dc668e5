/*
 * Keeps one lazily created iFlytek SpeechSynthesizer shared by the whole app, and shows a toast
 * with the error code if its initialization fails.
 */
package com.midano.qmwallet.utils;

import android.content.Context;

import com.midano.qmwallet.friends.utils.ToastUtils;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;

/**
 * 语音播放
 */
public class SpeakUtils {

    // 语音合成对象
    private static SpeechSynthesizer mTts;

    public static SpeechSynthesizer getInstance(Context context){
        // mContext is replaced on every call, even when mTts already exists, so the init listener
        // toasts with whichever context was passed most recently.
        mContext = context;
        if(null == mTts){
            // 初始化合成对象
            mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
        }
        return mTts;
    }
    private static Context mContext;
    /**
     * 初始化监听。
     */
    private static InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.showToast(mContext,"初始化失败,错误码："+code);
            }
        }
    };
}
