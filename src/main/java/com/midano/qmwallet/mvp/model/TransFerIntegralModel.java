/*
 * Sends the transfer-integral request by wrapping merchant number, integral and phone number in a
 * bean and posting its JSON through OkHttpNew with a signed header map.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.TransFerIntegralOnBean;
import com.midano.qmwallet.mvp.contract.TransFerIntegralContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class TransFerIntegralModel implements TransFerIntegralContract.Model {

    Gson mGson;

    public TransFerIntegralModel() {
        mGson = new Gson();
    }

    @Override
    public void  transferIntegral(String merchantNo, String integral, String phoneNo, HttpCallback callback) {
        // The header follows the same pattern as the other requests: TransKey is the md5 of "1142"
        // followed by the timestamp, and the same timestamp is sent in TrasnTimeSpan; a time of
        // 1700 gives the hashed key "11421700".
        long timeSpan = EncryptionHelper.getDate();
        String key = "1142" + timeSpan;
        String transKey = EncryptionHelper.md5(key);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1142");
        map.put("TransKey", transKey);
        map.put("TrasnTimeSpan", "" + timeSpan);
        TransFerIntegralOnBean mTransFerOnBean = new TransFerIntegralOnBean(merchantNo,integral,phoneNo);
        String mStr = mGson.toJson(mTransFerOnBean);
        OkHttpNew.post(map, mStr, callback);

    }
}
