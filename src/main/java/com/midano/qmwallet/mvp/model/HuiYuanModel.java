/*
 * Sends the 1049 sum-data request for one merchant through OkHttpNew.get, built the same way as
 * HuiYuanFraModel.getSumData, and reports back only via the HttpCallback.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.MercantOnBean;
import com.midano.qmwallet.mvp.contract.HuiYuanContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class HuiYuanModel implements HuiYuanContract.Model {

    Gson mGson = new Gson();

    @Override
    public void getSumData(String mercantNo, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1049" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1049");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // The merchant number is wrapped in a MercantOnBean, so Gson emits a JSON object holding
        // it rather than a bare string.
        MercantOnBean bean = new MercantOnBean(mercantNo);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }
}
