/*
 * Hosts the user's tap-shop screen. initPresenters builds MyTouchCardView and MyTouchCardPresenter
 * and links them with a new MyTouchCardModel. onCreate shows the view's root under a fixed title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.MyTouchCardModel;
import com.midano.qmwallet.mvp.presenter.MyTouchCardPresenter;
import com.midano.qmwallet.mvp.view.MyTouchCardView;

public class MyTouchCardActivity extends BaseActivity {
    //我的碰碰商铺界面
	// 视图顶层
	private MyTouchCardView mView;
	// 控制层
	private MyTouchCardPresenter mPresenter;
	@Override
	protected void initPresenters() {
			mView = new MyTouchCardView(this);
			mPresenter = new MyTouchCardPresenter();
			mPresenter.setContext(this);
			mView.setmPresenter(mPresenter);
			mPresenter.setViewAndModel(mView, new MyTouchCardModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mView is read here, so it must already exist from initPresenters.
		setContentView(mView.obtainRootView());
		setTitle("我的碰碰商铺", "", true);
	}
	
	

}
