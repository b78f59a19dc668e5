/*
 * Hosts the main tabs through a view, a presenter and a model built in initPresenters.
 * initPresenters must have run inside super.onCreate, since mView is set nowhere else. Resumes and
 * activity results are forwarded to the view.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.mvp.model.FirstModel;
import com.midano.qmwallet.mvp.presenter.FirstPresenter;
import com.midano.qmwallet.mvp.view.FirstView;

/**
 * The main screen: the home, share or messages, and "Me" tabs. The "type" extra chooses the tab
 * it opens on.
 */
public class FirstActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private FirstView mView;
    private FirstPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view receives this activity before obtainRootView builds the layout.
        mView.seData(this);
        setContentView(mView.obtainRootView());
    }

    @Override
    protected void initPresenters() {
        mView = new FirstView(this);
        mPresenter = new FirstPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new FirstModel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code reaches the view, which must pick out its own.
        mView.onActivityResult(requestCode, resultCode, data);
    }
}
