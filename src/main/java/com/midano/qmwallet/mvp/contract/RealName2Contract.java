/*
 * Declares one call, updateSingle, which sends a RealUpOnBean. The Model reports through an
 * HttpCallback.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.RealUpOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

/**
 * 契约类: 实名认证2
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface RealName2Contract {
    interface Model extends BaseModel {
        void updateSingle(RealUpOnBean upOnBean, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * type is taken here but not by Model.updateSingle. View.updateSingleSuccess has an int
         * type of its own next to realAuthStatus.
         */
        public abstract void updateSingle(RealUpOnBean upOnBean,int type);
    }

    interface View extends IBaseView {
        void updateSingleSuccess(int type,String realAuthStatus);
    }
}
