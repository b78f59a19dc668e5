/*
 * Sends the request with type code 1145 for one merchant number: a signed header map and a JSON
 * body built from SignInOnBean go to OkHttpNew.get, and the result reaches the caller only through
 * the given HttpCallback.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.SignInOnBean;
import com.midano.qmwallet.mvp.contract.DailyRedBagContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class DailyRedModel implements DailyRedBagContract.Model {
    private Gson mGson = new Gson();

    @Override
    public void getMerchantRedBagSumMoney(String merchantNo, HttpCallback httpCallback) {
        long transTyp = EncryptionHelper.getDate();
        // TransKey is the MD5 of the code followed by the same value sent as TrasnTimeSpan, so a
        // getDate() value of 123 signs "1145123".
        String transTy = "1145" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String,String> map = new ArrayMap<>();
        map.put("TransType",1145+"");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        SignInOnBean singInOnBean = new SignInOnBean(merchantNo);
        String  value = mGson.toJson(singInOnBean);
        OkHttpNew.get(map,value,httpCallback);
    }
}
