/*
 * Declares the MVP contract for login. The Model sends a LoginOnBean with an HttpCallback.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.LoginOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface LoginContract {
    interface View extends IBaseView {
        /**
         * Receives the username and password next to the returned user data.
         */
        void loginSuccess(LoginOutBean.UserData userData, String username, String password);
    }

    interface Model extends BaseModel {
        void login(LoginOnBean loginOnBean, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Takes the username and password separately from the LoginOnBean, matching the values
         * loginSuccess hands back to the View.
         */
        public abstract void login(LoginOnBean loginOnBean, String username, String password);

    }
}
