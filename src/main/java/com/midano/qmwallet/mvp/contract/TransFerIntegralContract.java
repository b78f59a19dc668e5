/*
 * Declares a transfer request that sends token, integral and userId to the Model with an
 * HttpCallback. The View declares no methods of its own, so results can reach it only through what
 * IBaseView declares.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface TransFerIntegralContract {

    interface Model extends BaseModel {

        void transferIntegral(String token,String integral,String userId,HttpCallback httpCallback);

    }

    interface  View extends IBaseView {


    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void transferIntegral(String token, String integral, String userId);

    }

}
