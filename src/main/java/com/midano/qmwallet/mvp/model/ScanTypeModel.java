/*
 * Carries the network side of merchant onboarding and pay-type lookup over four transports. Calls
 * with a transaction code (1113, 1019, 1020) use the OkHttpNew envelope of TransType, TransKey and
 * TrasnTimeSpan with a Gson body. jinJian hands a ready body to MposOkHttp, and the two syb
 * methods flatten a bean into form fields for SyxOkHttp. shouShuaJinJIan builds and sends its own
 * OkHttp request. Every path reports back through the HttpCallback passed in, but shouShuaJinJIan
 * also closes MyLoadingDialog and shows toasts itself on its error paths.
 */
package com.midano.qmwallet.mvp.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.midano.qmwallet.App;
import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.bean.SaveJinJianOnBean;
import com.midano.qmwallet.bean.SearchSybOnBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.ScanTypeContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.MposOkHttp;
import com.midano.qmwallet.utils.MyLoadingDialog;
import com.midano.qmwallet.utils.NetUtil;
import com.midano.qmwallet.utils.OkHttpNew;
import com.midano.qmwallet.utils.SyxOkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ScanTypeModel implements ScanTypeContract.Model{

    Gson mGson = new Gson();

    @Override
    public void getPayType(PayTypeOnBean bean, HttpCallback callback) {
        // TransKey example: with getDate returning 123, the md5 is taken of "1113123" and "123"
        // goes in TrasnTimeSpan, so both fields must come from this single read.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1113" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1113");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map,value,callback);
    }

    @Override
    public void getMechantStatus(StatusOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1019" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1019");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map,value,callback);
    }

    @Override
    public void jinJian(String url, RequestBody body,HttpCallback callback) {
        // The url and body are passed through unchanged, so all encoding is up to the caller.
        MposOkHttp.post(url,body,callback);
    }

    @Override
    public void sybJinJian(String url, SybOnBean bean, HttpCallback callback) {
        // Each getter is added as a form field in this order. OkHttp's FormBody rejects a null
        // value, so every field of the bean must be set before the call. That includes sign, which
        // is taken from the bean rather than computed here.
        RequestBody formBody = new FormBody.Builder()
                .add("sign",bean.getSign())
                .add("access_token",bean.getAccess_token())
                .add("app_key",bean.getApp_key())
                .add("callback_url",bean.getCallback_url())
                .add("debit_bank_name",bean.getDebit_bank_name())
                .add("debit_bank_no",bean.getDebit_bank_no())
                .add("debit_card_no",bean.getDebit_card_no())
                .add("format",bean.getFormat())
                .add("hand_card_img",bean.getHand_card_img())
                .add("id_card",bean.getId_card())
                .add("member_name",bean.getMember_name())
                .add("member_no",bean.getMember_no())
                .add("method",bean.getMethod())
                .add("neg_card_img",bean.getNeg_card_img())
                .add("password",bean.getPassword())
                .add("pos_card_img",bean.getPos_card_img())
                .add("sign_method",bean.getSign_method())
                .add("store",bean.getStore())
                .add("timestamp",bean.getTimestamp())
                .add("v",bean.getV())
                .build();
        SyxOkHttp.post(url,formBody,callback);
    }

    @Override
    public void sybJinJianSearch(String url, SearchSybOnBean bean, HttpCallback callback) {
        // Uses the same form scheme as sybJinJian but sends only the query fields, keyed by
        // member_no; the bean must already hold its sign and timestamp.
        RequestBody formBody = new FormBody.Builder()
                .add("sign",bean.getSign())
                .add("access_token",bean.getAccess_token())
                .add("app_key",bean.getApp_key())
                .add("format",bean.getFormat())
                .add("method",bean.getMethod())
                .add("member_no",bean.getMember_no())
                .add("sign_method",bean.getSign_method())
                .add("timestamp",bean.getTimestamp())
                .add("v",bean.getV())
                .build();
        SyxOkHttp.post(url,formBody,callback);
    }

    @Override
    public void saveJinJianData(SaveJinJianOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1020" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1020");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        // Sent with OkHttpNew.post, while the lookups in this class use get.
        String value = mGson.toJson(bean);
        OkHttpNew.post(map,value,callback);
    }

    @Override
    public void shouShuaJinJIan(String channel, String mchtNo, final HttpCallback callback) {
        // Takes the client from NetUtil, so this request runs with whatever settings that client
        // carries.
        OkHttpClient client = NetUtil.getClient();
        String userdata = "";
        try {
            String mStr = "";
            // WholeConfig.mPayNeed is read at call time; when it is unset, an empty string is
            // passed to aesEncrypt instead.
            if (!TextUtils.isEmpty(WholeConfig.mPayNeed)) {
                mStr = WholeConfig.mPayNeed;
            }
            // If encryption throws, userdata stays empty and the check below ends the call.
            userdata = EncryptionHelper.aesEncrypt(mStr, EncryptionHelper.key);
        } catch (Exception e) {
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        // An empty cipher text stops the call before any request is sent; the callback is not
        // invoked, so the user sees only the closed dialog and a failure toast.
        if (TextUtils.isEmpty(userdata)) {
            ToastUtils.showToast(App.getInstance(), "下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        String url = "";
        // The URL comes from a string resource named shoushua_jinjian, looked up by name through
        // MResource; if the App instance or its context is missing, url stays empty and the call
        // stops below.
        if (App.getInstance() != null) {
            Context context = App.getInstance().getApplicationContext();
            if (context != null) {
                url = context.getResources().getString(MResource.getIdByName(context, "string", "shoushua_jinjian"));
            }
        }

        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(App.getInstance(), "下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        // The form carries the merchant number, the encrypted payload and the channel exactly as
        // given.
        RequestBody formBody = new FormBody.Builder()
                .add("mchtNo", mchtNo)
                .add("ciphertext", userdata)
                .add("channel", channel)
                .build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        // enqueue delivers these callbacks on an OkHttp background thread, which is why every UI
        // or callback action below is posted through MainHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            // A message containing "Failed to connect" is handled here with a
                            // network toast instead of reaching callback.onFailure. Any other
                            // non-empty message goes to the callback, and an empty one only closes
                            // the dialog.
                            if (mMessage.contains("Failed to connect")) {
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getContext(), "连接超时，请检查网络是否正常");
                            }else {
                                callback.onFailure(mMessage);
                            }
                        } else {
                            MyLoadingDialog.closeDialog();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read on the background thread before posting, because string()
                    // does blocking I/O; only the resulting text crosses to the handler.
                    final String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                } else {
                    // A non-successful status ends with a failure toast and a closed dialog,
                    // without calling the callback.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            MyLoadingDialog.closeDialog();
                            ToastUtils.showToast(App.getContext(), "下单失败");
                        }
                    });
                }
            }
        });

    }
}
