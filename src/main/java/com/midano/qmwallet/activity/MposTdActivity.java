/*
 * Hosts an industry-selection screen. It wires MposTdView, MposTdPresenter and MposTdModel
 * together. Runtime permission results are forwarded to the view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.MposTdModel;
import com.midano.qmwallet.mvp.presenter.MposTdPresenter;
import com.midano.qmwallet.mvp.view.MposTdView;

public class MposTdActivity extends BaseActivity {
	private MposTdView mView;
	private MposTdPresenter mPresenter;
	@Override
	protected void initPresenters() {
		// The view gets this activity first; the presenter is then given its context and joined to
		// the view and a new model.
		mView=new MposTdView(MposTdActivity.this);
		mPresenter=new MposTdPresenter();
		mPresenter.setContext(MposTdActivity.this);
		mView.setPresenter(mPresenter);
		mPresenter.setViewAndModel(mView,new MposTdModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView.obtainRootView());
		setTitle("选择行业","",true);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// After the base handling, each permission result is passed to the view unfiltered, so
		// whatever requested the permission can react there.
		mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
