/*
 * Shows a web page inside the screen. obtainRootView inflates the layout, finds the WebView and a
 * spacer view, sizes the spacer to the status bar, then loads a URL read from a string resource.
 * WebView settings and a BasicWebViewClientEx client are applied in loadData after loadUrl is
 * issued. The context must be an Activity, since it is cast to read the status bar height.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.BasicWebViewClientEx;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class ThreeView extends BaseView{
	private LayoutInflater mInflater;
	private View mView;
	private WebView mWebView;
	private String mFenQiStr;



	public ThreeView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public View obtainRootView() {
		mView=mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_https"),null);

		// initView must run first, because initData and loadData use the views it finds.
		initView();
		initData();

		return mView;

	}

	private void initView() {

		mWebView = (WebView) ViewHelper.findView(mView, MResource.getIdByName(
				mContext, "id", "webview"));


		mTrans = ViewHelper.findView(mView, MResource.getIdByName(
				mContext, "id", "trans"));

	}
	/**
	 * Spacer placed under the status bar; it is shown and resized only when the status bar height
	 * is positive.
	 */
	private View mTrans;
	private void initData() {


		/**
		 * 设置沉浸式状态栏
		 */
		int statusbarHeight = CommonUtils.getStatusBarHeight((Activity) mContext);
		if (statusbarHeight > 0) {
			mTrans.setVisibility(View.VISIBLE);
			// Width is the full screen width from WholeConfig and height is the status bar height,
			// e.g. 1080 by 72 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					WholeConfig.mScreenWidth, statusbarHeight);
			mTrans.setLayoutParams(params);
		}
		loadData();

	}
	/**
	 * 发起请求
	 */
	public void loadData() {
		mFenQiStr = mContext.getResources().getString(
				MResource.getIdByName(mContext, "string", "fenqi_gou"));
		// An empty resource string skips the load, but the settings below are still applied.
		if (!TextUtils.isEmpty(mFenQiStr)) {
			mWebView.loadUrl(mFenQiStr);
		}
		webViewSetting();
	}
	private void webViewSetting() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setDisplayZoomControls(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, pages served over https may not load http subresources; older
			// versions skip this call.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		settings.setGeolocationEnabled(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setAppCacheEnabled(true);
		// 开启 DOM storage 和 database storage API 功能
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);
		// This call and the earlier ones for the same settings overwrite one another, so
		// SINGLE_COLUMN is the layout algorithm left in effect.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);// 自适应屏幕

		mWebView.setWebViewClient(new BasicWebViewClientEx());
	}
}
