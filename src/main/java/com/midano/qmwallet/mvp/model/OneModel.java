/*
 * Sends the requests for another screen, with every result reaching the caller only through the
 * HttpCallback. Status, message and banner calls use the same steps as NewTabModel: a timestamp,
 * an MD5 key over the code plus that timestamp, and a header map, followed by Gson JSON passed to
 * OkHttpNew.get. sybJinJian instead copies a SybOnBean into a form and posts it through SyxOkHttp
 * to a URL chosen by the caller.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.BannerOnBean;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.OneContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.midano.qmwallet.utils.SyxOkHttp;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class OneModel implements OneContract.Model {

    /**
     * Created with each instance and shared by all methods for serialization.
     */
    Gson mGson = new Gson();

    @Override
    public void getMechantStatus(StatusOnBean bean, HttpCallback callback) {
        // The caller supplies the complete StatusOnBean; only the transaction headers are added
        // here.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1019" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1019");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }

    @Override
    public void sybJinJian(String url, SybOnBean bean, HttpCallback callback) {
        // No header map or hashing is added on this path. sign, timestamp and every other field
        // are sent exactly as the bean holds them, as POST form fields.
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
    public void getMessage(MessageListOnBean bean, HttpCallback callback) {
        // The request matches NewTabModel.getMessage: the same code, the same header steps and a
        // get.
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
    public void getBannerInfo(String url, HttpCallback callback) {
        // The banner bean is built here from APPConfig.AgentID and "0". Exceptions are caught and
        // printed, which leaves the callback uncalled.
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1057" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1057");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", "" + transTyp);
            BannerOnBean bean = new BannerOnBean(APPConfig.AgentID, "0");
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map, mStr, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
