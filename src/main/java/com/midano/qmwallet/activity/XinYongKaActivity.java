/*
 * Shows the bank-card screen in one of several modes taken from the launching intent's "type" and
 * "title" extras. The type is passed to XinYongKaView before its layout is fetched. Type 2 adds an
 * "编辑" right-hand button that calls the view, and activity results are forwarded to the view.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midano.qmwallet.mvp.model.XinYongKaModel;
import com.midano.qmwallet.mvp.presenter.XinYongKaPresenter;
import com.midano.qmwallet.mvp.view.XinYongKaView;

/**
 * 银行卡
 */

public class XinYongKaActivity extends com.midano.qmwallet.mvp.base.BaseActivity{

    private XinYongKaView mView;
    private XinYongKaPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title ="银行卡";
        // These defaults stay only when there is no intent. When an intent exists, its title extra
        // replaces "银行卡" even if absent, since getStringExtra then gives null.
        int type = 0;
        if(intent!=null){
             title = intent.getStringExtra("title");
             type = intent.getIntExtra("type",0);
        }
        // The type reaches the view before obtainRootView is called, so the root the view hands
        // back can reflect the mode.
        mView.setData(type);
        setContentView(mView.obtainRootView());
        // Only types 1 and 2 set a title. Type 0 and any other value leave the title bar as the
        // base class set it.
        if(type ==1){
            setTitle(title,"",true);
        }else if(type ==2){
            setTitle(title,"编辑",true);
            mRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.rightClick();
                }
            });
        }
    }

    @Override
    protected void initPresenters() {
        mView = new XinYongKaView(this);
        mPresenter = new XinYongKaPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new XinYongKaModel());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are passed on. The returned Intent data does not reach
        // the view.
        mView.onActivityResult(requestCode,resultCode);
    }
}
