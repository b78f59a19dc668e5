/*
 * Wraps the des string in a DataOnBean, serializes it to JSON and posts it to a caller-supplied
 * url through MposOkHttp.post1, without the transaction-code headers the other models add. Both
 * methods build identical bodies and differ only in the url the caller passes.
 */
package com.midano.qmwallet.mvp.model;

import com.midano.qmwallet.bean.DataOnBean;
import com.midano.qmwallet.mvp.contract.ZftPayContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MposOkHttp;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ZftPayModel implements ZftPayContract.Model {
    Gson mGson ;
    public ZftPayModel() {
        mGson = new Gson();
    }

    @Override
    public void bondWay(String url, String des, HttpCallback callback) {
        String value = mGson.toJson(new DataOnBean(des));
        // The media type marks the body as UTF-8 JSON, and okhttp's RequestBody.create encodes the
        // String in that charset.
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value);
        MposOkHttp.post1(url, formBody, callback);
    }

    @Override
    public void qianDao(String url, String des, HttpCallback callback) {
        String value = mGson.toJson(new DataOnBean(des));
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value);
        MposOkHttp.post1(url, formBody, callback);
    }
}
