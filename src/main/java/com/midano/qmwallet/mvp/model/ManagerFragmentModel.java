/*
 * Posts a 1102 request built from the given phone number and the fixed second value "2", signed
 * with the usual TransType, TransKey and TrasnTimeSpan map. Unlike MainModel.loginManger, callers
 * cannot choose that second value.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.ManagerOnBean;
import com.midano.qmwallet.mvp.contract.ManagerFragmentContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class ManagerFragmentModel implements ManagerFragmentContract.Model {

    private Gson mGson = new Gson();

    @Override
    public void loginManger(String phone, HttpCallback callback) {
        // Any exception thrown while building or sending synchronously is printed and dropped. The
        // callback is then never called.
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1102" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1102");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", "" + transTyp);
            // The literal "2" fills ManagerOnBean's second argument, which MainModel.loginManger
            // passes as agentId.
            ManagerOnBean bean = new ManagerOnBean(phone, "2");
            String value = mGson.toJson(bean);
            OkHttpNew.post(map, value, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
