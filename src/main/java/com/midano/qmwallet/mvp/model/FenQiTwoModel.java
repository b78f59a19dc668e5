/*
 * Places an order by posting a form to the URL stored under "0924" in WholeConfig.mUrlMap. The
 * order fields come from a KuaiJieOnBean, and the merchant ID and ID card number come from the
 * logged-in merchant in WholeConfig.mLoginBean. A ciphertext field comes from the JSON in
 * WholeConfig.mPayNeed after its bank and phone fields are overwritten and the result is
 * AES-encrypted. Failures before sending close MyLoadingDialog and show a toast. After sending,
 * every outcome is posted through MainHandler, and only a successful HTTP status or certain I/O
 * failures reach the HttpCallback.
 */
package com.midano.qmwallet.mvp.model;

import android.text.TextUtils;

import com.midano.qmwallet.App;
import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.UserData;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.FenQiTwoContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.MyLoadingDialog;
import com.midano.qmwallet.utils.NetUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FenQiTwoModel implements FenQiTwoContract.Model {
    Gson mGson = new Gson();

    @Override
    public void kJWay(final KuaiJieOnBean jyBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, String ociphertext,final HttpCallback httpCallback) {
        final OkHttpClient client = NetUtil.getClient();
        String merchantID = "";
        String idCardNo = "";
        // Without a logged-in merchant both values stay empty strings and are still sent as form
        // fields.
        if (WholeConfig.mLoginBean != null&&WholeConfig.mLoginBean.getMerchant()!= null){
            LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty("" + merchantBean.getID())) {
                merchantID = "" + merchantBean.getID();
            }
            if (!TextUtils.isEmpty("" + merchantBean.getIDCardNo())) {
                idCardNo = "" + merchantBean.getIDCardNo();
            }
        }
        String mStr = "";
        String userdata = "";
        // With no stored user data, the still-empty mStr is encrypted as is; otherwise the stored
        // JSON is parsed, edited and encrypted.
        try {
            if (TextUtils.isEmpty(WholeConfig.mPayNeed)) {
                userdata = EncryptionHelper.aesEncrypt(mStr, EncryptionHelper.key);
            } else {
                mStr = WholeConfig.mPayNeed;
                UserData userData = mGson.fromJson(mStr, UserData.class);
                // Each section is edited only if the stored JSON already has it; a missing section
                // stays missing.
                if (userData.getBankInfo() != null) {
                    userData.getBankInfo().setBankName(bankName);
                    userData.getBankInfo().setBigBankCode(settleCardCode);
                    userData.getBankInfo().setCardNo(settleCardNo);
                    userData.getBankInfo().setBranchBankCode(branchCode);
                }
                if (userData.getMerchant() != null) {
                    userData.getMerchant().setReserveNumber(phoneNo);
                }
                mStr = mGson.toJson(userData);
                userdata = EncryptionHelper.aesEncrypt(mStr, EncryptionHelper.key);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        // No request is sent without ciphertext: the dialog is closed, a failure toast is shown,
        // and httpCallback is not called.
        if (TextUtils.isEmpty(userdata)) {
            ToastUtils.showToast(App.getInstance(), "下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }

        RequestBody requestBody;
        // A null bean still sends a request, but with an empty form.
        if (jyBean != null) {
            String mchtNo = "";
            String money = "";
            String type = "";
            String Business = "";
            String Mode = "";
            String payType = "";
            int channel = jyBean.getChannel();
            String channelStr = "";

            // A channel of 0 is sent as an empty field, and any other value as its decimal text,
            // so 3 becomes "3".
            if (channel==0){
                channelStr = "";
            }else {
                channelStr = ""+channel;
            }
            String latitude = "";
            String longitude = "";
            String adressID = "";
            // Each field defaults to an empty string, so a null from the bean never reaches
            // FormBody.Builder.add.
            if (!TextUtils.isEmpty(jyBean.getMchtNo()))mchtNo = jyBean.getMchtNo();
            if (!TextUtils.isEmpty(jyBean.getMoney()))money = jyBean.getMoney();
            if (!TextUtils.isEmpty(jyBean.getType()))type = jyBean.getType();
            if (!TextUtils.isEmpty(""+jyBean.getBusiness()))Business = ""+jyBean.getBusiness();
            if (!TextUtils.isEmpty(""+jyBean.getMode()))Mode = ""+jyBean.getMode();
            if (!TextUtils.isEmpty(""+jyBean.getPayType()))payType = ""+jyBean.getPayType();
            if (!TextUtils.isEmpty(""+jyBean.getLatitude()))latitude = ""+jyBean.getLatitude();
            if (!TextUtils.isEmpty(""+jyBean.getLongitude()))longitude = ""+jyBean.getLongitude();
            if (!TextUtils.isEmpty(""+jyBean.getAdressID()))adressID = ""+jyBean.getAdressID();
            if (TextUtils.isEmpty(ociphertext))ociphertext = "";
            requestBody = new FormBody.Builder()
                    .add("mchtNo", mchtNo)
                    .add("money", money)
                    .add("type", type)
                    .add("business", Business)
                    .add("mode", Mode)
                    .add("payType", payType)
                    .add("channel", channelStr)
                    .add("agentID", APPConfig.AgentID + "")
                    .add("latitude", latitude)
                    .add("longitude", longitude)
                    .add("adressID", adressID)
                    .add("merchantID", merchantID)
                    .add("idCardNo", idCardNo)
                    .add("ciphertext", userdata)
                    .add("settleCardNo", settleCardNo)
                    .add("settleCardCode", settleCardCode)
                    .add("ociphertext", ociphertext)
                    .build();
        } else {
            requestBody = new FormBody.Builder().build();
        }
        String url = "";
        // If there is no URL under "0924", the call ends with an error toast and a closed dialog
        // before any network work.
        if (WholeConfig.mUrlMap != null) url = WholeConfig.mUrlMap.get("0924");
        if (TextUtils.isEmpty(url)) {
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getContext(), "出现错误，请稍后重试");
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // enqueue runs the call on OkHttp's threads, so each outcome is posted through MainHandler
        // before it touches the dialog, toasts or httpCallback.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A connection failure closes the dialog and shows a toast, and an empty
                        // message only closes the dialog. Only other non-empty messages are passed
                        // to httpCallback.onFailure.
                        if (!TextUtils.isEmpty(mMessage)) {
                            if (mMessage.contains("Failed to connect")) {
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getContext(), "连接超时，请检查网络是否正常");
                            } else {
                                httpCallback.onFailure(mMessage);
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
                    // The body is read to a string on the callback thread, so the posted Runnable
                    // carries only that string to httpCallback.onSuccess.
                    final String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            httpCallback.onSuccess(string);
                        }
                    });
                } else {
                    // A non-2xx status closes the dialog and shows the failure toast without
                    // calling httpCallback.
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
