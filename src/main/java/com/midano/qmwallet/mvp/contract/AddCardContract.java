/*
 * Contract for the card-adding screen in the shared MVP shape. The View only receives results, and
 * the Presenter declares one abstract request per action. The Model repeats each request with an
 * extra HttpCallback through which its outcome returns.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.AddCardOnBean;
import com.midano.qmwallet.bean.BankInfo;
import com.midano.qmwallet.bean.CardInfoOutBean;
import com.midano.qmwallet.bean.CheckBindOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

import java.util.ArrayList;

public interface AddCardContract {

	public interface View extends IBaseView {
		void checkCodeSuccess();

		void addCardSuccess();

		void getBankInfoSuccess(ArrayList<BankInfo.Bank> BankInfo);

		void getCardDetailSuccess(CardInfoOutBean Bean);
	}

	/**
	 * Each abstract method here has a Model method with the same name and leading parameters, so
	 * both sides change together.
	 */
	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void checkCode(String phone, String code);

		public abstract void addCard(AddCardOnBean onBean);

		public abstract void getBankInfo();

		public abstract void getCardDetail(String cardNumber);

		public abstract void checkBindCard(CheckBindOnBean onBean);
	}

	/**
	 * The View has callbacks for checkCode, addCard, getBankInfo and getCardDetail, but none named
	 * for checkBindCard.
	 */
	interface Model extends BaseModel {
		void checkCode(String phone, String code, HttpCallback callback);

		void addCard(AddCardOnBean onBean, HttpCallback callback);

		void getBankInfo(HttpCallback callback);

		void getCardDetail(String cardNumber, HttpCallback callback);

		void checkBindCard(CheckBindOnBean onBean, HttpCallback callback);
	}
}
