/*
 * Contract with no methods; it only links this screen's View, Presenter and Model to the shared
 * base types.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;

public interface FenRunYueContract {

	public interface View extends IBaseView {
	}

	abstract class Presenter extends BasePresenter<View, Model> {
	}

	interface Model extends BaseModel {
	}
}
