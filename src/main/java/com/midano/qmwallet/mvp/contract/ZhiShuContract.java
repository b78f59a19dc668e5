/*
 * Declares the MVP contract for the getGuDongInfo request: the presenter takes a
 * GetUserInfoOnBean, the model sends it with an HttpCallback, and the view receives the resulting
 * LoginOutBean.UserData.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.GetUserInfoOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface ZhiShuContract {
    interface View extends IBaseView {

        void getGuDongInfoSuccess(LoginOutBean.UserData mData);
    }

    interface Model extends BaseModel {

        void getGuDongInfo(GetUserInfoOnBean mBean, HttpCallback mHttpCallback);
    }

    abstract class Presenter extends BasePresenter<View,Model> {

        public abstract void getGuDongInfo(GetUserInfoOnBean mBean);
    }
}
