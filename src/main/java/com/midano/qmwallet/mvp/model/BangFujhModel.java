/*
 * Places a purchase order by posting a form to a remote endpoint and reporting the outcome to a
 * caller-supplied callback. It reads the logged-in merchant's ID card number and ID from the
 * global login state and AES-encrypts the global payment string before any request is sent. OkHttp
 * runs the request asynchronously, and every result is posted back to the main thread. Some
 * failure paths show a toast and close the loading dialog themselves without notifying the
 * callback.
 */
package com.midano.qmwallet.mvp.model;

import android.text.TextUtils;

import com.midano.qmwallet.App;
import com.midano.qmwallet.bean.MposXDOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.BangFujhContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.MyLoadingDialog;
import com.midano.qmwallet.utils.NetUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BangFujhModel implements BangFujhContract.Model {
    @Override
    public void xiaDan(MposXDOnBean bean, HttpCallback callback) {
        // The client comes from NetUtil, so every model using it shares the same OkHttp
        // configuration.
        OkHttpClient mClient= NetUtil.getClient();
        String idCardNo="";
        String merchantID="";
        // The merchant ID is read only when an ID card number is present; otherwise both fields
        // are posted as empty strings.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getIDCardNo())) {
            idCardNo = WholeConfig.mLoginBean.getMerchant().getIDCardNo();
            if (!TextUtils.isEmpty("" + WholeConfig.mLoginBean.getMerchant().getID())) {
                merchantID = "" + WholeConfig.mLoginBean.getMerchant().getID();
            }
        }
        String userdata = "";
        try {
            String mStr = "";

            // When mPayNeed is empty, the empty string is still encrypted rather than skipped.
            if (!TextUtils.isEmpty(WholeConfig.mPayNeed)) {
                mStr = WholeConfig.mPayNeed;
            }

            userdata = EncryptionHelper.aesEncrypt(mStr, EncryptionHelper.key);
        } catch (Exception e) {
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        // Aborts early with an order-failed toast; the callback is never invoked on this path.
        if (TextUtils.isEmpty(userdata)) {
            ToastUtils.showToast(App.getInstance(), "下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        String channel = bean.getChannel();
        // The numeric fields are concatenated with an empty string to turn them into the string
        // values the form builder takes, and Level is always sent as "0".
        RequestBody mBody=new FormBody.Builder()
                .add("mchtNo",bean.getMchtNo())
                .add("money",bean.getMoney())
                .add("business",bean.getBusiness()+"")
                .add("mode",bean.getMode()+"")
                .add("payType",bean.getPayType()+"")
                .add("channel",channel)
                .add("agentID","" + APPConfig.AgentID)//代理商ID
                .add("idCardNo",idCardNo)
                .add("adressID",bean.getAdressID())//地址
                .add("merchantID",merchantID)//唯一标识
                .add("Level","0")
                .build();
        String address="https://api.wallet.example/qm/APP/mPos";
        if (TextUtils.isEmpty(address)) {
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getContext(),"出现错误，请稍后重试");
            return;
        }

        Request request = new Request.Builder()
                .url(address)
                .post(mBody)
                .build();

        // The request runs on an OkHttp worker thread, so each outcome is posted to MainHandler
        // before touching the toast, the dialog or the callback.
        mClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The message is copied into a final local so the posted Runnable can use
                        // it after onFailure returns.
                        final String mMessage = e.getMessage();
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(mMessage)) {
                                    // Connection failures are handled here with a network toast
                                    // and never reach the callback; a null or empty message only
                                    // closes the dialog.
                                    if (mMessage.contains("Failed to connect")) {
                                        MyLoadingDialog.closeDialog();
                                        ToastUtils.showToast(App.getContext(),"连接超时，请检查网络是否正常");
                                    }else {
                                        callback.onFailure(mMessage);
                                    }
                                }else {
                                    MyLoadingDialog.closeDialog();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // The body is read on the worker thread, since string() does blocking
                            // I/O and can be read only once.
                            final String string = response.body().string();
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(string);
                                }
                            });
                        }else {
                            // A non-2xx status ends in a toast and a closed dialog without calling
                            // the callback, so callers see neither onSuccess nor onFailure.
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    MyLoadingDialog.closeDialog();
                                    ToastUtils.showToast(App.getContext(),"下单失败");
                                }
                            });
                        }
                    }
                });
    }
}
