/*
 * Shows a web page through WebViewView3 and passes it activity results, permission results and
 * destruction; WebView2Activity reuses all of this by extending it. No title is set here.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.mvp.view.WebViewView3;

/**
 * 网页显示，内容由 WebViewView3 提供 (extras "url", "TopTitle", "save_type", "share_type")
 */
public class WebViewActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private WebViewView3 mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
    }

    @Override
    protected void initPresenters() {
        mView = new WebViewView3(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the view only after super has seen them. Nothing here checks the request
        // code, so the view must do that itself.
        mView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The view is told before super.onDestroy, so its teardown runs before the activity's own.
        mView.onDestroy();
        super.onDestroy();
    }
}
