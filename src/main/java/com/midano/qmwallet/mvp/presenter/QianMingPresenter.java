/*
 * Uploads a signature image bean through the model and reports the result to the view. The loading
 * view is shown before the call and dismissed in both callbacks. A reply with nResul == 1 triggers
 * upQianMingImgSuccess; any other reply shows the server's sMessage when present.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.UpQianMingOnBean;
import com.midano.qmwallet.mvp.contract.QianMingContract;
import com.midano.qmwallet.utils.HttpCallback;

import org.json.JSONObject;

public class QianMingPresenter extends QianMingContract.Presenter {


    @Override
    public void upQianMingImg(UpQianMingOnBean bean) {
        mView.showLoadingView();
        mModel.upQianMingImg(bean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject mJson = new JSONObject(response);
                        // nResul defaults to 0 when the key is absent, so a reply without it is
                        // treated as a failure rather than as an error.
                        int nResul=0;
                        if (mJson.has("nResul")){
                            nResul=mJson.getInt("nResul");
                        }
                        if (nResul==1){
                            mView.upQianMingImgSuccess();
                        }else {
                            // sMessage is read only when present and non-empty, so a failed reply
                            // without a message ends silently.
                            if (mJson.has("sMessage")){
                                String sMessage=mJson.getString("sMessage");
                                 if (!TextUtils.isEmpty(sMessage)){
                                     mView.showToast(sMessage);
                                 }

                            }
                        }
                    } catch (Exception e) {
                        // A malformed reply is printed and dropped; the loading view has already
                        // been dismissed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
