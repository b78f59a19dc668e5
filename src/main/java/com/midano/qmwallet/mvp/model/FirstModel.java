/*
 * Holds five requests, and each signs its header map the same way. TransType is a fixed code,
 * TrasnTimeSpan is a value from EncryptionHelper.getDate(), and TransKey is the MD5 of the two
 * joined. Bodies are Gson JSON built from a bean. All go through OkHttpNew.get except loginManger,
 * which uses OkHttpNew.post, and results reach callers only through the HttpCallback.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.CheckVersionOnBean;
import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.LatestMessageOnBean;
import com.midano.qmwallet.bean.ManagerOnBean;
import com.midano.qmwallet.bean.NoMessageOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.FirstContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class FirstModel implements FirstContract.Model {
    private Gson mGson = new Gson();

    @Override
    public void getUserInfo(String MerchantNo, HttpCallback httpCallback) {
        // Any exception while building the request is printed and swallowed, so the callback is
        // never invoked in that case.
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1017" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<>();
            map.put("TransType",1017+"");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",transTyp+"");
            GetUserInfoOnBean getUserInfoOnBean = new GetUserInfoOnBean(MerchantNo);
            String mStr = mGson.toJson(getUserInfoOnBean);
            OkHttpNew.get(map,mStr,httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getNoReadMessage(int id, HttpCallback httpCallback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1070" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String,String> map = new ArrayMap<>();
        map.put("TransType",1070+"");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        NoMessageOnBean no = new NoMessageOnBean(id);
        String  value = mGson.toJson(no);
        OkHttpNew.get(map,value,httpCallback);
    }

    @Override
    public void getNewMessage(LatestMessageOnBean latest, HttpCallback httpCallback) {
        // The caller's LatestMessageOnBean is serialized as is; any error is printed and the
        // callback is not called.
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1076" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<>();
            map.put("TransType",1076+"");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",transTyp+"");
            String  value = mGson.toJson(latest);
            OkHttpNew.get(map,value,httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkUpdate(String versionNumber,String url,String versionflag, HttpCallback httpCallback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1022" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<>();
            map.put("TransType",1022+"");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",transTyp+"");
            CheckVersionOnBean checkVersionOnBean = new CheckVersionOnBean(2,versionNumber,APPConfig.AgentID,versionflag);
            String  value = mGson.toJson(checkVersionOnBean);
            OkHttpNew.get(map,value,httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginManger(String phone, String agentId, HttpCallback httpCallback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1102" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<>();
            map.put("TransType",1102+"");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",transTyp+"");
            ManagerOnBean mb = new ManagerOnBean(phone,agentId);
            String  value = mGson.toJson(mb);
            OkHttpNew.post(map,value,httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
