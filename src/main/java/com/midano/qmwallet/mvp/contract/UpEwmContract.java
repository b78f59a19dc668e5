/*
 * Declares a single upEwm request carrying an UpEwmOnBean. The Model answers through an
 * HttpCallback, and upEwmSuccess carries no data, so the View learns only that the call succeeded.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.UpEwmOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface UpEwmContract {

    interface  Model extends BaseModel {

        void upEwm(UpEwmOnBean upEwmOnBean,HttpCallback httpCallback);

    }

    interface View extends IBaseView {

        void upEwmSuccess();

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void upEwm(UpEwmOnBean upEwmOnBean);

    }

}
