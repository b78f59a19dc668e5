/*
 * Issues seven signed requests, each under its own transaction code. Every method builds the same
 * three-entry map: the code, the md5 of the code plus the getDate value, and that value. It then
 * serializes one bean with the shared Gson and hands both to OkHttpNew. IsSign, getManager and
 * loginManger use post, and the rest use get. Only getManager reads shared state, namely the
 * logged-in merchant in WholeConfig.
 */
package com.midano.qmwallet.mvp.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.midano.qmwallet.bean.BannerOnBean;
import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.IntergralOnBean;
import com.midano.qmwallet.bean.KnowledgeOnBean;
import com.midano.qmwallet.bean.ManagerOnBean;
import com.midano.qmwallet.bean.ManagerOnBean2;
import com.midano.qmwallet.bean.SignInOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.NewOneContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class NewOneModel implements NewOneContract.Model {

    private Gson mGson;

    public NewOneModel() {
        mGson = new Gson();
    }

    /**
     * Wraps MerchantNo in GetUserInfoOnBean under code 1017. Exceptions are printed and swallowed,
     * so the callback is then never called.
     */
    @Override
    public void getUserInfo(String MerchantNo, HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1017" + transTyp;  //路由编码 + 时间戳
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<>();
            map.put("TransType","1017");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",transTyp+"");
            GetUserInfoOnBean bean = new GetUserInfoOnBean(MerchantNo);
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map, mStr, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no caller input: the body always carries APPConfig.AgentID and the fixed second
     * argument "1".
     */
    @Override
    public void getBannerInfo(HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1057" + transTyp;  //路由编码 + 时间戳
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<>();
            map.put("TransType","1057");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",transTyp+"");
            BannerOnBean bean = new BannerOnBean(APPConfig.AgentID,"1");
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map,mStr,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the methods wrapped in try/catch, any exception from signing or serializing here
     * propagates to the caller.
     */
    @Override
    public void getSignInfo(String merchantNo, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1128" + transTyp;  //路由编码 + 时间戳
        String transKe = EncryptionHelper.md5(transTy);
        Map<String,String> map = new ArrayMap<>();
        map.put("TransType","1128");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        SignInOnBean bean = new SignInOnBean(merchantNo);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map,value,callback);
    }

    /**
     * Sends merchantNo, integral and signDate as given, using post rather than get. Like
     * getSignInfo, it has no try/catch.
     */
    @Override
    public void IsSign(String merchantNo, String integral, String signDate, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1129" + transTyp;  //路由编码 + 时间戳
        String transKe = EncryptionHelper.md5(transTy);
        Map<String,String> map = new ArrayMap<>();
        map.put("TransType","1129");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        IntergralOnBean bean = new IntergralOnBean(merchantNo,integral,signDate);
        String value = mGson.toJson(bean);
        OkHttpNew.post(map,value,callback);
    }

    /**
     * Builds the same bean as MustLearnModel.Knowledge but under code 1135 instead of 1136, so
     * identical arguments reach OkHttpNew under a different code.
     */
    @Override
    public void Knowledge(String merchantNO, String routingType, int pageIndex, int pageSize, HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1135" + transTyp;  //路由编码 + 时间戳
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<>();
            map.put("TransType","1135");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",transTyp+"");
            KnowledgeOnBean bean = new KnowledgeOnBean(merchantNO,routingType,APPConfig.AgentID,pageIndex,pageSize);
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map,mStr,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body from the logged-in merchant, and guanJiaAgendId is the only value supplied
     * by the caller. The password and the empty email are constants and are not read from the
     * login.
     */
    @Override
    public void getManager(String guanJiaAgendId, HttpCallback callback) {
        String name = "";  //会员名
        String phoneNo = "";  //手机号
        String password = "111111";  //密码
        String email = "";  //邮箱
        String adressDetail = "";  //详细地址
        String idCardNo = "";  //身份证号
        String type = "";  //类型
        String provinceId = "";  //省ID
        String cityId = "";  //城市ID
        String thridData = "";
        String merchantId = "";

        // Fields are copied only when a merchant with a non-empty merchant number is logged in;
        // otherwise every profile field is sent as an empty string. Copied getters may return
        // null, and Gson by default leaves null fields out of the JSON instead of writing them.
        if(WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null&&
                !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
            name = WholeConfig.mLoginBean.getMerchant().getName();

            phoneNo = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();

            adressDetail = WholeConfig.mLoginBean.getMerchant().getDetailAddress();

            idCardNo = WholeConfig.mLoginBean.getMerchant().getIDCardNo();

            type = WholeConfig.mLoginBean.getMerchant().getType()+"";

            provinceId = WholeConfig.mLoginBean.getMerchant().getProvince();

            cityId = WholeConfig.mLoginBean.getMerchant().getCity();

            // thridData carries the merchant number itself, the same value the guard above checks.
            thridData = WholeConfig.mLoginBean.getMerchant().getMerchantNo();

            merchantId = WholeConfig.mLoginBean.getMerchant().getID()+"";
        }

        long transTyp = EncryptionHelper.getDate();
        String transTy = "1108" + transTyp;  //路由编码 + 时间戳
        String transKe = EncryptionHelper.md5(transTy);
        Map<String,String> map = new ArrayMap<>();
        map.put("TransType","1108");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        // The argument order must match ManagerOnBean2's constructor. All twelve values are
        // Strings, so a swapped pair still compiles.
        ManagerOnBean2 bean = new ManagerOnBean2(name,phoneNo,password,email,adressDetail,idCardNo,type,
                provinceId,cityId,thridData,merchantId,guanJiaAgendId);
        String value = mGson.toJson(bean);
        OkHttpNew.post(map,value,callback);
    }

    /**
     * Sends phone and agentId with post under code 1102. Exceptions are printed and swallowed,
     * which leaves the callback uncalled.
     */
    @Override
    public void loginManger(String phone,String agentId, HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1102" + transTyp;  //路由编码 + 时间戳
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<>();
            map.put("TransType","1102");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",transTyp+"");
            ManagerOnBean bean = new ManagerOnBean(phone,agentId);
            String value = mGson.toJson(bean);
            OkHttpNew.post(map,value,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
