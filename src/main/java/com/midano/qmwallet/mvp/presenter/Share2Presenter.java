/*
 * Requests the share image data through mModel and maps the body onto Share2OutBean with Gson.
 * When nResul is 1 the whole bean goes to the view. Otherwise the bean's sMessage, or the failure
 * message, is shown as a toast when non-empty. No loading view is shown or dismissed here.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.Share2OutBean;
import com.midano.qmwallet.mvp.contract.Share2Contract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

public class Share2Presenter extends Share2Contract.Presenter {

    Gson mGson = new Gson();

    @Override
    public void getShareImage() {
        mModel.getShareImage(new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if(!TextUtils.isEmpty(errmsg))
                    mView.showToast(errmsg);
            }

            @Override
            public void onSuccess(String response) {
                if(!TextUtils.isEmpty(response)){
                    try {
                        // A malformed body throws inside the try and is only printed, so the view
                        // gets no callback in that case.
                        Share2OutBean bean = mGson.fromJson(response,Share2OutBean.class);
                        if(bean !=null){
                            if(bean.getnResul()==1){
                                mView.getShareImageSuccess(bean);
                            }else{
                                if(!TextUtils.isEmpty(bean.getsMessage())){
                                    mView.showToast(bean.getsMessage());
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }
}
