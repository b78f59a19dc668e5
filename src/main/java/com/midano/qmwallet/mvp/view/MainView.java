/*
 * Builds and runs the wallet home screen in an MVP setup. obtainRootView inflates the layout and
 * looks up every view by resource name. initData then asks the presenter for banners, user info,
 * messages, POS pay types and sign-in info. Presenter results come back through the
 * MainContract.View callbacks, which update widgets, replace the shared login data in WholeConfig,
 * or start activities. Most tiles pass the same gate first: no login bean leads to the login
 * check, and a check state other than 2 leads to the real-name check. setPresenter must be called
 * before obtainRootView, because initData uses mPresenter at once.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.jpush.android.api.JPushInterface;

import com.midano.qmwallet.Adapter.BannerAdapter;
import com.midano.qmwallet.Adapter.GridViewSigninAdapter;
import com.midano.qmwallet.App;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.AddServiceActivity;
import com.midano.qmwallet.activity.ChoosePayTypeActivity;
import com.midano.qmwallet.activity.FenQiOneActivity;
import com.midano.qmwallet.activity.GetPosActivity;
import com.midano.qmwallet.activity.HBFirstActivity;
import com.midano.qmwallet.activity.InfoActivity;
import com.midano.qmwallet.activity.IntergralJingLingActivity;
import com.midano.qmwallet.activity.LingQuPosActivity;
import com.midano.qmwallet.activity.ManagerActivity;
import com.midano.qmwallet.activity.MposTdActivity;
import com.midano.qmwallet.activity.MyBillActivity;
import com.midano.qmwallet.activity.ScanPayActivity;
import com.midano.qmwallet.activity.ScanTypeActivity;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.bean.JinJianOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.bean.MposOutBean;
import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.bean.SaveJinJianOnBean;
import com.midano.qmwallet.bean.SearchSybOnBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.MainFragment;
import com.midano.qmwallet.mine.RateActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MainContract;
import com.midano.qmwallet.mvp.presenter.MainPresenter;
import com.midano.qmwallet.receiver.JGPush;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.MyViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance serves as both the contract view and the single click listener for every home tile.
 * onClick tells the tiles apart by comparing the clicked id with ids looked up by name at click
 * time.
 */
