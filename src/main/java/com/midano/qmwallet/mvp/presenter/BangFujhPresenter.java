/*
 * Places an order through the model and tells the view only when the reply's code field equals
 * "00". Success here depends on a string code rather than nResul. The loading indicator is shown
 * before the request and hidden in either callback.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.MposXDOnBean;
import com.midano.qmwallet.mvp.contract.BangFujhContract;
import com.midano.qmwallet.utils.HttpCallback;

import org.json.JSONObject;

public class BangFujhPresenter extends BangFujhContract.Presenter{

    @Override
    public void xiaDan(MposXDOnBean onBean) {
        //显示加载大厅
        mView.showLoadingView();
        mModel.xiaDan(onBean, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                if (!TextUtils.isEmpty(errmsg)) {
                    mView.showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                //隐藏加载大厅
                mView.dismissLoadingView();
                try {
                    if (!TextUtils.isEmpty(response)) {

                        JSONObject jsonObject = new JSONObject(response);
                        // A missing code throws into the catch, and any code other than "00" ends
                        // with no view call and no toast.
                        String code = jsonObject.getString("code");
                        if (!TextUtils.isEmpty(code)) {
                            if(code.equals("00")){
                                mView.xiaDanSuccess();
                            }
                        }
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
