/*
 * Builds the signed request envelope for three calls made for real-name verification and hands it
 * to OkHttpNew with a JSON body. Each method computes TransKey as the md5 of its TransType code
 * followed by the value from EncryptionHelper.getDate, and sends that same value as TrasnTimeSpan,
 * so all three map entries must come from one getDate call.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.RealInfoOnBean1;
import com.midano.qmwallet.mvp.contract.RealNameTxtContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class RealNameTxtModel implements RealNameTxtContract.Model{

    Gson mGson = new Gson();

    @Override
    public void getBankInfo(HttpCallback callback) {
        // Example: if getDate returned 123, transTy is "1006123" and TransKey is its md5 hash;
        // reading getDate a second time could make TransKey and TrasnTimeSpan disagree.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1006" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1006");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        // No body bean goes with this call, so OkHttpNew.get receives a null value.
        String value = null;
        OkHttpNew.get(map,value,callback);
    }

    @Override
    public void commitInfo(RealInfoOnBean1 bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1107" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1107");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        String value = mGson.toJson(bean);
        OkHttpNew.post(map,value,callback);
    }

    @Override
    public void getUserInfo(String MerchantNo,HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1017" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1017");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        // The merchant number is wrapped in GetUserInfoOnBean, so it travels in the JSON body
        // rather than as a map entry.
        GetUserInfoOnBean bean = new GetUserInfoOnBean(MerchantNo);
        String mStr = mGson.toJson(bean);
        OkHttpNew.get(map,mStr,callback);
    }
}
