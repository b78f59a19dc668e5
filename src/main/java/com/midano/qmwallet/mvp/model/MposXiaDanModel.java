/*
 * Sends three order-related requests. One is a signed JSON query handed to OkHttpNew.get. The
 * other two are form POSTs sent straight through an OkHttp client, each with its own callback. The
 * form requests read the logged-in merchant and WholeConfig.mPayNeed from WholeConfig, so that
 * state must be set first or those fields go out empty. Both POST paths post back to the main
 * thread through MainHandler before they touch the callback, toasts or MyLoadingDialog.
 */
package com.midano.qmwallet.mvp.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.midano.qmwallet.App;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.MposXDOnBean;
import com.midano.qmwallet.bean.XiaDanOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.MposXiaDanContract;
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MposXiaDanModel implements MposXiaDanContract.Model {

    /**
     * One Gson instance, shared by the calls below, turns request beans into JSON strings.
     */
    Gson mGson = new Gson();

    /**
     * Signs the call by hashing the transaction code joined to the current getDate value; for
     * example, a value of 123 gives md5("1099123"). The hash goes in the parameter map together
     * with the code and the raw value. The bean travels as a JSON string, and all response
     * handling belongs to OkHttpNew and the callback.
     */
    @Override
    public void getAdress(MerchantOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1099" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String,String> map = new ArrayMap<>();
        map.put("TransType","1099");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        String value = mGson.toJson(bean);
        OkHttpNew.get(map,value,callback);
    }

    /**
     * Posts the order form built from bean. If the encrypted pay data comes out empty, it stops
     * with an order-failed toast before any network work. Otherwise callback.onSuccess is reached
     * only on an HTTP success status.
     */
    @Override
    public void xiaDan(MposXDOnBean bean,final HttpCallback callback) {
        OkHttpClient client = NetUtil.getClient();
        String idCardNo = "";
        String merchantID = "";
        // idCardNo and merchantID stay empty unless a logged-in merchant with a non-empty ID card
        // number exists. merchantID is read only inside this branch, so a merchant without an ID
        // card number sends both fields empty.
        if(WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null&&
                !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getIDCardNo())){
            idCardNo = WholeConfig.mLoginBean.getMerchant().getIDCardNo();
            if(!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getID()+"")){
                merchantID = WholeConfig.mLoginBean.getMerchant().getID()+"";
            }
        }
        String userdata = "";
        // Encrypts WholeConfig.mPayNeed, or the empty string when it is unset. If encryption
        // throws, userdata stays empty and the dialog is closed, and the check below then ends the
        // call.
        try {
            String mStr = "";
            if(!TextUtils.isEmpty(WholeConfig.mPayNeed)){
                mStr = WholeConfig.mPayNeed;
            }
            userdata = EncryptionHelper.aesEncrypt(mStr,EncryptionHelper.key);
        } catch (Exception e) {
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        // Empty userdata, whether from a thrown exception or an empty result, stops the order
        // here, so no request is built or sent.
        if(TextUtils.isEmpty(userdata)){
            ToastUtils.showToast(App.getInstance(),"下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }

        String channel = bean.getChannel();
        // agentID always comes from APPConfig, and idCardNo and merchantID are added even when
        // they are empty strings.
        RequestBody body = new FormBody.Builder()
                .add("mchtNo", bean.getMchtNo())
                .add("money", bean.getMoney())
                .add("business", bean.getBusiness()+"")
                .add("mode", bean.getMode() + "")
                .add("payType", bean.getPayType() + "")
                .add("channel", channel)
                .add("agentID", APPConfig.AgentID + "")
                .add("latitude", bean.getLatitude())
                .add("longitude", bean.getLongitude())
                .add("idCardNo", idCardNo)
                .add("adressID", bean.getAdressID())
                .add("merchantID",merchantID)
                .build();

        String url = "https://api.wallet.example/qm/APP/mPos";
        if(TextUtils.isEmpty(url)){
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getContext(),"出现错误，请稍后重试");
            return;
        }
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue runs the request asynchronously, and both callbacks run on an OkHttp worker
        // thread. That is why every UI step below is posted to MainHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message is captured before posting so the Runnable can branch on it. A
                // message containing "Failed to connect" ends with a timeout toast. Any other
                // non-empty message goes to callback.onFailure. A null or empty message only
                // closes the dialog.
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!TextUtils.isEmpty(mMessage)){
                            if(mMessage.contains("Failed to connect")){
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getContext(),"连接超时，请检查网络是否正常");
                            }else{
                                //他原因导致的失败
                                callback.onFailure(mMessage);
                            }
                        }else{
                            MyLoadingDialog.closeDialog();
                        }
                    }
                });

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    // The body is read on the worker thread because reading it is blocking I/O and
                    // it can be consumed only once; only the finished string crosses to the main
                    // thread. The dialog is not closed on this path.
                    final String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                }else{
                    // A non-2xx status never reaches the callback; the dialog is closed and an
                    // order-failed toast is shown instead.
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

    /**
     * Posts a second order form whose values all come from bean, none from the login state. Unlike
     * xiaDan, the encrypted pay data is sent as the ciphertext field. An encryption failure does
     * not stop the call, so the form can go out with an empty ciphertext.
     */
    @Override
    public void JiFenXiaDan(XiaDanOnBean bean, final HttpCallback callback) {
        OkHttpClient client = NetUtil.getClient();
        String userdata = "";
        try {
            String mStr = "";
            if(!TextUtils.isEmpty(WholeConfig.mPayNeed)){
                mStr = WholeConfig.mPayNeed;
            }
            userdata = EncryptionHelper.aesEncrypt(mStr,EncryptionHelper.key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = new FormBody.Builder()
                .add("mode", bean.getMode())
                .add("type", bean.getType())
                .add("Level", bean.getLevel())
                .add("RechargeMerNo", bean.getRechargeMerNo())
                .add("business",bean.getBusiness())
                .add("payType",bean.getPayType())
                .add("money",bean.getMoney())
                .add("childMerchantID",bean.getChildMerchantID())
                .add("mchtNo",bean.getMchtNo())
                .add("mchtName",bean.getMchtName())
                .add("TransType",bean.getTransType())
                .add("GoodsId",bean.getGoodsId())
                .add("Num",bean.getNum())
                .add("adressID",bean.getAdressID())
                .add("ciphertext",userdata)
                .build();
        String url = "https://api.wallet.example/qm/APP/PAY/Business";
        if(TextUtils.isEmpty(url)){
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getContext(),"出现错误，请稍后重试");
            return;
        }
        Request request = new Request.Builder().url(url).post(body).build();
        // Response handling matches xiaDan, except that a non-2xx status shows a generic error
        // toast instead of the order-failed one.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!TextUtils.isEmpty(mMessage)){
                            if(mMessage.contains("Failed to connect")){
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getContext(),"连接超时，请检查网络是否正常");
                            }else{
                                //他原因导致的失败
                                callback.onFailure(mMessage);
                            }
                        }else{
                            MyLoadingDialog.closeDialog();
                        }
                    }
                });

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    final String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                }else{
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            MyLoadingDialog.closeDialog();
                            ToastUtils.showToast(App.getContext(),"出现错误");
                        }
                    });
                }
            }

        });
    }
}
