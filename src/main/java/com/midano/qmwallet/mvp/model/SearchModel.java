/*
 * Requests a member list under transaction code 1054. It serializes the caller's
 * ManagerDetailOnBean as the JSON body and sends it through OkHttpNew.get, with TransKey computed
 * as the md5 of the code followed by the getDate value that is also sent as TrasnTimeSpan.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.ManagerDetailOnBean;
import com.midano.qmwallet.mvp.contract.SearchContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class SearchModel implements SearchContract.Model{

    Gson mGson = new Gson();

    @Override
    public void getMemberList(ManagerDetailOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1054" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1054");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map,value,callback);
    }
}
