/*
 * Issues two signed message requests. getInfoSign sends a SingnReadOnBean under code 1069, and
 * getMessage sends a MessageListOnBean under code 1028. Both build the TransType, TransKey and
 * TrasnTimeSpan map from a single timestamp before serializing the bean with the shared Gson.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.SingnReadOnBean;
import com.midano.qmwallet.mvp.contract.InfoFragmentContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class InfoFragmentModel implements InfoFragmentContract.Model {
    Gson mGson = new Gson();
    @Override
    public void getInfoSign(SingnReadOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1069" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1069");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        String value = mGson.toJson(bean);
        // This method uses OkHttpNew.post while getMessage uses get. Apart from the code and the
        // bean, that choice is the only difference between the two methods.
        OkHttpNew.post(map, value, callback);
    }

    @Override
    public void getMessage(MessageListOnBean bean, HttpCallback callback) {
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
}
