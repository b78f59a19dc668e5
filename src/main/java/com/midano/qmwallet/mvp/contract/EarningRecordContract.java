/*
 * Contract for a paged earnings record. The Model takes a user name, direct and type with a
 * callback, while the Presenter also holds the page number.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.EarnRecordOutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface EarningRecordContract {

	public interface View extends IBaseView {
		/**
		 * The page is handed back with the EarnRecordOutBean so the View can replace or append.
		 */
		void getEarningRecordSucess(EarnRecordOutBean data, int page);
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void getEarningRecord(String userName,String direct, String type, int page);
	}

	interface Model extends BaseModel {
		void getEarningRecord(String userName,String direct, String type, HttpCallback httpCallback);
	}
}
