/*
 * Contract for a paged detail list. The Presenter owns the page and the PullToRefreshListView, and
 * the Model sends only the FenRunDetailOnBean.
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

public interface FenRunDetailContract {

	public interface View extends IBaseView {
		/**
		 * The View gets the page, an item count, a total as a double, the page's items and a page
		 * count. The page count lets it stop loading more.
		 */
		void getFenRunInfoSuccess(int page, int dataCount, double totals, ArrayList<FenRunOutBean.Item> dataDetailD, int pageCount);
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void getFenRunInfo(FenRunDetailOnBean OnBean, PullToRefreshListView refreshListView, int page);
	}

	interface Model extends BaseModel {
		void getFenRunInfo(FenRunDetailOnBean OnBean, HttpCallback httpCallback);
	}
}
