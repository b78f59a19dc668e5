/*
 * Hosts the store detail screen. initPresenters wires a MarketInfoView, MarketInfoPresenter and
 * MarketInfoModel together. onCreate takes the title from the launching intent. Every later
 * lifecycle callback, plus the window-focus and new-intent callbacks, is forwarded to the view.
 * Both the title-bar back button and the hardware back key go through the view's sureReturn.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.MarketInfoModel;
import com.midano.qmwallet.mvp.presenter.MarketInfoPresenter;
import com.midano.qmwallet.mvp.view.MarketInfoView;

public class MarketInfoActivity extends BaseActivity {
//	商铺详情界面
	// 视图顶层
	private MarketInfoView mView;
	// 控制层
	private MarketInfoPresenter mPresenter;

	@Override
	protected void initPresenters() {
			mView = new MarketInfoView(this);
			mPresenter = new MarketInfoPresenter();
			mPresenter.setContext(this);
			mView.setmPresenter(mPresenter);
			mPresenter.setViewAndModel(mView, new MarketInfoModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView.obtainRootView());
		// The store name comes from the "storename" extra. A missing (null) or empty value gives
		// an empty title, because TextUtils.isEmpty treats both the same.
		String stringExtra = getIntent().getStringExtra("storename");
		if (!TextUtils.isEmpty(stringExtra)) {
			setTitle(stringExtra, "", true);
		} else {
			setTitle("", "", true);
		}
		// mReturn is inherited from BaseActivity. Its click goes to sureReturn, the same path
		// onKeyDown uses for the back key.
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.sureReturn();//标题栏返回
			}
		});
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mView.onWindowFocusChanged(hasFocus);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A fresh intent delivered to this existing instance is passed to the view after the base
        // class has recorded it.
        mView.onNewIntent(intent);
    }
    @Override
    protected void onDestroy() {
        // The view is released before super.onDestroy. In the other callbacks the view is notified
        // after the base call.
        mView.onDestroy();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mView.onPause();
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here; a held key with a repeat count above zero
		// falls through to super.onKeyDown. Returning true consumes the event, so the default back
		// handling does not run.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			mView.sureReturn();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
