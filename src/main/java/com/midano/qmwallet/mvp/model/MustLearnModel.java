/*
 * Requests one page of items under transaction code 1136 through OkHttpNew.get. It signs the call
 * the same way as the other models, with the md5 of the code followed by the getDate value.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.KnowledgeOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.MustLearnContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class MustLearnModel implements MustLearnContract.Model {
    private Gson mGson;

    public MustLearnModel() {
        mGson = new Gson();
    }

    /**
     * pageIndex and pageSize go into the JSON body together with APPConfig.AgentID. Any exception
     * while signing or serializing is printed and swallowed, so the callback is then never called.
     */
    @Override
    public void Knowledge(String merchantNO, String routingType, int pageIndex, int pageSize, HttpCallback callback) {
        try {
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1136" + transTyp;  //路由编码 + 时间戳
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<>();
            map.put("TransType","1136");
            map.put("TransKey",transKe);
            map.put("TrasnTimeSpan",transTyp+"");
            KnowledgeOnBean bean = new KnowledgeOnBean(merchantNO,routingType,APPConfig.AgentID,pageIndex,pageSize);
            String mStr = mGson.toJson(bean);
            OkHttpNew.get(map,mStr,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
