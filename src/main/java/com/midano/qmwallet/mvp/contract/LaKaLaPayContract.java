/*
 * Declares the MVP contract for checking merchant status and for a jinJian submission to a given
 * URL.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

import okhttp3.RequestBody;

public interface LaKaLaPayContract {
    interface View extends IBaseView {
        void getMechantStatusOk();
    }

    interface Model extends BaseModel {
        void getMechantStatus(StatusOnBean statusOnBean, HttpCallback callback);
        /**
         * Takes a ready okhttp3 RequestBody. The Presenter form below takes the token and JSON as
         * strings instead, so a Presenter implementation must build the body before calling this.
         */
        void jinJian(String url, RequestBody requestBody, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getMechantStatus(StatusOnBean statusOnBean);
        public abstract void jinJian(String url, String token, String json);
    }
}
