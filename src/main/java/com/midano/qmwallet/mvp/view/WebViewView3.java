/*
 * Shows a web page from the launch Intent's url extra and answers the page's file-upload requests
 * by letting the user take a photo or record a video. The WebChromeClient stores the page's upload
 * callback in fields and opens a choice dialog. The chosen action checks camera permission and
 * then starts a capture Activity. The host Activity must forward onRequestPermissionsResult and
 * onActivityResult, which finish the flow: they pass the captured file's Uri, or null or empty on
 * cancel, back to the stored callback and clear it. The host must also call onDestroy to release
 * the WebView.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.io.File;

/**
 * mContext must be an Activity, because the permission requests, the capture launches and finish
 * all cast it.
 */
public class WebViewView3 extends BaseView implements View.OnClickListener {
    private View mView;
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private WebView mWebView;
    private String mUrl;
    private PopupWindow mShareDialog;
    private TextView mTitle, mSaveTxt, mShareTxt;
    private String mShareUrl;//分享链接
    private String mShareTitle;//分享名称
    private String mShareContent;//分享内容
    /**
     * REQUEST_CODE is used both as the camera-permission request code and as the photo-capture
     * request code. Permission results and activity results arrive through separate callbacks, so
     * the reuse does not collide. Video uses the literal 2 for its permission request and
     * VIDEO_REQUEST for its capture.
     */
    private static final int REQUEST_CODE = 500;
    private static final int VIDEO_REQUEST = 120;
    private static final int PHOTO_REQUEST = 100;
    /**
     * The video path answers mUploadMessage and mUploadCallbackAboveL. The photo path answers
     * mMessageOld and mMessageNew. onShowFileChooser puts the same callback into both new-style
     * fields. Among the openFileChooser variants, only the three-argument one also fills
     * mMessageOld.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri[]> mMessageNew; // android 5.0以上默认调用
    private ValueCallback<Uri> mMessageOld; // android 5.0以下默认调用
    /**
     * Holds the output file of the latest photo capture. onActivityResult reads it back to build
     * the Uri that is sent to the page.
     */
    private File mFile;

    public WebViewView3(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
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
        Intent intent = ((Activity) mContext).getIntent();
        mUrl = intent.getStringExtra("url");
        mShareUrl = intent.getStringExtra("share_url");
        mShareTitle = intent.getStringExtra("share_title");
        mShareContent = intent.getStringExtra("share_content");
        String title = intent.getStringExtra("TopTitle");

        // The TopTitle extra replaces the layout's title only when it is non-empty.
        if (!TextUtils.isEmpty(title)) mTitle.setText(title);

        // A null or empty share title or share content becomes an empty string.
        if (TextUtils.isEmpty(mShareTitle)) {
            mShareTitle = "";
        }
        if (TextUtils.isEmpty(mShareContent)) {
            mShareContent = "";
        }

        int saveType = intent.getIntExtra("save_type", 0);
        int shareType = intent.getIntExtra("share_type", 0);
        // A missing or zero save_type or share_type hides that button. Otherwise its clicks go to
        // onClick.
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
        webViewSetting();
    }

