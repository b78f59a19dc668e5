/*
 * Shows course details through KnowledgeDetailsView. The activity forwards activity results,
 * permission results and destruction to the view, since the view has no activity of its own to
 * receive them.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.mvp.view.KnowledgeDetailsView;

/**
 * Course details with its audio list. It has a view only, with no presenter; the layout has its
 * own back button.
 */
public class KnowledgeDetailsActicity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private KnowledgeDetailsView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
    }

    @Override
    protected void initPresenters() {
        mView = new KnowledgeDetailsView(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other screens, super.onDestroy runs before the view's onDestroy, so the
        // view's teardown comes after the activity's own.
        super.onDestroy();
        mView.onDestroy();
    }
}
