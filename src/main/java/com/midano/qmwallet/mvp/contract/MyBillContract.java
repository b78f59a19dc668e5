/*
 * Declares empty Model, Presenter and View types, so the bill screen uses the base MVP classes
 * with no server call or callback of its own.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;

/**
 * 契约类：我的账单
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface MyBillContract {
    interface Model extends BaseModel {

    }

    abstract class Presenter extends BasePresenter<View, Model> {

    }

    interface View extends IBaseView {

    }
}
