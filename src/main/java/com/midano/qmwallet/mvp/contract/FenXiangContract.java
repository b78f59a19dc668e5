/*
 * Contract for loading a share image. The request has no arguments, and a Share2OutBean returns to
 * the View.
 */
package com.midano.qmwallet.mvp.contract;

import com.midano.qmwallet.bean.Share2OutBean;
import com.midano.qmwallet.mvp.base.BaseModel;
import com.midano.qmwallet.mvp.base.BasePresenter;
import com.midano.qmwallet.mvp.base.IBaseView;
import com.midano.qmwallet.utils.HttpCallback;

public interface FenXiangContract {

	public interface View extends IBaseView {
		void getShareImageSuccess(Share2OutBean bean);
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void getShareImage();
	}

	interface Model extends BaseModel {
		void getShareImage(HttpCallback httpCallback);
	}
}
