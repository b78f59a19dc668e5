/*
 * Sends request kinds that share one header scheme: a transaction code, a timestamp from
 * EncryptionHelper.getDate, and a key hashed from the code followed by that timestamp. The card
 * list query and the merchant-number list query go through OkHttpNew.get, while the cancel request
 * goes through OkHttpNew.post. Bodies are JSON from the shared Gson, except in cancleCard, which
 * sends the id string unchanged.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.CarDetailOnBean;
import com.midano.qmwallet.bean.CardChangeOnBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.mvp.contract.XinYongKaContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class XinYongKaModel implements XinYongKaContract.Model {
    Gson mGson ;

    public XinYongKaModel() {
        mGson = new Gson();
    }

    @Override
    public void getCardList(CarDetailOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1067" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map1 = new ArrayMap<>();
        map1.put("TransType", "1067");
        map1.put("TransKey", transKe);
        map1.put("TrasnTimeSpan", transTyp + "");
        String str = mGson.toJson(bean);
        OkHttpNew.get(map1,str,callback);


    }

    @Override
    public void setCard(CardChangeOnBean bean, HttpCallback callback) {

    }

    @Override
    public void cancleCard(String id,HttpCallback callback) {
        // The id is passed as the body verbatim, with no JSON wrapping, so whatever format the
        // caller gives it is what is sent.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1078" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map1 = new ArrayMap<>();
        map1.put("TransType", "1078");
        map1.put("TransKey", transKe);
        map1.put("TrasnTimeSpan", transTyp + "");
        OkHttpNew.post(map1,id,callback);
    }

    @Override
    public void getCxkList(String merchantNo,HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1116" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map1 = new ArrayMap<>();
        map1.put("TransType", "1116");
        map1.put("TransKey", transKe);
        map1.put("TrasnTimeSpan", transTyp + "");
        // The bare merchant number is wrapped in a MerchantOnBean so that Gson writes it as a JSON
        // object rather than a plain string.
        MerchantOnBean onBean = new MerchantOnBean(merchantNo);
        String str = mGson.toJson(onBean);
        OkHttpNew.get(map1,str,callback);
    }
}
