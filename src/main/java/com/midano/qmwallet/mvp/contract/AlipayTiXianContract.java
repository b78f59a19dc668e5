/*
 * Contract for a single binding request taking a token and a wallet account. The Model adds an
 * HttpCallback to the same arguments, and the View is told of success with no data.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface AlipayTiXianContract {

	public interface View extends IBaseView {
		void getBindingAlipaySuccess();
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void getBindingAlipay(String token, String walletAccount);
	}

	interface Model extends BaseModel {
		void getBindingAlipay(String token, String walletAccount, HttpCallback callback);

	}
}
