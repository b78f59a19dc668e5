/*
 * Declares a single Tixian request, and the View gets back only a message String.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface TixianContract {

    interface  Model extends BaseModel {

        void getTixian(String userResource,String customerId,String amount,HttpCallback httpCallback);

    }

    interface  View extends IBaseView {

        void  getTixianSucess(String message);

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * Takes a password that the Model call lacks, while the Model's userResource is not a
         * Presenter argument and must be supplied inside the presenter.
         */
        public  abstract void getTixian(String customerId,String amount,String password);

    }

}
