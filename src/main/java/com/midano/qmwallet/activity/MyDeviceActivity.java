/*
 * Hosts a device management screen. It links MyDeviceView, MyDevicePresenter and MyDeviceModel in
 * initPresenters, then shows the view with a fixed title in onCreate.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.MyDeviceModel;
import com.midano.qmwallet.mvp.presenter.MyDevicePresenter;
import com.midano.qmwallet.mvp.view.MyDeviceView;

public class MyDeviceActivity extends BaseActivity {
	// 视图顶层
	private MyDeviceView mView;
	// 控制层
	private MyDevicePresenter mPresenter;

	@Override
	protected void initPresenters() {
			mView = new MyDeviceView(this);
			mPresenter = new MyDevicePresenter();
			mPresenter.setContext(this);
			mView.setmPresenter(mPresenter);
			mPresenter.setViewAndModel(mView, new MyDeviceModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This relies on mView having been created by initPresenters during super.onCreate.
		setContentView(mView.obtainRootView());
		setTitle("碰一碰管理", "", true);
	}
	
	

}
