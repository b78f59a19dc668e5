/*
 * Hosts the payment-type selection screen for scan-to-pay. It links ScanPayView, ScanPayPresenter
 * and ScanPayModel in initPresenters, then shows the view under a fixed title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.ScanPayModel;
import com.midano.qmwallet.mvp.presenter.ScanPayPresenter;
import com.midano.qmwallet.mvp.view.ScanPayView;

public class ScanPayActivity extends BaseActivity {
    //扫码支付 选择支付类型页面
	// 视图顶层
	private ScanPayView mView;
	// 控制层
	private ScanPayPresenter mPresenter;

	@Override
	protected void initPresenters() {
		mView = new ScanPayView(this);
		mPresenter = new ScanPayPresenter();
		mPresenter.setContext(this);
		mView.setmPresenter(mPresenter);
		mPresenter.setViewAndModel(mView, new ScanPayModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This relies on mView having been set by initPresenters during super.onCreate.
		setContentView(mView.obtainRootView());
		setTitle("选择支付类型","",true);
	}


}
