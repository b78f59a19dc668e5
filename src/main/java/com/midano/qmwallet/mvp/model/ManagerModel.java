/*
 * Fetches data for the agent id in APPConfig.AgentID under code 1106 via OkHttpNew.get. Callers
 * pass only a callback, so the request carries whatever APPConfig.AgentID holds when it runs.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.ManagerConfigOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.ManagerContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class ManagerModel implements ManagerContract.Model {

    private Gson mGson = new Gson();

    @Override
    public void getManagerInfo(HttpCallback httpCllback) {
        // For example, timestamp 12345 gives TransKey = md5("110612345") and TrasnTimeSpan =
        // "12345".
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1106" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1106");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        ManagerConfigOnBean bean = new ManagerConfigOnBean(APPConfig.AgentID);
        String mStr = mGson.toJson(bean);
        OkHttpNew.get(map, mStr, httpCllback);
    }
}
