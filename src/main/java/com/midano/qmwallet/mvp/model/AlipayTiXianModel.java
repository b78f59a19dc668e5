/*
 * Posts a merchant number and an Alipay account number as one signed request, using the shared
 * header scheme (type code 1127, its digest with the timestamp, and the timestamp) and a
 * Gson-serialized BindingAlipayOnBean.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.BindingAlipayOnBean;
import com.midano.qmwallet.mvp.contract.AlipayTiXianContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class AlipayTiXianModel implements AlipayTiXianContract.Model {
    Gson mGson=new Gson();
    @Override
    public void getBindingAlipay(String merchantNo, String alipaynumber, HttpCallback callback) {
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1127"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1127");
        map.put("TransKey",TransKe);
        map.put("TrasnTimeSpan",""+trasnTimeSpan);

        // Both strings go into the bean as given; no check for empty values happens here.
        BindingAlipayOnBean mbean=new BindingAlipayOnBean(merchantNo,alipaynumber);
        String bean=mGson.toJson(mbean);

        OkHttpNew.post(map,bean,callback);
    }
}
