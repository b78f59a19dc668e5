/*
 * Builds the signed requests behind sign-in and points: sign-in state, submitting a sign-in with
 * its points and date, points info, user info, the product list and banners. Every method except
 * getProduction reads one value from EncryptionHelper.getDate. It hashes a fixed TransType code
 * joined to that value with EncryptionHelper.md5 and puts the code, the hash and the value into a
 * map. It then serialises a bean to JSON with the shared Gson and hands both to OkHttpNew. Results
 * reach the caller only through the HttpCallback; nothing is returned or kept between calls.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.BannerOnBean;
import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.IntergralOnBean;
import com.midano.qmwallet.bean.ProdutionOnBean;
import com.midano.qmwallet.bean.SignInOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.SignMakeMoneyContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.EncryptionHelper2;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class SignMakeMoneyModel implements SignMakeMoneyContract.Model {

    /**
     * One Gson instance serialises every request bean built by this model; no per-request state is
     * kept in it.
     */
    private Gson mGson = new Gson();

    @Override
    public void getSignInfo(String merchantNo, HttpCallback callback) {
        Map<String, String> map = new ArrayMap<>();

        // The same value feeds both the hashed string and TrasnTimeSpan, so it is read once; two
        // getDate calls could send a key that no longer matches the time sent beside it. If
        // getDate returns 42, the hashed string is "112842".
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1128" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        map.put("TransType", "1128");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", transTyp + "");

        SignInOnBean bean = new SignInOnBean(merchantNo);

        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

    @Override
    public void IsSign(String merchantNo,  String integral,String signDate,HttpCallback callback) {
        Map<String, String> map = new ArrayMap<>();

        long transTyp = EncryptionHelper.getDate();
        String transTy = "1129" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        map.put("TransType", "1129");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", transTyp + "");

        IntergralOnBean bean = new IntergralOnBean(merchantNo, integral, signDate);

        String value = mGson.toJson(bean);
        // This submission goes through OkHttpNew.post with the same map-plus-JSON pair, while the
        // reads in this class use OkHttpNew.get.
        OkHttpNew.post(map, value, callback);
    }

    @Override
    public void getIntegralInfo(String merchantNo, HttpCallback callback) {
        Map<String, String> map = new ArrayMap<>();

        long transTyp = EncryptionHelper.getDate();
        String transTy = "1143" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        map.put("TransType", "1143");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", transTyp + "");

        SignInOnBean bean = new SignInOnBean(merchantNo);

        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

    @Override
    public void getUserInfo(String MerchantNo, HttpCallback callback) {
        // Any exception while building or handing off the request is printed and swallowed, so in
        // that case this method never invokes the callback.
        try {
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
    public void getProduction(int pCustID, String pMerchantno, String pType, String pIsAllPoint, int pageIndex,HttpCallback callback) {
        try {
            // This request puts code, key and time inside the JSON bean rather than in a separate
            // map, and hashes with EncryptionHelper2 instead of EncryptionHelper; post2 takes only
            // the JSON string. With a time of 42 the hashed string is "SPLB42".
            long transType1 = EncryptionHelper.getDate();
            String transType = "SPLB" +transType1;
            String transKey = EncryptionHelper2.md5(transType);

            ProdutionOnBean mBean = new ProdutionOnBean("SPLB",
                    transKey,transType1,
                    pCustID,  pMerchantno,  pType,
                    pIsAllPoint,  pageIndex);
            String mStr = mGson.toJson(mBean);
            OkHttpNew.post2( mStr, callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    @Override
    public void getBannerInfo(HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1057" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1057");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", transTyp + "");
            // Banners here are requested with the agent id from APPConfig and a fixed "2", whereas
            // Tab1Model and TheOneModel send a ManagerConfigOnBean under the same code.
            BannerOnBean bean = new BannerOnBean(APPConfig.AgentID, "2");
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map, mStr, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
