/*
 * Sends the two integral calls: an exchange under code 1131, posted with the merchant number and
 * integral amount as JSON, and a details lookup under code 1130, sent with get. Both build
 * TransKey as the md5 of the code followed by the getDate value, which also goes in TrasnTimeSpan.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.ExchangeIntergral0nBean;
import com.midano.qmwallet.bean.IntergralDetailsOnBean;
import com.midano.qmwallet.mvp.contract.SignIntergralDetailContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class SignIntergralDetailModel implements SignIntergralDetailContract.Model{

    Gson mGson = new Gson();

    @Override
    public void exchangIntergral(String merchantNo, String integral, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1131" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1131");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        // The integral amount stays the String it was received as and is neither parsed nor
        // checked here, so any format reaches the server unchanged.
        ExchangeIntergral0nBean bean = new ExchangeIntergral0nBean(merchantNo,integral);
        String value = mGson.toJson(bean);
        OkHttpNew.post(map, value, callback);
    }

    @Override
    public void getIntergralDetails(IntergralDetailsOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1130" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1130");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }
}
