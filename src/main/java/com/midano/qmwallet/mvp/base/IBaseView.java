package com.midano.qmwallet.mvp.base;

import android.view.View;

/**
 * 基类view
 *
 */
public interface IBaseView {

	/**
	 * 显示 Toast。
	 */
	void showToast(String msg);

	/**
	 * view 销毁。
	 */
	void onViewDestroy();

	/**
	 * 显示 loading。
	 */
	void showLoadingView();

	/**
	 * 取消 loading。
	 */
	void dismissLoadingView();

	/**
	 * 获取当前页面的根部View。
	 */
	View obtainRootView();

}
