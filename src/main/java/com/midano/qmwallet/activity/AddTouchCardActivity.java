/*
 * Screen for adding the user's tap card. It wires AddTouchCardView, AddTouchCardPresenter and
 * AddTouchCardModel together and displays the view's root layout with a return button.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.AddTouchCardModel;
import com.midano.qmwallet.mvp.presenter.AddTouchCardPresenter;
import com.midano.qmwallet.mvp.view.AddTouchCardView;

public class AddTouchCardActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private AddTouchCardView mView;
    private AddTouchCardPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("添加我的碰一碰卡片", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new AddTouchCardView(this);
        mPresenter = new AddTouchCardPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        // Each call builds a new model, so this activity instance does not share model state with
        // any other.
        mPresenter.setViewAndModel(mView, new AddTouchCardModel());

    }
}
