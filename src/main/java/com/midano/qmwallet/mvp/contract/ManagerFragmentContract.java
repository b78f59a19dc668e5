/*
 * Declares the MVP contract for manager login by user id only. On success the View receives the
 * manager token as a string.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface ManagerFragmentContract {
    interface View extends IBaseView {
        void loginMangerSuccess(String managerToken);
    }

    interface Model extends BaseModel {
        void loginManger(String userId, HttpCallback callback);

    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void loginManger(String userId);
    }
}
