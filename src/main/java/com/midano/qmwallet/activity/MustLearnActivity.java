/*
 * Hosts a "must learn" knowledge screen. initPresenters builds MustLearnView and
 * MustLearnPresenter, gives the presenter this activity as context, and links both with a new
 * MustLearnModel. onCreate shows the view's root under a fixed title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.MustLearnModel;
import com.midano.qmwallet.mvp.presenter.MustLearnPresenter;
import com.midano.qmwallet.mvp.view.MustLearnView;

public class MustLearnActivity extends BaseActivity {

    // 视图顶层
    private MustLearnView mView;
    // 控制层
    private MustLearnPresenter mPresenter;

    @Override
    protected void initPresenters() {
        mView = new MustLearnView(MustLearnActivity.this);
        mPresenter = new MustLearnPresenter();
        mPresenter.setContext(MustLearnActivity.this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new MustLearnModel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView must exist by now, so initPresenters has to run during super.onCreate.
        setContentView(mView.obtainRootView());
        setTitle("必学知识", "", true);
    }
}
