/*
 * Requests one page of purchased courses: the merchant number, routing type, APPConfig.AgentID and
 * the paging values go into a KnowledgeOnBean, serialized with Gson and sent through OkHttpNew.get
 * under type code 1135 with the digest and timestamp headers.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.KnowledgeOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.contract.CoursesPurchasedContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class CoursesPurchasedModel implements CoursesPurchasedContract.Model {
    private Gson mGson = new Gson();



    @Override
    public void Knowledge(String merchantNO, String routingType, int CurPage, int PageSize, HttpCallback mCallBack) {
        // Every step sits in one try block; if anything throws before OkHttpNew.get returns, the
        // exception is only logged and the callback is never called, so the caller must not wait
        // on it forever.
        try {
            long trasnTimeSpan = EncryptionHelper.getDate();
            //合并字符串进行32位全球一致摘要算法
            String transTy = "1135" + trasnTimeSpan;
            String TransKe = EncryptionHelper.md5(transTy);

            //请求头
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1135");
            map.put("TransKey", TransKe);
            map.put("TrasnTimeSpan", "" + trasnTimeSpan);

            //组装json
            KnowledgeOnBean mBean = new KnowledgeOnBean(merchantNO, routingType, APPConfig.AgentID, CurPage, PageSize);
            // CurPage and PageSize reach the bean as ints, with the agent ID added from global
            // config.
            String mStr = mGson.toJson(mBean);

            OkHttpNew.get(map, mStr, mCallBack);
        } catch (Exception e) {
            // The caller gets no signal on this path.
            e.printStackTrace();
        }
    }

}
