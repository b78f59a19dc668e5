/*
 * Groups the Model, View and Presenter types for the share-image screen; Presenter is typed over
 * exactly this View and Model through BasePresenter's generic parameters.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.Share2OutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface Share2Contract {

    interface Model extends BaseModel {

        /**
         * Takes no request bean, and the outcome arrives only through the callback.
         */
        void getShareImage(HttpCallback httpCallback);
    }

    interface View extends IBaseView {

        void getShareImageSuccess(Share2OutBean outBean);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getShareImage();

    }
}
