/*
 * Builds the network requests for one screen and hands each result back only through the caller's
 * HttpCallback; no method returns anything. Most methods follow the same order. They take one
 * timestamp from EncryptionHelper.getDate and hash the transaction code joined with that
 * timestamp. They put the code, the hash and the timestamp into a header map, serialize a request
 * bean with the shared Gson, and pass both to OkHttpNew.get or post. getProduction packs these
 * values into its body instead, and getManager also reads the logged-in merchant from
 * WholeConfig.mLoginBean.
 */
package com.midano.qmwallet.mvp.model;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.midano.qmwallet.bean.AddServiceOnBean;
import com.midano.qmwallet.bean.BannerOnBean;
import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.IntergralOnBean;
import com.midano.qmwallet.bean.ManagerOnBean;
import com.midano.qmwallet.bean.ManagerOnBean2;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.ProdutionOnBean;
import com.midano.qmwallet.bean.SignInOnBean;
import com.midano.qmwallet.bean.TongDaoOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.NewTabContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.EncryptionHelper2;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class NewTabModel implements NewTabContract.Model {

    /**
     * Created once in the constructor and used by every method to serialize its request bean; it
     * keeps no per-request state.
     */
    private Gson mGson;

    public NewTabModel() {
        mGson = new Gson();
    }

    //获取用户信息
    @Override
    public void getUserInfo(String MerchantNo, HttpCallback callback) {
        // Any exception from hashing, serializing or sending is caught and printed here, so the
        // callback is then never called and the caller gets no result at all.
        try {
            long transTyp = EncryptionHelper.getDate();
            // The key is the hash of the code joined with the timestamp as text: if getDate
            // returned 123, md5 would be taken of "1017123". The same value goes into
            // TrasnTimeSpan, so both must come from this single getDate call.
            String transTy = "1017" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1017");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", "" + transTyp);
            GetUserInfoOnBean bean = new GetUserInfoOnBean(MerchantNo);
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map, mStr, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片信息
     *
     * @param callback
     */
    @Override
    public void getBannerInfo(HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1057" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1057");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", "" + transTyp);
            // The agent ID comes from APPConfig, not from the caller. OneModel.getBannerInfo
            // builds the same bean with "0" in place of "1".
            BannerOnBean bean = new BannerOnBean(APPConfig.AgentID, "1");
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map, mStr, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //签到信息
    @Override
    public void getSignInfo(String merchantNo, HttpCallback callback) {
        // Unlike getUserInfo, this method has no try block, so an exception from hashing or
        // sending reaches the caller instead of being swallowed.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1128" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1128");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        SignInOnBean bean = new SignInOnBean(merchantNo);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

    //签到
    @Override
    public void IsSign(String merchantNo, String integral, String signDate, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1129" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1129");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // integral and signDate are passed through unchanged. This request is sent with post,
        // while the status query in getSignInfo uses get.
        IntergralOnBean bean = new IntergralOnBean(merchantNo, integral, signDate);
        String value = mGson.toJson(bean);
        OkHttpNew.post(map, value, callback);
    }

    //获取管家信息
    @Override
    public void getManager(String guanJiaAgendId, HttpCallback callback) {
        // Every field starts as an empty string, so the bean can still be built and sent when no
        // merchant is logged in. In that case only password and guanJiaAgendId carry values.
        String name = "";
        String phoneNo = "";
        String password = "111111";//默认密码
        String email = "";
        String adressDetail = "";
        String idCardNo = "";
        String type = "";
        String provinceId = "";
        String cityId = "";
        String thridData = "";
        String merchantId = "";

        //登录完成
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            name = WholeConfig.mLoginBean.getMerchant().getName();
            phoneNo = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
            adressDetail = WholeConfig.mLoginBean.getMerchant().getDetailAddress();
            idCardNo = WholeConfig.mLoginBean.getMerchant().getIDCardNo();
            // Type and ID are turned into text by concatenation, so a type of 2 is sent as "2".
            type = WholeConfig.mLoginBean.getMerchant().getType() + "";
            provinceId = WholeConfig.mLoginBean.getMerchant().getProvince();
            cityId = WholeConfig.mLoginBean.getMerchant().getCity();
            // thridData carries the merchant number itself.
            thridData = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            merchantId = WholeConfig.mLoginBean.getMerchant().getID() + "";
        }

        long transTyp = EncryptionHelper.getDate();
        String transTy = "1108" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1108");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        ManagerOnBean2 bean = new
                ManagerOnBean2(name, phoneNo, password, email, adressDetail, idCardNo, type, provinceId, cityId, thridData, merchantId, guanJiaAgendId);
        String value = mGson.toJson(bean);
        OkHttpNew.post(map, value, callback);
    }

    //登录管家
    @Override
    public void loginManger(String phone, String agentId, HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1102" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1102");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", "" + transTyp);
            ManagerOnBean bean = new ManagerOnBean(phone, agentId);
            String value = mGson.toJson(bean);
            Log.i("zqq",value);
            OkHttpNew.post(map, value, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUrl(String merchantNo, int type, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1119" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1119");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // type is handed to AddServiceOnBean as an int, unchanged. With no try block here,
        // failures propagate to the caller.
        AddServiceOnBean bean = new AddServiceOnBean(merchantNo, type);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

    //获取通知信息
    @Override
    public void getMessage(MessageListOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1028" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1028");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // The caller builds the whole MessageListOnBean; this method only adds the header map and
        // serializes the bean.
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

    //积分商城
    @Override
    public void getProduction(int pCustID, String pMerchantno, String pType, String pIsAllPoint, int pageIndex, HttpCallback callback) {
        try {
            // This request differs from the rest: the key is EncryptionHelper2.md5 of "SPLB" plus
            // the timestamp. The code, key and timestamp travel inside the JSON bean rather than
            // in a header map, which is why OkHttpNew.post2 takes only the body.
            long trasnTimeSpan = EncryptionHelper.getDate();
            String transType = "SPLB" + trasnTimeSpan;
            String transKey = EncryptionHelper2.md5(transType);
            ProdutionOnBean mBean = new ProdutionOnBean("SPLB", transKey, trasnTimeSpan, pCustID, pMerchantno, pType, pIsAllPoint, pageIndex);
            String mStr = mGson.toJson(mBean);
            OkHttpNew.post2(mStr, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取通道识别状态
     *
     * @param payType
     * @param payClass
     * @param merchantNo
     * @param abroad
     * @param callback
     */
    @Override
    public void getTongDao(String payType, int payClass, String merchantNo, String abroad, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1060" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1060");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // APPConfig.AgentID is inserted between payClass and merchantNo to match the constructor
        // order; the caller's other values are passed as given.
        TongDaoOnBean bean = new TongDaoOnBean(payType, payClass, APPConfig.AgentID, merchantNo, abroad);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

}
