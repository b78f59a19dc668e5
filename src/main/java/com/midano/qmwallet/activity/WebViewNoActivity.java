/*
 * Hosts a web page whose content and setup come from a WebViewView2, with no presenter and no
 * title call. The activity only installs the view, keeps a reference to its WebView and forwards
 * permission results to it.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.midano.qmwallet.mvp.view.WebViewView2;
import com.midano.qmwallet.utils.MResource;

/**
 * 网页显示，内容由 WebViewView2 提供
 */

public class WebViewNoActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    WebViewView2 mView;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        // This lookup has to follow setContentView, because findViewById searches the content just
        // installed. The id is resolved from the name "webView".
        mWebView = (WebView)findViewById(MResource.getIdByName(this,"id","webView"));
    }

    @Override
    protected void initPresenters() {
        mView = new WebViewView2(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
