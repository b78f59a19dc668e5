/*
 * Hosts a web page in a WebView and adds a points-exchange popup and a share sheet around it. The
 * host calls obtainRootView first, which inflates the layout and finds the WebView and progress
 * bar. It then calls setTextView, which hooks title and progress updates, loads the intent's url
 * extra, and installs settings, the navigation client and two script bridges. Page script calls
 * back through those bridges to open the share sheet or check login. RightClick opens the exchange
 * popup and asks the presenter for the balance, which comes back through
 * getIntergralDetailsSuccess into mIntergral.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.IntergralDetailsOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.HttpsWebContract;
import com.midano.qmwallet.mvp.presenter.HttpsWebPresenter;
import com.midano.qmwallet.utils.BasicWebViewClientEx;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.HashMap;
import java.util.Map;

public class HttpsWebView extends BaseView implements HttpsWebContract.View {
    /**
     * Sent with mPageSize as the page number in the balance request that getIntergral builds.
     * Nothing here changes either value, so every request asks for page 1 with size 10.
     */
    private int mPage = 1;//当前页数
    private int mPageSize = 10;//每页大小
    private WebView mWebView;
    private View mView;
    private HttpsWebPresenter mPresenter;
    TextView mIntergralStr;
    /**
     * Balance last reported by the presenter. It stays 0 until getIntergralDetailsSuccess runs,
     * and the exchange button rejects any amount above it.
     */
    private double mIntergral;
    /**
     * Rebuilt on each in-WebView navigation to carry the Referer header.
     */
    Map<String, String> extraHeaders;
    String mUrl;
    private PopupWindow mPopWindow;//兑换积分弹窗
    private LinearLayout mProgressLin;
    private ProgressBar mProgress;
    private PopupWindow mShareDialog;
    /**
     * Field initializers run after BaseView's constructor returns, so this uses whatever mContext
     * that constructor leaves.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);

    public HttpsWebView(Context context) {
        super(context);
    }


    /**
     * Must be set before RightClick or getIntergral, because both call the presenter directly.
     */
    public void setmPresenter(HttpsWebPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    // 使用LayoutInflater解析器，将一个layout转化为View对象
    @Override
    public View obtainRootView() {
        // Looks the layout up by name through MResource. initView relies on mView being assigned
        // first.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_https"), null);
        // 初始化视图控件
        initView();
        return mView;
    }

    /**
     * Needs obtainRootView to have run, because mWebView, mProgressLin and mProgress are found in
     * initView. The given TextView receives each page title. Progress below 100 shows the bar row
     * with that value, and 100 hides it.
     */
    public void setTextView(TextView txtview) {
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Concatenating with an empty string turns a null title into the text "null".
                txtview.setText(title + "");
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 设置进度值
                if (newProgress == 100) {
                    mProgressLin.setVisibility(View.GONE);
                } else {
                    mProgressLin.setVisibility(View.VISIBLE);
                    mProgress.setProgress(newProgress);
                }
            }
        };
        // 设置setWebChromeClient对象
        mWebView.setWebChromeClient(wvcc);


        // Webview初始化数据
        initData();
    }

    /**
     * Without a login bean it only calls CommonUtils.checkLogin and shows no popup. Otherwise it
     * builds the exchange popup over mView, wires its two buttons, then requests the balance. The
     * popup's balance label is filled later, through mIntergralStr, by getIntergralDetailsSuccess.
     */
    public void RightClick() {

        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pop_exchange, null);
            TextView mCancel = (TextView) ViewHelper.findView(view, R.id.btn_cancel);
            TextView mExchange = (TextView) ViewHelper.findView(view, R.id.btn_exchange);
            EditText mEtIntergral = (EditText) ViewHelper.findView(view, R.id.et_intergral);
            mIntergralStr = (TextView) ViewHelper.findView(view, R.id.intergral);
            mIntergralStr.setVisibility(View.VISIBLE);
            //view1：里边的子布局   view2：基础布局
            mPopWindow = PopWindowUtil.showMatch((Activity) mContext, view, mView, false);
            //设置弹窗内监听事件
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });
            mExchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: blank, non-numeric, zero, then above balance. Each
                    // failure shows a toast and keeps the popup open. With mIntergral 50, "abc"
                    // gives 请输入积分, "0" gives 积分不能为0, "60" gives 积分不足, and "30" goes on.
                    if (TextUtils.isEmpty(mEtIntergral.getText().toString().trim())) {
                        ToastUtils.showToast(mContext, "请输入积分");
                        return;
                    }
                    double intergral;
                    try {
                        intergral = Double.valueOf(mEtIntergral.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(mContext, "请输入积分");
                        return;
                    }
                    if (intergral == 0) {
                        ToastUtils.showToast(mContext, "积分不能为0");
                        return;
                    }
                    if (intergral > mIntergral) {
                        ToastUtils.showToast(mContext, "积分不足");
                        return;
                    }
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                        // Sends the trimmed text rather than the parsed double, so "30" is sent as
                        // the string "30".
                        mPresenter.exchangIntergral(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), mEtIntergral.getText().toString().trim());
                    }
                    // The popup closes after a passing entry whether or not the merchant check let
                    // the request go out.
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });
            // Called after the popup exists, so the reply has mIntergralStr to write into.
            getIntergral();
        }
    }

    // 加载布局ID控件
    private void initView() {
        // 通用webview初始化
        mWebView = (WebView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "webview"));
        mProgressLin = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "progress_lin"));
        mProgress = (ProgressBar) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "progress"));
    }

    private void initData() { // 获取url
        // Casts mContext to Activity, so this view must be built with an Activity. With no url
        // extra nothing is loaded, but settings and bridges are still applied.
        mUrl = ((Activity) mContext).getIntent().getStringExtra("url");

        // 加载第三方URL
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
        webViewSetting();

    }

    private void webViewSetting() {
        WebSettings webSetting = mWebView.getSettings();

        // 设置js支持
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS打开窗口
        webSetting.setBuiltInZoomControls(true);// 设置支持缩放
        webSetting.setSupportZoom(true);//支持放大和缩小

        // Later setter calls replace earlier ones, so SINGLE_COLUMN set below is the layout in
        // effect.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSetting.setUseWideViewPort(true);//让webview支持meta标签中的viewport
        webSetting.setLoadWithOverviewMode(true);//缩放至屏幕大小，一般和上句相结合使用

        // 密码存储和表单存储
        webSetting.setSavePassword(true);
        webSetting.setSaveFormData(true);
        // 缩放操作
        webSetting.setDisplayZoomControls(true);
        // 不读缓存，不写缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptEnabled(true);
        // 解决图片不显示
        webSetting.setBlockNetworkImage(false);//网络图片
        //android 5.0以上默认不支持Mixed Content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // 启用地理定位
        webSetting.setGeolocationEnabled(true);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setAppCacheEnabled(true);

        // 数据库缓存
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);

        //自适应屏幕
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);


        // A WebView holds one WebViewClient, so the MyWebViewClient set next replaces this one and
        // handles navigation.
        mWebView.setWebViewClient(new BasicWebViewClientEx());
        // 添加WebView定制监听器--监听具体请求和返回数据的情况
        mWebView.setWebViewClient(new MyWebViewClient());


        //通过addJavascriptInterface（）设置JS可调用的Android方法类&别名
        // 参数2:给JS对象起别名
        //所以JS可通过"object.方法名（）调用JAVA对象的方法"
        mWebView.addJavascriptInterface(new JSHook(), "JSHook");
        //参数1：JavaScript将要被调用的方法所在的类--所在类
        // 参数2：JS获取Android对象的名字
        mWebView.addJavascriptInterface(new JSHook2(), "JSHook2");
    }

    // 原生方式js交互


    public class JSHook {
        //需要在方法名前增加上@JavascriptInterface
        // 注解的方法才能被JS获取到
        @JavascriptInterface
        public void showMessage(String p) {
            // 分享JS传来的链接, on the WebView's thread: bridge methods run on a background thread
            mWebView.post(new Runnable() {
                // The Runnable captures p and runs shareWx on the WebView's thread.
                @Override
                public void run() {
                    shareWx(p);
                }
            });
            // This log line runs at once, before the posted share sheet opens.
            Log.d("tag", "JSHook.JavaMethod() called! + " + p);
        }

        /**
         * Runs checkLogin directly from the page's call. The argument is only logged.
         */
        @JavascriptInterface
        public void LoginMessage(String p) {
            // 检查登录
            CommonUtils.checkLogin(mContext);
            Log.d("tag", "JSHook.JavaMethod() called! + " + p);
        }

        /**
         * Calls the page's global show function with a fixed text by loading a javascript: URL on
         * the WebView's thread.
         */
        @JavascriptInterface
        public void showAndroid() {
            String info = "来自手机内的内容！！！";
            // 调用JS中的show方法
            // Bridge methods run on a background thread; the WebView is called on its own thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:show('" + info + "')");
                }
            });
        }


        public String getInfo() {
            return "获取手机内的信息！！";
        }

    }


    /**
     * Same methods as JSHook but registered under the name JSHook2, so page script gets the same
     * effects through either name.
     */
    public class JSHook2 {
        //需要在方法名前增加上@JavascriptInterface
        // 注解的方法才能被JS获取到
        @JavascriptInterface
        public void showMessage(String p) {
            // 分享JS传来的链接, on the WebView's thread: bridge methods run on a background thread
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    shareWx(p);
                }
            });
            Log.d("tag", "JSHook.JavaMethod() called! + " + p);
        }

        @JavascriptInterface
        public void LoginMessage(String p) {
            // 检查登录
            CommonUtils.checkLogin(mContext);
            Log.d("tag", "JSHook.JavaMethod() called! + " + p);
        }

        @JavascriptInterface
        public void showAndroid() {
            String info = "来自手机内的内容！！！";
            // 调用JS中的show方法
            // Bridge methods run on a background thread; the WebView is called on its own thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:show('" + info + "')");
                }
            });
        }


        public String getInfo() {
            return "获取手机内的信息！！";
        }

    }


    /**
     * Decides every navigation the page starts. The listed app schemes go to an ACTION_VIEW
     * intent, and anything else is reloaded in place with a Referer header.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 支付、邮件、电话等链接跳第三方APP，其余在WebView内带Referer加载
            try {
                // Both branches return true, so the WebView never continues the original request
                // on its own. For example, "tel:123" matches the tel: test and is handed to
                // whatever app handles it.
                if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("weixin://")
                        || url.startsWith("alipays://")
                        || url.startsWith("alipayqr://")
                        || url.startsWith("mailto://")
                        || url.startsWith("tel://") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                    return true;
                } else {
                    extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://shop.example");

                    mWebView.loadUrl(url, extraHeaders);
                    return true;
                }
            } catch (Exception e) {
                // If no app handles the scheme, startActivity throws and lands here. Returning
                // false then lets the WebView try the URL itself. A failure in the loadUrl branch
                // shows the same toast.
                ToastUtils.showToast(mContext, "未安装相应APP");
                return false;
            }
        }

        // 网页开始加载事件
        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            // Only delegates to the base class, as does onPageFinished; no per-page work is done.
            super.onPageStarted(view, url, favicon);

        }

        // 网页加载结束事件
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }

    /**
     * A blank value becomes 0. The label shows the double's string form, so "120" displays as
     * (当前积分：120.0). mIntergralStr comes from RightClick, so this reply expects that popup to have
     * been built.
     */
    @Override
    public void getIntergralDetailsSuccess(String integral) {
        if (!TextUtils.isEmpty(integral)) {
            mIntergral = Double.valueOf(integral);
        } else {
            mIntergral = Double.valueOf("0");
        }

        mIntergralStr.setText("(当前积分：" + mIntergral + ")");
    }

    /**
     * No follow-up after a successful exchange; the click handler has already closed the popup.
     */
    @Override
    public void exchangIntergralSucess() {
    }

    //获取积分
    public void getIntergral() {
        // Only an empty merchant number shows the error toast; a missing login or merchant returns
        // silently. The bean carries mPage and mPageSize, and 0 and the empty string are passed as
        // given.
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                    String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                    IntergralDetailsOnBean bean = new IntergralDetailsOnBean(merchantNo, 0, mPageSize, mPage, "");
                    mPresenter.getIntergralDetails(bean);
                } else {
                    showToast("出现错误");
                }
            }
        }

    }

    /**
     * Each call inflates a new sheet and replaces mShareDialog. The listeners read mShareDialog
     * when clicked, after the assignment at the end has run. Two targets share url with app_name
     * as title, share_txt as text and the logo drawable. The QQ, QQ zone and cancel targets only
     * close the sheet.
     */
    public void shareWx(final String url) {
        final String mShareTitle = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name"));//分享标题
        final String mShareContent = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "share_txt"));//分享文字内容
        final View mPriceView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "dialog_share"), null);
        //如果是微信的
        ViewHelper.setOnClickListener(mPriceView,
                MResource.getIdByName(mContext, "id", "share_weixin"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.shareWx2(mContext, mShareTitle, mShareContent,
                                MResource.getIdByName(mContext, "drawable", "logo"),
                                url, Wechat.NAME, HttpsWebView.this);//分享给朋友
                        // Closes the sheet right after starting the share, without waiting for its
                        // result.
                        mShareDialog.dismiss();
                    }
                });
        //如果是朋友圈的
        ViewHelper.setOnClickListener(mPriceView,
                MResource.getIdByName(mContext, "id", "share_friendcircle"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.shareWxPyq2(mContext, mShareTitle, mShareContent,
                                MResource.getIdByName(mContext, "drawable", "logo"),
                                url, WechatMoments.NAME, HttpsWebView.this);//分享朋友圈
                        mShareDialog.dismiss();
                    }
                });
        //如果是QQ的
        ViewHelper.setOnClickListener(mPriceView,
                MResource.getIdByName(mContext, "id", "share_qq"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mShareDialog.dismiss();
                    }
                });
        //如果是QQ空间的
        ViewHelper.setOnClickListener(mPriceView,
                MResource.getIdByName(mContext, "id", "share_qqzone"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mShareDialog.dismiss();
                    }
                });

        ViewHelper.setOnClickListener(mPriceView,
                MResource.getIdByName(mContext, "id", "cancle_layout"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mShareDialog.dismiss();
                    }
                });

        mShareDialog = PopWindowUtil.showPopWindow(mPriceView, mView);
    }

    /**
     * mWebView must not be used after this, including by bridge calls still posted to it.
     */
    public void onDestroy() {
        // 销毁WebView
        mWebView.destroy();
    }
}
