/*
 * Contract for a paged grid of purchased knowledge items. The Presenter takes the grid widget plus
 * an extra int i, which the View receives back beside the page number. The Model gets only four
 * values and a callback.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public interface CoursesPurchasedContract {

	public interface View extends IBaseView {
		void KnowledgeSucess(ArrayList<KnowledgeOutBean> data, int page, int i);
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void Knowledge(String startTime, String endTime, int page, int pageSize, PullToRefreshGridView refreshGridView, int i);
	}

	interface Model extends BaseModel {
		/**
		 * The parameter names differ from the Presenter's, but the first four match by type (two
		 * strings, two ints), so implementations pair them by position.
		 */
		void Knowledge(String merchantNo, String money,int type, int pageSize, HttpCallback callback);
	}
}
