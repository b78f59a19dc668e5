/*
 * Sends a POST through the shared NetUtil client and hands the reply to HttpCallback on the main
 * thread via MainHandler. Failures whose message mentions failing to connect are handled here with
 * a toast. Other failures and non-2xx replies go to callback.onFailure, and 2xx replies go to
 * onSuccess with the body text. post1 and SyxOkHttp take this same path.
 */
package com.midano.qmwallet.utils;

import android.text.TextUtils;

import com.midano.qmwallet.App;
import com.midano.qmwallet.friends.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Card-reader (拉卡拉 / 中付通) requests: a plain POST of the given body to url, unencrypted; the
 * reply text goes to the callback on the main thread.
 */
public class MposOkHttp {

    /** Posts a form body. */
    public static void post(String url, RequestBody body, final HttpCallback callback) {
        // On this path the callback is never called, so the loading dialog is closed here instead.
        // A caller waiting for onSuccess or onFailure to end its own state will not hear back.
        if (TextUtils.isEmpty(url)) {
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getContext(), "url未获取到");
            return;
        }
        Request request = new Request.Builder().url(url).post(body).build();
        NetUtil.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message is copied out before posting because the Runnable runs later on the
                // main thread. It may be null, which the isEmpty check allows for.
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // For connection failures the callback is not told at all: only the dialog
                        // is closed and a toast shown.
                        if (!TextUtils.isEmpty(mMessage) && mMessage.contains("Failed to connect")) {
                            MyLoadingDialog.closeDialog();
                            ToastUtils.showToast(App.getContext(), "连接超时，请检查网络是否正常");
                        } else {
                            callback.onFailure(mMessage);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the network thread, before posting, because string() is
                // blocking I/O and also closes the body. It is read for error replies too.
                final String string = response.body().string();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(string);
                        } else {
                            // A non-2xx reply gives a failure text holding the status code, so a
                            // 500 reply yields 请求失败(500). The body text read above is then
                            // dropped.
                            callback.onFailure("请求失败(" + response.code() + ")");
                        }
                    }
                });
            }
        });
    }

    /** Posts a JSON body (中付通 bond / sign-in); the same call as post. */
    public static void post1(String url, RequestBody body, HttpCallback callback) {
        post(url, body, callback);
    }
}
