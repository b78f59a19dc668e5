/*
 * Requests one page of earning records under type code 1040, putting merchant number, page size
 * and page into an EarnRecordOnBean JSON body and handing it with the signed header map to
 * OkHttpNew.get.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.EarnRecordOnBean;
import com.midano.qmwallet.mvp.contract.EarningRecordContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class EarningRecordModel implements EarningRecordContract.Model {
    Gson mGson = new Gson();
    @Override
    public void getEarningRecord(String mchtNo, String pageSize, String page, HttpCallback httpCallback) {
        long transTyp = EncryptionHelper.getDate();
        // The signed string must use the same getDate() value as TrasnTimeSpan, so the value is
        // read once and reused for both.
        String transTy = "1040" + transTyp;
        String transKe = EncryptionHelper.md5(transTy);
        Map<String,String> map = new ArrayMap<>();
        map.put("TransType",1040+"");
        map.put("TransKey",transKe);
        map.put("TrasnTimeSpan",transTyp+"");
        EarnRecordOnBean earnRecordOnBean = new EarnRecordOnBean(mchtNo,pageSize,page);
        String  value = mGson.toJson(earnRecordOnBean);
        OkHttpNew.get(map,value,httpCallback);
    }

}
