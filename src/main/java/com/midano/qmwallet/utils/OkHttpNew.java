/*
 * Sends the app's AES-encrypted requests through the shared OkHttp client and hands the decrypted
 * replies to an HttpCallback on the main thread. post, get and getChange encrypt the payload with
 * EncryptionHelper and pick the endpoint from the header map. They require TransType, TransKey and
 * TrasnTimeSpan in that map and copy them into headers. post2 instead uses EncryptionHelper2 and a
 * fixed endpoint with no headers. Every reply is read and decrypted on OkHttp's worker thread,
 * then re-posted through MainHandler, so callbacks, toasts and MyLoadingDialog.closeDialog run on
 * the UI thread. The methods differ mainly in how errors surface: post and get show toasts and
 * report a non-2xx reply as onSuccess(null), while getChange stays silent and gives the server's
 * error text to onFailure.
 */
package com.midano.qmwallet.utils;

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

/**
 * Holds no state of its own; each call builds a fresh Request, and the only thing shared between
 * calls is the client returned by NetUtil.getClient().
 */
public class OkHttpNew {
    /**
     * 加密后以post方式提交请求
     *
     * @param maps           请求头所需要的参数
     * @param value          要加密后提交的请求内容
     * @param mHttpCallBack  请求完成后的回调
     */
    public static void post(final Map<String, String> maps, String value, final HttpCallback mHttpCallBack){
        //AES加密
        OkHttpClient mOkClient = NetUtil.getClient();
        // Encryption runs before the maps checks, so it happens even when the request is abandoned
        // just below.
        try {
            String key = EncryptionHelper.key;//加密KEY
            value = EncryptionHelper.aesEncrypt(value, key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Each early return closes MyLoadingDialog and shows a toast but never calls
        // mHttpCallBack, so a caller waiting on the callback hears nothing back.
        if(maps == null){
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getInstance().getApplicationContext(),"maps不存在");
            return;
        }
        // The endpoint is chosen by CommonUtils.getUrls from the same map that supplies the
        // headers; an empty result stops the request below.
        final String url = CommonUtils.getUrls(App.getInstance().getApplicationContext(), maps);

        if(TextUtils.isEmpty(url)){//如果找不到合适的，直接不执行了
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getInstance().getApplicationContext(),"url未获取到");
            return;
        }
        // All three values must be non-empty because they are passed straight to addHeader, which
        // in OkHttp rejects a null value by throwing.
        if(TextUtils.isEmpty(maps.get("TransType")) || TextUtils.isEmpty(maps.get("TransKey")) || TextUtils.isEmpty(maps.get("TrasnTimeSpan"))){
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getInstance().getApplicationContext(),"TransType不存在");
            return;
        }

        // The encrypted payload travels as a single form field named sign, which FormBody
        // form-URL-encodes.
        RequestBody body = new FormBody.Builder()
                .add("sign", value)
                .build();

        // version and equipmentType are the same for every request; the TrasnTimeSpan header keeps
        // the same spelling as the map key it is read from.
        final Request request = new Request.Builder()
                .addHeader("TransType",maps.get("TransType"))
                .addHeader("TransKey", maps.get("TransKey"))
                .addHeader("TrasnTimeSpan", maps.get("TrasnTimeSpan"))//时间戳
                .addHeader("version", "V1")
                .addHeader("equipmentType", "android")
                .url(url)
                .post(body)
                .build();

