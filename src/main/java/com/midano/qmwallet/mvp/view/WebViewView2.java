/*
 * Builds a screen around a WebView whose page, title and toolbar buttons come from the hosting
 * Activity's launch Intent, and lets the user save a snapshot of the visible page to the device
 * gallery. obtainRootView inflates the layout, then initView binds the views and initData reads
 * the extras, starts the load and applies the WebView settings. save captures the page, and on API
 * 23 and later it first asks for storage and camera permission. The host Activity must forward its
 * permission result to onRequestPermissionsResult, which repeats the capture once both are
 * granted.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

/**
 * mContext must be an Activity, because initData, the URL handler, save,
 * onRequestPermissionsResult and onClick all cast it.
 */
public class WebViewView2 extends BaseView implements View.OnClickListener {
    private View mView;
    /**
     * This runs as a field initialiser, after the BaseView constructor has returned, so it depends
     * on super(context) having already set mContext.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private WebView mWebView;
    private String mUrl;
    private PopupWindow mShareDialog;
    private TextView mTitle, mSaveTxt, mShareTxt;
    private int mType;
    private String mShareUrl;//分享链接
    private String mShareTitle;//分享名称
    private String mShareContent;//分享内容

    public WebViewView2(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        // Resource ids are looked up by name through MResource at run time. initView has to run
        // before initData, because initData writes into the views that initView finds.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_rweb"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mWebView = (WebView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "webView"));
        mSaveTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "left_save"));
        mShareTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "left_title"));
        mTitle = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "title"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "left_return"), this);
    }

    private void initData() {
        // Every value below comes from the launch Intent. A missing string extra is null and a
        // missing int extra is 0.
        Intent intent = ((Activity) mContext).getIntent();
        mUrl = intent.getStringExtra("url");
        mType = intent.getIntExtra("type", 0);
        mShareUrl = intent.getStringExtra("share_url");
        mShareTitle = intent.getStringExtra("share_title");
        mShareContent = intent.getStringExtra("share_content");
        String title = intent.getStringExtra("TopTitle");
        boolean ishtml = intent.getBooleanExtra("html", false);
        if (!TextUtils.isEmpty(title)) mTitle.setText(title);

        // A null or empty share title or share content becomes an empty string, so later code
        // never sees null.
        if (TextUtils.isEmpty(mShareTitle)){
            mShareTitle="";
        }
        if (TextUtils.isEmpty(mShareContent)){
            mShareContent="";
        }

        int saveType = intent.getIntExtra("save_type", 0);
        int shareType = intent.getIntExtra("share_type", 0);
        // A save_type or share_type of 0, which is also the value when the extra is absent, hides
        // that button. Any other value keeps the button visible and routes its clicks to onClick.
        if (saveType == 0) {
            mSaveTxt.setVisibility(View.GONE);
        } else {
            ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "left_save"), this);
        }

        if (shareType == 0) {
            mShareTxt.setVisibility(View.GONE);
        } else {
            ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "left_title"), this);
        }

        // With the html flag set, the url extra holds encrypted markup rather than an address. It
        // is decrypted with EncryptionHelper.aesDecrypt and EncryptionHelper.key, then rendered
        // with a null base URL. If decryption throws, the exception is only printed and nothing is
        // loaded.
        if (ishtml) {
            try {
                if (!TextUtils.isEmpty(mUrl))
                    mUrl = EncryptionHelper.aesDecrypt(mUrl, EncryptionHelper.key);
                mWebView.loadDataWithBaseURL(null, mUrl, "text/html", "UTF-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!TextUtils.isEmpty(mUrl)) {
                String[] arrUrl = mUrl.split("[?]");
                if (arrUrl != null && arrUrl.length >= 2 && !TextUtils.isEmpty(arrUrl[0]) && !TextUtils.isEmpty(arrUrl[1])) {
                    mWebView.postUrl(arrUrl[0], arrUrl[1].getBytes());
                } else {
                    mWebView.loadUrl(mUrl);
                }
            }
        }
        // The settings and the WebViewClient are applied after the load call above has already
        // been issued.
        webViewSetting();
    }

    private void webViewSetting() {
        // Some settings are set twice, and the later call wins. For example, the layout algorithm
        // ends as SINGLE_COLUMN, not NARROW_COLUMNS.
        WebSettings mSettings = mWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setSupportZoom(true);
        //渲染的排版算法
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setSavePassword(true);
        mSettings.setSaveFormData(true);
        mSettings.setDisplayZoomControls(true);
        // LOAD_NO_CACHE makes every load go to the network, even though app cache, DOM storage and
        // database storage are switched on below.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setBlockNetworkImage(false);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, http resources inside an https page are blocked.
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mSettings.setGeolocationEnabled(true);
        mSettings.setTextSize(WebSettings.TextSize.NORMAL);
        //缓存相关
        mSettings.setAppCacheEnabled(true);   //开启缓存功能
        mSettings.setDomStorageEnabled(true);
        mSettings.setDatabaseEnabled(true);
        // 自适应屏幕
        mSettings.setUseWideViewPort(true);
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mSettings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Payment, mail and tel schemes are handed through ACTION_VIEW to whatever app
                // claims them. Two fixed URLs close the screen instead. Any other URL is loaded
                // into this same WebView and true is returned. If startActivity throws, for
                // example ActivityNotFoundException when no app handles the scheme, false is
                // returned and the WebView tries the URL itself.
                try {
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")
                            || url.startsWith("mailto://") || url.startsWith("tel://")
                            || url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        mContext.startActivity(intent);
                        return true;
                    }

                    if (url.contains("http://wx.pay.example/onlinepay/paySuccess.jsp")) {
                        ((Activity) mContext).finish();
                        return true;
                    }

                    if (url.contains("http://wx.pay.example:8088/register/inreview.html")) {
                        ((Activity) mContext).finish();
                        return true;
                    }
                    mWebView.loadUrl(url);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
    }

    /**
     * On API 23 and later, the capture runs only when both WRITE_EXTERNAL_STORAGE and CAMERA are
     * already granted. Otherwise it requests both under code 3 and returns, and
     * onRequestPermissionsResult resumes the capture. Below API 23, permissions are granted at
     * install, so it captures straight away.
     */
    public void save() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 3);
            } else {
                // The drawing cache is enabled and built only for this capture. Its content is
                // turned into a new Bitmap before destroyDrawingCache releases the cache, and the
                // cache is then switched off again.
                mWebView.setDrawingCacheEnabled(true);
                mWebView.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(mWebView.getDrawingCache());
                mWebView.destroyDrawingCache();
                mWebView.setDrawingCacheEnabled(false);
                // insertImage returns the new item's URI string, or null on failure.
                // TextUtils.isEmpty treats null as empty, so a failed insert shows the failure
                // toast.
                String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
                        mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name")), "分享注册");
                if (TextUtils.isEmpty(url)) {
                    showToast("保存失败");
                } else {
                    showToast("保存成功");
                }
            }
        } else {
            mWebView.setDrawingCacheEnabled(true);
            mWebView.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(mWebView.getDrawingCache());
            mWebView.destroyDrawingCache();
            mWebView.setDrawingCacheEnabled(false);
            String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
                    mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name")), "分享注册");
            if (TextUtils.isEmpty(url)) {
                showToast("保存失败");
            } else {
                showToast("保存成功");
            }
        }
    }

    /**
     * The host Activity has to call this. Code 3 matches the request made in save. Storage and
     * camera were requested in that order, so grantResults[0] and [1] must both be granted. An
     * empty or shorter result array falls into the denial toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3) {
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                mWebView.setDrawingCacheEnabled(true);
                mWebView.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(mWebView.getDrawingCache());
                mWebView.destroyDrawingCache();
                mWebView.setDrawingCacheEnabled(false);
                String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
                        mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name")), "分享注册");
                if (TextUtils.isEmpty(url)) {
                    showToast("保存失败");
                } else {
                    showToast("保存成功");
                }
            } else {
                showToast("请打开相机权限和存储权限");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids from MResource are not compile-time constants, so an if/else chain is used
        // instead of switch. left_title gets this listener when share_type is non-zero but has no
        // branch here, so its clicks change nothing.
        if (id == MResource.getIdByName(mContext, "id", "left_save")) {
            save();
        } else if (id == MResource.getIdByName(mContext, "id", "left_return")) {
            ((Activity) mContext).finish();
        }
    }

}
