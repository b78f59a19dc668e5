/*
 * Handles changing a bank card: getBankInfo repeats the bank-list request used when adding a card
 * (type code 1006, no JSON body), and changeCard posts a serialized ChangeOnBean under type code
 * 1117. Both derive TransKey from the type code followed by the same timestamp sent in
 * TrasnTimeSpan.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.ChangeOnBean;
import com.midano.qmwallet.mvp.contract.CardChangeContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class CardChangeModel implements CardChangeContract.Model {
    Gson mGson = new Gson();

    @Override
    public void getBankInfo(HttpCallback callback) {
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1006"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1006");
        map.put("TransKey",TransKe);
        map.put("TrasnTimeSpan",""+trasnTimeSpan);

        //组装json
        String BnakstJson = null;
        // The JSON argument is null here, so this method supplies only the three headers.
        OkHttpNew.get(map, BnakstJson, callback);
    }

    @Override
    public void changeCard(ChangeOnBean mChange, HttpCallback callback) {
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1117"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1117");
        map.put("TransKey",TransKe);
        map.put("TrasnTimeSpan",""+trasnTimeSpan);

        //组装json
        String json = mGson.toJson(mChange);

        // The change request is sent with post, unlike the bank list request.
        OkHttpNew.post(map,json,callback);
    }
}
