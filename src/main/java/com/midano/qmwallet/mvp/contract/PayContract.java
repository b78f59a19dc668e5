/*
 * Declares two payment calls, zfbPay and wxPay, each sending a userId and an amount, with the
 * amount held as a String.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

/**
 * 契约类：支付
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface PayContract {
    interface Model extends BaseModel {
        void zfbPay(String userId, String amount, HttpCallback callback);

        void wxPay(String userId, String amount, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Both Presenter methods take the same two Strings as the Model methods, without the
         * HttpCallback.
         */
        public abstract void zfbPay(String userId, String amount);

        public abstract void wxPay(String userId, String amount);

    }

    /**
     * The View adds no methods of its own to IBaseView.
     */
    interface View extends IBaseView {

    }
}
