/*
 * Hosts the payment page. initPresenters joins PayView, PayPresenter and PayModel. onCreate shows
 * the view and takes its title from the launching intent.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.PayModel;
import com.midano.qmwallet.mvp.presenter.PayPresenter;
import com.midano.qmwallet.mvp.view.PayView;

public class PayActivity extends BaseActivity {
    //支付页面
	// 视图顶层
	private PayView mView;
	// 控制层
	private PayPresenter mPresenter;

	@Override
	protected void initPresenters() {
		mView = new PayView(this);
		mPresenter = new PayPresenter();
		mPresenter.setContext(this);
		mView.setPresenter(mPresenter);
		mPresenter.setViewAndModel(mView, new PayModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView.obtainRootView());
		// The title is read from the lowercase "title" extra. A null or empty value leads to an
		// empty title, so setTitle never receives null.
		String title = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			setTitle(title,"",true);
		}else{
			setTitle("","",true);
		}
	}

}
