/*
 * Hosts the channel-selection screen, built from a ChoosePayTypeView, a ChoosePayTypePresenter and
 * a ChoosePayTypeModel, with the title chosen by the "type" extra. initPresenters must have
 * created mView before onCreate uses its root view. Activity results and permission results are
 * forwarded to the view.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.mvp.model.ChoosePayTypeModel;
import com.midano.qmwallet.mvp.presenter.ChoosePayTypePresenter;
import com.midano.qmwallet.mvp.view.ChoosePayTypeView;

/**
 * 选择通道的Activity
 */

public class ChoosePayTypeActivity extends com.midano.qmwallet.mvp.base.BaseActivity {
    private ChoosePayTypeView mView;
    //快捷支付的type是K0
    private String mType="";
    private ChoosePayTypePresenter mPreseter;
    /**
     * Read from the "abroad" extra and only stored here.
     */
    private String mAbroad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // With no extra, mType is null and falls to the default title.
        if(intent!=null){
            mType = intent.getStringExtra("type");
            mAbroad=intent.getStringExtra("abroad");
        }
        setContentView(mView.obtainRootView());
        // K0 gets the quick-pay title and SP the phone-POS title. FQ and every other value,
        // including null, get the channel-selection title.
        if("K0".equals(mType)){
            setTitle("快捷支付","",true);
        }else if("SP".equals(mType)){
            setTitle("手机POS","",true);
        }else if("FQ".equals(mType)){
            setTitle("选择通道","",true);
        }else {
            setTitle("选择通道","",true);
        }


    }

    @Override
    protected void initPresenters() {
        mView =new ChoosePayTypeView(this);
        mPreseter=new ChoosePayTypePresenter();
        mPreseter.setContext(this);
        mView.setmPresenter(mPreseter);
        mPreseter.setViewAndModel(mView,new ChoosePayTypeModel());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the view only.
        mView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the view can act on requests it made.
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
