/*
 * Builds three member-related requests and passes each to OkHttpNew.get, so results reach the
 * caller only through the HttpCallback. Every method follows the same steps. It reads one
 * timestamp from EncryptionHelper.getDate and sets TransKey to EncryptionHelper.md5 of the
 * transaction code followed by that timestamp. It puts code, key and timestamp into a header map,
 * then serializes the request bean with the shared Gson.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.HuiYuanOnBean;
import com.midano.qmwallet.bean.ManagerDetailOnBean;
import com.midano.qmwallet.bean.MercantOnBean;
import com.midano.qmwallet.mvp.contract.HuiYuanFraContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class HuiYuanFraModel implements HuiYuanFraContract.Model {

    /**
     * One Gson instance is reused by every method here, and it is only used for toJson on request
     * beans.
     */
    Gson mGson = new Gson();

    @Override
    public void getMemberList(ManagerDetailOnBean bean, HttpCallback callback) {
        // The same timestamp must feed both the hash and TrasnTimeSpan, since reading the clock
        // twice could make them disagree. For example, code 1054 with timestamp 12345 gives
        // TransKey = md5("105412345") and TrasnTimeSpan = "12345".
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1054" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1054");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

    @Override
    public void getSumData(String mercantNo, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1049" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1049");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        MercantOnBean bean = new MercantOnBean(mercantNo);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

    @Override
    public void getList(String merchantNo, String level, String checstate, String pageIndex, String pageSize,
                        String direct, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1123" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1123");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // Arguments go into HuiYuanOnBean in this exact order, all as strings. pageIndex and
        // pageSize are passed through unparsed, so no range check happens here.
        HuiYuanOnBean bean = new HuiYuanOnBean(merchantNo, level, checstate, pageIndex, pageSize, direct);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }
}
