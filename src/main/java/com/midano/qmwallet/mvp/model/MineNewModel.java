/*
 * Builds the signed requests behind MineNewContract. These are user info, avatar change and change
 * info, built as in MineModel, plus profit, sign-in info and sign-in submission. Each method
 * stamps one getDate() value, forms TransKey from the transaction code plus that value, and fills
 * a map with TransType, TransKey and TrasnTimeSpan. It then serializes its request bean with the
 * shared Gson and passes the map and the JSON to OkHttpNew, whose HttpCallback reports the result.
 * Lookups go through get, while the avatar change and the sign-in submission go through post.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.ChangeHeadOnBean;
import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.IntergralOnBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.SignInOnBean;
import com.midano.qmwallet.mvp.contract.MineNewContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class MineNewModel implements MineNewContract.Model
{
    /**
     * Shared by all methods; Gson is thread-safe, so reusing it needs no locking.
     */
    Gson mGson = new Gson();

    @Override
    public void getUserInfo(String MerchantNo, HttpCallback callback)
    {
        // Same request as MineModel.getUserInfo: code 1017, a GetUserInfoOnBean body, sent with
        // get.
        long transTyp  = EncryptionHelper.getDate();
        String transTy = "1017"+transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map = new ArrayMap<>();
        map.put("TransType",      "1017");
        map.put("TransKey",       transKe);
        map.put("TrasnTimeSpan",  ""+transTyp);

        GetUserInfoOnBean bean = new GetUserInfoOnBean(MerchantNo);
        String mStr = mGson.toJson(bean);
        OkHttpNew.get(map, mStr, callback);
    }

    @Override
    public void changeHead(String merchantNo, String imageBuf, HttpCallback callback)
    {
        long transTyp  = EncryptionHelper.getDate();
        String transTy = "1063"+transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map = new ArrayMap<>();
        map.put("TransType",      "1063");
        map.put("TransKey",       transKe);
        map.put("TrasnTimeSpan",  ""+transTyp);

        ChangeHeadOnBean bean = new ChangeHeadOnBean(merchantNo, imageBuf);
        String value = mGson.toJson(bean);

        OkHttpNew.post(map, value, callback);
    }

    @Override
    public void getChangeInfo(String merchantNo, HttpCallback callback)
    {
        // Only this method is wrapped in try/catch. An exception while building or dispatching is
        // printed, and the callback is not called.
        try
        {
            long transTyp  = EncryptionHelper.getDate();
            String transTy = "1115"+transTyp;
            String transKe = EncryptionHelper.md5(transTy);

            Map<String, String> map = new ArrayMap<>();
            map.put("TransType",      "1115");
            map.put("TransKey",       transKe);
            map.put("TrasnTimeSpan",  ""+transTyp);

            MerchantOnBean bean = new MerchantOnBean(merchantNo);
            String value = mGson.toJson(bean);
            OkHttpNew.getChange(map, value, callback);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void getProfit(MerchantOnBean bean, HttpCallback callback)
    {
        long transTyp  = EncryptionHelper.getDate();
        String transTy = "1039"+transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map = new ArrayMap<>();
        map.put("TransType",      "1039");
        map.put("TransKey",       transKe);
        map.put("TrasnTimeSpan",  ""+transTyp);

        // The caller builds the MerchantOnBean, so whatever fields it set are serialized as given.
        // A default Gson leaves null fields out of the JSON.
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

    @Override
    public void getSignInfo(String merchantNo, HttpCallback callback)
    {
        long transTyp  = EncryptionHelper.getDate();
        // For example, a getDate() value of 789 gives TransKey md5("1128789") and TrasnTimeSpan
        // "789".
        String transTy = "1128"+transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map = new ArrayMap<>();
        map.put("TransType",      "1128");
        map.put("TransKey",       transKe);
        map.put("TrasnTimeSpan",  ""+transTyp);

        SignInOnBean bean = new SignInOnBean(merchantNo);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

    /**
     * Submits the sign-in: merchantNo, integral and signDate go into an IntergralOnBean and are
     * posted, whereas getSignInfo reads with get.
     */
    @Override
    public void IsSign(String merchantNo, String integral, String signDate, HttpCallback callback)
    {
        long transTyp  = EncryptionHelper.getDate();
        String transTy = "1129"+transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map = new ArrayMap<>();
        map.put("TransType",      "1129");
        map.put("TransKey",       transKe);
        map.put("TrasnTimeSpan",  ""+transTyp);

        IntergralOnBean bean = new IntergralOnBean(merchantNo, integral, signDate);
        String value = mGson.toJson(bean);
        OkHttpNew.post(map, value, callback);
    }
}
