/*
 * Builds and sends the network requests behind the pay-type choice: two lookups go through
 * OkHttpNew with a signed header map, and six order calls post a form through the OkHttp client
 * from NetUtil. Every order call takes the same path. It reads the logged-in merchant from
 * WholeConfig.mLoginBean, then rewrites the stored WholeConfig.mPayNeed JSON with the chosen
 * settlement card and phone. It AES-encrypts that JSON into the "ciphertext" field, picks an
 * endpoint from WholeConfig.mUrlMap and enqueues the request. Outcomes reach HttpCallback from
 * runnables posted on MainHandler; a failure either closes MyLoadingDialog, usually with a toast,
 * or goes to callback.onFailure.
 */
package com.midano.qmwallet.mvp.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.midano.qmwallet.App;
import com.midano.qmwallet.bean.CarDetailOnBean;
import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.TongDaoOnBean;
import com.midano.qmwallet.bean.UserData;
import com.midano.qmwallet.bean.WeiXinOnBean;
import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.ChoosePayTypeContract;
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

/**
 * Its only field is one Gson instance; every method reads WholeConfig and APPConfig at call time,
 * so the values in those globals when a method runs decide what is sent.
 */
public class ChoosePayTypeModel implements ChoosePayTypeContract.Model {

    /**
     * Shared by every method, both to serialize request beans and to parse and re-serialize the
     * stored WholeConfig.mPayNeed text.
     */
    Gson mGson = new Gson();

    /**
     * Sends transaction type "1060" with a JSON TongDaoOnBean built from the pay type, pay class,
     * merchant number, abroad flag and APPConfig.AgentID; the reply goes straight to callback
     * through OkHttpNew.
     */
    @Override
    public void getTongDao(String payType, int payClass, String merchantNo, String abroad, HttpCallback callback) {
        /*公共参数*/
        long transTyp = EncryptionHelper.getDate();
        // The signing input is the type text followed by the timestamp, e.g. type "1060" with
        // timestamp T gives "1060"+T, and its MD5 becomes TransKey.
        String transTy = "1060" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        // TransType must match the prefix used for the key above; changing one without the other
        // makes the two disagree.
        map.put("TransType", "1060");
        map.put("TransKey", transKe);
        // The same timestamp T that went into the key is sent here, so both come from one reading
        // of the clock; the key name is spelled TrasnTimeSpan in every request built here.
        map.put("TrasnTimeSpan", transTyp + "");
        /*接口参数*/
        TongDaoOnBean bean = new TongDaoOnBean(payType, payClass, APPConfig.AgentID, merchantNo, abroad);
        // Only the bean's field values at this moment are sent, as JSON text alongside the header
        // map.
        String value = mGson.toJson(bean);
        /*发起请求*/
        OkHttpNew.get(map, value, callback);
    }

    /**
     * Uses the same signing scheme as getTongDao with type "1067"; the caller builds the whole
     * CarDetailOnBean, so this method only adds the header map and serializes the bean.
     */
    @Override
    public void getCardList(CarDetailOnBean bean, HttpCallback callback) {
        /*公共参数*/
        long transTyp = EncryptionHelper.getDate();
        // Key input is "1067" plus the timestamp, e.g. "1067"+T, and the TransType entry below
        // must carry the same "1067".
        String transTy = "1067" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1067");
        map.put("TransKey", transKe);
        // The timestamp string here is the one hashed into TransKey above.
        map.put("TrasnTimeSpan", transTyp + "");
//       接口参数在外部传入

        String str = mGson.toJson(bean);
        /*发起请求*/
        OkHttpNew.get(map, str, callback);
    }

