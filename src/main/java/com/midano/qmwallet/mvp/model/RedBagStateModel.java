/*
 * Requests a merchant's red-bag list for one state and page under transaction code 1144, using the
 * same envelope as the other models: TransKey is the md5 of the code joined to the getDate value,
 * and that value is also sent as TrasnTimeSpan.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.RedBagStateOnBean;
import com.midano.qmwallet.mvp.contract.RedBagStateContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class RedBagStateModel implements RedBagStateContract.Model {

    private Gson mGson = new Gson();

    @Override
    public void getMerchantRedBag(String merchantNo, int state,int curpage,HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1144" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1144");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",""+transTyp);
        // State and curpage are passed through unchecked, so paging is driven entirely by the
        // caller.
        RedBagStateOnBean bean = new RedBagStateOnBean(merchantNo,state,curpage);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map,value,callback);
    }
}
