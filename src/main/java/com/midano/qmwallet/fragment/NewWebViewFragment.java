/*
 * Hosts a WebView that is configured and loaded in onCreateView. onFragmentKeyDown is a plain
 * method, not a lifecycle callback, so the history step-back works only if the host activity calls
 * it on each key press and handles the key itself when it returns false.
 */
package com.midano.qmwallet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.midano.qmwallet.R;

/**
 * Web page of NewWebViewActivity: loads the "url_key" argument and keeps following links inside
 * the page; the back key steps back through the page's history first.
 */
public class NewWebViewFragment extends Fragment {

    private WebView mWebView;

    /**
     * Attaches the given bundle unchanged; a null bundle is accepted and simply leaves no url to
     * load.
     */
    public static NewWebViewFragment getInstance(Bundle bundle) {
        NewWebViewFragment fragment = new NewWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_webview, container, false);
        mWebView = (WebView) view.findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient makes links open inside this view instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString("url_key");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return view;
    }

    /** True when the back key went back one page in the web view. */
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // mWebView is null before onCreateView, so key presses at that point fall through as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
