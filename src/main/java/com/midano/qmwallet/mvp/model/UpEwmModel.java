/*
 * Sends the UpEwmOnBean as JSON through OkHttpNew.post under transaction code "1111", with a key
 * hashed from that code plus the timestamp from EncryptionHelper.getDate.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.UpEwmOnBean;
import com.midano.qmwallet.mvp.contract.UpEwmContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class UpEwmModel implements UpEwmContract.Model {
    Gson mGson ;

    public UpEwmModel() {
        mGson = new Gson();
    }

    @Override
    public void upEwm(UpEwmOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1111" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1111");
        map.put("TransKey", transKe);
        // The key name is sent exactly as spelled. The value is the same timestamp that went into
        // the key, turned into a decimal string by concatenation.
        map.put("TrasnTimeSpan", transTyp + "");
        String value = mGson.toJson(bean);
        OkHttpNew.post(map,value,callback);
    }
}
