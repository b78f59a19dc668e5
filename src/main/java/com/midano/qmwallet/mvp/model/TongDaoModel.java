/*
 * Builds and sends the server requests for payment channels. getTongDao looks up channels by
 * handing a signed header map and a JSON body to OkHttpNew. kJWay, weiXinWay and zfbWay each place
 * an order by posting a form through the shared OkHttp client. Each order method reads the
 * merchant from WholeConfig.mLoginBean and the stored user JSON from WholeConfig.mPayNeed, writes
 * the chosen settlement card and phone into that JSON, AES-encrypts it as the ciphertext field,
 * and takes the target URL from WholeConfig.mUrlMap. Replies arrive on OkHttp's worker thread and
 * are re-posted through MainHandler, so the HttpCallback, the toasts and MyLoadingDialog are only
 * touched on the main thread.
 */
package com.midano.qmwallet.mvp.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.midano.qmwallet.App;
import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.TongDaoOnBean;
import com.midano.qmwallet.bean.UserData;
import com.midano.qmwallet.bean.WeiXinOnBean;
import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.TongDaoContract;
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

public class TongDaoModel implements TongDaoContract.Model {
    /**
     * One Gson instance serves every method, both for turning request beans into JSON and for
     * parsing and re-serializing the UserData held in WholeConfig.mPayNeed.
     */
    Gson mGson = new Gson();

    public TongDaoModel() {

    }

    /**
     * Runs through OkHttpNew.get rather than the raw client, so threading and error handling are
     * left to that helper and go straight to the callback.
     */
    @Override
    public void getTongDao(String payType, int payClass, String merchantNo, HttpCallback callback) {
        // The same timestamp feeds both the hash and the TrasnTimeSpan header, so the two always
        // agree within one request; for example, if getDate returns 1700, the hashed key is
        // "10601700" and the header is "1700".
        long timeSpan = EncryptionHelper.getDate();
        String key = "1060" + timeSpan;
        String transKey = EncryptionHelper.md5(key);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1060");
        map.put("TransKey", transKey);
        map.put("TrasnTimeSpan", "" + timeSpan);
        // The agent id always comes from APPConfig, not from the caller; the bean's JSON becomes
        // the request payload.
        TongDaoOnBean mOnBean = new TongDaoOnBean(payType, payClass, APPConfig.AgentID, merchantNo);
        String mJson = mGson.toJson(mOnBean);
        OkHttpNew.get(map, mJson, callback);

    }

