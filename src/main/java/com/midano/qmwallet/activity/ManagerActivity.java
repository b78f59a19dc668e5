/*
 * Hosts the manager screen. initPresenters creates a ManagerView and a ManagerPresenter, gives the
 * presenter this activity as its context, and links view, presenter and a new ManagerModel to each
 * other. onCreate then shows the view's root and sets the title.
 */
package com.midano.qmwallet.activity;

import android.content.Context;
import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.ManagerModel;
import com.midano.qmwallet.mvp.presenter.ManagerPresenter;
import com.midano.qmwallet.mvp.view.ManagerView;
import com.midano.qmwallet.utils.MResource;

public class ManagerActivity extends BaseActivity {
    /** 管理界面*/
	// 视图顶层
	private ManagerView mView;
	// 控制层
	private ManagerPresenter mPresenter;
	private Context mContext;

	@Override
	protected void initPresenters() {
		mView = new ManagerView(this);
		mPresenter = new ManagerPresenter();
		mPresenter.setContext(this);
		mView.setPresenter(mPresenter);
		mPresenter.setViewAndModel(mView, new ManagerModel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// mView is used right after super.onCreate, so it must already have been built by
		// initPresenters by this point.
		setContentView(mView.obtainRootView());
		
		// The title's resource id is resolved at runtime from its type "string" and name
		// "manager".
		setTitle(this.getResources().getString(MResource.getIdByName(this, "string", "manager")), "", true);
	}


}
