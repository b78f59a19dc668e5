/*
 * Sends signed requests on the shared OkHttp client and returns decrypted replies to an
 * HttpCallback on the main thread. Each method AES-encrypts the payload with EncryptionHelper.key
 * and builds the URL, mostly through CommonUtils.getUrls. It requires TransType, TransKey and
 * TrasnTimeSpan in the map and copies them into headers. The reply body is decrypted on the OkHttp
 * thread, then handled through MainHandler. A connect failure closes the loading dialog and shows
 * a toast instead of calling back. An HTTP error status shows the JSON sMessage and calls
 * onSuccess(null), so a null argument marks a server error.
 */
package com.midano.qmwallet.utils;

import android.content.Context;
import android.text.TextUtils;

import com.midano.qmwallet.App;
import com.midano.qmwallet.friends.utils.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOkHttp {
    // post请求
    public static void post(final Context context, final Map<String, String> maps, String result, final HttpCallback mHttpCallBack) {
        final OkHttpClient mOkClient = NetUtil.getClient();
        // If encryption throws, the trace is printed and result keeps its plain value.
        try {
            String key = EncryptionHelper.key;
            result = EncryptionHelper.aesEncrypt(result, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This check and the two below close the loading dialog and return without invoking
        // mHttpCallBack, so the caller gets no reply at all.
        if (maps == null) {
            MyLoadingDialog.closeDialog();
            return;
        }
        String url = CommonUtils.getUrls(context, maps);
        if (TextUtils.isEmpty(url)) {
            MyLoadingDialog.closeDialog();
            return;
        }

        if (TextUtils.isEmpty(maps.get("TransType")) || TextUtils.isEmpty(maps.get("TransKey")) || TextUtils.isEmpty(maps.get("TrasnTimeSpan"))) {
            MyLoadingDialog.closeDialog();
            return;
        }
        // The encrypted payload travels as the single form field "sign".
        RequestBody mBody = new FormBody.Builder().add("sign", result).build();
        Request mRequest = new Request.Builder().addHeader("TransType", maps.get("TransType"))
                .addHeader("TransKey", maps.get("TransKey")).addHeader("TrasnTimeSpan", maps.get("TrasnTimeSpan"))
                .addHeader("version", "V1").addHeader("equipmentType", "android")
                .url(url).post(mBody).build();
        // enqueue runs asynchronously, so both callbacks arrive on an OkHttp worker thread; UI
        // work and the HttpCallback are posted to the main thread through MainHandler.
        mOkClient.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // If the exception has no message, nothing is posted to the callback and the
                // loading dialog stays open.
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            // Connect failures are matched by the message text; for these the user
                            // sees a toast and mHttpCallBack is not called.
                            if (mMessage.contains("Failed to connect")) {
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
                            } else {
                                mHttpCallBack.onFailure(mMessage);
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() reads the whole body into memory before decryption.
                String string = response.body().string();
                try {
                    // A decryption failure closes the dialog but still passes the raw body text on
                    // below.
                    string = EncryptionHelper.aesDecrypt(string, EncryptionHelper.key);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLoadingDialog.closeDialog();
                }
                final String mFinalStr = string;
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mFinalStr)) {
                            if (mFinalStr.contains("Failed to connect")) {
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
                                return;
                            }
                        }
                        // isSuccessful covers status codes 200 to 299. Only then does the caller
                        // receive the decrypted text.
                        if (response.isSuccessful()) {
                            mHttpCallBack.onSuccess(mFinalStr);
                        } else {
                            // An error body is parsed as JSON and its sMessage value, if present
                            // and non-empty, is shown as a toast. Parse errors are only printed.
                            if (!TextUtils.isEmpty(mFinalStr)) {
                                try {
                                    JSONObject mJson = new JSONObject(mFinalStr);
                                    if (mJson.has("sMessage")) {
                                        String sMessage = mJson.getString("sMessage");
                                        if (!TextUtils.isEmpty(sMessage)) {
                                            ToastUtils.showToast(App.getInstance().getApplicationContext(), sMessage);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Error responses still go through onSuccess, with null in place of
                            // the body.
                            mHttpCallBack.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * GET variant of post: the encrypted payload goes in the query string as "sign", and an empty
     * payload sends no query at all.
     */
    public static void get(final Context context, final Map<String, String> maps, String result, final HttpCallback mHttpCallBack) {
        final OkHttpClient mOkClient = NetUtil.getClient();
        try {
            String key = EncryptionHelper.key;
            // An empty payload is left unencrypted so that no sign parameter is added later.
            if (!TextUtils.isEmpty(result)) {
                result = EncryptionHelper.aesEncrypt(result, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (maps == null) {
            MyLoadingDialog.closeDialog();
            return;
        }
        String url;
        // TransType "1022" skips CommonUtils.getUrls and uses the "url" string resource with
        // "system" appended. That resource is read before the map fields are checked.
        if ("1022".equals(maps.get("TransType"))) {
            url = context.getResources().getString(MResource.getIdByName(context, "string", "url")) + "system";
        } else {
            url = CommonUtils.getUrls(context, maps);
        }
        if (TextUtils.isEmpty(url)) {
            MyLoadingDialog.closeDialog();
            return;
        }

        if (TextUtils.isEmpty(maps.get("TransType")) || TextUtils.isEmpty(maps.get("TransKey")) || TextUtils.isEmpty(maps.get("TrasnTimeSpan"))) {
            MyLoadingDialog.closeDialog();
            return;
        }
        try {
            if (!TextUtils.isEmpty(result)) {
                // The ciphertext is URL-encoded as UTF-8 so it can sit in a query string; a
                // 10-character value becomes longer if it holds characters such as '+' or '/'.
                result = URLEncoder.encode(result, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(result)) {
            url += "?sign=" + result;
        }
        Request mRequest = new Request.Builder().addHeader("TransType", maps.get("TransType"))
                .addHeader("TransKey", maps.get("TransKey")).addHeader("TrasnTimeSpan", maps.get("TrasnTimeSpan"))
                .addHeader("version", "V1").addHeader("equipmentType", "android")
                .url(url).get().build();
        mOkClient.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            if (mMessage.contains("Failed to connect")) {
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
                            } else {
                                mHttpCallBack.onFailure(mMessage);
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Unlike post, an empty body is not decrypted, and a decryption failure does not
                // close the dialog.
                String string = response.body().string();
                try {
                    if (!TextUtils.isEmpty(string)) {
                        string = EncryptionHelper.aesDecrypt(string, EncryptionHelper.key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String mFinalStr = string;
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mFinalStr)) {
                            if (mFinalStr.contains("Failed to connect")) {
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
                                return;
                            }
                        }
                        if (response.isSuccessful()) {
                            mHttpCallBack.onSuccess(mFinalStr);
                        } else {
                            if (!TextUtils.isEmpty(mFinalStr)) {
                                try {
                                    JSONObject mJson = new JSONObject(mFinalStr);
                                    if (mJson.has("sMessage")) {
                                        String sMessage = mJson.getString("sMessage");
                                        if (!TextUtils.isEmpty(sMessage)) {
                                            ToastUtils.showToast(App.getInstance().getApplicationContext(), sMessage);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            mHttpCallBack.onSuccess(null);
                        }
                    }
                });
            }
        });
    }
}
