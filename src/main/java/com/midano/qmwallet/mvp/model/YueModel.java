/*
 * Sends two requests built the same way: a header map of transaction code, getDate timestamp and a
 * key hashed from the code followed by the timestamp, plus the bean as JSON. The request under
 * code "1039" uses OkHttpNew.get, and the one under "1038", which carries a TiXianOnBean, uses
 * OkHttpNew.post.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.FenRunYueOnBean;
import com.midano.qmwallet.bean.TiXianOnBean;
import com.midano.qmwallet.mvp.contract.YueContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class YueModel implements YueContract.Model {

    Gson mGson ;

    public YueModel() {
        mGson = new Gson();
    }

    @Override
    public void getProfit(FenRunYueOnBean bean, HttpCallback callback) {

        // Code "1039" is the same one TwoModel.getProfit uses, though the body here comes from a
        // FenRunYueOnBean rather than a MerchantOnBean.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1039" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1039");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", transTyp + "");


        String value = mGson.toJson(bean);
        OkHttpNew.get(map,value,callback);
    }

    @Override
    public void tiXian(TiXianOnBean bean, HttpCallback callback) {
        // A new timestamp is read here rather than shared with getProfit, so each request's key
        // comes from its own moment.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1038" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1038");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", transTyp + "");
        String value = mGson.toJson(bean);
        OkHttpNew.post(map,value,callback);
    }
}
