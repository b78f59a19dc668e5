/*
 * Hosts a scan screen. initPresenters joins ScanTypeView, ScanTypePresenter and ScanTypeModel.
 * onCreate takes the title from the launching intent. Runtime permission results are passed on to
 * the view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.ScanTypeModel;
import com.midano.qmwallet.mvp.presenter.ScanTypePresenter;
import com.midano.qmwallet.mvp.view.ScanTypeView;

public class ScanTypeActivity extends BaseActivity {
	/**********************
	 * description：扫码
	 **********************/
	// 视图顶层
	private ScanTypeView mView;
	// 控制层
	private ScanTypePresenter mPresenter;

	@Override
	protected void initPresenters() {
			mView = new ScanTypeView(this);
			mPresenter = new ScanTypePresenter();
			mPresenter.setContext(this);
			mView.setPresenter(mPresenter);
			mPresenter.setViewAndModel(mView, new ScanTypeModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView.obtainRootView());
		// The key is "Title" with a capital T, unlike the lowercase "title" that PayActivity
		// reads.
		String title = getIntent().getStringExtra("Title");
		// A null or empty extra becomes "", so setTitle is never called with null.
		if(TextUtils.isEmpty(title)){
			title="";
		}
		setTitle(title, "", true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each permission result reaches the view unfiltered after the base class, so the view
		// decides which request code is its own.
		mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
