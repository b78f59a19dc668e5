/*
 * Declares one paged call, getMemberList, which sends a ManagerDetailOnBean. The View receives one
 * page of merchant entries with paging totals.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.ManagerDetailOnBean;
import com.midano.qmwallet.home.model.MemberDetailsBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 契约类：搜索页面
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface SearchContract {
    interface Model extends BaseModel {
        void getMemberList(ManagerDetailOnBean bean, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * The list widget and pageIndex exist only here. Model.getMemberList takes just the bean
         * and callback, with no separate page number.
         */
        public abstract void getMemberList(ManagerDetailOnBean bean, PullToRefreshListView pullToRefreshListView, int pageIndex);
    }

    interface View extends IBaseView {
        /**
         * Receives totalPages, currentPage, the MerchantBean entries nested in
         * MemberDetailsBean.DataBean, and totalCount, in that order.
         */
        void getMemberListSuccess(int totalPages, int currentPage, ArrayList<MemberDetailsBean.DataBean.MerchantBean> datas, int totalCount);
    }
}
