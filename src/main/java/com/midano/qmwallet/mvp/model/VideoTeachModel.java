/*
 * Sends the VideoOnBean as JSON through OkHttpNew.get under transaction code "1059", with the
 * timestamp from EncryptionHelper.getDate and a key hashed from code plus timestamp.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.VideoOnBean;
import com.midano.qmwallet.mvp.contract.VideoTeachContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class VideoTeachModel implements VideoTeachContract.Model {
    private Gson mGson;

    public VideoTeachModel() {
        mGson = new Gson();
    }

    @Override
    public void getVideo(VideoOnBean bean, HttpCallback callback) {
        // Each call reads its own timestamp, so repeated calls with the same bean still send
        // different keys and TrasnTimeSpan values.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1059" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);

        Map<String, String> map1 = new ArrayMap<>();
        map1.put("TransType", "1059");
        map1.put("TransKey", transKe);
        map1.put("TrasnTimeSpan", transTyp + "");
        String value = mGson.toJson(bean);
        OkHttpNew.get(map1, value, callback);
    }
}
