/*
 * Requests data for the add-service screen through the inherited model and view. Each call shows
 * the loading indicator, and both callbacks hide it before anything else. getUrl parses the reply
 * with the shared Gson into AddServiceOutBean and passes its data on only when nResul is 1;
 * otherwise it toasts the server message. getExchange toasts model failures, and on success it
 * only hides the indicator without reading the body.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.AddServiceOutBean;
import com.midano.qmwallet.mvp.contract.AddServiceContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;

public class AddServicePresenter extends AddServiceContract.Presenter{

    /**
     * Shared Gson that the getUrl callback uses to build AddServiceOutBean.
     */
    Gson mGson = new Gson();

    @Override
    public void getUrl(String merchantNo, int nType) {
        //显示载入大厅
        mView.showLoadingView();
        mModel.getUrl(merchantNo,nType, new HttpCallback() {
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
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // A body that does not parse into AddServiceOutBean throws and is only
                        // logged, so the view gets no toast.
                        AddServiceOutBean bankInfo = mGson.fromJson(response, AddServiceOutBean.class);
                        if (bankInfo != null) {
                            // Result 1 hands getData() to the view; any other code shows sMessage
                            // when it is non-empty.
                            if (1 == bankInfo.getnResul()) {
                                mView.getUrlSuccess(bankInfo.getData());
                            } else {
                                if (!TextUtils.isEmpty(bankInfo.getsMessage())) {
                                    mView.showToast(bankInfo.getsMessage());
                                }
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void getExchange(String merchantNo, String cardNo) {
        //显示载入大厅
        mView.showLoadingView();
        mModel.getExchange(merchantNo,cardNo, new HttpCallback() {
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
            }
        });
    }
}
