/*
 * Makes the same onboarding calls as ScanTypeModel, apart from jinJian and shouShuaJinJIan.
 * getPayType, getMechantStatus and saveJinJianData use the OkHttpNew envelope with codes 1113,
 * 1019 and 1020 and a Gson body. The two syb methods flatten a bean into form fields for
 * SyxOkHttp. The only state kept between calls is the Gson instance, so the methods can be called
 * in any order.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.bean.SaveJinJianOnBean;
import com.midano.qmwallet.bean.SearchSybOnBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.mvp.contract.ShoufkContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.midano.qmwallet.utils.SyxOkHttp;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ShoufkModel implements ShoufkContract.Model {

    private Gson mGson;

    /**
     * The Gson instance is built once here and reused by every method for its JSON body.
     */
    public ShoufkModel() {
        mGson = new Gson();
    }

    @Override
    public void getPayType(PayTypeOnBean bean, HttpCallback callback) {
        // Example: a getDate value of 123 gives md5("1113123") as TransKey and "123" as
        // TrasnTimeSpan, so this one read must feed both fields.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1113" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1113");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map,value,callback);
    }

    @Override
    public void getMechantStatus(StatusOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1019" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1019");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map,value,callback);
    }

    @Override
    public void sybJinJianSearch(String url, SearchSybOnBean bean, HttpCallback callback) {
        // Only the query fields are sent. Sign and timestamp come ready-made from the bean, and
        // OkHttp's FormBody rejects any null getter value.
        RequestBody formBody = new FormBody.Builder()
                .add("sign",bean.getSign())
                .add("access_token",bean.getAccess_token())
                .add("app_key",bean.getApp_key())
                .add("format",bean.getFormat())
                .add("method",bean.getMethod())
                .add("member_no",bean.getMember_no())
                .add("sign_method",bean.getSign_method())
                .add("timestamp",bean.getTimestamp())
                .add("v",bean.getV())
                .build();
        SyxOkHttp.post(url,formBody,callback);
    }

    @Override
    public void saveJinJianData(SaveJinJianOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1020" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1020");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        String value = mGson.toJson(bean);
        // Posted with OkHttpNew.post, whereas the two lookups above use get.
        OkHttpNew.post(map,value,callback);
    }

    @Override
    public void sybJinJian(String url, SybOnBean bean, HttpCallback callback) {
        // Twenty fields, with sign first, are added from the bean in this order and not checked
        // here; the images and password are passed exactly as the bean holds them.
        RequestBody formBody = new FormBody.Builder()
                .add("sign",bean.getSign())
                .add("access_token",bean.getAccess_token())
                .add("app_key",bean.getApp_key())
                .add("callback_url",bean.getCallback_url())
                .add("debit_bank_name",bean.getDebit_bank_name())
                .add("debit_bank_no",bean.getDebit_bank_no())
                .add("debit_card_no",bean.getDebit_card_no())
                .add("format",bean.getFormat())
                .add("hand_card_img",bean.getHand_card_img())
                .add("id_card",bean.getId_card())
                .add("member_name",bean.getMember_name())
                .add("member_no",bean.getMember_no())
                .add("method",bean.getMethod())
                .add("neg_card_img",bean.getNeg_card_img())
                .add("password",bean.getPassword())
                .add("pos_card_img",bean.getPos_card_img())
                .add("sign_method",bean.getSign_method())
                .add("store",bean.getStore())
                .add("timestamp",bean.getTimestamp())
                .add("v",bean.getV())
                .build();
        SyxOkHttp.post(url,formBody,callback);
    }
}
