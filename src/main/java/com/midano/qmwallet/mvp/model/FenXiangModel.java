/*
 * Fetches share image data under type code 1110. The body carries only APPConfig.AgentID, so the
 * call takes no caller input beyond the callback.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.Share2OnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.FenXiangContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class FenXiangModel implements FenXiangContract.Model {
    Gson mGson = new Gson();
    @Override
    public void getShareImage(HttpCallback httpCallback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1110" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String,String> map = new ArrayMap<>();
        map.put("TransType",1110+"");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        // The agent ID is read from APPConfig at call time rather than passed in, so whatever
        // value it holds then is sent.
        Share2OnBean share2OnBean = new Share2OnBean(APPConfig.AgentID);
        String  value = mGson.toJson(share2OnBean);
        OkHttpNew.get(map,value,httpCallback);
    }
}
