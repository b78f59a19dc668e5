/*
 * Fragment version of the paged bill list contract, with the same split. The Presenter holds the
 * page number and the PullToRefreshListView, and the Model sends only the BillOnBean with a
 * callback.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.BillOnBean;
import com.midano.qmwallet.bean.MyBillOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public interface BillMoreFragmentContract {

	public interface View extends IBaseView {
		/**
		 * Returns the requested page with an amount, the page's items and a count, the same shape
		 * as BillContract's callback.
		 */
		void getBillInfoSuccess(int page, double oneAmount, ArrayList<MyBillOutBean.Item> data, int dataCount);
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void getBillInfo(BillOnBean onBean, PullToRefreshListView refreshListView, int page);
	}

	interface Model extends BaseModel {
		void getBillInfo(BillOnBean onBean, HttpCallback httpCallback);
	}
}
