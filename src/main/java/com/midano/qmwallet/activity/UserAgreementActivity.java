/*
 * Shows agreement text in a UserAgreementView without any presenter. The title is chosen from the
 * intent's "type" extra.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.UserAgreementView;

/**
 * 隐私政策 用户协议 动态显示
 */

public class UserAgreementActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private UserAgreementView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        // A missing extra gives 0. A value of 1 selects "用户协议", 2 selects "隐私政策", and 0 or any
        // other value falls back to the generic "协议".
        int mType = getIntent().getIntExtra("type",0);
        if(mType ==1){
            setTitle("用户协议","",true);
        }else if(mType ==2){
            setTitle("隐私政策","",true);
        }else{
            setTitle("协议","",true);
        }
    }

    @Override
    protected void initPresenters() {
        mView = new UserAgreementView(this);
    }
}
