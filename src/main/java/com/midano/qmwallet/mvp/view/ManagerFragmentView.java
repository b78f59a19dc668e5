/*
 * Shows the manager page inside a fragment. It shows either an "open" panel or a WebView,
 * depending on the logged-in merchant's support flag. The page URL can arrive before or after the
 * views exist, either through setUrl or through the presenter's loginMangerSuccess. A single
 * mIsLoad flag makes sure it is loaded only once. setData stores a bean and message that the open
 * button forwards to ManagerOpenActivity.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.support.percent.PercentLinearLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midano.qmwallet.activity.ManagerOpenActivity;
import com.midano.qmwallet.bean.ManagerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.ManagerFragmentContract;
import com.midano.qmwallet.mvp.presenter.ManagerFragmentPresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

public class ManagerFragmentView extends BaseView implements ManagerFragmentContract.View
    ,View.OnClickListener{

    /**
     * This field is assigned in obtainRootView, so instance() returns null until the first view is
     * built, and afterwards returns the most recently built one.
     */
    public static ManagerFragmentView mFragment;
    private View mView;
    private ManagerFragmentPresenter mPresenter;
    private WebView mWebView;
    private PercentLinearLayout mOpenManager;
    private ManagerOutBean mBean;
    private String sMessages;
    private boolean mIsLoad = false;
    private String mUrl="";

    public ManagerFragmentView(Context pContext) {
        super(pContext);
    }

    public static ManagerFragmentView instance(){
        return mFragment;
    }


    public void setPresenter(ManagerFragmentPresenter pPresenter){
        mPresenter = pPresenter;
    }

    public void loadData(){
    }

    public void setUrl(String url){
        mUrl = url;
    }

    @Override
    public View obtainRootView() {
        mFragment = this;
        mView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","fragment_manager_one"),null);
        initView();
        initData();
        return mView;
    }

    public void setData(ManagerOutBean pBean,String sMessage){
        mBean = pBean;
        sMessages = sMessage;
    }

    private void initView(){
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","btn_open"),this);

        mOpenManager = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","open_layout"));

        mWebView = ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","webview"));
        // JavaScript and DOM storage are enabled for the loaded page. LOAD_NO_CACHE together with
        // clearCache(true) means the page is fetched from the network rather than served from
        // cache.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);//开启本地DOM存储
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.clearCache(true);

    }

    private void initData(){
        // A merchant with getIsSupport() == 0 sees the open panel with the WebView hidden. Any
        // other value shows the WebView. Without a logged-in merchant, visibility stays as the
        // layout defines it.
        if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null){
            if(WholeConfig.mLoginBean.getMerchant().getIsSupport() == 0){//未开通
                mOpenManager.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }else{//已开通
                mOpenManager.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        }
        // This handles a URL set through setUrl before the views were built. Setting mIsLoad first
        // makes a later loginMangerSuccess skip the reload.
        if(!TextUtils.isEmpty(mUrl) && !mIsLoad){
            mIsLoad = true;
            mWebView.loadUrl(mUrl);
        }
    }

    /** 登录管理页 */
    @Override
    public void loginMangerSuccess(String pData){
        // The URL is always stored. If the WebView does not exist yet, it is loaded later by
        // initData. If mIsLoad is already true, the new URL is kept but not displayed.
        mUrl = pData;
        if(!TextUtils.isEmpty(pData) && mWebView!=null && !mIsLoad){
            mIsLoad = true;
            mWebView.loadUrl(pData);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == MResource.getIdByName(mContext,"id","btn_open")){
            // Type 1 tells ManagerOpenView to show the manager-opening variant. The bean and
            // message are whatever setData last stored, and may be null.
            mContext.startActivity(new Intent(mContext, ManagerOpenActivity.class)
                    .putExtra("type",1)
                    .putExtra("bean",mBean)
                    .putExtra("sMessages",sMessages));
        }
    }
}
