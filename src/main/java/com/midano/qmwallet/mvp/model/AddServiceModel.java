/*
 * Sends the two requests behind the add-service screen: getUrl fetches data for a merchant and a
 * numeric type, and getExchange posts a merchant and card number pair. Each method builds the
 * TransType, TransKey and TrasnTimeSpan headers, serializes a bean with the shared Gson instance,
 * and passes headers, JSON and callback to OkHttpNew.
 */
package com.midano.qmwallet.mvp.model;

import android.util.ArrayMap;

import com.midano.qmwallet.bean.AddServiceOnBean;
import com.midano.qmwallet.bean.ExchangeOnBean;
import com.midano.qmwallet.mvp.contract.AddServiceContract;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;

import java.util.Map;

public class AddServiceModel implements AddServiceContract.Model {
    Gson mGson = new Gson();
    @Override
    public void getUrl(String merchantNo, int type, HttpCallback callback) {
        // The timestamp feeds both the digest input ("1119" followed by it) and the TrasnTimeSpan
        // header, keeping them consistent.
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1119"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1119");
        map.put("TransKey",TransKe);
        map.put("TrasnTimeSpan",""+trasnTimeSpan);

        // The int type is stored in the bean as given and serialized with merchantNo.
        AddServiceOnBean mAddServiceOnBean=new AddServiceOnBean(merchantNo,type);
        String mAdd=mGson.toJson(mAddServiceOnBean);
       OkHttpNew.get(map,mAdd, callback);
    }

    @Override
    public void getExchange(String merchantNo, String cardNo, HttpCallback callback) {
        long trasnTimeSpan = EncryptionHelper.getDate();
        //合并字符串进行32位全球一致摘要算法
        String transTy = "1120"+trasnTimeSpan;
        String TransKe = EncryptionHelper.md5(transTy);

        //请求头
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType","1120");
        map.put("TransKey",TransKe);
        map.put("TrasnTimeSpan",""+trasnTimeSpan);

        //组装json
        ExchangeOnBean mExchangeOnBean=new ExchangeOnBean(merchantNo,cardNo);
        String json = mGson.toJson(mExchangeOnBean);

        // Unlike getUrl, this request goes out through post.
        OkHttpNew.post(map, json, callback);
    }
}
