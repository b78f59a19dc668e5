/*
 * Asks the server for version-update data under code 1022, sending the current version number,
 * APPConfig.AgentID and a version flag as JSON through OkHttpNew.get.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.CheckVersionOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.SettingContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class SettingModel implements SettingContract.Model{

    Gson mGson = new Gson();

    @Override
    public void checkUpdate(String versionNumber, String url, String versionflag, final HttpCallback callback) {

        // Any exception thrown while building or sending the request is only printed, so in that
        // case the callback receives neither success nor failure.
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1022" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType","1022");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",""+transTyp);
            // The leading 2 is passed unchanged on every request, whatever the arguments are.
            CheckVersionOnBean bean = new CheckVersionOnBean(2,versionNumber,APPConfig.AgentID,versionflag);
            String value = mGson.toJson(bean);
            OkHttpNew.get(map,value,callback);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
