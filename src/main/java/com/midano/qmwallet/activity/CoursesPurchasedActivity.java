/*
 * Hosts the course list, built from a CoursesPurchasedView, a CoursesPurchasedPresenter and a
 * CoursesPurchasedModel. initPresenters must have created mView before onCreate reads its root
 * view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.CoursesPurchasedModel;
import com.midano.qmwallet.mvp.presenter.CoursesPurchasedPresenter;
import com.midano.qmwallet.mvp.view.CoursesPurchasedView;

public class CoursesPurchasedActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    CoursesPurchasedView mView;
    private CoursesPurchasedPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("必学知识","",true);
    }

    @Override
    protected void initPresenters() {
     mView=new CoursesPurchasedView(this);
     // The presenter gets the context and is linked to the view in both directions before the
     // model is attached.
     mPresenter=new CoursesPurchasedPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new CoursesPurchasedModel());
    }


}
