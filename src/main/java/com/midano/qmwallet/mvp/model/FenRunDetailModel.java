/*
 * Sends a caller-built FenRunDetailOnBean, serialized as JSON, under type code 1079 with the usual
 * signed header map through OkHttpNew.get.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.FenRunDetailOnBean;
import com.midano.qmwallet.mvp.contract.FenRunDetailContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class FenRunDetailModel implements FenRunDetailContract.Model {
    Gson mGson = new Gson();
    @Override
    public void getFenRunInfo(FenRunDetailOnBean fenRunDetailOnBean, HttpCallback httpCallback) {
        long transTyp = EncryptionHelper.getDate();
        // The signing input is the code and the getDate() value joined as text: 1079 with 55 gives
        // "107955", whose MD5 becomes TransKey.
        String transTy = "1079" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String,String> map = new ArrayMap<>();
        map.put("TransType",1079+"");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        String value = mGson.toJson(fenRunDetailOnBean);
        OkHttpNew.get(map,value,httpCallback);
    }
}
