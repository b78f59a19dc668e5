/*
 * Fetches scan-pay type data under code 1060 through OkHttpNew.get, with the usual TransType,
 * TransKey and TrasnTimeSpan map and a JSON body.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.ScanPayContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class ScanPayModel implements ScanPayContract.Model{

    Gson mGson = new Gson();

    @Override
    public void getScanType(String payType, int payClass,HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1060" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1060");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        // The body pairs the caller's payType and payClass with APPConfig.AgentID, read at call
        // time, so each request carries whatever agent ID is configured then.
        PayTypeOnBean bean = new PayTypeOnBean(payType,payClass,APPConfig.AgentID);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map,value,callback);
    }
}
