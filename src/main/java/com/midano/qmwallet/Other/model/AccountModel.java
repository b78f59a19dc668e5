/*
 * Posts one account request and hands the outcome back to the caller. The bean is serialised to
 * JSON with a shared Gson and sent with three headers built from the TransType and the current
 * time. The reply decides whether the caller's success step runs or a message is toasted, and the
 * screens chain requests by passing a further send as that step.
 */
package com.midano.qmwallet.Other.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Map;

/**
 * 账户请求（短信验证码 1000、校验 1001、注册 1002、修改/找回密码 1004），供注册、找回密码、修改密码页使用
 */
public class AccountModel {

    private static Gson mGson = new Gson();

    /**
     * Sends the bean under the TransType; ok runs when nResul is 1, otherwise sMessage is toasted.
     */
    public static void send(final Context context, String transType, Object bean, final Runnable ok) {
        // The same time value goes into both the key and TrasnTimeSpan, so for TransType 1000 the
        // key is the MD5 of "1000" followed by that number.
        long transTyp = EncryptionHelper.getDate();
        String transKe = EncryptionHelper.md5(transType + transTyp);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", transType);
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", transTyp + "");
        OkHttpNew.post(map, mGson.toJson(bean), new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(context, errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                // Some outcomes end silently, with neither ok nor a toast: an empty reply, an
                // empty failure message, or a reply without an integer nResul, whose JSONException
                // is caught and printed.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("nResul") == 1) {
                        ok.run();
                    } else {
                        ToastUtils.showToast(context, object.optString("sMessage", "出现错误"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
