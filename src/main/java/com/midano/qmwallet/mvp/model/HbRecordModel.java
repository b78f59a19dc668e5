/*
 * Sends the same 1118 request as HBFirstModel: the merchant number is wrapped in MerchantOnBean,
 * serialized to JSON and passed with the signed header map to OkHttpNew.get.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.mvp.contract.HbRecordContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class HbRecordModel implements HbRecordContract.Model {
    Gson mGson = new Gson();
    @Override
    public void getHbList(String merchantNo,HttpCallback httpCallback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1118" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String,String> map = new ArrayMap<>();
        map.put("TransType",1118+"");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        // The body holds only the merchant number, and the callback receives whatever
        // OkHttpNew.get reports for it.
        MerchantOnBean mb = new MerchantOnBean(merchantNo);
        String value = mGson.toJson(mb);
        OkHttpNew.get(map,value,httpCallback);
    }
}
