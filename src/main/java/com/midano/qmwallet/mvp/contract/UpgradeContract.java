/*
 * Declares a single request keyed by an AgendIdOnBean. The Presenter takes the bean alone, the
 * Model adds an HttpCallback, and the View receives the result as one UpgradeOutBean.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.AgendIdOnBean;
import com.midano.qmwallet.bean.UpgradeOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface UpgradeContract {

    interface  Model extends BaseModel {

        void getUpgradeInfo(AgendIdOnBean agendIdOnBean,HttpCallback httpCallback);
    }

    interface View extends IBaseView {

        void getUpgradeInfoSucces(UpgradeOutBean upgradeOutBean);

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getUpgradeInfo(AgendIdOnBean agendIdOnBean);

    }

}
