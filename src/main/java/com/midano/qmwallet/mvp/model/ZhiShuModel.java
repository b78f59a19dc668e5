/*
 * Sends the GetUserInfoOnBean as JSON through OkHttpNew.get under transaction code "1017", headed
 * by the timestamp from EncryptionHelper.getDate and a key hashed from code plus timestamp.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.mvp.contract.ZhiShuContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class ZhiShuModel implements ZhiShuContract.Model {

    Gson mGson ;

    public ZhiShuModel() {
        mGson = new Gson();
    }

    @Override
    public void getGuDongInfo(GetUserInfoOnBean bean, HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1017" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map1 = new ArrayMap<>();
        map1.put("TransType", "1017");
        map1.put("TransKey", transKe);
        map1.put("TrasnTimeSpan", transTyp + "");
        // The bean is serialized only after the header map is built. A null bean still goes out,
        // because Gson writes it as the text null.
        String value = mGson.toJson(bean);
        OkHttpNew.get(map1,value,callback);
    }
}
