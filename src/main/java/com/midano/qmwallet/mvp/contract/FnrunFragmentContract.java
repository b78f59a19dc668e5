/*
 * Declares the MVP contract for a paged FenRun list. The Presenter takes a FenRunDetailOnBean
 * request together with the PullToRefreshListView it belongs to and an index. The Model sends the
 * same request bean with an HttpCallback.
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

public interface FnrunFragmentContract {
    interface View extends IBaseView {
        /**
         * Gives the View everything a paged list needs in one call: the record count, the page
         * total, the summed amount, the rows for this page and the page number they belong to.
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
