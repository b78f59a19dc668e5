/*
 * Sends a withdrawal request: the merchant number, amount and balance type go into a TiXianOnBean.
 * That bean is serialised and posted through OkHttpNew.post alongside a map holding TransType
 * 1038, the hash of that code joined to one EncryptionHelper.getDate value, and the value itself.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.TiXianOnBean;
import com.midano.qmwallet.mvp.contract.TixianContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class TixianModel implements TixianContract.Model {
    Gson mGson = new Gson();

    @Override
    public void getTixian(String merchantNo, String postMone, String balanceType, HttpCallback callback) {
        // No try block here, so a failure while building the request reaches the caller rather
        // than being swallowed.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1038"+transTyp;
        String transKe = EncryptionHelper.md5(transTy);


        Map<String, String> map = new ArrayMap<>();

        map.put("TransType", "1038");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", transTyp+"");

        TiXianOnBean bean = new TiXianOnBean(merchantNo,postMone,balanceType);
        String mStr = mGson.toJson(bean);
        OkHttpNew.post(map, mStr, callback);
    }
}
