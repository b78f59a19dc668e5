package com.midano.qmwallet.utils;

import android.webkit.WebViewClient;

/**
 * The plain WebViewClient the web screens start from: pages load inside the WebView.
 */
public class BasicWebViewClientEx extends WebViewClient {
}
