/*
 * Web screen that loads the url extra in a WebView with JavaScript enabled and hands app and phone
 * schemes to the system. Back goes through the page history before leaving the screen. Of the type
 * values, only 1 changes navigation: reaching the pay-success page ends the activity.
 */
package com.midano.qmwallet.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.utils.MResource;

/**
 * 网页：extras "url", "title" and "type" (1 支付页 pay_url, 2 信贷超市, 3 帮助/关于我们).
 * A payment page closes when it reaches the pay-success page.
 */
public class RWebActivity extends BaseActivity {

    private WebView mWebView;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_rweb"));
        Intent intent = getIntent();
        // A missing type reads as 0, which matches none of the special cases.
        mType = intent.getIntExtra("type", 0);
        ((TextView) findView(MResource.getIdByName(this, "id", "title"))).setText(intent.getStringExtra("title"));
        findViewById(MResource.getIdByName(this, "id", "left_return")).setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "left_save")).setVisibility(View.GONE);
        findViewById(MResource.getIdByName(this, "id", "left_title")).setVisibility(View.GONE);
        mWebView = findView(MResource.getIdByName(this, "id", "webView"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // DOM storage is enabled together with JavaScript, so pages that use web storage work.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A WebView cannot load these schemes, so they go to whichever installed app
                // handles them; returning true stops the WebView from trying.
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")
                        || url.startsWith("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app installed for this scheme
                    }
                    return true;
                }
                // Uses contains rather than equals, so the page still matches when a query string
                // follows it.
                if (mType == 1 && url.contains("http://wx.pay.example/onlinepay/paySuccess.jsp")) {
                    finish();
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }
        });
        String url = intent.getStringExtra("url");
        // Without a url extra the page stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void initPresenters() {
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and only then leaves the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
