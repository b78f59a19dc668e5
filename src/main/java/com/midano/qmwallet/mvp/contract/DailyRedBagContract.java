/*
 * Contract for fetching a summed red-bag amount for one user. The value reaches the View as a
 * double.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface DailyRedBagContract {

	public interface View extends IBaseView {
		void getRedBagSumMoneySucess(double data);
	}

	abstract class Presenter extends BasePresenter<View, Model> {

		public abstract void getMerchantRedBagSumMoney(String userName);
	}

	interface Model extends BaseModel {
		/**
		 * The Presenter's userName is passed here in the merchantNo position.
		 */
		void getMerchantRedBagSumMoney(String merchantNo, HttpCallback callback);
	}
}
