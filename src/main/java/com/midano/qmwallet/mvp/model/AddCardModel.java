/*
 * Builds and sends the card-binding requests: bank list, bind check, code check, adding a card and
 * a card-detail lookup. Four methods follow one pattern: a TransType code, a TransKey digest of
 * that code plus a timestamp, and the timestamp itself go into a header map, and a Gson-serialized
 * bean is handed with the caller's callback to OkHttpNew.get or post. getCardDetail works
 * differently. It calls a fixed endpoint through the shared NetUtil client, then routes every
 * outcome back onto the main thread through MainHandler before touching the UI or the callback.
 */
package com.midano.qmwallet.mvp.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.midano.qmwallet.App;
import com.midano.qmwallet.bean.AddCardOnBean;
import com.midano.qmwallet.bean.CheckBindOnBean;
import com.midano.qmwallet.bean.CkeckOnBean;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.AddCardContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.MyLoadingDialog;
import com.midano.qmwallet.utils.NetUtil;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardModel implements AddCardContract.Model {

    /**
     * One Gson instance serves every method; it holds no per-request state, so reusing it across
     * calls is fine.
     */
    Gson mGson = new Gson();
    @Override
    public void getBankInfo(HttpCallback callback) {
        // The timestamp is read once and used both in the digest input and in the TrasnTimeSpan
        // header, so the two always agree; with a timestamp of 12345 the digest input is
        // "100612345".
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1006"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1006");
        map.put("TransKey",TransKe);
        map.put("TrasnTimeSpan",""+trasnTimeSpan);

        //组装json
        String BnakstJson = null;

        // Passes null as the JSON argument, so the only request data this method supplies is the
        // three headers.
        OkHttpNew.get(map, BnakstJson, callback);
    }

    @Override
    public void checkBindCard(CheckBindOnBean mBank, HttpCallback mHttpCallback) {
        // Same header scheme with type code 1071, which also prefixes the digest input.
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1071"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> headMap = new ArrayMap<>();
        headMap.put("TransType","1071");
        headMap.put("TransKey",TransKe);
        headMap.put("TrasnTimeSpan",""+trasnTimeSpan);
        //组装json
        String jsonStr = mGson.toJson(mBank);

        // The bind-check bean is serialized whole and sent with post rather than get.
        OkHttpNew.post(headMap, jsonStr, mHttpCallback);
    }

    @Override
    public void checkCode(String merchantNo, String verCode, HttpCallback mCallback) {
        // Same header scheme with type code 1001.
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1001"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> headMap = new ArrayMap<>();
        headMap.put("TransType","1001");
        headMap.put("TransKey",TransKe);
        headMap.put("TrasnTimeSpan",""+trasnTimeSpan);
        //组装json
        CkeckOnBean mCkeckOnBean=new CkeckOnBean(merchantNo,verCode);
        // The code-check bean is built from merchantNo and verCode in that order, then serialized.
        String bean=mGson.toJson(mCkeckOnBean);

        OkHttpNew.get(headMap, bean, mCallback);
    }

    @Override
    public void addCard(AddCardOnBean mAddCardOnBean, HttpCallback callback) {
        // Same header scheme with type code 1066; the add-card bean goes out through post.
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1066"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1066");
        map.put("TransKey",TransKe);
        map.put("TrasnTimeSpan",""+trasnTimeSpan);

        //组装json
        String jsonStr = mGson.toJson(mAddCardOnBean);

        OkHttpNew.post(map,jsonStr, callback);
    }

	@Override
    public void getCardDetail(String bankCard, HttpCallback mHttpCallBack) {
		// Uses the client directly instead of OkHttpNew, so none of the TransType/TransKey headers
		// are sent; only the version and equipmentType headers are added.
		OkHttpClient mOkClient = NetUtil.getClient();
        String bankaddress = "https://api.wallet.example/qm/APP/getBankName?cardNo=";
        // Uri.encode percent-encodes the card number before it is appended as the query value,
        // e.g. "12 34" becomes "12%2034".
        bankaddress=bankaddress+Uri.encode(bankCard);
        Request request = new Request.Builder()
                .addHeader("version", "V1")
                .addHeader("equipmentType", "android")
                .url(bankaddress)
                .get()
                .build();
        // enqueue runs asynchronously and OkHttp calls back on a worker thread, which is why each
        // branch below posts a Runnable to MainHandler before touching dialogs, toasts or the
        // callback.
        mOkClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        final String mMessage = e.getMessage();
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // An exception with no message leads to no action at all: no
                                // callback and no dialog change.
                                if (!TextUtils.isEmpty(mMessage)) {
                                    // A connect failure is handled here with a toast and dialog
                                    // close; the callback is not told in that case.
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
                        // The body is read on the worker thread before posting, because string()
                        // does a blocking read and the body can be consumed only once.
                        final String mFinalStr = response.body().string();
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(mFinalStr)) {
                                    // A body containing the connect-failure text is treated like a
                                    // network failure and stops here, before the status code is
                                    // checked.
                                    if (mFinalStr.contains("Failed to connect")) {
                                        MyLoadingDialog.closeDialog();
                                        ToastUtils.showToast(App.getInstance().getApplicationContext(), "连接超时，请检查网络是否正常");
                                        return;
                                    }
                                }
                                // isSuccessful covers status codes 200 to 299; the raw body string
                                // goes to the caller unparsed.
                                if (response.isSuccessful()) {
                                    mHttpCallBack.onSuccess(mFinalStr);
                                } else {
                                    // On other status codes, an sMessage field in a JSON body is
                                    // shown as a toast; a body that is not JSON is only logged.
                                    if (!TextUtils.isEmpty(mFinalStr)) {
                                        try {
                                            JSONObject mJson = new JSONObject(mFinalStr);
                                            if (mJson.has("sMessage")) {
                                                String sMessage = mJson.getString("sMessage");
                                                if (!TextUtils.isEmpty(sMessage)) {
                                                    ToastUtils.showToast(App.getInstance().getApplicationContext(),sMessage);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // For non-2xx responses the callback still gets onSuccess,
                                    // with null, so callers must treat a null result as the
                                    // failure signal.
                                    mHttpCallBack.onSuccess(null);
                                }
                            }
                        });
                    }
                });
    }
}
