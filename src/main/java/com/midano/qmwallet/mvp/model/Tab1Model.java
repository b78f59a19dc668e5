/*
 * Issues the home tab's requests for user info, banners, the newest message and a version check.
 * Each method derives a key from a fixed TransType code plus one EncryptionHelper.getDate value,
 * and collects the code, the key and that value in a map. It then serialises a request bean with
 * the shared Gson and passes both to OkHttpNew.get. Any exception on the way is printed and
 * swallowed, and the HttpCallback then never hears back from this model.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.CheckVersionOnBean;
import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.ManagerConfigOnBean;
import com.midano.qmwallet.bean.MessageOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.Tab1Contract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class Tab1Model implements Tab1Contract.Model {

    /**
     * Shared by all four requests; each call serialises its own fresh bean with it.
     */
    private Gson mGson = new Gson();

    @Override
    public void getUserInfo(String MerchantNo, HttpCallback callback) {
        try {
            // Read once so that TransKey and TrasnTimeSpan come from the same value; with a value
            // of 7 the hashed string is "10177".
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1017" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1017");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", transTyp + "");
            GetUserInfoOnBean bean = new GetUserInfoOnBean(MerchantNo);
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map, mStr, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getBannerInfo(String url, HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1057" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1057");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", transTyp + "");
            // The bean carries only APPConfig.AgentID, so every merchant sends an identical banner
            // request.
            ManagerConfigOnBean bean = new ManagerConfigOnBean(APPConfig.AgentID);
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map, mStr, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getNewMessage(String MerchantNo, String url, HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1076" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1076");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", transTyp + "");
            // The message query pairs the caller's merchant number with the app-wide agent id.
            MessageOnBean bean = new MessageOnBean(MerchantNo, APPConfig.AgentID);
            String value = mGson.toJson(bean);
            OkHttpNew.get(map, value, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkUpdate(String versionNumber, String url, String versionflag, HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1022" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1022");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", transTyp + "");
            // CheckVersionOnBean gets a fixed 2 ahead of the caller's version number, then the
            // agent id and versionflag, in that constructor order.
            CheckVersionOnBean bean = new CheckVersionOnBean(2, versionNumber, APPConfig.AgentID, versionflag);
            String value = mGson.toJson(bean);
            OkHttpNew.get(map, value, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
