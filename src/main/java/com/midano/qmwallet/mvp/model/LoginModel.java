/*
 * Logs in by serializing a LoginOnBean to JSON and posting it under code 1003 with OkHttpNew.post.
 * The call is signed with md5 of the code and a fresh timestamp, and the outcome reaches the
 * caller only through the HttpCallback.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.LoginOnBean;
import com.midano.qmwallet.mvp.contract.LoginContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class LoginModel implements LoginContract.Model {

    Gson mGson = new Gson();

    @Override
    public void login(LoginOnBean bean, HttpCallback callback) {
        // Each call reads a new timestamp, so TransKey differs from one login attempt to the next.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1003" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1003");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        String value = mGson.toJson(bean);
        OkHttpNew.post(map, value, callback);
    }
}
