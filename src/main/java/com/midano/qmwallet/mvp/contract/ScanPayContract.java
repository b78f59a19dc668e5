/*
 * Declares one call, getScanType, which sends a merchantId and an int type and gives the View a
 * TongDaoOutBean.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 契约类：扫码支付
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface ScanPayContract {
    interface Model extends BaseModel {
        void getScanType( String merchantId,int type, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Adds a PullToRefreshListView that Model.getScanType does not take.
         */
        public abstract void getScanType( String merchantId,int type,PullToRefreshListView  listView);
    }

    interface View extends IBaseView {
        /**
         * The whole TongDaoOutBean is handed over, not a list taken from it.
         */
        void getScanTypeSuccess(TongDaoOutBean tongDaoOutBean);
    }
}
