/*
 * Places a payment order in several steps. It merges the caller's settlement card and phone
 * details into the stored user JSON in WholeConfig.mPayNeed and AES-encrypts the result. It then
 * posts that ciphertext with the order fields from a ZfbOnBean as a form, to the URL stored under
 * "0925" in WholeConfig.mUrlMap. The call runs asynchronously on the client from NetUtil, and its
 * outcomes are posted back to the main thread through MainHandler. Several failure paths close the
 * loading dialog and show a toast themselves instead of calling the callback, so callers cannot
 * count on a callback for every outcome.
 */
package com.midano.qmwallet.mvp.model;

import android.text.TextUtils;

import com.midano.qmwallet.App;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.UserData;
import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.contract.QRCodeContract;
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

public class QRCodeModel implements QRCodeContract.Model
{

    /**
     * Used both to parse the stored user data and to write it back after editing.
     */
    private Gson mGson;

    public QRCodeModel()
    {
        mGson=new Gson();
    }

    @Override
    public void fsWay(ZfbOnBean bean, String settleCardNo, String settleCardCode, String bankName, String branchCode, String phoneNo, HttpCallback callback)
    {
        OkHttpClient client= NetUtil.getClient();

        // The ID card number stays empty unless the whole chain from login bean to merchant exists
        // and the number is non-empty.
        String idCardNo="";

        if (WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getIDCardNo()))
        {
            idCardNo=WholeConfig.mLoginBean.getMerchant().getIDCardNo();
        }

        //构造支付信息
        String userdata="";
        String mStr="";
        try
        {
            // When mPayNeed is empty, mStr stays empty and is encrypted as it is. Otherwise it is
            // parsed, edited and serialized again.
            if (!TextUtils.isEmpty(WholeConfig.mPayNeed))
            {
                mStr=WholeConfig.mPayNeed;
                UserData Zfbbean=mGson.fromJson(mStr,UserData.class);
                // Only the bank name, big bank code, card number and branch code are replaced. A
                // null bank info section is skipped, not created.
                if (Zfbbean.getBankInfo()!=null)
                {
                    LoginOutBean.BankInfoBean bankInfoBean=Zfbbean.getBankInfo();
                    bankInfoBean.setBankName(bankName);
                    Zfbbean.getBankInfo().setBigBankCode(settleCardCode);
                    Zfbbean.getBankInfo().setCardNo(settleCardNo);
                    bankInfoBean.setBranchBankCode(branchCode);

                }

                // The caller's phone number becomes the merchant's reserve number; no other
                // merchant field is set here.
                if (Zfbbean.getMerchant()!=null)
                {
                    LoginOutBean.MerchantBean merchantBean=Zfbbean.getMerchant();
                    merchantBean.setReserveNumber(phoneNo);
                }

                mStr=mGson.toJson(Zfbbean);
            }


            // If parsing or encryption throws, the catch closes the dialog and userdata stays
            // empty. The check below then turns that into a failure toast and an early return.
            userdata= EncryptionHelper.aesEncrypt(mStr, EncryptionHelper.key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MyLoadingDialog.closeDialog();
        }

        if (TextUtils.isEmpty(userdata))
        {
            ToastUtils.showToast(App.getInstance(),"下单失败");
            MyLoadingDialog.closeDialog();
            return;
        }
        RequestBody body;
        if (bean!=null)
        {
            // A channel of 0 is sent as an empty string and any other value as its decimal text,
            // so 3 becomes "3".
            int channel=bean.getChannel();
            String mChannel="";
            if (channel==0)
            {
                mChannel="";
            }
            else
            {
                mChannel=""+channel+"";
            }
            String mchtNo="";
            // Each string field falls back to "" when the bean's value is null or empty, so the
            // form never gets a null for these.
            if (!TextUtils.isEmpty(bean.getMchtNo()))
            {
                mchtNo=bean.getMchtNo();
            }

            String money="";
            if (!TextUtils.isEmpty(bean.getMoney()))
            {
                money=bean.getMoney();
            }
            String type="";
            if (!TextUtils.isEmpty(bean.getType()))
            {
                type=bean.getType();
            }
            String business="";
            // business, mode, payType, latitude and longitude are converted by string
            // concatenation, so a numeric value of 2 is sent as "2".
            if (!TextUtils.isEmpty(""+bean.getBusiness()))
            {
                business=""+bean.getBusiness();
            }
            String mode="";
            if (!TextUtils.isEmpty(""+bean.getMode()))
            {
                mode=""+bean.getMode();
            }

            String payType="";
            if (!TextUtils.isEmpty(""+bean.getPayType()))
            {
                payType=""+bean.getPayType();
            }

            String authCode="";
            if (!TextUtils.isEmpty(bean.getAuthCode()))
            {
                authCode=bean.getAuthCode();
            }

            String latitude="";
            if (!TextUtils.isEmpty(""+bean.getLatitude()))
            {
                latitude=""+bean.getLatitude();
            }

            String longitude="";
            if (!TextUtils.isEmpty(""+bean.getLongitude()))
            {
                longitude=""+bean.getLongitude()+"";
            }

            // Besides the order fields, the form carries the agent ID from APPConfig, the merchant
            // ID card number and the encrypted user data as ciphertext.
            body=new FormBody.Builder()
                    .add("mchtNo",mchtNo)
                    .add("money",money)
                    .add("type",type)
                    .add("business",business)
                    .add("mode",mode)
                    .add("payType",payType)
                    .add("channel",mChannel)
                    .add("agentID",APPConfig.AgentID+"")
                    .add("authCode",authCode)
                    .add("latitude",latitude)
                    .add("longitude",longitude)
                    .add("idCardNo",idCardNo)
                    .add("ciphertext",userdata)
                    .build();
        }
        else
        {
            // Without a bean, the request still goes out, with an empty form.
            body=new FormBody.Builder().build();
        }



        // The URL is looked up at call time from the shared map. A missing map or entry stops the
        // order with a toast before any request is made.
        String url="";
        if (WholeConfig.mUrlMap!=null)
        {
            url=WholeConfig.mUrlMap.get("0925");
        }
        if (TextUtils.isEmpty(url))
        {
            ToastUtils.showToast(App.getContext(),"出现错误，请稍后重试");
            MyLoadingDialog.closeDialog();
            return;
        }
        Request request=new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue returns at once, and both callbacks run on an OkHttp background thread. That is
        // why every UI step below is posted through MainHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e)
            {
                final String mMessage=e.getMessage();
                final HttpCallback httpCallback=callback;
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(mMessage))
                        {
                            // Connection failures get only a toast, other messages go to the
                            // callback, and a failure with no message just closes the dialog.
                            if (mMessage.contains("Failed to connect"))
                            {
                                MyLoadingDialog.closeDialog();
                                ToastUtils.showToast(App.getContext(),"连接超时，请检查网络是否正常");
                            }
                            else
                            {
                                httpCallback.onFailure(mMessage);
                            }
                        }
                        else
                        {
                            MyLoadingDialog.closeDialog();
                        }

                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if (response.isSuccessful())
                {
                    // The body is read here on the background thread because reading it is
                    // blocking I/O; only the finished string is handed to the main thread.
                    final String string = response.body().string();
                    final HttpCallback mcallback = callback;
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            mcallback.onSuccess(string);

                        }
                    });
                }
                else
                {
                    // A non-2xx status ends with a toast here, and neither onSuccess nor onFailure
                    // of the callback is called.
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
