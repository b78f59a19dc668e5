/*
 * Sends two store-related requests: getMerchantType queries with a merchant number and routing
 * type, and addStore posts a caller-built AddStoreOnBean. Both build the three signed headers from
 * their own type code and current timestamp, serialize the body with the shared Gson instance, and
 * hand everything to OkHttpNew along with the caller's callback.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.AddStoreOnBean;
import com.midano.qmwallet.bean.AddTouchOnBean;
import com.midano.qmwallet.mvp.contract.AddTouchCardContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class AddTouchCardModel implements AddTouchCardContract.Model {
    Gson mGson = new Gson();
    @Override
    public void getMerchantType(String MerchantNo, String RoutingType, HttpCallback callback) {
        // The digest input is the type code followed by the timestamp, and that same timestamp is
        // sent in TrasnTimeSpan.
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1139"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1139");
        map.put("TransKey",TransKe);
        map.put("TrasnTimeSpan",""+trasnTimeSpan);
        //组装json
        AddTouchOnBean mAddTouchOnBean=new AddTouchOnBean(MerchantNo,RoutingType);
        // The bean keeps MerchantNo and RoutingType in constructor order.
        String json = mGson.toJson(mAddTouchOnBean);

        OkHttpNew.get(map, json, callback);
    }

    @Override
    public void addStore(AddStoreOnBean addStoreOnBean, HttpCallback callback) {
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1140"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1140");
        map.put("TransKey",TransKe);
        map.put("TrasnTimeSpan",""+trasnTimeSpan);

        //组装json
        String json = mGson.toJson(addStoreOnBean);

        // The caller's bean is serialized whole, so every field it sets is sent.
        OkHttpNew.post(map, json, callback);
    }
}
