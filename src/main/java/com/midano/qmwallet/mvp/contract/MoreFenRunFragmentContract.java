/*
 * Declares the MVP contract for a paged FenRun list. The Presenter takes a FenRunDetailOnBean with
 * a PullToRefreshListView and an index, and the Model sends that bean with an HttpCallback.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.FenRunDetailOnBean;
import com.midano.qmwallet.bean.FenRunOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public interface MoreFenRunFragmentContract {
    interface View extends IBaseView {
        /**
         * Hands over the record count, page total and summed amount with this page's rows and its
         * page number, so the header totals and the list update from one callback.
         */
        void getFenRunInfoSuccess(int recordSize, int totalPages, double totalAmount,
                                  ArrayList<FenRunOutBean.Item> listData, int pageNum);
    }

    interface Model extends BaseModel {
        void getFenRunInfo(FenRunDetailOnBean fenRunOnBean, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getFenRunInfo(FenRunDetailOnBean fenRunOnBean, PullToRefreshListView
                pullToRefreshListView, int index);
    }
}
