/*
 * Hosts the daily red-envelope screen, built from a DailyRedBagView, a DailyRedPresenter and a
 * DailyRedModel. initPresenters must have created mView before onCreate reads its root view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.DailyRedModel;
import com.midano.qmwallet.mvp.presenter.DailyRedPresenter;
import com.midano.qmwallet.mvp.view.DailyRedBagView;

//每天领红包
public class DailyRedBagActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private DailyRedBagView mView;
    private DailyRedPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("每天领红包","",true);
    }

    @Override
    protected void initPresenters() {
     // The view and presenter are linked to each other before the model is supplied through
     // setViewAndModel.
     mView=new DailyRedBagView(this);
        mPresenter=new DailyRedPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new DailyRedModel());
    }
}
