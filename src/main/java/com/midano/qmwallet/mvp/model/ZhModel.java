/*
 * Sends the ZHOnBean as JSON through OkHttpNew.get under transaction code "1044", with a key
 * hashed from that code joined to the timestamp from EncryptionHelper.getDate.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.ZHOnBean;
import com.midano.qmwallet.mvp.contract.ZhContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class ZhModel implements ZhContract.Model {
    Gson mGson ;

    public ZhModel() {
        mGson = new Gson();
    }

    @Override
    public void getZhInfo(ZHOnBean bean,HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1044" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1044");
        map.put("TransKey", transKe);
        // transTyp + "" turns the long timestamp into its decimal string, the same digits that
        // were appended to the code before hashing.
        map.put("TrasnTimeSpan", transTyp + "");
        String value = mGson.toJson(bean);
        OkHttpNew.get(map,value,callback);
    }
}
