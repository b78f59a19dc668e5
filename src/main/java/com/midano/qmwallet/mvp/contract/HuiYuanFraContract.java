/*
 * Declares the MVP contract for a member screen that shows a sum and a paged member list. The
 * Presenter forms of the calls drop the HttpCallback. The list calls add a PullToRefreshListView
 * and an index in its place.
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

public interface HuiYuanFraContract {
    interface View extends IBaseView {
        /**
         * Receives the summary as a single int.
         */
        void getSumDataSuccess(int iSum);
        /**
         * Carries the record count, page total and overall total next to the rows and page number,
         * so one call can update both the header figures and the list.
         */
        void getMemberListSuccess(int recordSize, int totalPages,int iTotalNum,
                                  ArrayList<MemberDetailsBean.DataBean.MerchantBean> listData, int pageNum);
    }

    interface Model extends BaseModel {
        void getSumData(String userId,HttpCallback callback);
        void getMemberList(ManagerDetailOnBean fenRunOnBean, HttpCallback callback);
        /**
         * Filters by six plain strings (a date range, level, mercId, userId and keyword) instead
         * of a request bean. Arguments pass by position, so their order must match the Presenter
         * form.
         */
        void getList(String stDate,String edDate,String level,String mercId,String userId,String keyword,HttpCallback callback);
    }

    abstract class Presenter extends BasePresenter<View,Model> {
        public abstract void getSumData(String userId);
        public abstract void getMemberList(ManagerDetailOnBean requestBean, PullToRefreshListView pullToRefreshListView, int index);
        public abstract void getList(String stDate,String edDate,String level,String mercId,String userId,String keyword,PullToRefreshListView pullToRefreshListView, int index);

    }
}