    /**
     * Places a kJWay order; unlike the other two order methods, it also sends merchantID,
     * adressID, settleCardNo and settleCardCode as plain form fields beside the ciphertext.
     */
    @Override
    public void kJWay(KuaiJieOnBean jyBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, HttpCallback callback) {
        OkHttpClient client = NetUtil.getClient();
        String id = "";
        String idCardNo = "";
        // With no login bean or no merchant on it, id and idCardNo stay empty strings and are
        // still sent as empty form fields.
        if(WholeConfig.mLoginBean != null ){
            if(WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
                if(!TextUtils.isEmpty(merchantBean.getID()+"")) {
                    id = merchantBean.getID() + "";
                }
                if(!TextUtils.isEmpty(merchantBean.getIDCardNo()+"")) {
                    idCardNo = merchantBean.getIDCardNo() + "";
                }
            }
        }
        String userdata = "";
        String mStr = "";
        try{
            // When mPayNeed is empty, no card or phone data is merged, and the empty string is
            // what gets passed to aesEncrypt.
            if(!TextUtils.isEmpty(WholeConfig.mPayNeed)){
                mStr = WholeConfig.mPayNeed;
                // The stored JSON is parsed into a fresh UserData each call, so the setters below
                // change only this copy; WholeConfig.mPayNeed itself keeps its old text.
                UserData mData = mGson.fromJson(mStr,UserData.class);
                if(mData.getBankInfo()!= null) {
                    mData.getBankInfo().setBankName(bankName);
                    // settleCardCode is stored as the BigBankCode, while branchCode fills
                    // BranchBankCode, so both bank levels travel inside the encrypted payload.
                    mData.getBankInfo().setBigBankCode(settleCardCode);
                    mData.getBankInfo().setCardNo(settleCardNo);
                    mData.getBankInfo().setBranchBankCode(branchCode);
                }
                if(mData.getMerchant() != null){
                    // The phone number passed in replaces the merchant's reserve number in the
                    // payload only when the JSON has a merchant object.
                    mData.getMerchant().setReserveNumber(phoneNo);
                }
                mStr = mGson.toJson(mData);
            }
            // Encryption uses the fixed EncryptionHelper.key; the output is the only place the
            // user data appears in the order form.
            userdata = EncryptionHelper.aesEncrypt(mStr,EncryptionHelper.key);

        }catch (Exception e){
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        // An empty ciphertext aborts the order with an "order failed" toast and no request is
        // sent.
        if(TextUtils.isEmpty(userdata)){
            ToastUtils.showToast(App.getInstance(),"下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        RequestBody body;
        // A null bean still gets a request, but with an empty form body.
        if (jyBean != null) {
            String mchtNo = "";
            String money = "";
            String type = "";
            String business = "";
            String mode = "";
            String payType = "";
            int channel = jyBean.getChannel();
            String channelStr = "";
            String latitude = "";
            String longitude = "";
            String adressId = "";
            // A channel of 0 is treated as unset and sent as an empty string; a channel of 5 is
            // sent as "5".
            if (channel != 0) {
                channelStr = channel + "";
            }
            if (!TextUtils.isEmpty(jyBean.getMchtNo())) {
                mchtNo = jyBean.getMchtNo();
            }
            if (!TextUtils.isEmpty(jyBean.getMoney())) {
                money = jyBean.getMoney();
            }
            if (!TextUtils.isEmpty(jyBean.getType())) {
                type = jyBean.getType();
            }
            // Numeric getters are turned into text by concatenating with an empty string, so a
            // value of 2 is sent as "2".
            if (!TextUtils.isEmpty(jyBean.getBusiness() + "")) {
                business = jyBean.getBusiness() + "";
            }
            if (!TextUtils.isEmpty(jyBean.getMode() + "")) {
                mode = jyBean.getMode() + "";
            }
            if (!TextUtils.isEmpty(jyBean.getPayType() + "")) {
                payType = jyBean.getPayType() + "";
            }
            if (!TextUtils.isEmpty(jyBean.getLatitude() + "")) {
                latitude = jyBean.getLatitude() + "";
            }
            if (!TextUtils.isEmpty(jyBean.getLongitude() + "")) {
                longitude = jyBean.getLongitude() + "";
            }
            if (!TextUtils.isEmpty(jyBean.getAdressID() + "")) {
                adressId = jyBean.getAdressID() + "";
            }

            body = new FormBody.Builder()
                    .add("mchtNo", mchtNo)
                    .add("money", money)
                    .add("type", type)
                    .add("business", business)
                    .add("mode", mode)
                    .add("payType", payType)
                    .add("channel", channelStr)
                    .add("agentID", APPConfig.AgentID + "")
                    .add("latitude", latitude)
                    .add("longitude", longitude)
                    .add("adressID", adressId)
                    .add("merchantID", id)
                    .add("idCardNo", idCardNo)
                    .add("ciphertext", userdata)
                    .add("settleCardNo",settleCardNo)
                    .add("settleCardCode",settleCardCode)
                    .build();
        } else {
            body = new FormBody.Builder()
                    .build();
        }
        String urlString = "";
        if (WholeConfig.mUrlMap != null) {
            // Every order method posts to the URL stored under "0925" in mUrlMap.
            urlString = WholeConfig.mUrlMap.get("0925");//根据簽名key獲取域名
        }
        // A missing map or entry ends the call with a generic "please retry" toast before any
        // network work starts.
        if (TextUtils.isEmpty(urlString)) {
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getContext(), "出现错误，请稍后重试");
            return;
        }
        Request request = new Request.Builder()
                .url(urlString)
                .post(body)
                .build();
        // enqueue returns at once; both callbacks below run on an OkHttp background thread, which
        // is why each one hands its work to MainHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The message is copied into a final local so the posted Runnable can use it after
                // this callback returns.
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            // Connection failures are recognised only by this substring in the
                            // exception text; they close the dialog and show a network toast
                            // without telling the callback.
                            if (mMessage.contains("Failed to connect")) {
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getContext(), "连接超时，请检查网络是否正常");
                            } else {
                                // Any other non-empty error text goes to callback.onFailure, which
                                // then owns closing the dialog.
                                callback.onFailure(mMessage);
                            }
                        } else {
                            // An exception with no message only closes the dialog; the callback
                            // receives nothing in this case.
                            MyLoadingDialog.closeDialog();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read on the background thread because string() does blocking I/O
                    // and can be consumed once; only the resulting text is passed to the main
                    // thread.
                    final String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                } else {
                    // A non-2xx status closes the dialog and shows "order failed";
                    // callback.onFailure is not called on this path.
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

    /**
     * Follows the same steps as kJWay; its form omits merchantID, adressID and the plain
     * settlement card fields, so the card details travel only inside the ciphertext.
     */
    @Override
    public void weiXinWay(WeiXinOnBean wxBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, HttpCallback callback) {
        OkHttpClient client = NetUtil.getClient();
        String idCardNo = "";
        if(WholeConfig.mLoginBean != null ){
            if(WholeConfig.mLoginBean.getMerchant() != null) {
                // The ID card number is read as a String and copied only when it is non-empty;
                // otherwise the field is sent empty.
                if(!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getIDCardNo()))
                idCardNo = WholeConfig.mLoginBean.getMerchant().getIDCardNo();
            }
        }
        String userdata = "";
        String mStr = "";
        // Same merge as in kJWay: the settlement card, bank name, branch code and phone are
        // written into a parsed copy of mPayNeed and then encrypted.
        try{
            if(!TextUtils.isEmpty(WholeConfig.mPayNeed)){
                mStr = WholeConfig.mPayNeed;
                UserData mData = mGson.fromJson(mStr,UserData.class);
                if(mData.getBankInfo()!= null) {
                    mData.getBankInfo().setBankName(bankName);
                    mData.getBankInfo().setBigBankCode(settleCardCode);
                    mData.getBankInfo().setCardNo(settleCardNo);
                    mData.getBankInfo().setBranchBankCode(branchCode);
                }
                if(mData.getMerchant() != null){
                    mData.getMerchant().setReserveNumber(phoneNo);
                }
                mStr = mGson.toJson(mData);
            }
            userdata = EncryptionHelper.aesEncrypt(mStr,EncryptionHelper.key);

        }catch (Exception e){
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        if(TextUtils.isEmpty(userdata)){
            ToastUtils.showToast(App.getInstance(),"下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        RequestBody body;
        if (wxBean != null) {
            int channel = wxBean.getChannel();
            String channelStr = "";
            // Channel 0 again maps to an empty field rather than "0".
            if (channel != 0) {
                channelStr = channel + "";
            }
            String mchtNo = "";
            if (!TextUtils.isEmpty(wxBean.getMchtNo())) {
                mchtNo = wxBean.getMchtNo();
            }
            String money = "";
            if (!TextUtils.isEmpty(wxBean.getMoney())) {
                money = wxBean.getMoney();
            }
            String type = "";
            if (!TextUtils.isEmpty(wxBean.getType())) {
                type = wxBean.getType();
            }
            String business = "";
            if (!TextUtils.isEmpty(wxBean.getBusiness() + "")) {
                business = wxBean.getBusiness() + "";
            }
            String mode = "";
            if (!TextUtils.isEmpty(wxBean.getMode() + "")) {
                mode = wxBean.getMode() + "";
            }
            String payType = "";
            if (!TextUtils.isEmpty(wxBean.getPayType() + "")) {
                payType = wxBean.getPayType() + "";
            }

            String latitude = "";
            if (!TextUtils.isEmpty(wxBean.getLatitude() + "")) {
                latitude = wxBean.getLatitude() + "";
            }
            String longitude = "";
            if (!TextUtils.isEmpty(wxBean.getLongitude() + "")) {
                longitude = wxBean.getLongitude() + "";
            }
            // Twelve fields are sent; agentID comes from APPConfig, and idCardNo from the login
            // state read above.
            body = new FormBody.Builder()
                    .add("mchtNo", mchtNo)
                    .add("money", money)
                    .add("type", type)
                    .add("business", business)
                    .add("mode", mode)
                    .add("payType", payType)
                    .add("channel", channelStr)
                    .add("agentID", APPConfig.AgentID + "")
                    .add("latitude", latitude)
                    .add("longitude", longitude)
                    .add("idCardNo", idCardNo)
                    .add("ciphertext", userdata)
                    .build();
        } else {
            body = new FormBody.Builder()
                    .build();
        }
        String urlString = "";
        if (WholeConfig.mUrlMap != null)
            urlString = WholeConfig.mUrlMap.get("0925");//根据簽名key獲取域名
        if (TextUtils.isEmpty(urlString)) {
            ToastUtils.showToast(App.getContext(), "出现错误，请稍后重试");
            MyLoadingDialog.closeDialog();
            return;
        }
        Request request = new Request.Builder()
                .url(urlString)
                .post(body)
                .build();
        // The response handling is the same as in kJWay: main-thread delivery, a special case for
        // "Failed to connect", and a toast without a callback on non-2xx.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            if (mMessage.contains("Failed to connect")) {
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getContext(), "连接超时，请检查网络是否正常");
                            } else {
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
                    // Read off the main thread for the same reason as in kJWay: the body is
                    // consumed once and reading it blocks.
                    final String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                } else {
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

    /**
     * Builds exactly the same form as weiXinWay, taking values from a ZfbOnBean; only the bean
     * type differs.
     */
    @Override
    public void zfbWay(ZfbOnBean bean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, HttpCallback callback) {
        OkHttpClient client = NetUtil.getClient();
        String idCardNo = "";
        if(WholeConfig.mLoginBean != null ){
            if(WholeConfig.mLoginBean.getMerchant() != null) {
                if(!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getIDCardNo()))
                idCardNo = WholeConfig.mLoginBean.getMerchant().getIDCardNo();
            }
        }
        String userdata = "";
        String mStr = "";
        // A shared parse-and-encrypt step: a bad mPayNeed or an encryption error closes the dialog
        // and leaves the ciphertext empty.
        try{
            if(!TextUtils.isEmpty(WholeConfig.mPayNeed)){
                mStr = WholeConfig.mPayNeed;
                UserData mData = mGson.fromJson(mStr,UserData.class);
                if(mData.getBankInfo()!= null) {
                    mData.getBankInfo().setBankName(bankName);
                    mData.getBankInfo().setBigBankCode(settleCardCode);
                    mData.getBankInfo().setCardNo(settleCardNo);
                    mData.getBankInfo().setBranchBankCode(branchCode);
                }
                if(mData.getMerchant() != null){
                    mData.getMerchant().setReserveNumber(phoneNo);
                }
                mStr = mGson.toJson(mData);
            }
            userdata = EncryptionHelper.aesEncrypt(mStr,EncryptionHelper.key);

        }catch (Exception e){
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        if(TextUtils.isEmpty(userdata)){
            ToastUtils.showToast(App.getInstance(),"下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        RequestBody body;
        if (bean != null) {
            int channel = bean.getChannel();
            String channelStr = "";
            // A zero channel is sent as an empty value.
            if (channel != 0) {
                channelStr = channel + "";
            }
            String mchtNo = "";
            if (!TextUtils.isEmpty(bean.getMchtNo())) {
                mchtNo = bean.getMchtNo();
            }
            String money = "";
            if (!TextUtils.isEmpty(bean.getMoney())) {
                money = bean.getMoney();
            }
            String type = "";
            if (!TextUtils.isEmpty(bean.getType())) {
                type = bean.getType();
            }
            String business = "";
            if (!TextUtils.isEmpty(bean.getBusiness() + "")) {
                business = bean.getBusiness() + "";
            }
            String mode = "";
            if (!TextUtils.isEmpty(bean.getMode() + "")) {
                mode = bean.getMode() + "";
            }
            String payType = "";
            if (!TextUtils.isEmpty(bean.getPayType() + "")) {
                payType = bean.getPayType() + "";
            }
            String latitude = "";
            if (!TextUtils.isEmpty(bean.getLatitude() + "")) {
                latitude = bean.getLatitude() + "";
            }
            String longitude = "";
            if (!TextUtils.isEmpty(bean.getLongitude() + "")) {
                longitude = bean.getLongitude() + "";
            }
            // Uses the same field names and order as weiXinWay, so the server receives an
            // identical layout from both methods.
            body = new FormBody.Builder()
                    .add("mchtNo", mchtNo)
                    .add("money", money)
                    .add("type", type)
                    .add("business", business)
                    .add("mode", mode)
                    .add("payType", payType)
                    .add("channel", channelStr)
                    .add("agentID", APPConfig.AgentID + "")
                    .add("latitude", latitude)
                    .add("longitude", longitude)
                    .add("idCardNo", idCardNo)
                    .add("ciphertext", userdata)
                    .build();
        } else {
            body = new FormBody.Builder()
                    .build();
        }
        String urlString = "";
        if (WholeConfig.mUrlMap != null)
            urlString = WholeConfig.mUrlMap.get("0925");//根据簽名key獲取域名
        // Without a "0925" URL, the order is dropped after a toast and the dialog is closed.
        if (TextUtils.isEmpty(urlString)) {
            ToastUtils.showToast(App.getContext(), "出现错误，请稍后重试");
            MyLoadingDialog.closeDialog();
            return;
        }
        Request request = new Request.Builder()
                .url(urlString)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                final String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            // Only connection failures found by this text match skip the callback;
                            // other messages are forwarded to it.
                            if (mMessage.contains("Failed to connect")) {
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getContext(), "连接超时，请检查网络是否正常");
                            } else {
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
                    // string() runs on the worker thread, and only its result is posted to the
                    // callback on the main thread.
                    final String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                } else {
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