    /**
     * Places an order by posting a form to the URL stored under "0924" in WholeConfig.mUrlMap.
     * Transaction fields come from jyBean, while the merchant ID and ID card number come from the
     * login bean. The settlement card data is written into the encrypted user data, and its number
     * and code also go out as plain form fields. Nothing is returned; the outcome arrives through
     * callback.
     */
    @Override
    public void kJWay(KuaiJieOnBean jyBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, String ociphertext, String deviceId, HttpCallback callback) {
        // The client from NetUtil is called directly rather than through OkHttpNew, so none of the
        // TransType/TransKey signing used by the lookups is applied.
        OkHttpClient client = NetUtil.getClient();
//        接口参数
        String merchantID = "";
        String idCardNo = "";
        if (null != WholeConfig.mLoginBean) {
            if (null != WholeConfig.mLoginBean.getMerchant()) {
                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
                // Concatenating with "" turns whatever getID and getIDCardNo return into text for
                // the form.
                merchantID = TextUtils.isEmpty("" + merchantBean.getID()) ? "" : "" + merchantBean.getID();
                idCardNo = TextUtils.isEmpty("" + merchantBean.getIDCardNo()) ? "" : "" + merchantBean.getIDCardNo();
            }
        }
        // Stays empty unless encryption completes, and the emptiness check below relies on that to
        // stop the order.
        String userdata = "";
//        1.拿到数据之前做一次判断
        String mStr = "";
        try {
            // WholeConfig.mPayNeed holds the user data as JSON; when it is empty the parse and
            // edits are skipped and mStr, still empty, is what gets encrypted.
            if (!TextUtils.isEmpty(WholeConfig.mPayNeed)) {
                mStr = WholeConfig.mPayNeed;
                // Only the parsed copy is edited and only the local mStr is reassigned, so
                // WholeConfig.mPayNeed keeps the text it had before this call.
                UserData bean = mGson.fromJson(mStr, UserData.class);
                // The chosen settlement card overwrites the stored bank info, with settleCardCode
                // stored as BigBankCode and branchCode as BranchBankCode. If the data has no bank
                // info, bankName and branchCode are not sent at all; settleCardNo and
                // settleCardCode still go out as form fields.
                if (null != bean.getBankInfo()) {
                    bean.getBankInfo().setBankName(bankName);
                    bean.getBankInfo().setBigBankCode(settleCardCode);
                    bean.getBankInfo().setCardNo(settleCardNo);
                    bean.getBankInfo().setBranchBankCode(branchCode);
                }
                // The phone number given for the card becomes the merchant's reserve number inside
                // the encrypted data and is not a separate form field.
                if (null != bean.getMerchant()) {
                    bean.getMerchant().setReserveNumber(phoneNo);
                }
                // The edited copy is serialized back so the encrypted text carries the new bank
                // and phone values.
                mStr = mGson.toJson(bean);
            }
//          2.加密
            userdata = EncryptionHelper.aesEncrypt(mStr, EncryptionHelper.key);
        } catch (Exception e) {
            // A failed parse or encryption closes the dialog but does not return; userdata then
            // stays empty and the check below ends the call.
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        // This emptiness test is the gate for the order: it catches both an exception above and an
        // encryptor that yields nothing, and shows the order-failed toast in either case.
        if (TextUtils.isEmpty(userdata)) {
            ToastUtils.showToast(App.getInstance(), "下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        // Stays null only until one of the two branches below assigns it.
        RequestBody body = null;
        // With a null jyBean an empty form is still posted to the same URL; only a non-null bean
        // yields the full field list.
        if (jyBean != null) {
//            接口规范
            int channel = jyBean.getChannel();
            // A channel of 0 is sent as an empty string and any other value as its digits, e.g. 0
            // gives "" and 12 gives "12".
            String channelStr = "" + (channel == 0 ? "" : channel);
            String mchtNo = "";
            // TextUtils.isEmpty treats null and "" alike, so a null merchant number, amount or
            // type is sent as an empty field.
            mchtNo = TextUtils.isEmpty(jyBean.getMchtNo()) ? "" : jyBean.getMchtNo();
            String money = "";
            money = TextUtils.isEmpty(jyBean.getMoney()) ? "" : jyBean.getMoney();
            String type = "";
            type = TextUtils.isEmpty(jyBean.getType()) ? "" : jyBean.getType();
            String business = "";
            // Business, mode, pay type, coordinates and address ID are turned into text by
            // concatenation before being added to the form.
            business = TextUtils.isEmpty("" + jyBean.getBusiness()) ? "" : "" + jyBean.getBusiness();
            String mode = "";
            mode = TextUtils.isEmpty("" + jyBean.getMode()) ? "" : "" + jyBean.getMode();
            String payType = "";
            payType = TextUtils.isEmpty("" + jyBean.getPayType()) ? "" : "" + jyBean.getPayType();
            String latitude = "";
            latitude = TextUtils.isEmpty("" + jyBean.getLatitude()) ? "" : "" + jyBean.getLatitude();
            String longitude = "";
            longitude = TextUtils.isEmpty("" + jyBean.getLongitude()) ? "" : "" + jyBean.getLongitude();
            String adressID = "";
            adressID = TextUtils.isEmpty("" + jyBean.getAdressID()) ? "" : "" + jyBean.getAdressID();
            // Null or empty ociphertext and deviceId become "", so the form always carries both
            // keys, possibly with empty values.
            ociphertext = TextUtils.isEmpty(ociphertext) ? "" : ociphertext;
            deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
            //表单参数
            body = new FormBody.Builder()
                    .add("mchtNo", mchtNo)
                    .add("money", money)
                    .add("type", type)
                    .add("business", business)
                    .add("mode", mode)
                    .add("payType", payType)
                    .add("channel", channelStr)
                    .add("agentID", "" + APPConfig.AgentID)
                    .add("latitude", latitude)
                    .add("longitude", longitude)
                    .add("adressID", adressID)
                    .add("merchantID", merchantID)
                    .add("idCardNo", idCardNo)
                    .add("ciphertext", userdata)
                    .add("settleCardNo", settleCardNo)
                    .add("settleCardCode", settleCardCode)
                    .add("ociphertext", ociphertext)
                    .add("deviceId", deviceId)
                    .build();
        } else {
            //表单参数
            body = new FormBody.Builder()
                    .build();
        }
//        获取url
        String url = "";
        // When mUrlMap has not been filled, url stays empty and the check below aborts the order.
        if (WholeConfig.mUrlMap != null) {
            // The "0924" key is shared with FacekJWay; PhonePosWay, weiXinWay, zfbWay and fsWay
            // read "0925" instead.
            url = WholeConfig.mUrlMap.get("0924");
        }
        // The URL is checked only after the body is built, so a missing URL discards that work;
        // the dialog closes and a retry toast is shown.
        if (TextUtils.isEmpty(url)) {
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getContext(), "出现错误，请稍后重试");
            return;
        }
        // The form goes out as a POST; an empty FormBody still gives a POST, just with no fields.
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // enqueue returns at once and OkHttp calls back on its own worker thread, which is why
        // each outcome below is posted to MainHandler before touching the dialog, toasts or
        // callback.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Copied into a local so the posted runnable can read it; a null or empty message
                // reaches the last branch, which only closes the dialog and never calls callback.
                String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            // Connection failures are recognised only by the text "Failed to
                            // connect" in the message; they close the dialog and show a network
                            // toast. Any other message goes to callback.onFailure, with the dialog
                            // left open here.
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
                // isSuccessful covers HTTP codes 200 to 299; any other code closes the dialog with
                // the order-failed toast, and callback is never called.
                if (response.isSuccessful()) {
                    // The body is read to a String on the OkHttp thread, keeping network I/O out
                    // of the MainHandler runnable; the text goes to onSuccess unparsed, and the
                    // dialog is not closed here.
                    String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                } else {
                    // A non-2xx reply is not read, and the user sees the same order-failed toast
                    // as when encryption fails.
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
     * @param jyBean          交易信息
     * @param settleCardNo    结算卡号
     * @param settleCardCode  结算银行code
     * @param bankName        银行名称
     * @param branchCode      联行号
     * @param phoneNo         预留手机号
     * @param ociphertext     密文
     * @param deviceId        设备id
     * @param logId           日志id
     * @param callback        回调
     */
    @Override
    public void FacekJWay(KuaiJieOnBean jyBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, String ociphertext, String deviceId, String logId, HttpCallback callback) {
        // Builds the same request as kJWay plus two fields, payDirectly fixed at "2" and the
        // caller's logId, and posts to the same "0924" URL; only the request body differs.
        OkHttpClient client = NetUtil.getClient();
        // Taken from the login bean exactly as in kJWay, staying empty when the bean or its
        // merchant is missing.
        String merchantID = "";
        String idCardNo = "";
        if (null != WholeConfig.mLoginBean) {
            if (null != WholeConfig.mLoginBean.getMerchant()) {
                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
                merchantID = TextUtils.isEmpty("" + merchantBean.getID()) ? "" : "" + merchantBean.getID();
                idCardNo = TextUtils.isEmpty("" + merchantBean.getIDCardNo()) ? "" : "" + merchantBean.getIDCardNo();
            }
        }
//        1.拿到数据之前做一次判断
        String userdata = "";
        String mStr = "";
        try {
            // When mPayNeed is empty, the empty mStr is encrypted as is and no bank or phone edits
            // are made.
            if (!TextUtils.isEmpty(WholeConfig.mPayNeed)) {
                mStr = WholeConfig.mPayNeed;
                // fromJson yields a fresh UserData, so the setters below change only this copy and
                // not WholeConfig.mPayNeed.
                UserData usdBean = mGson.fromJson(mStr, UserData.class);
                // settleCardNo, settleCardCode, bankName and branchCode overwrite the bank info;
                // with no bank info in the data they are simply skipped here.
                if (null != usdBean.getBankInfo()) {
                    usdBean.getBankInfo().setBankName(bankName);
                    usdBean.getBankInfo().setBigBankCode(settleCardCode);
                    usdBean.getBankInfo().setCardNo(settleCardNo);
                    usdBean.getBankInfo().setBranchBankCode(branchCode);
                }
                if (null != usdBean.getMerchant()) {
                    // phoneNo replaces the merchant reserve number inside the data that gets
                    // encrypted.
                    usdBean.getMerchant().setReserveNumber(phoneNo);
                }
                mStr = mGson.toJson(usdBean);
            }
//          2.加密
            userdata = EncryptionHelper.aesEncrypt(mStr, EncryptionHelper.key);
        } catch (Exception e) {
            // The dialog closes here, and the order-failed toast follows from the empty userdata
            // check.
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        // Encryption that throws or returns empty text ends the call before any request is built.
        if (TextUtils.isEmpty(userdata)) {
            ToastUtils.showToast(App.getInstance(), "下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        RequestBody body = null;
        // With a null jyBean the form is empty, so payDirectly and logId are not sent either.
        if (jyBean != null) {

//            接口规范
            int channel = jyBean.getChannel();
            // Channel 0 becomes "", any other channel its digits, e.g. 7 becomes "7".
            String channelStr = "" + (channel == 0 ? "" : channel);
            String mchtNo = "";
            mchtNo = TextUtils.isEmpty(jyBean.getMchtNo()) ? "" : jyBean.getMchtNo();
            String money = "";
            money = TextUtils.isEmpty(jyBean.getMoney()) ? "" : jyBean.getMoney();
            String type = "";
            type = TextUtils.isEmpty(jyBean.getType()) ? "" : jyBean.getType();
            String business = "";
            business = TextUtils.isEmpty("" + jyBean.getBusiness()) ? "" : "" + jyBean.getBusiness();
            String mode = "";
            mode = TextUtils.isEmpty("" + jyBean.getMode()) ? "" : "" + jyBean.getMode();
            String payType = "";
            payType = TextUtils.isEmpty("" + jyBean.getPayType()) ? "" : "" + jyBean.getPayType();
            String latitude = "";
            latitude = TextUtils.isEmpty("" + jyBean.getLatitude()) ? "" : "" + jyBean.getLatitude();
            String longitude = "";
            longitude = TextUtils.isEmpty("" + jyBean.getLongitude()) ? "" : "" + jyBean.getLongitude();
            String adressID = "";
            adressID = TextUtils.isEmpty("" + jyBean.getAdressID()) ? "" : "" + jyBean.getAdressID();
            // Normalizing these two to "" keeps their form keys present even when the caller
            // passes null.
            ociphertext = TextUtils.isEmpty(ociphertext) ? "" : ociphertext;
            deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
            //表单参数
            body = new FormBody.Builder()
                    .add("mchtNo", mchtNo)
                    .add("money", money)
                    .add("type", type)
                    .add("business", business)
                    .add("mode", mode)
                    .add("payType", payType)
                    .add("channel", channelStr)
                    .add("agentID", "" + APPConfig.AgentID)
                    .add("latitude", latitude)
                    .add("longitude", longitude)
                    .add("adressID", adressID)
                    .add("merchantID", merchantID)
                    .add("idCardNo", idCardNo)
                    .add("ciphertext", userdata)
                    .add("settleCardNo", settleCardNo)
                    .add("settleCardCode", settleCardCode)
                    .add("ociphertext", ociphertext)
                    .add("deviceId", deviceId)
                    .add("payDirectly", "2")
                    .add("logId", logId)
                    .build();
        } else {
            //表单参数
            body = new FormBody.Builder()
                    .build();
        }
//        获取url
        String url = "";
        // mUrlMap is read at call time, so a map filled later is seen by the next call.
        if (WholeConfig.mUrlMap != null) {
            // Same "0924" endpoint as kJWay; payDirectly and logId are what set this request
            // apart.
            url = WholeConfig.mUrlMap.get("0924");
        }
        // An absent URL closes the dialog and shows the retry toast, as in kJWay.
        if (TextUtils.isEmpty(url)) {
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getContext(), "出现错误，请稍后重试");
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // Callback threading and error handling match kJWay: every outcome is posted to
        // MainHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            // Only messages containing "Failed to connect" get the network toast;
                            // other non-empty messages are forwarded to callback.onFailure.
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
                // The body is read only for 2xx replies and delivered raw to onSuccess.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                } else {
                    // Non-2xx replies close the dialog and show the order-failed toast without
                    // calling callback.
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
     * Sends exactly the same form fields as kJWay, but to the URL stored under "0925", the key
     * also used by weiXinWay, zfbWay and fsWay.
     */
    @Override
    public void PhonePosWay(KuaiJieOnBean jyBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, String ociphertext, String deviceId, HttpCallback callback) {
//        1.下单
        OkHttpClient client = NetUtil.getClient();
        // Empty merchant ID and ID card number are sent when there is no login bean or merchant.
        String merchantID = "";
        String idCardNo = "";
        if (null != WholeConfig.mLoginBean) {
            if (null != WholeConfig.mLoginBean.getMerchant()) {
                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
                merchantID = TextUtils.isEmpty("" + merchantBean.getID()) ? "" : "" + merchantBean.getID();
                idCardNo = TextUtils.isEmpty("" + merchantBean.getIDCardNo()) ? "" : "" + merchantBean.getIDCardNo();
            }
        }
        // Remains empty if anything in the try block throws, which stops the order below.
        String userdata = "";
//        1.拿到数据之前做一次判断
        String mStr = "";
        try {
            // An empty mPayNeed skips the edits, and the empty mStr is what gets encrypted.
            if (!TextUtils.isEmpty(WholeConfig.mPayNeed)) {
                mStr = WholeConfig.mPayNeed;
                // Parsing gives a separate copy; WholeConfig.mPayNeed itself is not rewritten.
                UserData bean = mGson.fromJson(mStr, UserData.class);
                // Bank info takes the settlement card chosen for this payment, and phoneNo goes
                // into the merchant reserve number below.
                if (null != bean.getBankInfo()) {
                    bean.getBankInfo().setBankName(bankName);
                    bean.getBankInfo().setBigBankCode(settleCardCode);
                    bean.getBankInfo().setCardNo(settleCardNo);
                    bean.getBankInfo().setBranchBankCode(branchCode);
                }
                if (null != bean.getMerchant()) {
                    bean.getMerchant().setReserveNumber(phoneNo);
                }
                mStr = mGson.toJson(bean);
            }
//          2.加密
            userdata = EncryptionHelper.aesEncrypt(mStr, EncryptionHelper.key);
        } catch (Exception e) {
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        // Empty encrypted text shows the order-failed toast, closes the dialog and returns before
        // the URL lookup.
        if (TextUtils.isEmpty(userdata)) {
            ToastUtils.showToast(App.getInstance(), "下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        RequestBody body = null;
        // A null jyBean still sends a POST, with an empty form.
        if (jyBean != null) {
            //            接口规范
            int channel = jyBean.getChannel();
            // 0 maps to "" and any other channel to its digits.
            String channelStr = "" + (channel == 0 ? "" : channel);
            String mchtNo = "";
            mchtNo = TextUtils.isEmpty(jyBean.getMchtNo()) ? "" : jyBean.getMchtNo();
            String money = "";
            money = TextUtils.isEmpty(jyBean.getMoney()) ? "" : jyBean.getMoney();
            String type = "";
            type = TextUtils.isEmpty(jyBean.getType()) ? "" : jyBean.getType();
            String business = "";
            business = TextUtils.isEmpty("" + jyBean.getBusiness()) ? "" : "" + jyBean.getBusiness();
            String mode = "";
            mode = TextUtils.isEmpty("" + jyBean.getMode()) ? "" : "" + jyBean.getMode();
            String payType = "";
            payType = TextUtils.isEmpty("" + jyBean.getPayType()) ? "" : "" + jyBean.getPayType();
            String latitude = "";
            latitude = TextUtils.isEmpty("" + jyBean.getLatitude()) ? "" : "" + jyBean.getLatitude();
            String longitude = "";
            longitude = TextUtils.isEmpty("" + jyBean.getLongitude()) ? "" : "" + jyBean.getLongitude();
            String adressID = "";
            adressID = TextUtils.isEmpty("" + jyBean.getAdressID()) ? "" : "" + jyBean.getAdressID();
            // Null or empty values become "" so the keys stay in the form.
            ociphertext = TextUtils.isEmpty(ociphertext) ? "" : ociphertext;
            deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
            //表单参数
            body = new FormBody.Builder()
                    .add("mchtNo", mchtNo)
                    .add("money", money)
                    .add("type", type)
                    .add("business", business)
                    .add("mode", mode)
                    .add("payType", payType)
                    .add("channel", channelStr)
                    .add("agentID", "" + APPConfig.AgentID)
                    .add("latitude", latitude)
                    .add("longitude", longitude)
                    .add("adressID", adressID)
                    .add("merchantID", merchantID)
                    .add("idCardNo", idCardNo)
                    .add("ciphertext", userdata)
                    .add("settleCardNo", settleCardNo)
                    .add("settleCardCode", settleCardCode)
                    .add("ociphertext", ociphertext)
                    .add("deviceId", deviceId)
                    .build();
        } else {
            //表单参数
            body = new FormBody.Builder()
                    .build();
        }
//        获取url
        String url = "";
        if (WholeConfig.mUrlMap != null) {
            // "0925" here is the difference from kJWay; the rest of the request is built the same
            // way.
            url = WholeConfig.mUrlMap.get("0925");
        }
        // A missing endpoint closes the dialog and shows the retry toast.
        if (TextUtils.isEmpty(url)) {
            MyLoadingDialog.closeDialog();
            ToastUtils.showToast(App.getContext(), "出现错误，请稍后重试");
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // OkHttp answers on a worker thread, so each result is handed to MainHandler first.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            // "Failed to connect" in the message gets the network toast; other
                            // messages go to callback.onFailure with the dialog left open.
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
                // The body text of a 2xx reply is read here and passed to onSuccess unchanged.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                } else {
                    // Non-2xx replies end with the order-failed toast and never reach callback.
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

    /*微信下单*/
    @Override
    public void weiXinWay(WeiXinOnBean wxBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, HttpCallback callback) {
        // Unlike the card methods, no merchantID, adressID, settleCardNo, settleCardCode,
        // ociphertext or deviceId fields are added; the settlement card data reaches the server
        // only inside the encrypted ciphertext.
        OkHttpClient client = NetUtil.getClient();
        String idCardNo = "";
        if (null != WholeConfig.mLoginBean) {
            if (null != WholeConfig.mLoginBean.getMerchant()) {
                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
                // The ID card number is taken only when it is set; otherwise it is sent empty.
                idCardNo = TextUtils.isEmpty(merchantBean.getIDCardNo()) ? "" : merchantBean.getIDCardNo();
            }
        }
        // Stays empty when the parse or encryption throws, and the check below then ends the call.
        String userdata = "";
//        1.拿到数据之前做一次判断
        String mStr = "";
        try {
            // Same rewrite of mPayNeed as the card methods: bank info gets the settlement card,
            // and the merchant gets phoneNo as reserve number.
            if (!TextUtils.isEmpty(WholeConfig.mPayNeed)) {
                mStr = WholeConfig.mPayNeed;
                // Only this parsed copy changes; the stored JSON text in WholeConfig is untouched.
                UserData bean = mGson.fromJson(mStr, UserData.class);
                if (null != bean.getBankInfo()) {
                    bean.getBankInfo().setBankName(bankName);
                    bean.getBankInfo().setBigBankCode(settleCardCode);
                    bean.getBankInfo().setCardNo(settleCardNo);
                    bean.getBankInfo().setBranchBankCode(branchCode);
                }
                if (null != bean.getMerchant()) {
                    bean.getMerchant().setReserveNumber(phoneNo);
                }
                mStr = mGson.toJson(bean);
            }
//          2.加密
            userdata = EncryptionHelper.aesEncrypt(mStr, EncryptionHelper.key);
        } catch (Exception e) {
            // Closes the dialog without returning; the empty userdata check supplies the toast and
            // the return.
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        // Without encrypted user data no order is sent.
        if (TextUtils.isEmpty(userdata)) {
            ToastUtils.showToast(App.getInstance(), "下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        RequestBody body = null;
        // A null wxBean posts an empty form to the same URL.
        if (wxBean != null) {
//            接口规范

            int channel = wxBean.getChannel();
            // A channel of 0 is sent as "", e.g. channel 3 is sent as "3".
            String channelStr = "" + (channel == 0 ? "" : channel);
            String mchtNo = "";
            // Null or empty merchant number, amount and type are each sent as "".
            mchtNo = TextUtils.isEmpty(wxBean.getMchtNo()) ? "" : wxBean.getMchtNo();
            String money = "";
            money = TextUtils.isEmpty(wxBean.getMoney()) ? "" : wxBean.getMoney();
            String type = "";
            type = TextUtils.isEmpty(wxBean.getType()) ? "" : wxBean.getType();
            String business = "";
            // These values are turned into text by concatenation before being added to the form.
            business = TextUtils.isEmpty("" + wxBean.getBusiness()) ? "" : "" + wxBean.getBusiness();
            String mode = "";
            mode = TextUtils.isEmpty("" + wxBean.getMode()) ? "" : "" + wxBean.getMode();
            String payType = "";
            payType = TextUtils.isEmpty("" + wxBean.getPayType()) ? "" : "" + wxBean.getPayType();
            String latitude = "";
            latitude = TextUtils.isEmpty("" + wxBean.getLatitude()) ? "" : "" + wxBean.getLatitude();
            String longitude = "";
            longitude = TextUtils.isEmpty("" + wxBean.getLongitude()) ? "" : "" + wxBean.getLongitude();
            //表单参数
            body = new FormBody.Builder()
                    .add("mchtNo", mchtNo)
                    .add("money", money)
                    .add("type", type)
                    .add("business", business)
                    .add("mode", mode)
                    .add("payType", payType)
                    .add("channel", channelStr)
                    .add("agentID", "" + APPConfig.AgentID)
                    .add("latitude", latitude)
                    .add("longitude", longitude)
                    .add("idCardNo", idCardNo)
                    .add("ciphertext", userdata)
                    .build();
        } else {
            //表单参数
            body = new FormBody.Builder()
                    .build();
        }
//        获取url
        String url = "";
        if (WholeConfig.mUrlMap != null) {
            // Same "0925" endpoint as PhonePosWay, zfbWay and fsWay.
            url = WholeConfig.mUrlMap.get("0925");
        }
        // Here the retry toast is shown before the dialog closes, the reverse order of the card
        // methods; both happen before the return.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(App.getContext(), "出现错误，请稍后重试");
            MyLoadingDialog.closeDialog();
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // Results are posted to MainHandler because OkHttp reports on its worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            // The message text decides between the network toast and forwarding to
                            // callback.onFailure; an empty message only closes the dialog.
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
                // Only a 2xx reply's body is read and handed raw to onSuccess.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                } else {
                    // Non-2xx replies close the dialog with the order-failed toast and skip
                    // callback.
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

    /*支付宝下单*/
    @Override
    public void zfbWay(ZfbOnBean zfbBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, HttpCallback callback) {
        // Builds the same twelve-field form as weiXinWay, here from a ZfbOnBean, and posts it to
        // the same "0925" URL.
        OkHttpClient client = NetUtil.getClient();
        String idCardNo = "";
        if (null != WholeConfig.mLoginBean) {
            if (null != WholeConfig.mLoginBean.getMerchant()) {
                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
                // As in weiXinWay, the ID card number is taken only when it is set.
                idCardNo = TextUtils.isEmpty(merchantBean.getIDCardNo()) ? "" : merchantBean.getIDCardNo();
            }
        }
        // Empty until encryption completes; an exception leaves it empty and ends the order below.
        String userdata = "";
//        1.拿到数据之前做一次判断
        String mStr = "";
        try {
            // An empty mPayNeed means no edits and an empty mStr going into encryption.
            if (!TextUtils.isEmpty(WholeConfig.mPayNeed)) {
                mStr = WholeConfig.mPayNeed;
                // The parsed copy takes the settlement card and phone; the stored mPayNeed text
                // keeps its old values.
                UserData Zfbbean = mGson.fromJson(mStr, UserData.class);
                if (null != Zfbbean.getBankInfo()) {
                    Zfbbean.getBankInfo().setBankName(bankName);
                    Zfbbean.getBankInfo().setBigBankCode(settleCardCode);
                    Zfbbean.getBankInfo().setCardNo(settleCardNo);
                    Zfbbean.getBankInfo().setBranchBankCode(branchCode);
                }
                if (null != Zfbbean.getMerchant()) {
                    Zfbbean.getMerchant().setReserveNumber(phoneNo);
                }
                mStr = mGson.toJson(Zfbbean);
            }
//          2.加密
            userdata = EncryptionHelper.aesEncrypt(mStr, EncryptionHelper.key);
        } catch (Exception e) {
            // The dialog closes here, and the empty check below shows the order-failed toast.
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        // No request is built without encrypted user data.
        if (TextUtils.isEmpty(userdata)) {
            ToastUtils.showToast(App.getInstance(), "下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        RequestBody body = null;
        // A null zfbBean sends an empty form.
        if (zfbBean != null) {
//            接口规范

            int channel = zfbBean.getChannel();
            // Channel 0 becomes "", other channels their digits.
            String channelStr = "" + (channel == 0 ? "" : channel);
            String mchtNo = "";
            mchtNo = TextUtils.isEmpty(zfbBean.getMchtNo()) ? "" : zfbBean.getMchtNo();
            String money = "";
            money = TextUtils.isEmpty(zfbBean.getMoney()) ? "" : zfbBean.getMoney();
            String type = "";
            type = TextUtils.isEmpty(zfbBean.getType()) ? "" : zfbBean.getType();
            String business = "";
            business = TextUtils.isEmpty("" + zfbBean.getBusiness()) ? "" : "" + zfbBean.getBusiness();
            String mode = "";
            mode = TextUtils.isEmpty("" + zfbBean.getMode()) ? "" : "" + zfbBean.getMode();
            String payType = "";
            payType = TextUtils.isEmpty("" + zfbBean.getPayType()) ? "" : "" + zfbBean.getPayType();
            String latitude = "";
            latitude = TextUtils.isEmpty("" + zfbBean.getLatitude()) ? "" : "" + zfbBean.getLatitude();
            String longitude = "";
            longitude = TextUtils.isEmpty("" + zfbBean.getLongitude()) ? "" : "" + zfbBean.getLongitude();
            //表单参数
            body = new FormBody.Builder()
                    .add("mchtNo", mchtNo)
                    .add("money", money)
                    .add("type", type)
                    .add("business", business)
                    .add("mode", mode)
                    .add("payType", payType)
                    .add("channel", channelStr)
                    .add("agentID", "" + APPConfig.AgentID)
                    .add("latitude", latitude)
                    .add("longitude", longitude)
                    .add("idCardNo", idCardNo)
                    .add("ciphertext", userdata)
                    .build();
        } else {
            //表单参数
            body = new FormBody.Builder()
                    .build();
        }
//        获取url
        String url = "";
        if (WholeConfig.mUrlMap != null) {
            // Reads the same "0925" key as weiXinWay.
            url = WholeConfig.mUrlMap.get("0925");
        }
        // Retry toast first, then the dialog closes, as in weiXinWay.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(App.getContext(), "出现错误，请稍后重试");
            MyLoadingDialog.closeDialog();
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // Each outcome is posted to MainHandler before touching UI or callback.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            // Connection failures are matched by message text; other non-empty
                            // messages go to callback.onFailure.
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
                // A 2xx reply's body text is read on the worker thread and passed to onSuccess.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                } else {
                    // Non-2xx replies close the dialog and show the order-failed toast.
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
     * Every step matches zfbWay: the same ZfbOnBean input, the same twelve fields and the same
     * "0925" URL; only the method name tells the two apart.
     */
    @Override
    public void fsWay(ZfbOnBean zfbBean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, HttpCallback callback) {
        OkHttpClient client = NetUtil.getClient();
        String idCardNo = "";
        if (null != WholeConfig.mLoginBean) {
            if (null != WholeConfig.mLoginBean.getMerchant()) {
                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
                // A null or empty ID card number is sent as an empty field.
                idCardNo = TextUtils.isEmpty(merchantBean.getIDCardNo()) ? "" : merchantBean.getIDCardNo();
            }
        }
        // Stays empty if parsing or encryption throws, which stops the order below.
        String userdata = "";
//        1.拿到数据之前做一次判断
        String mStr = "";
        try {
            // The stored pay data is edited only when present; otherwise the empty string is
            // encrypted.
            if (!TextUtils.isEmpty(WholeConfig.mPayNeed)) {
                mStr = WholeConfig.mPayNeed;
                // Editing this parsed copy leaves WholeConfig.mPayNeed as it was.
                UserData Zfbbean = mGson.fromJson(mStr, UserData.class);
                if (null != Zfbbean.getBankInfo()) {
                    Zfbbean.getBankInfo().setBankName(bankName);
                    Zfbbean.getBankInfo().setBigBankCode(settleCardCode);
                    Zfbbean.getBankInfo().setCardNo(settleCardNo);
                    Zfbbean.getBankInfo().setBranchBankCode(branchCode);
                }
                if (null != Zfbbean.getMerchant()) {
                    Zfbbean.getMerchant().setReserveNumber(phoneNo);
                }
                mStr = mGson.toJson(Zfbbean);
            }
//          2.加密
            userdata = EncryptionHelper.aesEncrypt(mStr, EncryptionHelper.key);
        } catch (Exception e) {
            // Closes the dialog; the toast and the return come from the empty userdata check.
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }
        // Empty encrypted text ends the call with the order-failed toast.
        if (TextUtils.isEmpty(userdata)) {
            ToastUtils.showToast(App.getInstance(), "下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        RequestBody body = null;
        // A null zfbBean posts an empty form.
        if (zfbBean != null) {
//            接口规范

            int channel = zfbBean.getChannel();
            // 0 gives "", e.g. 4 gives "4".
            String channelStr = "" + (channel == 0 ? "" : channel);
            String mchtNo = "";
            mchtNo = TextUtils.isEmpty(zfbBean.getMchtNo()) ? "" : zfbBean.getMchtNo();
            String money = "";
            money = TextUtils.isEmpty(zfbBean.getMoney()) ? "" : zfbBean.getMoney();
            String type = "";
            type = TextUtils.isEmpty(zfbBean.getType()) ? "" : zfbBean.getType();
            String business = "";
            business = TextUtils.isEmpty("" + zfbBean.getBusiness()) ? "" : "" + zfbBean.getBusiness();
            String mode = "";
            mode = TextUtils.isEmpty("" + zfbBean.getMode()) ? "" : "" + zfbBean.getMode();
            String payType = "";
            payType = TextUtils.isEmpty("" + zfbBean.getPayType()) ? "" : "" + zfbBean.getPayType();
            String latitude = "";
            latitude = TextUtils.isEmpty("" + zfbBean.getLatitude()) ? "" : "" + zfbBean.getLatitude();
            String longitude = "";
            longitude = TextUtils.isEmpty("" + zfbBean.getLongitude()) ? "" : "" + zfbBean.getLongitude();
            //表单参数
            body = new FormBody.Builder()
                    .add("mchtNo", mchtNo)
                    .add("money", money)
                    .add("type", type)
                    .add("business", business)
                    .add("mode", mode)
                    .add("payType", payType)
                    .add("channel", channelStr)
                    .add("agentID", "" + APPConfig.AgentID)
                    .add("latitude", latitude)
                    .add("longitude", longitude)
                    .add("idCardNo", idCardNo)
                    .add("ciphertext", userdata)
                    .build();
        } else {
            //表单参数
            body = new FormBody.Builder()
                    .build();
        }
//        获取url
        String url = "";
        if (WholeConfig.mUrlMap != null) {
            // Same "0925" endpoint as zfbWay.
            url = WholeConfig.mUrlMap.get("0925");
        }
        // A missing URL shows the retry toast and closes the dialog.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(App.getContext(), "出现错误，请稍后重试");
            MyLoadingDialog.closeDialog();
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // Results cross to MainHandler because OkHttp calls back on its worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = e.getMessage();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage)) {
                            // "Failed to connect" gives the network toast; other messages go to
                            // callback.onFailure, and an empty message only closes the dialog.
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
                // Only a 2xx reply's body is read, and it reaches onSuccess unparsed.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(string);
                        }
                    });
                } else {
                    // Non-2xx replies close the dialog with the order-failed toast, and callback
                    // is not called.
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
