/*
 * Declares one upload call, upQianMingImg, which sends an UpQianMingOnBean. The Model reports
 * through an HttpCallback, and the View is told of success with no data.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.UpQianMingOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

/**
 * 契约类
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface QianMingContract {
    interface Model extends BaseModel {
        void upQianMingImg(UpQianMingOnBean qianMingOnBean,HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void upQianMingImg(UpQianMingOnBean qianMingOnBean);
    }

    interface View extends IBaseView {
        /**
         * The View gets no argument, so it learns only that the upload succeeded.
         */
        void upQianMingImgSuccess();
    }
}
