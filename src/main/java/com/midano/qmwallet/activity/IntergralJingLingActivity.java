/*
 * Lists goods to claim through IntergralJingLingView, IntergralJingLingPresenter and
 * IntergralJingLingModel, which initPresenters wires together. onCreate only picks the title from
 * the intent's type.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.IntergralJingLingModel;
import com.midano.qmwallet.mvp.presenter.IntergralJingLingPresenter;
import com.midano.qmwallet.mvp.view.IntergralJingLingView;

/**
 * Goods to claim; the "type" extra picks them: 0 积分精灵, 1 拍一拍, 2 POS机.
 */
public class IntergralJingLingActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private IntergralJingLingView mView;
    private IntergralJingLingPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        // A missing extra reads as 0. Any value other than 1 or 2, such as 0 or 7, falls through
        // to the last branch and gives 积分精灵.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            setTitle("申请拍一拍", "", true);
        } else if (type == 2) {
            setTitle("领取POS机", "", true);
        } else {
            setTitle("积分精灵", "", true);
        }
    }

    @Override
    protected void initPresenters() {
        mView = new IntergralJingLingView(this);
        mPresenter = new IntergralJingLingPresenter();
        mPresenter.setContext(this);
        mView.setmPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new IntergralJingLingModel());
    }
}
