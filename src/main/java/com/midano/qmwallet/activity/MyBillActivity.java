/*
 * Hosts a bill screen. initPresenters wires MyBillView, MyBillPresenter and MyBillModel together.
 * onCreate hands the activity to the view, then shows its root with a fixed title.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.mvp.model.MyBillModel;
import com.midano.qmwallet.mvp.presenter.MyBillPresenter;
import com.midano.qmwallet.mvp.view.MyBillView;

public class MyBillActivity extends BaseActivity {

    private MyBillView mView;
    private MyBillPresenter mPresenter;


    @Override
    protected void initPresenters() {
        mView = new MyBillView(MyBillActivity.this);
        mPresenter = new MyBillPresenter();
        mPresenter.setContext(MyBillActivity.this);
        mView.setPresenter(mPresenter);

        mPresenter.setViewAndModel(mView, new MyBillModel());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setData is given the activity before the root view is attached, and after initPresenters
        // has created mView.
        mView.setData(this);


        setContentView(mView.obtainRootView());
        setTitle("我的账单", "", true);

    }

}
