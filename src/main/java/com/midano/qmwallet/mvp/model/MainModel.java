/*
 * Backs the main screen with eleven requests of two kinds. Most methods sign a JSON call: they
 * read one timestamp, hash the transaction code followed by it into TransKey, fill a three-entry
 * header map and pass a Gson-serialized bean to OkHttpNew.get or post. sybJinJian and
 * sybJinJianSearch instead build url-encoded form bodies from bean getters and post them through
 * SyxOkHttp to a caller-supplied URL, with no header map. getBannerInfo and getManager also read
 * shared state from APPConfig and WholeConfig.
 */
package com.midano.qmwallet.mvp.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.midano.qmwallet.bean.BannerOnBean;
import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.IntergralOnBean;
import com.midano.qmwallet.bean.ManagerOnBean;
import com.midano.qmwallet.bean.ManagerOnBean2;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.bean.SaveJinJianOnBean;
import com.midano.qmwallet.bean.SearchSybOnBean;
import com.midano.qmwallet.bean.SignInOnBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.contract.MainContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.midano.qmwallet.utils.SyxOkHttp;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MainModel implements MainContract.Model {

    /**
     * Shared by all methods, and only toJson is used.
     */
    private Gson mGson = new Gson();

    @Override
    public void getMechantStatus(StatusOnBean bean, HttpCallback httpCallback) {
        // Identical to LaKaLaPayModel.getMechantStatus: code 1019, a StatusOnBean as JSON, sent
        // with get.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1019" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1019");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        String mStr = mGson.toJson(bean);
        OkHttpNew.get(map, mStr, httpCallback);
    }

    @Override
    public void sybJinJianSearch(String url, SearchSybOnBean bean, HttpCallback callback) {
        // The strings here are the literal form keys. Every getter must return non-null, because
        // OkHttp's FormBody.Builder.add rejects a null value and the call would throw before
        // anything is sent. sign is read from the bean and is not computed here.
        RequestBody body = new FormBody.Builder()
                .add("sign", bean.getSign())
                .add("access_token", bean.getAccess_token())
                .add("app_key", bean.getApp_key())
                .add("format", bean.getFormat())
                .add("method", bean.getMethod())
                .add("member_no", bean.getMember_no())
                .add("sign_method", bean.getSign_method())
                .add("timestamp", bean.getTimestamp())
                .add("v", bean.getV())
                .build();
        // The request goes through SyxOkHttp rather than OkHttpNew, so it carries none of the
        // TransType, TransKey or TrasnTimeSpan entries.
        SyxOkHttp.post(url, body, callback);
    }

    @Override
    public void getPayType(PayTypeOnBean bean, HttpCallback httpCallback) {
        // Code 1113. The caller's PayTypeOnBean is serialized unchanged and sent with get.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1113" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1113");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        String mStr = mGson.toJson(bean);
        OkHttpNew.get(map, mStr, httpCallback);
    }

    @Override
    public void getUserInfo(String MerchantNo, HttpCallback httpCallback) {
        // If any step inside the try throws synchronously, the stack trace is printed and the
        // method returns without invoking httpCallback.
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1017" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1017");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", "" + transTyp);
            // Only the merchant number goes into the body. GetUserInfoOnBean wraps it so Gson
            // emits an object.
            GetUserInfoOnBean bean = new GetUserInfoOnBean(MerchantNo);
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map, mStr, httpCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getMessage(MessageListOnBean bean, HttpCallback callback) {
        // Same 1028 request as InfoFragmentModel.getMessage, sent with get.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1028" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1028");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

    @Override
    public void getBannerInfo(String url, HttpCallback httpCallback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1057" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1057");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", "" + transTyp);
            // The body is built from APPConfig.AgentID and the fixed string "1". It therefore
            // depends only on the agent id configured at call time.
            BannerOnBean bean = new BannerOnBean(APPConfig.AgentID, "1");
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map, mStr, httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveJinJianData(SaveJinJianOnBean bean, HttpCallback httpCallback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1020" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1020");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        String mStr = mGson.toJson(bean);
        // saveJinJianData, getManager, loginManger and IsSign use OkHttpNew.post, and the
        // remaining signed calls here use get.
        OkHttpNew.post(map, mStr, httpCallback);
    }

    @Override
    public void sybJinJian(String url, SybOnBean bean, HttpCallback callback) {
        // Same form-body rule as sybJinJianSearch: every getter must be non-null. The image fields
        // are added as ordinary form strings, so whatever text the bean holds is sent url-encoded
        // as is.
        RequestBody body = new FormBody.Builder()
                .add("sign", bean.getSign())
                .add("access_token", bean.getAccess_token())
                .add("app_key", bean.getApp_key())
                .add("callback_url", bean.getCallback_url())
                .add("debit_bank_name", bean.getDebit_bank_name())
                .add("debit_bank_no", bean.getDebit_bank_no())
                .add("debit_card_no", bean.getDebit_card_no())
                .add("format", bean.getFormat())
                .add("hand_card_img", bean.getHand_card_img())
                .add("id_card", bean.getId_card())
                .add("member_name", bean.getMember_name())
                .add("member_no", bean.getMember_no())
                .add("method", bean.getMethod())
                .add("neg_card_img", bean.getNeg_card_img())
                .add("password", bean.getPassword())
                .add("pos_card_img", bean.getPos_card_img())
                .add("sign_method", bean.getSign_method())
                .add("store", bean.getStore())
                .add("timestamp", bean.getTimestamp())
                .add("v", bean.getV())
                .build();
        SyxOkHttp.post(url, body, callback);
    }

    @Override
    public void getManager(String guanJiaAgendId, HttpCallback httpCallback) {
        // Every field starts as an empty string so the bean can still be built when no merchant is
        // logged in. In that case, only password and guanJiaAgendId carry values.
        String name = "";
        String phoneNo = "";
        String password = "111111";
        String email = "";
        String adressDetail = "";
        String idCardNo = "";
        String type = "";
        String provinceId = "";
        String cityId = "";
        String thridData = "";
        String merchantId = "";
        // The merchant fields are copied only when a login bean exists, it has a merchant, and
        // that merchant's number is non-empty. A merchant with an empty number leaves every field
        // blank.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            name = WholeConfig.mLoginBean.getMerchant().getName();
            phoneNo = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
            adressDetail = WholeConfig.mLoginBean.getMerchant().getDetailAddress();
            idCardNo = WholeConfig.mLoginBean.getMerchant().getIDCardNo();
            // String concatenation turns type and ID into text whatever their declared types. For
            // example, an ID of 42 becomes "42".
            type = "" + WholeConfig.mLoginBean.getMerchant().getType();
            provinceId = WholeConfig.mLoginBean.getMerchant().getProvince();
            cityId = WholeConfig.mLoginBean.getMerchant().getCity();
            // The merchant number is what goes into thridData.
            thridData = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            merchantId = "" + WholeConfig.mLoginBean.getMerchant().getID();
        }
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1108" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1108");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // Argument order must match ManagerOnBean2's constructor. All twelve values are strings,
        // so a swapped pair would still compile but send wrong data.
        ManagerOnBean2 bean = new ManagerOnBean2(name, phoneNo, password, email, adressDetail, idCardNo, type,
                provinceId, cityId, thridData, merchantId, guanJiaAgendId);
        String value = mGson.toJson(bean);
        OkHttpNew.post(map, value, httpCallback);
    }

    @Override
    public void loginManger(String phone, String agentId, HttpCallback callback) {
        // As in getUserInfo, an exception thrown here is only printed, and the callback is not
        // called.
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1102" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1102");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", "" + transTyp);
            // Unlike ManagerFragmentModel.loginManger, the agent id here comes from the caller.
            ManagerOnBean bean = new ManagerOnBean(phone, agentId);
            String value = mGson.toJson(bean);
            OkHttpNew.post(map, value, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getSignInfo(String merchantNo, HttpCallback callback) {
        // Code 1128 looks up records by merchant number with get. IsSign below posts under code
        // 1129.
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

    @Override
    public void IsSign(String merchantNo, String integral, String signDate, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1129" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1129");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // merchantNo, integral and signDate go into the bean in this order as strings. signDate is
        // sent exactly as the caller formatted it.
        IntergralOnBean bean = new IntergralOnBean(merchantNo, integral, signDate);
        String value = mGson.toJson(bean);
        OkHttpNew.post(map, value, callback);
    }
}
