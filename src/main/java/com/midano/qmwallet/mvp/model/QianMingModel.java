/*
 * Posts a caller-built UpQianMingOnBean as JSON through OkHttpNew.post under code 1112. The header
 * map carries the code, the MD5 key over the code joined with one getDate timestamp, and that
 * timestamp.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.UpQianMingOnBean;
import com.midano.qmwallet.mvp.contract.QianMingContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class QianMingModel implements QianMingContract.Model {

    Gson mGson = new Gson();

    @Override
    public void upQianMingImg(UpQianMingOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1112" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1112");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // With no try block, exceptions from hashing, serializing or sending reach the caller
        // rather than the callback.
        String value = mGson.toJson(bean);
        OkHttpNew.post(map, value, callback);
    }
}
