/*
 * Sends two requests, each with a header map of a transaction code, a timestamp from
 * EncryptionHelper.getDate and a key hashed from the code followed by that timestamp. The body is
 * a bean turned into JSON by the shared Gson, and it goes to OkHttpNew.get with the caller's
 * callback.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.BannerOnBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.TwoContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class TwoModel implements TwoContract.Model {
    Gson mGson ;

    public TwoModel() {
        mGson = new Gson();

    }

    @Override
    public void getProfit(MerchantOnBean bean, HttpCallback callback) {
        // The one timestamp read here feeds both the hashed key and the TrasnTimeSpan entry. For
        // example, code "1039" and timestamp 12345 give "103912345" before hashing.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1039" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map1 = new ArrayMap<>();
        map1.put("TransType", "1039");
        map1.put("TransKey", transKe);
        map1.put("TrasnTimeSpan", transTyp + "");
        String value = mGson.toJson(bean);
        OkHttpNew.get(map1, value, callback);
    }

    @Override
    public void getBannerInfo(String url, HttpCallback callback) {
        // An exception thrown while building the body or dispatching the request is only printed,
        // never rethrown to the caller.
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1057" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);

            Map<String, String> map1 = new ArrayMap<>();
            map1.put("TransType", "1057");
            map1.put("TransKey", transKe);
            map1.put("TrasnTimeSpan", transTyp + "");
            BannerOnBean bannerOnBean = new BannerOnBean(APPConfig.AgentID, "1");
            String mStr = mGson.toJson(bannerOnBean);


            OkHttpNew.get(map1, mStr, callback);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
