/*
 * Contract for two requests: a URL looked up by equipment id and an int named apliPasy, and an
 * exchange by merchant number and type. The Model takes the same arguments plus an HttpCallback.
 * The View gets the URL string, or a call with no data for the exchange.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface AddServiceContract {

	public interface View extends IBaseView {
		void getUrlSuccess(String data);

		void getExchangeSucess();
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void getUrl(String equipmentId, int apliPasy);
		public abstract void getExchange(String merchantNo, String type);

	}

	interface Model extends BaseModel {
		void getUrl(String equipmentId, int apliPasy, HttpCallback callback);
		void getExchange(String merchantNo, String type,HttpCallback callback);
	}
}
