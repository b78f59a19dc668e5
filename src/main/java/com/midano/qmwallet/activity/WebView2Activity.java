package com.midano.qmwallet.activity;

/**
 * 增值服务的网页 (extras "url", "TopTitle", "save_type", "share_type", "NeedFile"); the page may
 * ask for files, so it is shown by WebViewView3, which has the file chooser, as in WebViewActivity.
 */
public class WebView2Activity extends WebViewActivity {
}
