/*
 * Sends one signed query under transaction code 1138 that carries a merchant number. It hashes the
 * code plus the getDate value and passes the JSON body to OkHttpNew.get.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.mvp.contract.MyTouchCardContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class MyTouchCardModel implements MyTouchCardContract.Model {
    private Gson mGson;

    public MyTouchCardModel() {
        mGson = new Gson();
    }

    /**
     * merchantNo is wrapped in MerchantOnBean and serialized. Exceptions are printed and
     * swallowed, which leaves the callback uncalled.
     */
    @Override
    public void MyTouchCard(String merchantNo, HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1138" + transTyp;  //路由编码 + 时间戳
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<>();
            map.put("TransType","1138");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",transTyp+"");
            MerchantOnBean bean = new MerchantOnBean(merchantNo);
            String value = mGson.toJson(bean);
            OkHttpNew.get(map,value,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
