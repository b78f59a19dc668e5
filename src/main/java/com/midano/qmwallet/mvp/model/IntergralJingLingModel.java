/*
 * Requests one page of records for an agent under code 1134. agentId, routingType, pageIndex and
 * pageSize are packed into an IntergralJingLingOnBean, signed with the usual header map, and sent
 * with OkHttpNew.get.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.IntergralJingLingOnBean;
import com.midano.qmwallet.mvp.contract.IntergralJingLingContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class IntergralJingLingModel implements IntergralJingLingContract.Model {
    Gson mGson = new Gson();

    @Override
    public void getIntergral(int agentId, String routingType, int pageIndex, int pageSize
            , HttpCallback callback) {
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1134" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1134");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // agentId, pageIndex and pageSize stay ints, so Gson writes them as JSON numbers, while
        // routingType is written as a JSON string.
        IntergralJingLingOnBean bean = new IntergralJingLingOnBean(agentId, routingType, pageIndex, pageSize);
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, callback);
    }
}
