/*
 * Contract for changing a card from a ChangeOnBean and for loading the bank list. Each Presenter
 * method has a Model twin that adds an HttpCallback. The View gets a bare success signal for the
 * change and a list of BankInfo.Bank for the banks.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.BankInfo;
import com.midano.qmwallet.bean.ChangeOnBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

import java.util.ArrayList;

public interface CardChangeContract {

	public interface View extends IBaseView {
		void changeCardSuccess();

		void getBankInfoSuccess(ArrayList<BankInfo.Bank> data);
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void changeCard(ChangeOnBean changeOnBean);

		public abstract void getBankInfo();
	}

	interface Model extends BaseModel {
		void changeCard(ChangeOnBean changeOnBean, HttpCallback callback);

		void getBankInfo(HttpCallback callback);
	}
}
