/*
 * Contract with no methods yet: its View, Presenter and Model only tie the screen into the shared
 * base types.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;

public interface BussinessManagerContract {

	public interface View extends IBaseView {
	}

	abstract class Presenter extends BasePresenter<View, Model> {
	}

	interface Model extends BaseModel {
	}
}
