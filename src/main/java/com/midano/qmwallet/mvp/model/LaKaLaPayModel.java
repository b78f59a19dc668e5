/*
 * Offers two independent requests. getMechantStatus signs a StatusOnBean under code 1019 and sends
 * it with OkHttpNew.get. jinJian forwards a caller-built RequestBody to a caller-chosen URL
 * through MposOkHttp. The two paths share nothing but the callback type.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.mvp.contract.LaKaLaPayContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MposOkHttp;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.RequestBody;

public class LaKaLaPayModel implements LaKaLaPayContract.Model {
    Gson mGson = new Gson();

    @Override
    public void getMechantStatus(StatusOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1019" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1019");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        String mStr = mGson.toJson(bean);
        OkHttpNew.get(map, mStr, callback);
    }

    @Override
    public void jinJian(String url, RequestBody body, HttpCallback callback) {
        // No TransType, TransKey or TrasnTimeSpan entries are added on this path. The body and URL
        // are sent exactly as given.
        MposOkHttp.post(url, body, callback);
    }
}
