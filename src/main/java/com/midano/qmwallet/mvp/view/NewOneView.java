/*
 * Builds the home tab screen. It inflates the layout, shows or hides entry tiles from flags in
 * WholeConfig, and hands network work (banner, reading list, user info, sign-in, manager login) to
 * NewOnePresenter, which answers through the NewOneContract.View callbacks below. Most tile taps
 * first check for a login and a real-name state of 2, then start an activity. setmPresenter must
 * be called before obtainRootView, because initData calls the presenter at once. A background
 * thread auto-scrolls the banner until onDestroy clears mIsRunning.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.midano.qmwallet.Adapter.BannerAdapter;
import com.midano.qmwallet.Adapter.GridViewSigninAdapter;
import com.midano.qmwallet.Adapter.KnowledgeAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.AddServiceActivity;
import com.midano.qmwallet.activity.ChoosePayTypeActivity;
import com.midano.qmwallet.activity.CourseIntroductionActivity;
import com.midano.qmwallet.activity.FenQiOneActivity;
import com.midano.qmwallet.activity.IntergralJingLingActivity;
import com.midano.qmwallet.activity.KnowledgeDetailsActicity;
import com.midano.qmwallet.activity.LingQuPosActivity;
import com.midano.qmwallet.activity.ManagerActivity;
import com.midano.qmwallet.activity.MyBillActivity;
import com.midano.qmwallet.activity.MyDeviceActivity;
import com.midano.qmwallet.activity.ScanPayActivity;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mine.RateActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.NewOneContract;
import com.midano.qmwallet.mvp.presenter.NewOnePresenter;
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

public class NewOneView extends BaseView implements View.OnClickListener,NewOneContract.View{

    /**
     * Static handle to the most recently built instance, set in initView. getInstance returns null
     * until obtainRootView has run at least once.
     */
    public static NewOneView mNewOneView;
    private NewOnePresenter mPresenter;

    /**
     * Formats the wall-clock time for the pull-to-refresh label. mLastUpdateTime starts as the
     * creation time and is re-formatted on every pull.
     */
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));

    private View mView;
    private ImageView mImag, mTopBgImg;
    private MyViewPager mViewPager;
    private LinearLayout mScanLayout, mKjLayout, mHuanKuanLayout, mPosGetLayout, mIntergralLayout, mInvisibleLayout, mTouchGetLayout, mBannerLayout;
    private RelativeLayout mReLayout;
    private GridView mGridView;
    private PullToRefreshScrollView mScroll;
    private Dialog mPhoneDialog;
    private String mPhoneNo;

    /**
     * Loop condition for the banner auto-scroll thread. It is cleared only by onDestroy.
     */
    private boolean mIsRunning = true;

    /**
     * Field initializers run after super(context) returns, so this relies on BaseView's
     * constructor having already set mContext.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);

    /**
     * Set to 2 by a pull-down refresh and read and reset in refreshData, so a manual refresh can
     * show the sign-in popup again after the user info reloads.
     */
    private int mIsShowSign;//0不请求签到信息    2：可以弹窗
    public NewOneView(Context context) {
        super(context);
    }
    /**
     * Must be called before obtainRootView, since initData uses the presenter right away.
     */
    public void setmPresenter(NewOnePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public static NewOneView getInstance() {
        return mNewOneView;
    }

    @Override
    public View obtainRootView() {
        // Inflated without a parent. The finished view is returned to the caller of
        // obtainRootView, which places it.
        mView = mInflater.inflate(R.layout.fragment_new_one, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // Publishes this instance for getInstance before any child view is looked up.
        mNewOneView = this;
        mImag = (ImageView) ViewHelper.findView(mView, R.id.img);
        mViewPager = (MyViewPager) ViewHelper.findView(mView, R.id.viewpager);
        mScroll = (PullToRefreshScrollView) ViewHelper.findView(mView, R.id.scroll);
        mTopBgImg = (ImageView) ViewHelper.findView(mView, R.id.icon_top_bg);
        mBannerLayout = (LinearLayout) ViewHelper.findView(mView, R.id.layout_banner);
        mGridView = (GridView) ViewHelper.findView(mView, R.id.gridview);
        mReLayout = (RelativeLayout) ViewHelper.findView(mView, R.id.kefu_layout);
        mKjLayout = (LinearLayout) ViewHelper.findView(mView, R.id.kuaijie_layout);
        mScanLayout = (LinearLayout) ViewHelper.findView(mView, R.id.scan_layout);
        mHuanKuanLayout = (LinearLayout) ViewHelper.findView(mView, R.id.huankuan_layout);
        mPosGetLayout = (LinearLayout) ViewHelper.findView(mView, R.id.getmpos_layout);
        mIntergralLayout = (LinearLayout) ViewHelper.findView(mView, R.id.intergral_jingling_layout);
        mTouchGetLayout = (LinearLayout) ViewHelper.findView(mView, R.id.touch_layout);
        mInvisibleLayout = (LinearLayout) ViewHelper.findView(mView, R.id.invisible_layout);

        // Tiles that are only clicked, not shown or hidden, are wired by id without being kept in
        // fields. Every id here must have a case in onClick to do anything.
        ViewHelper.setOnClickListener(mView, R.id.getmpos_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.intergral_jingling_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.touch_manager_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.rate_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.operate_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.addservice_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.kuaijie_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.scan_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.huankuan_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.kefu_click_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.touch_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.bill_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.phone_pos_layout, this);

    }

    private void initData() {
        // && binds tighter than ||, so the filler layout shows when at least two of the three
        // flags are "0". For example, Pos "0", JFJL "0" and PYP "1" match the third clause and
        // make it VISIBLE. Each flag must be non-null, because equals is called on it.
        if (WholeConfig.IsShowReceivePYP.equals("0") && WholeConfig.IsShowReceiveJFJL.equals("0")
                || WholeConfig.IsShowReceivePYP.equals("0") && WholeConfig.IsShowReceivePos.equals("0")
                || WholeConfig.IsShowReceivePos.equals("0") && WholeConfig.IsShowReceiveJFJL.equals("0")) {
            mInvisibleLayout.setVisibility(View.VISIBLE);
        } else {
            mInvisibleLayout.setVisibility(View.GONE);
        }
        // Each tile is shown only when its flag is exactly "1". "0", an empty string or any other
        // value hides it.
        if (WholeConfig.IsShowReceivePos.equals("1")) {
            mPosGetLayout.setVisibility(View.VISIBLE);
        } else {
            mPosGetLayout.setVisibility(View.GONE);
        }

        if (WholeConfig.IsShowReceiveJFJL.equals("1")) {
            mIntergralLayout.setVisibility(View.VISIBLE);
        } else {
            mIntergralLayout.setVisibility(View.GONE);
        }
        if (WholeConfig.IsShowReceivePYP.equals("1")) {
            mTouchGetLayout.setVisibility(View.VISIBLE);
        } else {
            mTouchGetLayout.setVisibility(View.GONE);
        }
        /**
         * 广告轮播图
         */
        mPresenter.getBannerInfo();
        // The agent id for the manager feature comes from a string resource looked up by name.
        // enterWay and getManagerSucess use it later.
        guanJiaAgendId = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "GuanJiaAgendId"));
        // The reading list and user info load here only for a logged-in merchant with a merchant
        // number. The sign-in check below runs whenever a merchant object is present.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            String merchantNO = "";
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                merchantNO = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                /**
                 * 乐知读书
                 * 显示所有
                 */
                String agentId = "5000";
                // Page 1 with size 10 matches the defaults of mPageIndex and mPageSize. The last
                // argument 1 tells KnowledgeSucess to replace the list, not append to it.
                mPresenter.Knowledge(merchantNO, agentId, 1, 10, mScroll, 1);
                /**
                 * 获取当前登录用户信息
                 */
                mPresenter.getUserInfo(merchantNO,mScroll,false);
            }
            /**
             * 是否需要签到
             */
            try {
                // When mLoginInterMain is true, the popup is left to refreshData, which runs after
                // the user info reloads. The try block covers getMerchant or isShowSign failing.
                if (!WholeConfig.mLoginInterMain && WholeConfig.mLoginBean.getMerchant().isShowSign()) {
                    IsSignShow();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        /**
         * 下拉刷新上拉加载
         */
        CommonUtils.initScrollView(mScroll, mLastUpdateTime);
        // 只允许下拉刷新
        mScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Both callbacks refresh the time label first. Every failure path calls onRefreshComplete
        // so the refresh indicator does not stay spinning.
        mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                try {
                    // 下拉刷新数据
                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    CommonUtils.initScrollView(mScroll, mLastUpdateTime);
                    // For a merchant with a number, a pull-down resets to page 1, reloads user
                    // info and page 1 of the list, and sets mIsShowSign to 2. refreshData, reached
                    // through getUserInfoSuccess, can then show the sign-in popup again.
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                        String merchantNo = "";
                        if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                            merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                            /**
                             * 第一页
                             */
                            mPageIndex = 1;
                            /**
                             * 获取当前登录用户信息
                             */
                            mPresenter.getUserInfo(merchantNo,mScroll,false);
                            String agentId = "5000";
                            /**
                             * 乐知读书
                             * 显示所有
                             */
                            mPresenter.Knowledge(merchantNo, agentId, mPageIndex, mPageSize, mScroll, 1);
                            /**
                             * 下拉刷新需要重新更新一次--弹窗
                             */
                            mIsShowSign = 2;
                        } else {
                            // Without a merchant number the list is still requested, with an empty
                            // merchant number and the current page index.
                            mPresenter.Knowledge("", "5000", mPageIndex, mPageSize, mScroll, 1);
                        }
                    } else {
                        mPresenter.Knowledge("", "5000", mPageIndex, mPageSize, mScroll, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Ends the refresh state because no presenter call was made to end it.
                    mScroll.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载更多数据
                try {

                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    CommonUtils.initScrollView(mScroll, mLastUpdateTime);
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                        String merchantNo = "";
                        if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                            merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();

                            // The page index moves forward before the request. KnowledgeSucess
                            // pulls it back when it passes the page count the response reports.
                            mPageIndex++;
                            String agentId = "5000";
                            /**
                             * 乐知读书
                             * 显示所有
                             */
                            mPresenter.Knowledge(merchantNo, agentId, mPageIndex, mPageSize, mScroll, 2);
                        } else {
                            // Nothing is requested without a merchant number, so the pull-up
                            // gesture is ended here.
                            mScroll.onRefreshComplete();
                        }
                    } else {
                        mScroll.onRefreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mScroll.onRefreshComplete();
                }
            }
        });

        /**
         * 乐知读书
         * 点击进去详情
         */
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same gate as the tiles: no login bean opens the login check. A merchant whose
                // check state is not 2 gets the real-name prompt. A login bean with a null
                // merchant passes through.
                if (WholeConfig.mLoginBean == null) {//是否认证是否登录
                    CommonUtils.checkLogin(mContext);
                    return;
                } else {
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                        CommonUtils.checkRealNanmeState(mContext);
                        return;
                    }
                }
                // The position indexes mListUse, the same list the KnowledgeAdapter was built on,
                // so the two stay aligned.
                KnowledgeOutBean mBean = mListUse.get(position);
                /**
                 * 点击进去详情
                 */
                if (mBean.isBuy()) {
                    mContext.startActivity(new Intent(mContext, KnowledgeDetailsActicity.class).putExtra("bean", mBean));
                } else {
                    mContext.startActivity(new Intent(mContext, CourseIntroductionActivity.class).putExtra("bean", mBean));
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Cases with an inline login and real-name gate go straight to an activity. The others
        // call a helper method, most of which run the same gate.
        switch (v.getId()) {
            case R.id.addservice_layout://添加服务
                addService();
                break;
            case R.id.bill_layout://我的账单
                billCheck();
                break;
            case R.id.getmpos_layout://领取POS机
                if (WholeConfig.mLoginBean == null) {//是否认证是否登录
                    CommonUtils.checkLogin(mContext);
                    return;
                } else {
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                        CommonUtils.checkRealNanmeState(mContext);
                        return;
                    }
                }
                // Three tiles share IntergralJingLingActivity and differ only in the "type" extra:
                // 2 for the POS tile, 0 for the integral tile and 1 for the touch tile.
                mContext.startActivity(new Intent(mContext, IntergralJingLingActivity.class).putExtra("type", 2));

                break;
            case R.id.huankuan_layout://信用卡还款
                enterWay();
                break;
            case R.id.intergral_jingling_layout://申请积分精灵
                if (WholeConfig.mLoginBean == null) {//是否认证是否登录
                    CommonUtils.checkLogin(mContext);
                    return;
                } else {
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                        CommonUtils.checkRealNanmeState(mContext);
                        return;
                    }
                }
                mContext.startActivity(new Intent(mContext, IntergralJingLingActivity.class).putExtra("type", 0));
                break;
            case R.id.kefu_click_layout://客服电话
                playPhone();
                break;
            case R.id.kuaijie_layout://快接
                kuaijiePay();
                break;
            case R.id.operate_layout://操作指南
                operate();
                break;
            case R.id.phone_pos_layout://手机POS收款
                if (WholeConfig.mLoginBean == null) {//是否认证是否登录
                    CommonUtils.checkLogin(mContext);
                    return;
                } else {
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                        CommonUtils.checkRealNanmeState(mContext);
                        return;
                    }
                }
                // Phone POS and quick pay both open ChoosePayTypeActivity. This one sends type
                // "SP" plus abroad "3", while kuaijiePay sends only type "K0".
                mContext.startActivity(new Intent(mContext, ChoosePayTypeActivity.class).putExtra("type", "SP").putExtra("abroad", "3"));

                break;
            case R.id.rate_layout://交易费率
                jiaoYiFeiLv();
                break;
            case R.id.scan_layout://扫码
                scanPay();
                break;
            case R.id.touch_layout://申请拍一拍
                if (WholeConfig.mLoginBean == null) {//是否认证是否登录
                    CommonUtils.checkLogin(mContext);
                    return;
                } else {
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                        CommonUtils.checkRealNanmeState(mContext);
                        return;
                    }
                }
                mContext.startActivity(new Intent(mContext, IntergralJingLingActivity.class).putExtra("type", 1));
                break;
            case R.id.touch_manager_layout://拍一拍管理
                touchManager();
                break;

            default:
                break;
        }
    }


    /**
     * 触碰管理
     */
    private void touchManager() {
        // The same two-step gate as in onClick: no login opens the login check, and a merchant
        // with a check state other than 2 opens the real-name check. Either one returns before any
        // navigation.
        if (WholeConfig.mLoginBean == null) {//是否认证是否登录
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }

        mContext.startActivity(new Intent(mContext, MyDeviceActivity.class));

    }

    /**
     * 快接支付
     */
    private void kuaijiePay() {
        // Gated like the other tiles, then opens the pay-type chooser with type "K0".
        if (WholeConfig.mLoginBean == null) {//是否认证是否登录
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }

        mContext.startActivity(new Intent(mContext, ChoosePayTypeActivity.class).putExtra("type", "K0"));

    }

    /**
     * 扫一扫
     */
    private void scanPay() {
        // Gated like the other tiles, then opens the scan payment screen with no extras.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }

        mContext.startActivity(new Intent(mContext, ScanPayActivity.class));

    }

    /**
     * 入口管理
     */
    private void enterWay() {
        // Gated like the other tiles before the manager flow below.
        if (WholeConfig.mLoginBean == null) {//是否认证是否登录
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        // When isSupport is 1, the cached mManagerInfo URL opens ManagerActivity directly. If
        // there is no cached URL, loginManger is called and loginMangerSuccess opens the screen.
        // Any other isSupport value calls getManager first, and getManagerSucess sets isSupport to
        // 1 and then logs in.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getIsSupport() == 1) {
            if (WholeConfig.mManagerInfo != null) {
                mUrl = WholeConfig.mManagerInfo;
                mContext.startActivity(new Intent(mContext, ManagerActivity.class).putExtra("url", mUrl));

            } else {
                /**
                 * 管家链接为空时，用手机号和agentId登录获取
                 */
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                    // Needs a phone number. With an empty one, the tap does nothing.
                    mPresenter.loginManger(WholeConfig.mLoginBean.getMerchant().getPhoneNumber(), guanJiaAgendId);
                }
            }
        } else {
            /**
             * 授权
             */
            mPresenter.getManager(guanJiaAgendId);
        }
    }

    /**
     * 添加服务
     */
    private void addService() {
        // The only tile here that opens its screen without a login or real-name gate.
        mContext.startActivity(new Intent(mContext, AddServiceActivity.class));
    }

    /**
     * 操作指南
     */
    private void operate() {
        // Gated like the other tiles before the guide page opens.
        if (WholeConfig.mLoginBean == null) {//是否认证是否登录
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }

        // The web screen takes a title, a URL and two flags. bannerClick sets the same four
        // extras, with 0 for both flags.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("TopTitle", "操作指南");
        intent.putExtra("url", UrlConfig.OperateUrl);
        intent.putExtra("save_type", 0);
        intent.putExtra("share_type", 0);

        mContext.startActivity(intent);

    }

    /**
     * 交易费率
     */
    private void jiaoYiFeiLv() {
        // Gated like the other tiles before the rate screen opens.
        if (WholeConfig.mLoginBean == null) {//是否认证是否登录
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }

        // The merchant number is passed to RateActivity under "merchantNo".
        mContext.startActivity(new Intent(mContext, RateActivity.class).putExtra("merchantNo", WholeConfig.mLoginBean.getMerchant().getMerchantNo()));

    }

    /**
     * 我的账单
     */
    private void billCheck() {
        // Gated like the other tiles before the bill screen opens.
        if (WholeConfig.mLoginBean == null) {//是否认证是否登录
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }

        mContext.startActivity(new Intent(mContext, MyBillActivity.class));

    }

    /**
     * Public entry to the POS claim screen behind the same login and real-name gate.
     */
    public void getMops() {
        if (WholeConfig.mLoginBean == null) {//是否认证是否登录
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }

        mContext.startActivity(new Intent(mContext, LingQuPosActivity.class));

    }

    @Override
    public void getUserInfoSuccess(LoginOutBean.UserData merchantBean,boolean isguanjia) {
        // Replaces the global login bean with the fresh user data, then re-applies tile visibility
        // and the sign-in popup rule. Every getUserInfo call in this file passes false for
        // isguanjia.
        WholeConfig.mLoginBean = merchantBean;
        refreshData();

        if (isguanjia) {
            // Unlike enterWay and loginMangerSuccess, this start passes no "url" extra.
            mContext.startActivity(new Intent(mContext, ManagerActivity.class));
        }
    }

    /**
     * 刷新隐藏布局
     */
    public void refreshData() {
        // The layout fields are null until initView runs, so each block is skipped before the view
        // exists.
        if (mHuanKuanLayout != null) {

            // A missing or empty flag counts as shown. For example, null or "1" makes the tile
            // VISIBLE, and "0" makes it GONE.
            if (TextUtils.isEmpty(WholeConfig.mShowFeedCard) || "1".equals(WholeConfig.mShowFeedCard)) {
                mHuanKuanLayout.setVisibility(View.VISIBLE);
            } else {
                mHuanKuanLayout.setVisibility(View.GONE);
            }
        }

        if (mKjLayout != null) {
            if (TextUtils.isEmpty(WholeConfig.mShowQuickPay) || "1".equals(WholeConfig.mShowQuickPay)) {
                mKjLayout.setVisibility(View.VISIBLE);
            } else {
                mKjLayout.setVisibility(View.GONE);
            }
        }

        if (mScanLayout != null) {
            if (TextUtils.isEmpty(WholeConfig.mShowScanPay) || "1".equals(WholeConfig.mShowScanPay)) {
                mScanLayout.setVisibility(View.VISIBLE);
            } else {
                mScanLayout.setVisibility(View.GONE);
            }
        }

        // A pull-down (mIsShowSign 2) or a fresh login (mLoginInterMain) can trigger the popup.
        // Both flags are cleared only when the merchant wants sign-in shown, so the popup is
        // requested once per trigger.
        if (mIsShowSign == 2 || WholeConfig.mLoginInterMain) {
            try {
                if (WholeConfig.mLoginBean.getMerchant().isShowSign()) {
                    /**
                     * 是否需要签到
                     */
                    IsSignShow();
                    WholeConfig.mLoginInterMain = false;
                    mIsShowSign = 0;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getBannerInfoSuccess(List<Tab1BannerOutBean> beanList) {
        // Two or more banners use the auto-scrolling pager. Exactly one uses the static image. A
        // null or empty list hides the whole banner area.
        if (beanList != null && beanList.size() > 1) { // 多张轮播图
            mImag.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            initBanner(beanList);
        } else { //一张图

            mImag.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            if (beanList != null && beanList.size() == 1) {
                final Tab1BannerOutBean bean = beanList.get(0);
                if (!TextUtils.isEmpty(bean.getBannerUrl())) {
                    // NO_CACHE makes Picasso skip its memory cache for this load. The
                    // default_banner drawable is shown if the load fails.
                    Picasso.with(mContext).load(bean.getBannerUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).
                            error(MResource.getIdByName(mContext, "drawable", "default_banner")).into(mImag);
                    loadTopBg(bean.getBackUrl());
                } else {
                    mBannerLayout.setVisibility(View.GONE);
                }
                // The click handler is set only when the banner has a jump target.
                if (!TextUtils.isEmpty(bean.getPonitUrl())) { // 点击连接
                    final String stepUrl = bean.getPonitUrl();
                    mImag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A non-empty type other than "0" needs a login before the jump. Type
                            // "0", an empty type or a null type jumps without any check. No
                            // real-name check is made here.
                            if (bean != null && !TextUtils.isEmpty(bean.getType())) {
                                if (!"0".equals(bean.getType())) {
                                    if (WholeConfig.mLoginBean == null) {//是否认证是否登录
                                        CommonUtils.checkLogin(mContext);
                                        return;
                                    }
                                    bannerClick(stepUrl);
                                } else {
                                    bannerClick(stepUrl);
                                }
                            } else {
                                bannerClick(stepUrl);
                            }
                        }
                    });
                }
            } else {
                mBannerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * mPageCount holds the page count from the last KnowledgeSucess. mViewPagerIndex is the banner
     * list index used to pick the top background.
     */
    int mPageCount;
    int mViewPagerIndex;
    /**
     * 初始化轮播图信息
     *
     * @param list
     */
    private void initBanner(final List<Tab1BannerOutBean> list) {
        final BannerAdapter adapter = new BannerAdapter(mContext, list);
        mViewPager.setAdapter(adapter);

        // Starts on page 0 and shows the first banner's background before the auto-scroll thread
        // begins.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
        loadTopBg(list.get(0).getBackUrl());
        // 开线程 轮播图
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each pass posts an advance to the UI thread and then sleeps, so the first
                // advance happens right after start and the next every 10 seconds. The index wraps
                // with modulo: with 3 banners, item 4 gives 4 % 3 = 1. The Context must be an
                // Activity for the cast.
                while (mIsRunning) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                            mViewPagerIndex = mViewPager.getCurrentItem() % list.size();
                            loadTopBg(list.get(mViewPagerIndex).getBackUrl());
                        }
                    });
                    // SystemClock.sleep does not respond to interrupts, so after onDestroy the
                    // loop can run up to 10 more seconds before it sees mIsRunning false.
                    SystemClock.sleep(10 * 1000);
                }
            }
        }).start();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While a swipe is in progress this copies the raw pager position, which is not
                // wrapped. The wrapped index is restored when the scroll settles.
                if (position > mViewPagerIndex) {
                    mViewPagerIndex = position;
                } else if (position < mViewPagerIndex) {
                    mViewPagerIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // On SETTLING the wrapped index is recomputed and the top background switched, so
                // manual swipes update the background as auto-scroll does.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {

                    mViewPagerIndex = mViewPager.getCurrentItem() % list.size();
                    loadTopBg(list.get(mViewPagerIndex).getBackUrl());

                }
            }
        });
    }

    /**
     * An empty URL falls back to the default_banner drawable. A non-empty URL that fails to load
     * sets no fallback image.
     */
    private void loadTopBg(String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(mTopBgImg);
        } else {
            mTopBgImg.setImageResource(MResource.getIdByName(mContext, "drawable", "default_banner"));
        }
    }

    /**
     * "KMSH" and "KJFQ" are treated as in-app route codes, not URLs. KMSH needs only a login,
     * while KJFQ also needs real-name state 2. Any other non-empty value opens in the web screen
     * titled with the app name. An empty value does nothing.
     */
    public void bannerClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            /**
             * 手机POS领取
             */
            if (url.equals("KMSH")) {
                if (WholeConfig.mLoginBean == null) {//是否认证是否登录
                    CommonUtils.checkLogin(mContext);
                    return;
                }
                mContext.startActivity(new Intent(mContext, LingQuPosActivity.class));
            }else if (url.equals("KJFQ")){
                /**
                 * 申请分期
                 */
                if (WholeConfig.mLoginBean == null) {//是否认证是否登录
                    CommonUtils.checkLogin(mContext);
                    return;
                } else {
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null&&WholeConfig.mLoginBean.getMerchant().getCheckState()!=2) {
                        CommonUtils.checkRealNanmeState(mContext);
                        return;
                    }
                }
                mContext.startActivity(new Intent(mContext, FenQiOneActivity.class));
            } else {

                String title = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name"));
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("TopTitle", title);
                intent.putExtra("url", url);
                intent.putExtra("save_type", 0);
                intent.putExtra("share_type", 0);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Points credited for today's sign-in. sign() fills it, and IsSignSuccess shows it. It keeps
     * its earlier value when no entry matches today.
     */
    private String mDayIntergral="";
    private String guanJiaAgendId;
    private PopupWindow mPopWindow;
    @Override
    public void getSignInfoSuccess(final ArrayList<SigninOutBean> list) {
        // An empty or null list shows no popup.
        if (list != null && list.size() > 0) {
            View views = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "pop_signin_everyday"), null);

            ImageView img_delete = (ImageView) ViewHelper.findView(views, MResource.getIdByName(mContext, "id", "img_delete"));
            Button btn_sign = (Button) ViewHelper.findView(views, MResource.getIdByName(mContext, "id", "btn_sign"));
            GridView mGraidview = (GridView) ViewHelper.findView(views, MResource.getIdByName(mContext, "id", "gridview"));
            mGraidview.setAdapter(new GridViewSigninAdapter(mContext, list));
            // The popup is anchored to this screen's root view and needs an Activity context for
            // the cast.
            mPopWindow = PopWindowUtil.showMatch(((Activity)mContext), views, mView, false);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });
            try {
                // The sign button is red and enabled only when the merchant has not signed yet.
                // Otherwise, including a missing merchant, it is grey and disabled.
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !WholeConfig.mLoginBean.getMerchant().isSign()) {
                    btn_sign.setBackground(mContext.getResources()
                            .getDrawable(MResource.getIdByName(mContext, "drawable", "shap_red")));
                    btn_sign.setEnabled(true);
                    btn_sign.setClickable(true);
                } else {
                    btn_sign.setBackground(mContext.getResources()
                            .getDrawable(MResource.getIdByName(mContext, "drawable", "shap_btn_hui")));
                    btn_sign.setEnabled(false);
                    btn_sign.setClickable(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dismisses the popup first, then sends the sign-in request with the same list that
            // filled the grid.
            btn_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopWindow != null && mPopWindow.isShowing()) {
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
    private void sign(ArrayList<SigninOutBean> list) {
        // Nothing is sent without a merchant number.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            String signdate = CommonUtils.getSystemDayTime();

            // Picks today's points by matching each entry's date string to
            // CommonUtils.getSystemDayTime(). If several entries match, the last one wins. With no
            // match, mDayIntergral keeps its earlier value, "" at first.
            for (int i = 0; i < list.size(); i++) {

                if (signdate.equals(list.get(i).getDate())) {
                    mDayIntergral = list.get(i).getIntegral();
                }
            }
            // A successful sign-in comes back through IsSignSuccess.
            mPresenter.IsSign(merchantNo, mDayIntergral, signdate);
        }
    }


    /**
     * 获取签到信息
     */
    private void  IsSignShow() {
        // Sign-in info is requested only for a merchant with a number. The result arrives in
        // getSignInfoSuccess, which builds the popup.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            mPresenter.getSignInfo(merchantNo);
        }
    }

    private PopupWindow mPop;
    @Override
    public void IsSignSuccess() {
        //恭喜你已签到，积分+**
        View views2 = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "pop_signin"), null);
        // The success popup reuses the "img_delete" id from its own layout. Both its buttons only
        // dismiss it.
        ImageView img_delete = (ImageView) ViewHelper.findView(views2, MResource.getIdByName(mContext, "id", "img_delete"));

        TextView integral = (TextView) ViewHelper.findView(views2, MResource.getIdByName(mContext, "id", "integral"));
        mPop = PopWindowUtil.showMatch(((Activity)mContext), views2, mView, false);
        // With no known points the message ends after the plus sign.
        if (!TextUtils.isEmpty(mDayIntergral)) {
            integral.setText("恭喜你已签到，积分+" + mDayIntergral);
        } else {
            integral.setText("恭喜你已签到，积分+");
        }
        final Button btn_sign = (Button) ViewHelper.findView(views2, MResource.getIdByName(mContext, "id", "btn_know"));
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
        /**
         * 获取当天积分
         */
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            // Reloads user info after signing. The result reaches getUserInfoSuccess, which
            // replaces WholeConfig.mLoginBean.
            String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            mPresenter.getUserInfo(merchantNo,mScroll,false);
        }

    }

    /**
     * Backing list shared with the KnowledgeAdapter and the grid click handler. mPageIndex counts
     * from 1, and mPageSize is 10 per request.
     */
    private ArrayList<KnowledgeOutBean> mListUse = new ArrayList<>();
    int mPageIndex = 1;
    int mPageSize = 10;
    private KnowledgeAdapter mAdapter;

    @Override
    public void KnowledgeSucess(ArrayList<KnowledgeOutBean> knowledgeOutBeans, int PageCount, int type) {
        // Type 1 is a first-page load and clears the list. Type 2 is a next-page load. For type 2,
        // an index equal to the page count toasts "bottom" but still appends. An index above it is
        // clamped to the count (at least 1) and returns without appending: with a count of 3 and
        // an index of 4, the index becomes 3.
        mPageCount = PageCount;
        if (type == 1) {
            mListUse.clear();
            if ((knowledgeOutBeans != null && knowledgeOutBeans.size() == 0) || knowledgeOutBeans == null) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else if (type == 2) {
            if (mPageIndex == mPageCount) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
            } else if (mPageIndex > mPageCount) {
                if (mPageCount == 0) {
                    mPageCount = 1;
                }
                mPageIndex = mPageCount;
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
                return;
            }
        }
        // The first response builds the adapter over mListUse. Later responses append to the same
        // list and hand it to setData. After a type 1 clear, that append amounts to a replacement.
        if (mAdapter == null) {
            mListUse.clear();
            if (knowledgeOutBeans != null && knowledgeOutBeans.size() > 0) {
                mListUse.addAll(knowledgeOutBeans);
            }
            mAdapter = new KnowledgeAdapter(mContext, mListUse);
            mGridView.setAdapter(mAdapter);
        } else {
            if (knowledgeOutBeans != null && knowledgeOutBeans.size() > 0) {
                for (KnowledgeOutBean knowledgeOutBean : knowledgeOutBeans) {
                    mListUse.add(knowledgeOutBean);
                }
            }
            mAdapter.setData(mListUse);
        }

    }

    @Override
    public void getManagerSucess() {
        /**
         * 跳转管家账户界面,先手动授权，再获取跳转中间页面链接
         */
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            // Marks the merchant as authorized locally, so the next enterWay takes the direct
            // path, then logs in to get the jump URL.
            WholeConfig.mLoginBean.getMerchant().setIsSupport(1);
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                mPresenter.loginManger(WholeConfig.mLoginBean.getMerchant().getPhoneNumber(), guanJiaAgendId);
            }
        }

    }

    private String mUrl;
    @Override
    public void loginMangerSuccess(String data) {
        // Kept in mUrl. An empty URL opens nothing.
        mUrl = data;
        if (!TextUtils.isEmpty(mUrl)) {
            /**
             * 获取跳转中间页链接
             */
            mContext.startActivity(new Intent(mContext, ManagerActivity.class).putExtra("url", mUrl));
        }
    }

    public void onDestroy() {
        // Only ends the banner loop. The thread exits after its current sleep.
        mIsRunning = false;
    }

    public void onResume() {
        // A logged-in user's phone (or "" if none) and name are stored in JGPush and the phone is
        // set as the push alias. With no login bean the alias is cleared with null.
        if (WholeConfig.mLoginBean != null) {
            String phone = "";
            if (WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                phone = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
            }
            String name = "";
            if (WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())) {
                name = WholeConfig.mLoginBean.getMerchant().getName();
            }
            JGPush.name = name;
            JGPush.phone = phone;
            /**
             * 登录发送此Alias别名
             */
            JPushInterface.setAlias(mContext,phone, null);
        } else {
            /**
             * 注销手机号设置为空
             */
            JPushInterface.setAlias(mContext,null, null);
        }
    }


    /**
     * Handles request code 1 only. A grant (0, the value of PackageManager.PERMISSION_GRANTED)
     * dials mPhoneNo directly with ACTION_CALL. An empty or denied result shows a toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + mPhoneNo);
                    intent.setData(data);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Builds the customer service dialog. The number comes from WholeConfig.CustomerServicePhone,
     * or "" when that is empty, and is stored in mPhoneNo for the permission callback too.
     */
    private void playPhone() {

        View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_ios1"), null);
        TextView content = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "content"));
        TextView sure = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_confirm"));
        TextView cancle = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_cancel"));
        if (!TextUtils.isEmpty(WholeConfig.CustomerServicePhone)) {
            mPhoneNo = WholeConfig.CustomerServicePhone;
        } else {
            mPhoneNo = "";
        }

        content.setText(mPhoneNo);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
                // With an empty number the confirm button only closes the dialog.
                if (!TextUtils.isEmpty(mPhoneNo)) {
                    CommonUtils.playPhone(mContext, mPhoneNo, 1);
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
            }
        });
        // Assigned after the listeners are set. They read mPhoneDialog only when clicked, so it is
        // set by then.
        mPhoneDialog = DialogUtils.showDialogNoTitle(mContext, view, true, true);
    }
}
