/*
 * Loads user info: shows the loading view, asks the model with the given params, and parses the
 * reply as a LoginOutBean whose user data goes to the view when nResul is 1.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.mvp.contract.ZhiShuContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

public class ZhiShuPresenter extends ZhiShuContract.Presenter {

    /**
     * Shared Gson parser, reused by every callback of this presenter.
     */
    Gson mGson=new Gson();

    @Override
    public void getGuDongInfo(GetUserInfoOnBean params) {
        mView.showLoadingView();
        mModel.getGuDongInfo(params, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)){
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mView.dismissLoadingView();
                // An empty response skips parsing and produces no message at all.
                if (!TextUtils.isEmpty(response)){
                    try {
                        LoginOutBean beanout=mGson.fromJson(response,LoginOutBean.class);
                        if (beanout!=null){
                            if (beanout.getnResul()==1){
                                LoginOutBean.UserData data=beanout.getData();
                                // Gson leaves data null if the reply lacks it; it is passed on
                                // without a check.
                                mView.getGuDongInfoSuccess(data);
                            }else if (!TextUtils.isEmpty(beanout.getsMessage())){
                                mView.showToast(beanout.getsMessage());
                            }
                        }else{
                            // Reached when Gson yields null instead of an object; the view gets a
                            // fixed error toast rather than a silent return.
                            mView.showToast("出现错误");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
