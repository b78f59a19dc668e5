/*
 * Builds the signed requests behind MineContract: user info, avatar change, version check and
 * change info. Every method follows the same order. It reads one long from
 * EncryptionHelper.getDate(), hashes the transaction code followed by that value into TransKey,
 * and puts the code, the key and the value into a map. It then serializes a request bean with the
 * shared Gson and hands the map and the JSON to OkHttpNew, whose HttpCallback receives the
 * outcome. No state besides the Gson instance is kept between calls.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.ChangeHeadOnBean;
import com.midano.qmwallet.bean.CheckVersionOnBean;
import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.MineContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class MineModel implements MineContract.Model
{
    /**
     * One Gson instance is reused for every request; Gson is thread-safe, so concurrent calls may
     * share it.
     */
    Gson mGson = new Gson();
    @Override
    public void getUserInfo(String MerchantNo, HttpCallback callback)
    {
        // Read once and reused for both TransKey and TrasnTimeSpan so the two always match. For
        // example, 456 gives TransKey md5("1017456") and TrasnTimeSpan "456".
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

        // Sent with post, unlike the user-info lookup, with imageBuf carried inside the JSON body.
        OkHttpNew.post(map, value, callback);
    }

    @Override
    public void checkUpdate(String versionNumber, String url, String versionflag, HttpCallback callback)
    {
        try
        {
            long transTyp  = EncryptionHelper.getDate();
            String transTy = "1022"+transTyp;
            String transKe = EncryptionHelper.md5(transTy);

            Map<String, String> map = new ArrayMap<>();
            map.put("TransType",      "1022");
            map.put("TransKey",       transKe);
            map.put("TrasnTimeSpan",  ""+transTyp);

            // Besides the caller's versionNumber and versionflag, the bean takes the constant 2
            // and APPConfig.AgentID.
            CheckVersionOnBean bean = new CheckVersionOnBean(2, versionNumber, APPConfig.AgentID, versionflag);
            String value = mGson.toJson(bean);

            OkHttpNew.get(map, value, callback);
        }
        catch (Exception e)
        {
            // An exception raised while building or dispatching the request is only printed, so
            // the callback is not invoked in that case.
            e.printStackTrace();
        }
    }

    @Override
    public void getChangeInfo(String merchantNo, HttpCallback callback)
    {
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
}
