/*
 * Checks a merchant's status, and separately submits a form-encoded request to a URL the caller
 * gives, reporting outcomes through mView. getMechantStatus treats an nResul of 1 or 0 as reason
 * to call getMechantStatusOk. jinJian reacts only when the reply carries a status other than
 * "0000", toasting its msg. jinJian builds its request body here from the caller's sign and params
 * plus fixed fields.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.mvp.contract.LaKaLaPayContract;
import com.midano.qmwallet.utils.HttpCallback;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LaKaLaPayPresenter extends LaKaLaPayContract.Presenter {
    @Override
    public void getMechantStatus(StatusOnBean bean) {
        // The loading view is shown before the request, and both callbacks hide it again.
        mView.showLoadingView();
        mModel.getMechantStatus(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                try {
                    if(!TextUtils.isEmpty(response)){
                        JSONObject mjson = new JSONObject(response);
                        int nResul = mjson.getInt("nResul");
                        if(nResul == 1){
                            mView.getMechantStatusOk();
                        }else{
                            // Any nResul other than 1 or 0 ends silently, with only the loading
                            // view hidden.
                            if(nResul == 0){
                                mView.showToast("");
                                mView.getMechantStatusOk();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void jinJian(String url, String sign, String paras) {

        // sign and params come from the caller, while agentNo, ver and service are constants. The
        // finished body is handed to the model together with url.
        RequestBody body = new FormBody.Builder()
                .add("sign",sign)
                .add("agentNo", "10000006")
                .add("ver","1.0")
                .add("service","LklMPos")
                .add("params",paras)
                .build();

        mModel.jinJian(url, body, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if(!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                // A reply with no status field, or with status "0000", produces no view call. A
                // status other than "0000" that has no msg field is also silent.
                try{
                    if(!TextUtils.isEmpty(response)){
                        JSONObject mJson = new JSONObject(response);
                        boolean flag = mJson.has("status");
                        if(flag && !mJson.getString("status").equals("0000")){
                            if(mJson.has("msg")){
                                String msg = mJson.getString("msg");
                                mView.showToast(msg);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
