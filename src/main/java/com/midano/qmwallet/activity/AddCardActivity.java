/*
 * Screen for adding a bank card. It wires AddCardView, AddCardPresenter and AddCardModel together,
 * shows the view's root layout, titles the page by the card type passed in the intent, and
 * forwards activity results to the view.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.mvp.model.AddCardModel;
import com.midano.qmwallet.mvp.presenter.AddCardPresenter;
import com.midano.qmwallet.mvp.view.AddCardView;

public class AddCardActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private AddCardView mView;
    private AddCardPresenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mView is assigned only in initPresenters, so that method must already have run when this
        // line executes.
        setContentView(mView.obtainRootView());
        // The type defaults to 2 when the extra is absent; 2 gives the credit card title, and any
        // other value gives the debit card title.
        int mType = getIntent().getIntExtra("type",2);
        String title="";
        if (mType==2){
            title="添加信用卡";
        }else{
            title="添加储蓄卡";
        }
        setTitle(title, "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new AddCardView(this);
        mPresenter = new AddCardPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new AddCardModel());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The view handles the returned data itself, so the activity does not inspect request
        // codes.
        mView.onActivityResult(requestCode, resultCode, data);
    }
}
