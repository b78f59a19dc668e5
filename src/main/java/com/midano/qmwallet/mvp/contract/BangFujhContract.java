/*
 * Contract for a single order request built from an MposXDOnBean. The Presenter passes the bean to
 * the Model together with an HttpCallback, and xiaDanSuccess carries no data back to the View.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.MposXDOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface BangFujhContract {

	public interface View extends IBaseView {
		void xiaDanSuccess();
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void xiaDan(MposXDOnBean onBean);

	}

	interface Model extends BaseModel {
		void xiaDan(MposXDOnBean onBean, HttpCallback callback);
	}
}
