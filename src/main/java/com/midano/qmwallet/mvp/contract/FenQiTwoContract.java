/*
 * Contract for one card payment request. It takes a KuaiJieOnBean plus card number, bank name,
 * bank number, an amount, a type and detail data. The Model adds an HttpCallback.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface FenQiTwoContract {

	public interface View extends IBaseView {
		/**
		 * The result arrives as a trade string and an order id rather than a bean.
		 */
		void kuaiJieReturn(String tradeStr, String orderId);
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void kJWay(KuaiJieOnBean kuaJieOnBean, String cardNo, String bankName, String bankNo, String tOneMoney, String type, String detailData);
	}

	interface Model extends BaseModel {
		void kJWay(KuaiJieOnBean kuaJieOnBean, String cardNo, String bankName, String bankNo, String tOneMoney, String type, String detailData,HttpCallback callback);
	}
}
