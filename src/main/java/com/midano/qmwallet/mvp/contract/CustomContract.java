/*
 * Contract for a paged customer list. The Presenter takes a merchant number, type, page, a running
 * data count and the list widget. The Model takes only the first three with a callback.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.CustorOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public interface CustomContract {

	public interface View extends IBaseView {
		/**
		 * The totals come back as strings beside the list of CustorOutBean and a data count.
		 */
		void getUserInfoSuccess(String moneyTotal, String total, List<CustorOutBean> data, int dataCount);
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void getUserInfo(String merchantNo, int type, int page, int dateCount, PullToRefreshListView refreshListView);
	}

	interface Model extends BaseModel {
		void getUserInfo(String merchantNo, int type, int page, HttpCallback callback);
	}
}
