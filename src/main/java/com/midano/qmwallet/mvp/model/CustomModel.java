/*
 * Requests one page of customer records for a merchant: the paging values become strings in a
 * CustomOnBean, which is serialized and sent through OkHttpNew.get under type code 1103 with the
 * digest and timestamp headers.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.CustomOnBean;
import com.midano.qmwallet.mvp.contract.CustomContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class CustomModel implements CustomContract.Model {
    private Gson mGson = new Gson();

    @Override
    public void getUserInfo(String MerchantNo, int CurPage, int PageSize, HttpCallback mCallback) {
        // An exception anywhere inside is only logged, leaving the callback uncalled.
        try {
            long trasnTimeSpan = EncryptionHelper.getDate();
            //合并字符串进行32位全球一致摘要算法
            String transTy = "1103" + trasnTimeSpan;
            String TransKe = EncryptionHelper.md5(transTy);

            //请求头
            Map<String, String> map = new ArrayMap<>();
            map.put("TransType", "1103");
            map.put("TransKey", TransKe);
            map.put("TrasnTimeSpan", "" + trasnTimeSpan);

            //组装json
            CustomOnBean mBean = new CustomOnBean(MerchantNo, "" + CurPage, "" + PageSize);
            // The bean holds the page values as strings, e.g. CurPage 2 and PageSize 20 become "2"
            // and "20".
            String mStr = mGson.toJson(mBean);
            OkHttpNew.get(map, mStr, mCallback);
        } catch (Exception e) {
            // The caller gets no failure callback on this path.
            e.printStackTrace();
        }
    }
}
