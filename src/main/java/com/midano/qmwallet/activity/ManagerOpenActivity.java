/*
 * Hosts the screen for opening management. It follows the same wiring as ManagerActivity:
 * initPresenters builds the view and presenter, gives the presenter this activity as its context,
 * and joins both to a new ManagerOpenModel. onCreate shows the view's root and sets the title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.ManagerOpenModel;
import com.midano.qmwallet.mvp.presenter.ManagerOpenPresenter;
import com.midano.qmwallet.mvp.view.ManagerOpenView;
import com.midano.qmwallet.utils.MResource;

public class ManagerOpenActivity extends BaseActivity {
    /**
     * 管理开通界面
     */
    // 视图顶层
    private ManagerOpenView mView;
    // 控制层
    private ManagerOpenPresenter mPresenter;


    @Override
    protected void initPresenters() {
        mView = new ManagerOpenView(this);
        mPresenter = new ManagerOpenPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new ManagerOpenModel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on initPresenters having created mView before super.onCreate returns.
        setContentView(mView.obtainRootView());

        // The title uses the same "manager" string resource as ManagerActivity, looked up by name
        // at runtime.
        setTitle(this.getResources().getString(MResource.getIdByName(this, "string", "manager")), "", true);
    }


}