    private void webViewSetting() {
        WebSettings mSettings = mWebView.getSettings();
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setDomStorageEnabled(true);
        mSettings.setDefaultTextEncodingName("UTF-8");
        mSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        mSettings.setAllowFileAccess(true);    // 是否可访问本地文件，默认值 true
        // 是否允许通过file url加载的Javascript读取本地文件，默认值 false
        mSettings.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)，默认值 false
        mSettings.setAllowUniversalAccessFromFileURLs(false);
        //开启JavaScript支持
        mSettings.setJavaScriptEnabled(true);
        // 支持缩放
        mSettings.setSupportZoom(true);
        // Both clients are attached before loadUrl, so the first navigation and any upload request
        // on that page pass through them. A null or empty url extra leaves the WebView blank.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyChromeWebClient());
        if (!TextUtils.isEmpty(mUrl))
            mWebView.loadUrl(mUrl);
    }

    /**
     * Each entry point stores the page's callback and opens the photo/video dialog. The callback
     * is answered later, in onRequestPermissionsResult through cancelUpload, or in
     * onActivityResult.
     */
    public class MyChromeWebClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            headClick();
        }

        /**
         * uploadMsg is a raw ValueCallback, so assigning it to mUploadMessage compiles with only
         * an unchecked warning.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            headClick();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            mMessageOld = uploadMsg; // 这是安卓5.0以下。
            headClick();
        }
        // For Android > 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            //上传文件
            mUploadCallbackAboveL = filePathCallback;
            mMessageNew = filePathCallback; // 这是安卓5.0以上。
            headClick();
            // Returning true tells the WebView that this client will call filePathCallback itself.
            // Until it is called, the page cannot open another chooser.
            return true;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // https links are handed to external apps through ACTION_VIEW, along with the payment,
            // mail and tel schemes, so only other URLs such as http are reloaded inside this
            // WebView. The two fixed URLs finish the Activity. If startActivity throws, for
            // example when no app handles the URL, returning false lets the WebView handle it.
            try {
                if (url.startsWith("weixin://") || url.startsWith("alipays://") ||
                        url.startsWith("alipayqr://") || url.startsWith("mailto://") ||
                        url.startsWith("tel://") || url.startsWith("tel:")||
                        url.startsWith("https:")) { // 交给外部应用打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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
    }


    // 选择拍照或录像的弹窗
    private void headClick() {
        View view = mInflater.inflate(
                MResource.getIdByName(mContext, "layout", "dialog_choose"), null);
        final Dialog dialog = DialogUtils.showDialogNoTitle(mContext, view, false, false);
        // An empty BitmapDrawable draws nothing, so only the inflated layout shows and not the
        // window's default background.
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        final TextView play = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "play"));
        final TextView choose = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "choose"));
        // The dialog's buttons are relabelled: play becomes the photo action and choose becomes
        // the video action. Each button dismisses the dialog after starting its action.
        play.setText("拍照");
        choose.setText("录像");
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                play();
                dialog.dismiss();
            }
        });

        choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recordVideo();
                dialog.dismiss();
            }
        });
    }

    // 拍照
    private void play() {
        // If CAMERA is missing on API 23 or later, it asks for camera and read-storage under
        // REQUEST_CODE and leaves onRequestPermissionsResult to start the capture. Below 23 the
        // permission cannot be requested at run time, so the pending upload is cancelled.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
            } else {
                cancelUpload();
            }
        } else {
            // The photo goes to a fixed file in the external storage root. Its name is the integer
            // id of the drawable resource back followed by head.jpg, so each capture overwrites
            // the last one.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 存储照片文件
            mFile = new File(Environment.getExternalStorageDirectory(),
                    MResource.getIdByName(mContext, "drawable", "back") + "head.jpg");
            // From API 24, file Uris shared with another app are rejected, so a FileProvider
            // content Uri with read permission is used instead. Its authority is the packagename
            // string resource plus ".fileProvider", and getUriForFile throws if no provider with
            // that authority covers the file.
            Uri uri;
            //android7.0
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileProvider", mFile);
            } else {
                uri = Uri.fromFile(mFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * The host Activity must call this. Only grantResults[0] is checked, which is CAMERA in both
     * requests, so READ_EXTERNAL_STORAGE (requested second for photos) is not required. A denial
     * or an empty result cancels the pending upload.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Repeats play's capture once CAMERA has been granted, using the same file and the
                // same Uri rules.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 存储照片文件
                mFile = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext, "drawable", "back") + "head.jpg");
                Uri uri;
                //android7.0
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileProvider", mFile);
                } else {
                    uri = Uri.fromFile(mFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
            } else {
                cancelUpload();
            }
        } else if (requestCode == 2) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // An EXTRA_VIDEO_QUALITY of 1 asks the camera app for high quality.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                ((Activity) mContext).startActivityForResult(intent, VIDEO_REQUEST);
            } else {
                cancelUpload();
            }
        }
    }

    /**
     * Answers at most one callback with null, and mMessageOld takes precedence over mMessageNew.
     * All four fields are then cleared, so a callback held only in mUploadMessage or
     * mUploadCallbackAboveL is dropped without receiving a value.
     */
    private void cancelUpload() {
        if (mMessageOld != null) {
            mMessageOld.onReceiveValue(null);
        } else if (mMessageNew != null) {
            mMessageNew.onReceiveValue(null);
        }
        mMessageOld = null;
        mMessageNew = null;
        mUploadMessage = null;
        mUploadCallbackAboveL = null;
    }

    // 录像
    private void recordVideo() {
        // Asks only for CAMERA, under the literal code 2 that onRequestPermissionsResult checks
        // for video. Unlike play, this request is made on every API level.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            ((Activity) mContext).startActivityForResult(intent, VIDEO_REQUEST);
        }
    }


    /**
     * The host Activity must call this with its own activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (requestCode == REQUEST_CODE) {
                // There is nothing to answer when neither photo callback is pending, for example
                // after cancelUpload has run.
                if (null == mMessageOld && null == mMessageNew) {
                    return;
                }
                // A cancelled or failed capture answers the pending callbacks with null and clears
                // them, so the RESULT_OK block below is skipped.
                if (resultCode != Activity.RESULT_OK) {
                    if (null != mMessageOld) {
                        mMessageOld.onReceiveValue(null);
                        mMessageOld = null;
                    }
                    if (null != mMessageNew) {
                        mMessageNew.onReceiveValue(null);
                        mMessageNew = null;
                    }
                }
                Uri localUri = null;
                if (resultCode == Activity.RESULT_OK) {
                    // ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT writes to mFile and need not return
                    // any data, so the Uri is rebuilt from mFile using the same provider rule as
                    // in play. The media-scanner broadcast makes the file visible to the gallery.
                    // If mFile is null, mMessageOld receives null and mMessageNew receives an
                    // array holding one null.
                    if (mFile != null) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            localUri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileProvider", mFile);
                        } else {
                            localUri = Uri.fromFile(mFile);
                        }
                        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                        mContext.sendBroadcast(localIntent);
                    }
                    if (null != mMessageOld) {
                        mMessageOld.onReceiveValue(localUri);
                        mMessageOld = null;
                    }
                    if (null != mMessageNew) {
                        mMessageNew.onReceiveValue(new Uri[]{localUri});
                        mMessageNew = null;
                    }
                }
            } else if (requestCode == VIDEO_REQUEST) {
                if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                    return;
                }
                // The recorded video's Uri comes from the returned Intent's data. It is null when
                // that Intent is missing or the result is not RESULT_OK.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                // When both are set, the Lollipop-style callback wins. On cancel it receives an
                // empty array, while the old-style callback receives Uri.EMPTY. Each callback is
                // cleared after it is answered. mMessageNew, which onShowFileChooser set to the
                // same callback, is not touched here.
                if (mUploadCallbackAboveL != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                        mUploadCallbackAboveL = null;
                    } else {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        mUploadCallbackAboveL = null;
                    }
                } else if (mUploadMessage != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    } else {
                        mUploadMessage.onReceiveValue(Uri.EMPTY);
                        mUploadMessage = null;
                    }
                }
            }
        } catch (Exception e) {
            // An exception thrown while answering is only printed, and any callback not yet
            // cleared stays stored.
            e.printStackTrace();
        }
    }

    /**
     * The host must call this when it is destroyed. The clients are detached first so that no
     * further callbacks reach this object. The page is then replaced with empty content, history
     * is cleared and the WebView destroyed. mWebView is set to null afterwards, so this object's
     * other methods must not be called after this.
     */
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled. left_save and left_title get this listener when their
        // type extras are non-zero, but they have no branch here.
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "left_return")) {
            ((Activity) mContext).finish();
        }
    }


}
