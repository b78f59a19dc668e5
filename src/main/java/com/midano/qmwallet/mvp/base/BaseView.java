/*
 * Base view that sends toasts and the shared loading dialog through static helpers, always with
 * the Context it was built with.
 */
package com.midano.qmwallet.mvp.base;

import android.content.Context;

import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.utils.MyLoadingDialog;

/**
 * base view: holds the Context the screen was made with; subclasses build their root view.
 */
public abstract class BaseView implements IBaseView {

	protected Context mContext;

	public BaseView(Context context) {
		mContext = context;
	}

	@Override
	public void showToast(String msg) {
		ToastUtils.showToast(mContext, msg);
	}

	@Override
	public void onViewDestroy() {
		// Closes the loading dialog here as well, so a dialog left open does not outlive the
		// screen.
		MyLoadingDialog.closeDialog();
	}

	@Override
	public void showLoadingView() {
		MyLoadingDialog.showLoadingDialog(mContext);
	}

	@Override
	public void dismissLoadingView() {
		MyLoadingDialog.closeDialog();
	}
}
