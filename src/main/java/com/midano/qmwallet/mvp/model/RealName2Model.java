/*
 * Posts a caller-built RealUpOnBean as JSON through OkHttpNew.post under code 1009. The header map
 * carries the code, the MD5 key over the code joined with one getDate timestamp, and that
 * timestamp.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.RealUpOnBean;
import com.midano.qmwallet.mvp.contract.RealName2Contract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class RealName2Model implements RealName2Contract.Model {

    Gson mGson = new Gson();

    @Override
    public void updateSingle(RealUpOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1009" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1009");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // The bean is sent exactly as the caller filled it. With no try block, exceptions reach
        // the caller.
        String value = mGson.toJson(bean);
        OkHttpNew.post(map, value, callback);
    }
}