        // enqueue returns at once and both callbacks run on an OkHttp worker thread, which is why
        // every UI step inside them is re-posted to MainHandler.
        mOkClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message is captured before switching threads. When it is null or empty, the
                // Runnable does nothing at all: no toast, no dialog close and no
                // mHttpCallBack.onFailure.
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            // Connection failures are recognised only by the text "Failed to
                            // connect" and get the network toast; mHttpCallBack is not told, so
                            // the loading dialog is closed here instead.
                            if (mMessage.contains("Failed to connect")) {
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
                            } else {
                                // Any other IO error is both passed to the caller and shown as a
                                // toast.
                                mHttpCallBack.onFailure(mMessage);
                                ToastUtils.showToast(App.getInstance().getApplicationContext(), mMessage);
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read here on the worker thread, because string() blocks on
                // network IO and must not run on the UI thread.
                String result = response.body().string();
                try {
                    String key = EncryptionHelper.key;//解密KEY
                    // If decryption throws, result keeps the raw body text and that text still
                    // goes through the checks below.
                    result = EncryptionHelper.aesDecrypt(result, key);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    MyLoadingDialog.closeDialog();
                }
                final String mFinalStr = result;
                MainHandler.getInstance().post(new Runnable() {
                    public void run() {//工作在UI线程
                        // A decrypted body containing "Failed to connect" is treated like a
                        // connection failure, and the callback is never reached.
                        if (!TextUtils.isEmpty(mFinalStr) && mFinalStr.contains("Failed to connect")) {
                            MyLoadingDialog.closeDialog();
                            ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
                            return;
                        }
                        // isSuccessful means a status from 200 to 299; only then does the caller
                        // receive the decrypted text.
                        if (response.isSuccessful()) {
                            mHttpCallBack.onSuccess(mFinalStr);
                        } else {
                            // For any other status the body is read as JSON: a non-empty sMessage
                            // is toasted, a body that is not JSON is toasted whole, and JSON
                            // without sMessage shows nothing.
                            if (!TextUtils.isEmpty(mFinalStr)) {
                                try {
                                    JSONObject mJson = new JSONObject(mFinalStr);
                                    if (mJson.has("sMessage")) {
                                        final String sMessage = mJson.getString("sMessage");
                                        if (!TextUtils.isEmpty(sMessage)) {
                                            ToastUtils.showToast(App.getInstance().getApplicationContext(), sMessage);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(App.getInstance().getApplicationContext(), mFinalStr);
                                }
                            }
                            // Non-2xx replies still reach onSuccess, but with null, so callers
                            // must null-check to tell them apart from real data.
                            mHttpCallBack.onSuccess(null);
                        }
                    }
                });
            }
        });
    }



    /**
     * 加密后以get方式提交请求
     *
     * @param maps           请求头所需要的参数
     * @param value          要加密后作为sign参数的请求内容
     * @param mHttpCallBack  请求完成后的回调
     */
    public static void get(final Map<String, String> maps, String value, final HttpCallback mHttpCallBack){
        //AES加密
        OkHttpClient mOkClient = NetUtil.getClient();
        // Unlike post, an empty or null value skips encryption here and later skips the sign query
        // parameter entirely, so the GET goes out with no query.
        try {
            String key = EncryptionHelper.key;//加密KEY
            if(!TextUtils.isEmpty(value)) {
                value = EncryptionHelper.aesEncrypt(value, key);//加密
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if(maps == null){
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getInstance().getApplicationContext(),"maps不存在");
            return;
        }

        String url;
        // TransType 1022 bypasses CommonUtils.getUrls; it uses the string resource named url,
        // looked up by name through MResource, with "system" appended.
        if ("1022".equals(maps.get("TransType"))) {
            String url1 = App.getInstance().getApplicationContext().getResources().getString(
                    MResource.getIdByName(App.getInstance().getApplicationContext(), "string", "url"));
            url = url1 +"system";
        } else {
            url = CommonUtils.getUrls(App.getInstance().getApplicationContext(), maps);
        }

        if(TextUtils.isEmpty(url)){//如果找不到合适的，直接不执行了
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getInstance().getApplicationContext(),"url未获取到");
            return;
        }
        if(TextUtils.isEmpty(maps.get("TransType")) || TextUtils.isEmpty(maps.get("TransKey")) || TextUtils.isEmpty(maps.get("TrasnTimeSpan"))){
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getInstance().getApplicationContext(),"TransType不存在");
            return;
        }
        // The encrypted value is percent-encoded as UTF-8 so that characters reserved in a query
        // string, such as + or /, are escaped before being appended.
        try {
            if (!TextUtils.isEmpty(value)) {
                value = URLEncoder.encode(value, "UTF-8");//转码
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(value)) {
            // Example: a base url and an encoded value abc%2B give url?sign=abc%2B.
            url = url + "?" + "sign=" + value;
        }
        final Request request = new Request.Builder()
                .addHeader("TransType",maps.get("TransType"))
                .addHeader("TransKey", maps.get("TransKey"))
                .addHeader("TrasnTimeSpan", maps.get("TrasnTimeSpan"))//时间戳
                .addHeader("version", "V1")
                .addHeader("equipmentType", "android")
                .url(url)
                .get()
                .build();


        mOkClient.newCall(request).enqueue(new Callback() {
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
                                ToastUtils.showToast(App.getInstance().getApplicationContext(), mMessage);
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    // An empty body skips decryption, so a blank 2xx reply reaches onSuccess as an
                    // empty string; a decryption failure leaves the raw body and does not close
                    // the dialog.
                    if (!TextUtils.isEmpty(result)) {
                        String key = EncryptionHelper.key;//解密KEY
                        result = EncryptionHelper.aesDecrypt(result, key);//解密
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                final String mFinalStr = result;
                MainHandler.getInstance().post(new Runnable() {
                    public void run() {//工作在UI线程
                        if (!TextUtils.isEmpty(mFinalStr) && mFinalStr.contains("Failed to connect")) {
                            MyLoadingDialog.closeDialog();
                            ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
                            return;
                        }
                        if (response.isSuccessful()) {
                            mHttpCallBack.onSuccess(mFinalStr);
                        } else {
                            if (!TextUtils.isEmpty(mFinalStr)) {
                                try {
                                    JSONObject mJson = new JSONObject(mFinalStr);
                                    if (mJson.has("sMessage")) {
                                        final String sMessage = mJson.getString("sMessage");
                                        if (!TextUtils.isEmpty(sMessage)) {
                                            ToastUtils.showToast(App.getInstance().getApplicationContext(), sMessage);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(App.getInstance().getApplicationContext(), mFinalStr);
                                }
                            }
                            // As in post, a non-2xx reply is delivered as onSuccess(null) after
                            // any toast.
                            mHttpCallBack.onSuccess(null);
                        }
                    }
                });

            }
        });
    }


    /**
     * 加密后以get方式提交请求，不弹出提示，服务端返回的错误信息交给回调的onFailure
     * @param maps
     * @param value
     * @param mHttpCallBack
     */
    public static void getChange(final Map<String, String> maps, String value, final HttpCallback mHttpCallBack){
        //AES加密
        OkHttpClient mOkClient = NetUtil.getClient();
        // Builds the request with the same encrypt, URL and sign steps as get; the difference lies
        // only in how failures are reported.
        try {
            String key = EncryptionHelper.key;//加密KEY
            if(!TextUtils.isEmpty(value)) {
                value = EncryptionHelper.aesEncrypt(value, key);//加密
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Here every early exit only closes the dialog, with no toast and no callback.
        if(maps == null){
            MyLoadingDialog.closeDialog();
            return;
        }

        String url;
        if ("1022".equals(maps.get("TransType"))) {
            String url1 = App.getInstance().getApplicationContext().getResources().getString(
                    MResource.getIdByName(App.getInstance().getApplicationContext(), "string", "url"));
            url = url1 +"system";
        } else {
            url = CommonUtils.getUrls(App.getInstance().getApplicationContext(), maps);
        }

        if(TextUtils.isEmpty(url)){//如果找不到合适的，直接不执行了
            MyLoadingDialog.closeDialog();
            return;
        }
        if(TextUtils.isEmpty(maps.get("TransType")) || TextUtils.isEmpty(maps.get("TransKey")) || TextUtils.isEmpty(maps.get("TrasnTimeSpan"))){
            MyLoadingDialog.closeDialog();
            return;
        }
        try {
            if (!TextUtils.isEmpty(value)) {
                value = URLEncoder.encode(value, "UTF-8");//转码
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(value)) {
            url = url + "?" + "sign=" + value;
        }
        final Request request = new Request.Builder()
                .addHeader("TransType",maps.get("TransType"))
                .addHeader("TransKey", maps.get("TransKey"))
                .addHeader("TrasnTimeSpan", maps.get("TrasnTimeSpan"))//时间戳
                .addHeader("version", "V1")
                .addHeader("equipmentType", "android")
                .url(url)
                .get()
                .build();


        mOkClient.newCall(request).enqueue(new Callback() {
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
                                // Only the raw message reaches the caller; no toast is shown, so
                                // displaying it is left to mHttpCallBack.
                                mHttpCallBack.onFailure(mMessage);
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    if (!TextUtils.isEmpty(result)) {
                        String key = EncryptionHelper.key;//解密KEY
                        result = EncryptionHelper.aesDecrypt(result, key);//解密
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                final String mFinalStr = result;
                MainHandler.getInstance().post(new Runnable() {
                    public void run() {//工作在UI线程
                        if (!TextUtils.isEmpty(mFinalStr) && mFinalStr.contains("Failed to connect")) {
                            MyLoadingDialog.closeDialog();
                            ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
                            return;
                        }
                        if (response.isSuccessful()) {
                            mHttpCallBack.onSuccess(mFinalStr);
                        } else {
                            // The error text falls back in order: sMessage from the JSON body,
                            // else the whole body, else the HTTP reason phrase. Example: a 500
                            // with body {"sMessage":"x"} gives onFailure("x"), while a 404 with an
                            // empty body gives onFailure(response.message()).
                            String mError = TextUtils.isEmpty(mFinalStr) ? response.message() : mFinalStr;
                            if (!TextUtils.isEmpty(mFinalStr)) {
                                try {
                                    JSONObject mJson = new JSONObject(mFinalStr);
                                    if (mJson.has("sMessage")) {
                                        final String sMessage = mJson.getString("sMessage");
                                        if (!TextUtils.isEmpty(sMessage)) {
                                            mError = sMessage;
                                        }
                                    }
                                } catch (JSONException e) {
                                    // When the body is not JSON, mError stays the raw body text.
                                    e.printStackTrace();
                                }
                            }
                            // Unlike post and get, a non-2xx reply goes to onFailure, never to
                            // onSuccess(null).
                            mHttpCallBack.onFailure(mError);
                        }
                    }
                });

            }
        });
    }

    /**
     * 加密后以post方式提交到固定接口地址
     * @param value          要加密后提交的请求内容
     * @param mHttpCallBack  请求完成后的回调
     */
    public static void post2(final String value, final HttpCallback mHttpCallBack){
        //AES加密
        OkHttpClient mOkClient = NetUtil.getClient();
        // Uses EncryptionHelper2 and its key, not EncryptionHelper; the reply below is decrypted
        // with the same helper.
        String str1 = value;
        try {
            String key = EncryptionHelper2.key;//加密KEY
            str1 = EncryptionHelper2.aesEncrypt(str1, key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        // The payload is sent as the form field sPostParam, and none of the TransType, version or
        // equipmentType headers are added.
        RequestBody body = new FormBody.Builder()
                .add("sPostParam", str1)
                .build();

        // The endpoint is fixed rather than taken from CommonUtils.getUrls; its query parameter is
        // left empty, and the real value goes in the body.
        String urlthis = "http://pay.example:8071/api/values/APP_Interface?sPostParam=";
        final Request request = new Request.Builder()
                .url(urlthis)
                .post(body)
                .build();

        mOkClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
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
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    String key = EncryptionHelper2.key;//解密KEY
                    // Decryption runs even on an empty body, and a failure leaves result as the
                    // raw text without closing the dialog.
                    result = EncryptionHelper2.aesDecrypt(result, key);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                final String mFinalStr = result;
                MainHandler.getInstance().post(new Runnable() {
                    public void run() {//工作在UI线程
                        if (!TextUtils.isEmpty(mFinalStr) && mFinalStr.contains("Failed to connect")) {
                            MyLoadingDialog.closeDialog();
                            ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
                            return;
                        }
                        if (response.isSuccessful()) {
                            mHttpCallBack.onSuccess(mFinalStr);
                        } else {
                            // A non-2xx reply gives onSuccess(null) with no toast and no attempt
                            // to read an sMessage.
                            mHttpCallBack.onSuccess(null);
                        }
                    }
                });
            }
        });
    }
}
