/*
 * Fetches bill data: the caller's BillOnBean is serialized with Gson and sent through
 * OkHttpNew.get under type code 1012 with the usual digest and timestamp headers.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.BillOnBean;
import com.midano.qmwallet.mvp.contract.BillContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class BillModel implements BillContract.Model {
    Gson mGson=new Gson();
    @Override
    public void getBillInfo(BillOnBean mBill, HttpCallback callback) {
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1012"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1012");
        map.put("TransKey",TransKe);
        map.put("TrasnTimeSpan",""+trasnTimeSpan);

        //组装json
        String jsonStr = mGson.toJson(mBill);

        // The request goes out as a get even though it carries a JSON body; OkHttpNew decides how
        // that string is sent.
        OkHttpNew.get(map, jsonStr, callback);
    }
}
