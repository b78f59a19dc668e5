/*
 * Hosts a red-packet status screen. initPresenters wires RedBagStateView, RedBagStatePresenter and
 * RedBagStateModel together. onCreate picks the title, and whether the right-hand title reacts to
 * clicks, from the "type" intent extra.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;
import android.view.View;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.RedBagStateModel;
import com.midano.qmwallet.mvp.presenter.RedBagStatePresenter;
import com.midano.qmwallet.mvp.view.RedBagStateView;

public class RedBagStateActivity extends BaseActivity {
	private RedBagStateView mView;
	int mType;
	private RedBagStatePresenter mPresenter;

	@Override
	protected void initPresenters() {
		mView = new RedBagStateView(RedBagStateActivity.this);
		mPresenter = new RedBagStatePresenter();
		mPresenter.setContext(RedBagStateActivity.this);
		mView.setmPresenter(mPresenter);
		mPresenter.setViewAndModel(mView, new RedBagStateModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView.obtainRootView());
		// The extra defaults to 0 when absent, so that case gets the unfrozen title. Type 1 gets
		// the credited title, and any other value sets no title and no listener.
		mType = getIntent().getIntExtra("type", 0);
		if (mType == 1) {
			setTitle("已进帐红包", "", true);
		} else if (mType == 0) {
			setTitle("未解冻红包", "解冻进度", true);
			// mRightTitle is inherited from BaseActivity. Only type 0 routes its click to the
			// view's RightClick.
			mRightTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mView.RightClick();
				}
			});
		}
	}
}
