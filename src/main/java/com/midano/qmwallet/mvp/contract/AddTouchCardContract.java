/*
 * Contract for loading merchant types by business number and parent id, and for adding a store
 * from an AddStoreOnBean. The Model mirrors both calls with an HttpCallback. The View receives the
 * types as a raw HashMap, so readers must know its keys.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.AddStoreOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

import java.util.HashMap;

public interface AddTouchCardContract {

	public interface View extends IBaseView {
		void getMerchantTypeSuccess(HashMap result);

		void addStoreSuccess();

	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void getMerchantType(String businessNo, String parendId);

		public abstract void addStore(AddStoreOnBean storeOnBean);
	}

	interface Model extends BaseModel {
		void getMerchantType(String businessNo, String parendId, HttpCallback callback);

		void addStore(AddStoreOnBean storeOnBean, HttpCallback callback);
	}
}