public class MainView extends BaseView implements MainContract.View,
        View.OnClickListener {
    private View mView;
    /**
     * Field initializers run after super(context) returns, so this inflater depends on mContext
     * already being set by BaseView's constructor.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private ImageView mImag;
    private RelativeLayout mTopLay;
    private MyViewPager mViewPager;
    private TextView mPaoMaDeng;
    private LinearLayout mBannerLayout;
    private LinearLayout mHuanKuanLayout;
    private LinearLayout mMposLayout;
    private LinearLayout mScanLayout;
    private LinearLayout mKjLayout;
    private PullToRefreshScrollView mScroll;
    private MainPresenter mPresenter;
    private MainFragment mFragment;
    //是否是单通道poss，单通道就直接开户入网，多通道就弹框选择
    private boolean mIsOne=true;
    //banner滚动的判断
    private boolean mIsRunning=true;
    //判断是否显示签到
    private int mIsShowSign;

    private PopupWindow mPopupWindow;

    //进件图片路径
    private String mFontImg;
    private String mBackImg;
    private String mHandImg;

    //获取客服电话
    private Dialog mPhoneDialog;
    private String mPhoneNo;
    //管家URL地址
    private String mUrl;
    private String guanJiaAgendId;
    //签到成功弹框
    private PopupWindow mPop;

    private View mTrans;
    //红点
    private View mRedOvel;

    /**
     * Set by sign() from the entry whose date matches today, and shown by IsSignSuccess. It starts
     * empty and keeps its previous value when no entry matches.
     */
    private String mDayIntergral="";
    private PopupWindow mPopWindow;
    //消息列表分页
    private int mPage = 1;
    private int mPageSize = 10;
    //下拉刷新时间
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    /**
     * Only passes the context on. The views are built later, in obtainRootView.
     */
    public MainView(final Context context) {
        super(context);
    }

    /**
     * Must run before obtainRootView. initData calls mPresenter right away, so a missing presenter
     * would fail during the first build.
     */
    public void setPresenter(MainPresenter presenter, MainFragment fragment) {
        mPresenter = presenter;
        mFragment = fragment;
    }

    /**
     * Inflates with a null parent and returns the root to the caller. initView has to run before
     * initData, because initData uses mTopLay and mScroll and registers the refresh listener.
     */
    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.fragment_main, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // Publishes this instance through the static getInstance. It is overwritten each time a
        // root view is built, so it always points at the latest one.
        mMainView = this;
        // Every id is looked up at runtime from its resource name through MResource, not from a
        // generated R.id constant.
        mTrans = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "trans"));

        mTopLay = (RelativeLayout)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "top_layout"));
        mImag = (ImageView)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img"));
        mViewPager = (MyViewPager)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "viewpager"));
        mBannerLayout = (LinearLayout)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "layout_banner"));
        mPaoMaDeng = (TextView)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "paomadeng"));
        mRedOvel = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "red_ovel"));

        //动态模块
        mHuanKuanLayout = (LinearLayout)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "huankuan_layout"));
        mScanLayout = (LinearLayout)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "scan_layout"));
        mKjLayout = (LinearLayout)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "kuaijie_layout"));
        mScroll = (PullToRefreshScrollView)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "scroll"));

        mMposLayout = (LinearLayout)ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "mpos_layout"));
        // All thirteen tiles share this object as their listener. The names registered here must
        // match the names that onClick compares against.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "mpos_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "kuaijie_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "scan_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "huankuan_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "bill_llayout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "rate_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "operate_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "addservice_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "getmpos_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "mops_redpacket_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "kefu_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "info_layout"), this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","intergral_jingling_layout"),this);
    }

    private void initData() {
        // The cast requires mContext to be an Activity. When a status-bar height is reported, the
        // title bar is set to 44dp and pushed down by that height. For example, a 72px status bar
        // on a density-3 screen gives a 132px bar with a 72px top margin.
        int high = CommonUtils.getStatusBarHeight((Activity) mContext);
        if (high > 0) {
            int linewidth = CommonUtils.dip2px(mContext,44);// 表头正常高度
            LinearLayout.LayoutParams pragma = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, linewidth);
            pragma.setMargins(0, high, 0, 0);
            mTopLay.setLayoutParams(pragma);
        }
       // Runs only after initView, so the tile visibility flags in WholeConfig are applied to
       // views that already exist.
       refreshData();
        guanJiaAgendId = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "GuanJiaAgendId"));
        //获取BannerInfo
        mPresenter.getBannerInfo();
        // User info and messages are requested only when a merchant is present. The message
        // request still goes out with an empty merchant number when getMerchantNo is empty.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            String MerchantNo = "";
            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                MerchantNo = merchant.getMerchantNo();
                mPresenter.getUserInfo(MerchantNo, mScroll, false);
            }
            //获取消息列表
            MessageListOnBean onBean = new MessageListOnBean(MerchantNo, mPageSize + "", mPage + "");
            mPresenter.getMessage(onBean);
        }
        //获取POS的返回类型
        PayTypeOnBean MPosBean = new PayTypeOnBean("MP", 1, APPConfig.AgentID);
        mPresenter.getPayType(MPosBean);
        //判断是否显示签到
        try {
            if(WholeConfig.mLoginBean.getMerchant().isShowSign()){
                IsSignShow();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Only pull-from-start is enabled, so onPullUpToRefresh never fires.
        CommonUtils.initScrollView(mScroll, mLastUpdateTime);
        mScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Updates the header time, then reloads user info when a merchant number exists
                // and marks mIsShowSign for a sign re-check. Without a merchant number,
                // onRefreshComplete is called directly so the spinner stops. The catch also stops
                // it if anything throws.
                try {
                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    CommonUtils.initScrollView(mScroll, mLastUpdateTime);

                    //刷新个人信息
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                            && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                        String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                        mPresenter.getUserInfo(merchantNo, mScroll, false);
                        mIsShowSign=2;
                    } else {
                        mScroll.onRefreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mScroll.onRefreshComplete();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {}
        });
    }

    /**
     * 判断是否显示签到
     */
    private void IsSignShow(){
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            mPresenter.getSignInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo());
        }
    }



    /**
     * 刷新一些数据
     */
    public void refreshData(){
        if(mMposLayout!=null){
            if (TextUtils.isEmpty(WholeConfig.mPosShow) || "1".equals(WholeConfig.mPosShow)) {
                mMposLayout.setVisibility(View.VISIBLE);
            } else {
                mMposLayout.setVisibility(View.GONE);
            }
        }
        //还款
        if(mHuanKuanLayout!=null){
            if (TextUtils.isEmpty(WholeConfig.mShowFeedCard) || "1".equals(WholeConfig.mShowFeedCard)) {
                mHuanKuanLayout.setVisibility(View.VISIBLE);
            } else {
                mHuanKuanLayout.setVisibility(View.GONE);
            }
        }
        //快捷支付
        if(mKjLayout!=null){
            if (TextUtils.isEmpty(WholeConfig.mShowQuickPay) || "1".equals(WholeConfig.mShowQuickPay)) {
                mKjLayout.setVisibility(View.VISIBLE);
            } else {
                mKjLayout.setVisibility(View.GONE);
            }
        }
        //扫码支付
        if(mScanLayout!=null){
            if (TextUtils.isEmpty(WholeConfig.mShowScanPay) || "1".equals(WholeConfig.mShowScanPay)) {
                mScanLayout.setVisibility(View.VISIBLE);
            } else {
                mScanLayout.setVisibility(View.GONE);
            }
        }

        // The sign check is repeated only after a pull refresh (2) or when
        // WholeConfig.mLoginInterMain is set. Both flags are cleared only when isShowSign is true,
        // so they stay set while it is false.
        if(mIsShowSign==2|| WholeConfig.mLoginInterMain) {
            //签到的显示隐藏，需要在个人信息刷新之后，不刷新判断没用
            try {
                if (WholeConfig.mLoginBean.getMerchant().isShowSign()) {
                    IsSignShow();
                    WholeConfig.mLoginInterMain = false;
                    mIsShowSign = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * 获取图片数据
     */
    private ArrayList<String> mImagUrlList=new ArrayList<>();
    /**
     * Keeps only URLs whose two characters just before the last four contain "_". For example,
     * "a/b_1.jpg" gives substring(3,5) = "_1" and is kept, while "photo1.jpg" gives "o1" and is
     * removed. Empty URLs and URLs shorter than 6 characters are kept. remove(i--) steps back so
     * the item shifted into slot i is checked too. initImage runs even without a login bean, and
     * then works on the previous list.
     */
    private void getCardImags() {
        if (WholeConfig.mLoginBean != null
                && WholeConfig.mLoginBean.getImagelistUrl() != null) {
            mImagUrlList = new ArrayList<>(WholeConfig.mLoginBean.getImagelistUrl());
            if (mImagUrlList != null && mImagUrlList.size() > 0) {
                for (int i = 0; i < mImagUrlList.size(); i++) {
                    String url = mImagUrlList.get(i);
                    if (!TextUtils.isEmpty(url) && url.length() >= 6) {
                        String cutFlag = url.substring(url.length() - 6,
                                url.length() - 4);
                        if (!TextUtils.isEmpty(cutFlag)
                                && !cutFlag.contains("_")) {
                            mImagUrlList.remove(i--);
                        }
                    }
                }
            }
        }
        initImage();
    }

    /**
     * Reset at the start of syxRequest. The worker sets it to true when the first hand-card image
     * lookup comes back empty but the second host returns data. The front and back images then
     * also come from the second host.
     */
    private boolean mIsOldUrl = false;
    /**
     * The flag is the single character before the last four, so "x_1.jpg" gives "1". For each URL,
     * every other entry with the same flag is removed, and i is adjusted when a removed item sat
     * before it. Only the first URL per flag survives: with ["x_1.jpg","y_1.jpg"], y is dropped
     * and mFontImg becomes "x_1.jpg". Flag "4" and any other flag are matched but stored nowhere.
     */
    private void initImage() {
        for (int i = 0; i < mImagUrlList.size(); i++) {
            String url = mImagUrlList.get(i);
            String flag = url.substring(url.length() - 5, url.length() - 4);
            for (int j = 0; j < mImagUrlList.size(); j++) {
                if (i != j) {
                    String url1 = mImagUrlList.get(j);
                    String flag1 = url1.substring(url1.length() - 5,
                            url1.length() - 4);
                    if (flag1.equals(flag)) {
                        mImagUrlList.remove(j);
                        if (j < i) {
                            i--;
                        }
                        j--;
                    }
                }
            }
            switch (flag) {
                case "1":
                    if (!TextUtils.isEmpty(url)) {
                        mFontImg = url;
                    }
                    break;
                case "2":// 法人身份证反面照
                    if (!TextUtils.isEmpty(url)) {
                        mBackImg = url;
                    }
                    break;
                case "3":// 手持结算银行卡页
                    if (!TextUtils.isEmpty(url)) {
                        mHandImg = url;
                    }
                    break;
                case "4":// 营业执照
                    if (!TextUtils.isEmpty(url)) {
                    }
                    break;
            }
        }

    }

    /**
     * 获取客服电话
     */
    private void playPhone() {
        View view = mInflater.inflate(
                MResource.getIdByName(mContext, "layout", "dialog_ios1"), null);
        TextView content = (TextView) ViewHelper.findView(view,
                MResource.getIdByName(mContext, "id", "content"));
        TextView sure = (TextView) ViewHelper.findView(view,
                MResource.getIdByName(mContext, "id", "btn_dialog_confirm"));
        TextView cancle = (TextView) ViewHelper.findView(view,
                MResource.getIdByName(mContext, "id", "btn_dialog_cancel"));
        mPhoneNo = mContext.getResources().getString(
                MResource.getIdByName(mContext, "string", "tip_my_service_tel"));
        content.setText(mPhoneNo);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
                if (!TextUtils.isEmpty(mPhoneNo)) {
                    CommonUtils.playPhone(mContext, mPhoneNo, 1);
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }

            }
        });
        mPhoneDialog = DialogUtils.showDialogNoTitle(mContext, view, true, true);
    }

    /**
     * 启用快捷功能,添加卡
     */
    private void qmgj() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
            if (type != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        String mechantNo = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                mechantNo = merchant.getMerchantNo();
            }
        }
        //再次去请求注册接口
        if (!TextUtils.isEmpty(mechantNo)) {
            mPresenter.getUserInfo(mechantNo, mScroll, true);
        } else {
            mContext.startActivity(new Intent(mContext, ManagerActivity.class));
        }
    }

    /**
     * 快捷收款
     */
    private void kuaijiePay() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
            if (type != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        mContext.startActivity(new Intent(mContext, ChoosePayTypeActivity.class).putExtra("type", "K0"));
    }

    /**
     * 扫码支付
     */
    private void scanPay() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
            if (type != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        mContext.startActivity(new Intent(mContext, ScanPayActivity.class));
    }

    /**
     * 增值业务
     */
    private void addService() {
        mContext.startActivity(new Intent(mContext, AddServiceActivity.class));
    }

    /**
     * mops红包
     */
    private void mposRedPacket() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
            if (type != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        mContext.startActivity(new Intent(mContext, HBFirstActivity.class));
    }

    /**
     * 操作指南
     */
    private void operate() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
            if (type != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        Intent it = new Intent(mContext, WebViewActivity.class);
        it.putExtra("TopTitle", "操作指南");
        it.putExtra("url", UrlConfig.OperateUrl);
        it.putExtra("save_type", 0);
        it.putExtra("share_type", 0);
        mContext.startActivity(it);
    }

    /**
     * 交易费率
     */
    private void jiaoYiFeiLv() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
            if (type != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        mContext.startActivity(new Intent(mContext, RateActivity.class).putExtra("merchantNo",WholeConfig.mLoginBean.getMerchant().getMerchantNo()));
    }

    /**
     * 钱包账单
     */
    private void billCheck() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
            if (type != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        mContext.startActivity(new Intent(mContext, MyBillActivity.class));
    }

    /**
     * 扫码激活Mops设备
     */
    public void getMops() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
            if (type != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        mContext.startActivity(new Intent(mContext, LingQuPosActivity.class));
    }

    /**
     * Replaces the shared login data with the fresh copy, then reapplies tile visibility and the
     * sign re-check. The flag is the third argument given to getUserInfo. The pull refresh and
     * IsSignSuccess pass false, so only a caller passing true opens ManagerActivity.
     */
    @Override
    public void getUserInfoSuccess(LoginOutBean.UserData merchantBean, boolean isguanjia) {
        WholeConfig.mLoginBean = merchantBean;
        refreshData();
        if (isguanjia) {
            mContext.startActivity(new Intent(mContext, ManagerActivity.class));
        }
    }

    /**
     * Only the first message is used. Its text goes into the marquee, and the red dot shows only
     * when getIsNotifyAll() is 1. An empty list, or empty message text, leaves both widgets
     * unchanged.
     */
    @Override
    public void getMessageSuccess(List<MessageOutBean.SmsPushDetailBean> list) {
        if (list != null && list.size() > 0) {
            MessageOutBean.SmsPushDetailBean bean = list.get(0);
            if (bean != null && !TextUtils.isEmpty(bean.getMessContent())) {
                mPaoMaDeng.setText(bean.getMessContent());
                if (bean.getIsNotifyAll() == 1) {
                    mRedOvel.setVisibility(View.VISIBLE);
                } else {
                    mRedOvel.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Two or more banners switch to the auto-scrolling pager. Exactly one is shown as a static
     * image through Picasso, which skips the memory cache and uses a default drawable on error. An
     * empty image URL, a null list or an empty list hides the whole banner area.
     */
    @Override
    public void getBannerInfoSuccess(List<Tab1BannerOutBean> beanList) {
        if (beanList != null && beanList.size() > 1) {
            mImag.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            initBanner(beanList);
        } else {
            mImag.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            if (beanList != null && beanList.size() == 1) {
                final Tab1BannerOutBean bean = beanList.get(0);
                if (!TextUtils.isEmpty(bean.getBannerUrl())) {
                    Picasso.with(mContext).load(bean.getBannerUrl())
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .error(MResource.getIdByName(mContext, "drawable", "default_banner")).into(mImag);
                } else {
                    mBannerLayout.setVisibility(View.GONE);
                }
                // The click listener is attached only when there is a target. Any banner type
                // other than "0" requires a login before bannerClick runs.
                if (!TextUtils.isEmpty(bean.getPonitUrl())) {
                    final String stepUrl = bean.getPonitUrl();
                    mImag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bean != null && !TextUtils.isEmpty(bean.getType())) {
                                //类型不为0时需要登录
                                if (!"0".equals(bean.getType())) {
                                    if (WholeConfig.mLoginBean == null) {
                                        CommonUtils.checkLogin(mContext);
                                        return;
                                    }
                                }
                            }
                            bannerClick(stepUrl);
                        }
                    });
                }
            } else {
                mBannerLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A null or empty list leaves mIsOne unchanged. One entry means a single channel, and more
     * than one means the user must choose.
     */
    @Override
    public void getPayTypeSuccess(List<MposOutBean.DataBean> data) {
        if (data != null && data.size() > 0) {
            if (data.size() == 1) {
                mIsOne = true;
            } else {
                mIsOne = false;
            }
        }
    }

    /**
     * Acts only for channel "3001" and only when click is 1. A null bean or a STATUS of "0" starts
     * the onboarding query in searchJinJian. Any other status opens MposTdActivity for that
     * channel directly.
     */
    @Override
    public void getMechantStatusOk(JinJianOutBean bean, String type, int click) {
        if (!TextUtils.isEmpty(type)) {
            if ("3001".equals(type)) {
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getSTATUS())
                            && "0".equals(bean.getSTATUS())) {
                        if (click == 1) {
                            searchJinJian();
                        }
                    } else {
                        if (click == 1) {
                            mContext.startActivity(new Intent(mContext, MposTdActivity.class).putExtra("channel", "3001"));
                        }
                    }
                } else {
                    if (click == 1) {
                        searchJinJian();
                    }
                }
            }
        }
    }

    /**
     * Maps the query outcome to the saved status: type 1 gives "1", any other value gives "0". The
     * phone number is stored as the third-party merchant number, and the record is saved with mode
     * 2.
     */
    @Override
    public void sybJinJianSearchYes(String sign, String userId, int type) {
        String STATUS = "";
        if(type==1){
            STATUS="1";
        }else{
            STATUS="0";
        }
        String THRID_MCHT_KEY1 = "1";
        String ROUTYPE = "3001";
        String MCHT_NO = "";
        String THRID_MCHT_NO = "";
        if (WholeConfig.mLoginBean != null
                && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean
                    .getMerchant();
            if (!TextUtils.isEmpty(bean.getMerchantNo())) {
                MCHT_NO = bean.getMerchantNo();
            }
            if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
                THRID_MCHT_NO = bean.getPhoneNumber();
            }
        }
        SaveJinJianOnBean onBean = new SaveJinJianOnBean(THRID_MCHT_KEY1,
                STATUS, ROUTYPE, userId, THRID_MCHT_NO, MCHT_NO);
        mPresenter.saveJinJianData(onBean,2);
    }

    /**
     * The query found no record, so onboarding starts from scratch in syxRequest.
     */
    @Override
    public void sybJinJianSearchNo() {
        syxRequest();
    }

    /**
     * Any successful save opens MposTdActivity for channel "3001".
     */
    @Override
    public void saveJinJianDataSuccess() {
        mContext.startActivity(new Intent(mContext,
                MposTdActivity.class).putExtra("channel",
                "3001"));
    }

    /**
     * Saves a record with status "0" for channel "3001" and the returned user id, using mode 1.
     * Merchant number and phone fall back to empty strings when login data is missing.
     */
    @Override
    public void commitInfoSuccess(String sign, String user_id) {
        //保存
        String STATUS = "0";
        String THRID_MCHT_KEY1 = "1";
        String ROUTYPE = "3001";
        String MCHT_NO = "";
        String THRID_MCHT_NO = "";
        if (WholeConfig.mLoginBean != null
                && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean
                    .getMerchant();
            if (!TextUtils.isEmpty(bean.getMerchantNo())) {
                MCHT_NO = bean.getMerchantNo();
            }
            if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
                THRID_MCHT_NO = bean.getPhoneNumber();
            }
        }
        SaveJinJianOnBean onBean = new SaveJinJianOnBean(THRID_MCHT_KEY1,
                STATUS, ROUTYPE, user_id, THRID_MCHT_NO, MCHT_NO);
        mPresenter.saveJinJianData(onBean,1);
    }



    /**
     * getCardImags runs first, on the calling thread, so the image fields are filled before the
     * worker reads them. The loading view and toast appear at once. Image lookups, signing and the
     * presenter call all happen on a new thread, so mPresenter.sybJinJian is called off the UI
     * thread.
     */
    private void syxRequest() {
        // 获取图片
        getCardImags();
        mIsOldUrl = false;
        showLoadingView();
        showToast("进件中，请稍等...");
        new Thread(new Runnable() {
            public void run() {
                String app_key = "YOUR_APP_KEY";
                String timestamp = CommonUtils.getSystemSecond();
                String debit_bank_name = "";// 开户银行名称
                String debit_bank_no = "";// 开户支行联行号
                String debit_card_no = "";// 企业或个人结算卡号
                String format = "json";
                String callback_url = "http://pay.example:8070/api/callback/sys_register"; // 回調地址
                String id_card = "";// 身份证号码
                String member_name = "";// 会员姓名
                String password = "888888";
                String access_token = "";
                String hand_card_img = "";// 手持银行卡照片地址
                // The hand-card image is tried under UrlConfig.PHOTO_URI first. If that yields
                // nothing, it is tried again under a fixed second host, and success there sets
                // mIsOldUrl.
                if (!TextUtils.isEmpty(UrlConfig.PHOTO_URI)
                        && !TextUtils.isEmpty(mHandImg)) {
                    hand_card_img = CommonUtils
                            .getUrlImage(UrlConfig.PHOTO_URI + mHandImg);
                }
                if (TextUtils.isEmpty(hand_card_img)) {
                    hand_card_img = CommonUtils
                            .getUrlImage("http://pay.example:8090/"
                                    + mHandImg);
                    if (!TextUtils.isEmpty(hand_card_img)) {
                        mIsOldUrl = true;
                    }
                }
                String neg_card_img = "";// 图片地址，身份证反面照片
                String pos_card_img = "";// 图片地址，身份证正面照片
                // The front and back images use PHOTO_URI only when mIsOldUrl is false and both
                // the base and the file name are non-empty. In every other case they use the
                // second host.
                if (!mIsOldUrl && !TextUtils.isEmpty(UrlConfig.PHOTO_URI)
                        && !TextUtils.isEmpty(mFontImg)) {
                    pos_card_img = CommonUtils
                            .getUrlImage(UrlConfig.PHOTO_URI + mFontImg);
                } else {
                    pos_card_img = CommonUtils
                            .getUrlImage("http://pay.example:8090/"
                                    + mFontImg);
                }
                if (!mIsOldUrl && !TextUtils.isEmpty(UrlConfig.PHOTO_URI)
                        && !TextUtils.isEmpty(mBackImg)) {
                    neg_card_img = CommonUtils
                            .getUrlImage(UrlConfig.PHOTO_URI + mBackImg);
                } else {
                    neg_card_img = CommonUtils
                            .getUrlImage("http://pay.example:8090/"
                                    + mBackImg);
                }
                String cust_member_id = "";// 伙伴商会员标识
                String method = "linkea.outsidePortal.membersync";
                String sign_method = "md5";
                String store_no = "";
                String v = "1.1";
                // Every field not found in the login data stays an empty string and is still
                // signed and sent.
                if (WholeConfig.mLoginBean != null) {
                    if (WholeConfig.mLoginBean.getMerchant() != null) {
                        LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean
                                .getMerchant();
                        if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
                            cust_member_id = bean.getPhoneNumber();
                        }
                        if (!TextUtils.isEmpty(bean.getIDCardNo())) {
                            id_card = bean.getIDCardNo();
                        }
                    }
                    if (WholeConfig.mLoginBean.getBank_toal_code() != null) {
                        LoginOutBean.BankToalCodeBean bean = WholeConfig.mLoginBean
                                .getBank_toal_code();
                        if (!TextUtils.isEmpty(bean.getBankname())) {
                            debit_bank_name = bean.getBankname();
                        }
                    }
                    if (WholeConfig.mLoginBean.getBankInfo() != null) {
                        LoginOutBean.BankInfoBean bean = WholeConfig.mLoginBean
                                .getBankInfo();
                        if (!TextUtils.isEmpty(bean.getCardNo())) {
                            debit_card_no = bean.getCardNo();
                        }
                        if (!TextUtils.isEmpty(bean.getPeopleName())) {
                            member_name = bean.getPeopleName();
                        }
                        if (!TextUtils.isEmpty(bean.getBranchBankCode())) {
                            debit_bank_no = bean.getBranchBankCode();
                        }
                    }
                }
                // The endpoint comes from the "syx1" string resource.
                String url = mContext.getResources().getString(
                        MResource.getIdByName(mContext, "string", "syx1"));
                // The signature is the secret, then each parameter name followed by its value in a
                // fixed alphabetical order, then the secret again. It is MD5-hashed and
                // upper-cased. An empty value contributes only its name, so access_token adds just
                // "access_token". The name "member_no" carries cust_member_id and "store" carries
                // store_no. Changing the order or the names changes the hash.
                String strSign = "YOUR_APP_SECRET"
                        + "access_token" + access_token + "app_key" + app_key
                        + "callback_url" + callback_url + "debit_bank_name"
                        + debit_bank_name + "debit_bank_no" + debit_bank_no
                        + "debit_card_no" + debit_card_no + "format" + format
                        + "id_card" + id_card + "member_name" + member_name
                        + "member_no" + cust_member_id + "method" + method
                        + "password" + password + "sign_method" + sign_method
                        + "store" + store_no + "timestamp" + timestamp
                        + "v" + v + "YOUR_APP_SECRET";
                String finalStr = CommonUtils.md5(strSign).toUpperCase();
                // The constructor's positional order differs from the signing order. The signature
                // comes first and the image fields sit between the other parameters, so the
                // argument order must match SybOnBean.
                SybOnBean sybOnBean = new SybOnBean(finalStr, access_token,
                        app_key, callback_url, debit_bank_name, debit_bank_no,
                        debit_card_no, format, hand_card_img, id_card,
                        member_name, cust_member_id, method, neg_card_img,
                        password, pos_card_img, sign_method, store_no,
                        timestamp, v);
                mPresenter.sybJinJian(url, sybOnBean);
            }
        }).start();
    }

    /**
     * 进件查询
     */
    private void searchJinJian() {
        String v = "1.1";
        String method = "linkea.outsidePortal.queryMemberSdkIncomResult";
        String timestamp = CommonUtils.getSystemSecond();
        String format = "json";
        String app_key = "YOUR_APP_KEY";
        String sign_method = "md5";
        String access_token = "";
        String member_no = "";
        if (WholeConfig.mLoginBean != null
                && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean
                    .getMerchant();
            if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
                member_no = bean.getPhoneNumber();
            }
        }
        String url = mContext.getResources().getString(
                MResource.getIdByName(mContext, "string", "syx1"));
        String strSign = "YOUR_APP_SECRET"
                + "access_token" + access_token + "app_key" + app_key
                + "format" + format + "member_no" + member_no + "method"
                + method + "sign_method" + sign_method + "timestamp"
                + timestamp + "v" + v
                + "YOUR_APP_SECRET";
        String finalStr = CommonUtils.md5(strSign).toUpperCase();
        SearchSybOnBean bean = new SearchSybOnBean(v, method, timestamp,
                format, app_key, sign_method, access_token, finalStr, member_no);
        mPresenter.sybJinJianSearch(url, bean, 1);
    }

    /**
     * Keeps one page on each side of the current one and starts at page 0. A background loop posts
     * a one-page advance to the UI thread every 5000 ms until mIsRunning is false. Each call
     * starts another loop, so repeated multi-banner results run several at once.
     */
    private void initBanner(List<Tab1BannerOutBean> list) {
        BannerAdapter adapter = new BannerAdapter(mContext, list);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);// 默认显示
        // banner自动轮动
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsRunning) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        }
                    });
                    SystemClock.sleep(5000);
                }
            }
        }).start();

    }

    /**
     * Stops the banner loop. The thread leaves only after its current 5 s sleep ends, so one more
     * advance can still be posted.
     */
    public void onDestroy() {
        mIsRunning = false;
    }

    /**
     * 点击banner
     */
    public void bannerClick(String ponitUrl) {
        if (!TextUtils.isEmpty(ponitUrl)) {
            if (ponitUrl.equals("KMSH")) {//快捷收银宝领取
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                }
                mContext.startActivity(new Intent(mContext, LingQuPosActivity.class));
            } else if (ponitUrl.equals("KJFQ")) {//快捷分期
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                }
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                    int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
                    if (type != 2) {
                        CommonUtils.checkRealNanmeState(mContext);
                        return;
                    }
                }
                mContext.startActivity(new Intent(mContext, FenQiOneActivity.class));
            }else {
                String topTitle = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name"));
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("TopTitle", topTitle);
                intent.putExtra("url", ponitUrl);
                intent.putExtra("save_type", 0);
                intent.putExtra("share_type", 0);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 跳转支付界面，根据权限判断
     */
    private void mposClick() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
            if (type != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        if (mIsOne) {
            if (ActivityCompat.checkSelfPermission(mContext, permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                oneOperate();
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    ((Activity) mContext).requestPermissions(new String[]{permission.READ_PHONE_STATE, permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION}, 1);
                }
            }
        } else {
            mContext.startActivity(new Intent(mContext, ScanTypeActivity.class).putExtra("payType", "MP").putExtra("Title", "Mpos支付"));
        }
    }

    private void oneOperate(){
        App.getInstance();
        App.initPaySdk();
        //查询进件
        if(WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null){
            LoginOutBean.MerchantBean merchant=WholeConfig.mLoginBean.getMerchant();
            if(!TextUtils.isEmpty(merchant.getMerchantNo())){
                StatusOnBean statusOnBean=new StatusOnBean(merchant.getMerchantNo(),"3001");
                mPresenter.getMechantStatus(statusOnBean,"3001",1);
            }
        }
    }

    /**
     * 入址
     */
    private void enterWay() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
            if (type != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }

        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getIsSupport() == 1) {
            if (WholeConfig.mManagerInfo != null) {
                mUrl = WholeConfig.mManagerInfo;
                mContext.startActivity(new Intent(mContext, ManagerActivity.class).putExtra("url", mUrl));
            } else {
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                    mPresenter.loginManger(WholeConfig.mLoginBean.getMerchant().getPhoneNumber(), guanJiaAgendId);
                }
            }
        } else {
            mPresenter.getManager(guanJiaAgendId);
        }
    }

    /**
     * Marks the merchant as supported in the shared login data, so the next enterWay skips
     * getManager. It then logs in with the phone number, whose reply reaches loginMangerSuccess.
     */
    @Override
    public void getManagerSucess() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            WholeConfig.mLoginBean.getMerchant().setIsSupport(1);
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                mPresenter.loginManger(WholeConfig.mLoginBean.getMerchant().getPhoneNumber(), guanJiaAgendId);
            }
        }
    }

    /**
     * Stores the returned URL and opens ManagerActivity only when it is non-empty.
     */
    @Override
    public void loginMangerSuccess(String data) {
        mUrl = data;
        if (!TextUtils.isEmpty(mUrl)) {
            mContext.startActivity(new Intent(mContext, ManagerActivity.class).putExtra("url", mUrl));
        }
    }

    /**
     * An empty or null list shows nothing. The popup lists the days in a grid. The sign button is
     * red and enabled only when the stored merchant is not yet signed, and grey and disabled
     * otherwise. The try keeps a drawable or login-data failure from blocking the listeners below.
     */
    @Override
    public void getSignInfoSuccess(final ArrayList<SigninOutBean> list) {
        //签到信息
        if(list!=null&&list.size()>0){
            View views = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","pop_signin_everyday"), null);
            ImageView img_delete = (ImageView) ViewHelper.findView(views,MResource.getIdByName(mContext,"id","img_delete"));
            Button btn_sign=(Button)ViewHelper.findView(views,MResource.getIdByName(mContext,"id","btn_sign"));
            GridView mGraidview=(GridView)ViewHelper.findView(views,MResource.getIdByName(mContext,"id","gridview"));
            GridViewSigninAdapter adapter=new GridViewSigninAdapter(mContext,list);
            mGraidview.setAdapter(adapter);
            mPopWindow = PopWindowUtil.showMatch((Activity)mContext, views,mView, false);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });

            try {
                if(WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null&&!WholeConfig.mLoginBean.getMerchant().isSign()){
                    btn_sign.setBackground(mContext.getResources().getDrawable(MResource.getIdByName(mContext,"drawable","shap_red")));
                    btn_sign.setEnabled(true);
                    btn_sign.setClickable(true);
                }else {
                    btn_sign.setBackground(mContext.getResources().getDrawable(MResource.getIdByName(mContext,"drawable","shap_btn_hui")));
                    btn_sign.setEnabled(false);
                    btn_sign.setClickable(false);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Closes the popup before sending the sign request, so a second tap cannot reach this
            // listener while the request is pending.
            btn_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mPopWindow!=null&&mPopWindow.isShowing()){
                      mPopWindow.dismiss();
                    }
                    sign(list);
                }
            });
        }
    }

    /**
     * 签到
     */
    private void sign(ArrayList<SigninOutBean> list){
        if(WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
            String signdate=CommonUtils.getSystemDayTime();
            for(int i=0;i<list.size();i++){
                if(signdate.equals(list.get(i).getDate())){
                    mDayIntergral=list.get(i).getIntegral();
                }
            }
            mPresenter.IsSign(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),mDayIntergral,signdate);
        }
    }

    /**
     * 签到成功
     */
    @Override
    public void IsSignSuccess() {
        View views2 = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","pop_signin"), null);
        ImageView img_delete = (ImageView) ViewHelper.findView(views2,MResource.getIdByName(mContext,"id","img_delete"));
        TextView integral=(TextView)ViewHelper.findView(views2,MResource.getIdByName(mContext,"id","integral"));
        mPop = PopWindowUtil.showMatch((Activity)mContext, views2,mView, false);
        if(!TextUtils.isEmpty(mDayIntergral)){
            integral.setText("恭喜你已签到，积分+" + mDayIntergral);
        }else {
            integral.setText("恭喜你已签到，积分+" );
        }

        Button btn_sign=(Button)ViewHelper.findView(views2,MResource.getIdByName(mContext,"id","btn_know"));
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPop != null && mPop.isShowing()) {
                    mPop.dismiss();
                }
            }
        });

        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPop != null && mPop.isShowing()) {
                    mPop.dismiss();
                }
            }
        });
        if(WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
            mPresenter.getUserInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), mScroll, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on every click, and the first matching branch wins.
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "mpos_layout")) {


            // The MPOS tile runs the usual login and real-name gate inline, then opens
            // GetPosActivity.
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            }
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
                if (type != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                    return;
                }
            }
            mContext.startActivity(new Intent(mContext, GetPosActivity.class));

        } else if (id == MResource.getIdByName(mContext, "id", "kuaijie_layout")) {// 快捷收银
            kuaijiePay();
        } else if (id == MResource.getIdByName(mContext, "id", "scan_layout")) {// 扫码支付
            scanPay();
        } else if (id == MResource.getIdByName(mContext, "id", "huankuan_layout")) {// 入址
            // 入址
            enterWay();
        } else if (id == MResource.getIdByName(mContext, "id", "bill_llayout")) {// 钱包账单
            billCheck();
        } else if (id == MResource.getIdByName(mContext, "id", "rate_layout")) {// 交易费率
            jiaoYiFeiLv();
        } else if (id == MResource.getIdByName(mContext, "id", "operate_layout")) {// 操作指南
            operate();
        } else if (id == MResource.getIdByName(mContext, "id", "addservice_layout")) {// 增值业务
            addService();
        } else if (id == MResource.getIdByName(mContext, "id", "getmpos_layout")) {//领取MPOS
            getMops();
        } else if (id == MResource.getIdByName(mContext, "id", "mops_redpacket_layout")) {// Mops红包
            mposRedPacket();
        } else if (id == MResource.getIdByName(mContext, "id", "kefu_layout")) {// 客服电话
            playPhone();
        } else if (id == MResource.getIdByName(mContext, "id", "info_layout")) {// 消息中心
            // The message centre needs only a login. The red dot is hidden right after the
            // activity is started.
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            }
            mContext.startActivity(new Intent(mContext, InfoActivity.class));
            mRedOvel.setVisibility(View.GONE);
        } else if (id == MResource.getIdByName(mContext,"id","intergral_jingling_layout")){
            if(WholeConfig.mLoginBean==null){
                CommonUtils.checkLogin(mContext);
                return;
            }
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                int type = WholeConfig.mLoginBean.getMerchant().getCheckState();
                if (type != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                    return;
                }
            }
            mContext.startActivity(new Intent(mContext,IntergralJingLingActivity.class));
        }
    }




    /**
     * Not an override, so it runs only when the host forwards results to it. Only request code 1
     * is handled, and only the first result is checked. A grant places a call to mPhoneNo, and a
     * denial shows a toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + mPhoneNo);
                intent.setData(data);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Copies the merchant's name and phone into JGPush's static fields and sets the push alias to
     * the phone, or an empty string if there is none. When logged out, the alias is set with null
     * instead.
     */
    public void onResume() {
        if(WholeConfig.mLoginBean!=null) {
            String phone="";
            if(WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())){
                phone=WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
            }
            String name="";
            if(WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())){
                name=WholeConfig.mLoginBean.getMerchant().getName();
            }
            JGPush.name=name;
            JGPush.phone=phone;
            JPushInterface.setAlias(mContext, phone, null);
        }else {
            JPushInterface.setAlias(mContext, null, null);
        }
    }

    /**
     * Null until the first obtainRootView. After that it holds the latest built instance, together
     * with its context.
     */
    public static MainView mMainView;
    public  static MainView getInstance(){
        return mMainView;
    }

}
