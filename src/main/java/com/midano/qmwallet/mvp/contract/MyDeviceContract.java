/*
 * Declares one call, TouchManager, keyed by deviceCode. The Model reports through an HttpCallback,
 * and the View receives the result as three strings.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

/**
 * 契约类：我的设备
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface MyDeviceContract {
    interface Model extends BaseModel {
        void TouchManager(String deviceCode, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void TouchManager(String deviceCode);
    }

    interface View extends IBaseView {
        /**
         * TouchManagerSucess gets rq, ys and pay as separate strings in that order, not as a bean.
         */
        void TouchManagerSucess(String rq,String ys,String pay);
    }
}
