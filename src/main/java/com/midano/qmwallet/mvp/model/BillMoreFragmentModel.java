/*
 * Fetches bill data for the fragment view using exactly the same request as BillModel.getBillInfo:
 * type code 1012, digest and timestamp headers, and the serialized BillOnBean passed to
 * OkHttpNew.get.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.BillOnBean;
import com.midano.qmwallet.mvp.contract.BillMoreFragmentContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class BillMoreFragmentModel implements BillMoreFragmentContract.Model {
    Gson mGson=new Gson();
    @Override
    public void getBillInfo(BillOnBean mBill, HttpCallback mHttpCallback) {
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1012"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> headMap = new ArrayMap<>();
        headMap.put("TransType","1012");
        headMap.put("TransKey",TransKe);
        headMap.put("TrasnTimeSpan",""+trasnTimeSpan);

        // The bean is serialized whole, so paging or filter fields must be set on it before the
        // call.
        String jsonStr = mGson.toJson(mBill);

        OkHttpNew.get(headMap, jsonStr, mHttpCallback);
    }
}
