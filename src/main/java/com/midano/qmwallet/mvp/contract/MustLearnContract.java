/*
 * Declares a paged Knowledge query for a list screen. The Model takes keyword, deviceCode,
 * pageIndex and pageSize with an HttpCallback, and the View receives the page with totalPages and
 * totalCount.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 契约类：每日必看页面
 * 介绍：约束View层、Presenter层、Model层的统一类
 */

public interface MustLearnContract {
    interface Model extends BaseModel {
        void Knowledge(String keyword, String deviceCode, int pageIndex, int pageSize, HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * Adds the PullToRefreshListView and an int flag, which Model.Knowledge does not take, so
         * these values stay on the presenter side.
         */
        public abstract void Knowledge(String keyword, String deviceCode, int pageIndex, int pageSize, PullToRefreshListView scrollView, int flag);
    }

    interface View extends IBaseView {
        void KnowledgeSucess(ArrayList<KnowledgeOutBean> data, int totalPages, int totalCount);
    }
}
