/*
 * Builds one tab screen of the wallet and routes its taps: it inflates a layout looked up by name,
 * binds a row of entry tiles to this click listener, and hands data requests to the presenter.
 * setPresenter must run before obtainRootView, because initData already asks the presenter for
 * banner data. Results come back through getProfitSuccess and getBannerInfoSuccess, which animate
 * the profit figure and show either one ad image or an auto-advancing pager. Most tiles pass the
 * same two gates on the shared WholeConfig login state before an activity starts. A background
 * thread advances the pager every five seconds until onDestroy clears mIsRunning.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import com.midano.qmwallet.Adapter.BannerAdapter;
import com.midano.qmwallet.activity.BussinessManagerActivity;
import com.midano.qmwallet.activity.FenRunActivity;
import com.midano.qmwallet.activity.FenRunYueActivity;
import com.midano.qmwallet.activity.JwxfActivity;
import com.midano.qmwallet.activity.LingQuPosActivity;
import com.midano.qmwallet.activity.ManagerActivity;
import com.midano.qmwallet.activity.MyBillActivity;
import com.midano.qmwallet.activity.ShoufkActivity;
import com.midano.qmwallet.activity.UpgradeActivity;
import com.midano.qmwallet.activity.UpgradeHideActivity;
import com.midano.qmwallet.activity.VideoTeachActivity;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.TwoFragment;
import com.midano.qmwallet.home.MemberDetailsActivity;
import com.midano.qmwallet.mine.RateActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.TwoContract;
import com.midano.qmwallet.mvp.presenter.TwoPresenter;
import com.midano.qmwallet.myview.RiseNumberTextView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.MyViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TwoView extends BaseView implements TwoContract.View, View.OnClickListener {

    /**
     * Set only through setPresenter; initData, loadData and the pull-down handler all call it, so
     * it must be set before obtainRootView.
     */
    private TwoPresenter mPresenter;
    private LayoutInflater mInflater;
    /**
     * Root of the inflated layout; initView searches it for child views, and playPhone uses it as
     * the anchor for the popup.
     */
    private View mView;
    private ImageView mImag;//广告图
    private MyViewPager mViewPager;
    private View mTrans;
    private RiseNumberTextView mMoney; //可领分润金额
    private LinearLayout mSfkLayout; //收付款
    private LinearLayout mQmgjLayout; //全民管家
    private LinearLayout mBannerLayout;// banner layout
    private LinearLayout mMemberLin; //会员管理
    private LinearLayout mJinWaiLin; //境外消费
    /**
     * Number picked last in the service popup. onClick writes it just before
     * CommonUtils.playPlone, and onRequestPermissionsResult reads it later, so a call placed after
     * a permission grant dials that same number.
     */
    private String mPhoneNo;
    /**
     * Replaced each time playPhone runs; the cancel, top, phone and qq branches of onClick dismiss
     * it only when it is non-null and showing.
     */
    private PopupWindow mPopupWindow;
    /**
     * Passed as the last argument of every CommonUtils.playPlone call made from the popup.
     */
    private TwoFragment mFragment;//保存碎片框的实例
    //刷新时间的格式
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat(
            "HH:mm:ss");
    //刷新时间
    private String mLastUpdateTime = mDateFormat2.format(new Date(System
            .currentTimeMillis()));
    /**
     * Drives both the pull-down refresh handler and the profit request; the presenter receives it
     * with each getProfit call.
     */
    private PullToRefreshScrollView mScrollView;
    /**
     * The banner thread checks this at the top of each pass; once onDestroy sets it false, that
     * thread ends after its current sleep.
     */
    private boolean mIsRunning = true;

    /**
     * The inflater comes from the inherited mContext, which later code also casts to Activity.
     */
    public TwoView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Both values must be set before obtainRootView, since initData calls the presenter right
     * away.
     */
    public void setPresenter(TwoPresenter presenter, TwoFragment fragment) {
        this.mPresenter = presenter;
        this.mFragment = fragment;
    }

    /**
     * Order matters: initView fills the view fields that initData then changes, so swapping them
     * would use null views.
     */
    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "fragment_two"), null);
        initView();
        initData();
        return mView;
    }

    /**
     * 重新加载数据
     */
    public void loadData() {
        // With no login, no merchant or an empty merchant number, no request is sent and the
        // method returns quietly; unlike the pull-down handler, it has no refresh indicator to
        // close.
        if (WholeConfig.mLoginBean == null || WholeConfig.mLoginBean.getMerchant() == null || TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            return;
        }
        String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        // Builds the same request as the pull-down handler, so a manual reload and a pull fetch
        // the same profit.
        MerchantOnBean pBean = new MerchantOnBean(merchantNo);
        mPresenter.getProfit(pBean, mScrollView);
    }

    private void initView() {
        // Every view is found by resource name through MResource, not by a compiled id, so these
        // strings must match the names in the layout exactly.
        mImag = (ImageView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img"));
        mViewPager = (MyViewPager) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "viewpager"));
        mTrans = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "trans"));
        mMoney = (RiseNumberTextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "part_money"));
        mSfkLayout = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "sfk_layout"));
        mQmgjLayout = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "qmgj_layout"));
        mBannerLayout = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "layout_banner"));
        mMemberLin = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "hygl_layout"));
        mJinWaiLin = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "jwxf_layout"));
        mScrollView = (PullToRefreshScrollView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "scroll"));
        // Each tile registered here is dispatched in onClick by comparing against the same name,
        // so a new tile needs both a registration here and a branch there.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "kefu"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "frmx_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "wdfl_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "wdzd_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "upgrade_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "hygl_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "video_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "jwxf_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "sjgl_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "qmgj_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "layout_fenrun"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "sfk_layout"), this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Runs each time the root view is built; the reply arrives in getBannerInfoSuccess.
        mPresenter.getBannerInfo();//获取广告信息
        //透明的高度和状态栏的高度一致
        int status_height = CommonUtils.getStatusBarHeight((Activity) mContext);
        // The spacer gets the full screen width and the status-bar height. For example, a 72 px
        // status bar gives a WholeConfig.mScreenWidth × 72 spacer. When the height is 0 or less,
        // the spacer keeps whatever visibility the layout gives it.
        if (status_height > 0) {
            mTrans.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    WholeConfig.mScreenWidth, status_height);
            mTrans.setLayoutParams(param);
        }
        //控制收付款的显示
        if (!TextUtils.isEmpty(WholeConfig.mShowShouFuKuan) && WholeConfig.mShowShouFuKuan.equals("false")) {
            mSfkLayout.setVisibility(View.GONE);
        } else {
            mSfkLayout.setVisibility(View.VISIBLE);
        }
        //控制全民管家的显示
        if (!TextUtils.isEmpty(WholeConfig.mShowYangKa) && WholeConfig.mShowYangKa.equals("false")) {
            mQmgjLayout.setVisibility(View.GONE);
        } else {
            mQmgjLayout.setVisibility(View.VISIBLE);
        }
        //控制会员管理的显示
        if (!TextUtils.isEmpty(WholeConfig.mShowMember) && WholeConfig.mShowMember.equals("false")) {
            mMemberLin.setVisibility(View.GONE);
        } else {
            mMemberLin.setVisibility(View.VISIBLE);
        }
        //控制境外消费的显示
        if (!TextUtils.isEmpty(WholeConfig.mShowJingWai) && WholeConfig.mShowJingWai.equals("false")) {
            mJinWaiLin.setVisibility(View.GONE);
        } else {
            mJinWaiLin.setVisibility(View.VISIBLE);
        }
        // The label starts with the time the field was first set, that is, when this view was
        // created.
        CommonUtils.initScrollView(mScrollView, mLastUpdateTime);
        // Only pulling from the top is enabled, which is why the pull-up callback below is empty.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The time is taken again before the label is rebuilt, so the label shows the
                // moment of this pull.
                mLastUpdateTime = mDateFormat2.format(new Date(System
                        .currentTimeMillis()));
                CommonUtils.initScrollView(mScrollView, mLastUpdateTime);
                // With no request to make, the refresh is ended here; otherwise the indicator
                // would keep spinning because no reply would ever close it.
                if (WholeConfig.mLoginBean == null || WholeConfig.mLoginBean.getMerchant() == null || TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                    mScrollView.onRefreshComplete();
                    return;
                }
                String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                MerchantOnBean pBean = new MerchantOnBean(merchantNo);
                mPresenter.getProfit(pBean, mScrollView);
            }

            // Never fires while the mode is PULL_FROM_START.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    /**
     * 电话弹出框
     */
    private void playPhone() {
        // Inflates a new popup on each tap of the service button, and all of its buttons route
        // back to this class's onClick.
        View serviceView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "pop_playphone"), null);
        ViewHelper.setOnClickListener(serviceView, MResource.getIdByName(mContext, "id", "top"), this);
        ViewHelper.setOnClickListener(serviceView, MResource.getIdByName(mContext, "id", "cancle"), this);
        ViewHelper.setOnClickListener(serviceView, MResource.getIdByName(mContext, "id", "qq"), this);
        ViewHelper.setOnClickListener(serviceView, MResource.getIdByName(mContext, "id", "phone_1"), this);
        ViewHelper.setOnClickListener(serviceView, MResource.getIdByName(mContext, "id", "phone_2"), this);
        ViewHelper.setOnClickListener(serviceView, MResource.getIdByName(mContext, "id", "phone_3"), this);
        ViewHelper.setOnClickListener(serviceView, MResource.getIdByName(mContext, "id", "phone_4"), this);
        // The returned window is kept so that later clicks can dismiss it.
        mPopupWindow = PopWindowUtil.showPopWindow(serviceView, mView, false);
    }

    /**
     * 拨打电话
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Public but not overridden here, so it runs only when something forwards the permission
        // result to it; request code 1 matches the code every popup phone branch passes to
        // CommonUtils.playPlone.
        switch (requestCode) {
            case 1:
                // An empty grantResults, which happens when the request is interrupted, is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // ACTION_CALL dials straight away instead of opening the dialer, using the
                    // number stored in mPhoneNo when the button was tapped.
                    Intent phoneIntent = new Intent(
                            "android.intent.action.CALL");
                    Uri data = Uri.parse("tel:" + mPhoneNo);
                    phoneIntent.setData(data);
                    mContext.startActivity(phoneIntent);
                } else {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 分润明细
     */
    private void fenRunDetail() {
        // With no login bean, the user is sent to the login check and nothing opens.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        // Only a merchant whose check state is 2 passes. A login bean with no merchant at all
        // skips this gate and goes on to open the screen. The same two gates recur in the tile
        // handlers below.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            //未实名认证
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        mContext.startActivity(new Intent(mContext, FenRunActivity.class));
    }

    /**
     * 交易费率
     */
    private void jiaoYiFeiLv() {
        // Same login and real-name gates as fenRunDetail, in the same order.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            //未实名认证
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        // A login without a merchant passes an empty merchant number.
        mContext.startActivity(new Intent(mContext, RateActivity.class).putExtra("merchantNo", WholeConfig.mLoginBean.getMerchant() == null ? "" : WholeConfig.mLoginBean.getMerchant().getMerchantNo()));
    }

    /**
     * 我的账单
     */
    private void billCheck() {
        // Same login and real-name gates as fenRunDetail.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            //未实名认证
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        mContext.startActivity(new Intent(mContext, MyBillActivity.class));
    }

    /**
     * 我要升级
     */
    private void update() {
        // Same login and real-name gates as fenRunDetail.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            //未实名认证
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        // Only the exact string "true" opens the full upgrade screen; null, empty or any other
        // value open UpgradeHideActivity with a fixed title.
        if (!TextUtils.isEmpty(WholeConfig.mShowUpdate) && WholeConfig.mShowUpdate.equals("true")) {
            String merchantNo = "";
            // Defaults sent when the login has no merchant: an empty merchant number and level -1.
            // For example, a login without a merchant starts UpgradeActivity with merchantNo ""
            // and Level -1.
            int level = -1;
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            }
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                level = WholeConfig.mLoginBean.getMerchant().getLevelValue();
            }
            mContext.startActivity(new Intent(mContext, UpgradeActivity.class).putExtra("merchantNo", merchantNo).putExtra("Level", level));
        } else {
            mContext.startActivity(new Intent(mContext, UpgradeHideActivity.class).putExtra("title", "我要升级"));
        }

    }

    /**
     * 会员管理
     */
    private void manager() {
        // Same login and real-name gates as fenRunDetail.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            //未实名认证
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        // Stays empty when the merchant has no number, so the next screen always receives a
        // non-null extra.
        String merchantNo = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        }
        mContext.startActivity(new Intent(mContext, MemberDetailsActivity.class).putExtra("merchantNo", merchantNo));
    }

    /**
     * 视频培训
     */
    private void video() {
        // Only the login gate applies here; training videos open without the real-name check.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        mContext.startActivity(new Intent(mContext, VideoTeachActivity.class));
    }

    /**
     * 境外消费
     */
    private void jingWaiXiaoFei() {
        // Same login and real-name gates as fenRunDetail.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            //未实名认证
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        mContext.startActivity(new Intent(mContext, JwxfActivity.class));
    }

    /**
     * 商家管理
     */
    private void businessManager() {
        // Same login and real-name gates as fenRunDetail.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            //未实名认证
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        mContext.startActivity(new Intent(mContext, BussinessManagerActivity.class));
    }

    /**
     * 全民管家
     */
    private void qmgj() {
        // Same login and real-name gates as fenRunDetail.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            //未实名认证
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        mContext.startActivity(new Intent(mContext, ManagerActivity.class));
    }

    /**
     * 我的分润
     */
    private void myFenRun() {
        // Same login and real-name gates as fenRunDetail.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            //未实名认证
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        mContext.startActivity(new Intent(mContext, FenRunYueActivity.class));
    }

    /**
     * Ids are looked up by name on every tap and compared in order; the first match wins. Tiles
     * from the main layout and buttons from the service popup share this one listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(mContext, "id", "frmx_layout")) {
            fenRunDetail();
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "wdfl_layout")) {
            jiaoYiFeiLv();
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "wdzd_layout")) {
            billCheck();
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "upgrade_layout")) {
            update();
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "hygl_layout")) {
            manager();
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "video_layout")) {
            video();
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "jwxf_layout")) {
            jingWaiXiaoFei();
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "sjgl_layout")) {
            businessManager();
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "qmgj_layout")) {
            qmgj();
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "layout_fenrun")) {
            myFenRun();
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "sfk_layout")) {
            // The payment tile has no helper of its own but applies the same two gates inline.
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            }
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                //未实名认证
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
            mContext.startActivity(new Intent(mContext, ShoufkActivity.class));
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "kefu")) {
            playPhone();
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "cancle") || v.getId() == MResource.getIdByName(mContext, "id", "top")) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "phone_1")) {
            // Each phone button reads its own string resource, requests the call with code 1 and
            // then closes the popup; the next three branches differ only in which string they
            // read.
            mPhoneNo = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "tip_my_service_tel"));
            CommonUtils.playPlone(mContext, 1, mPhoneNo, mFragment);
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "phone_2")) {
            mPhoneNo = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "tip_my_service_tel1"));
            CommonUtils.playPlone(mContext, 1, mPhoneNo, mFragment);
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "phone_3")) {
            mPhoneNo = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "tip_my_service_tel2"));
            CommonUtils.playPlone(mContext, 1, mPhoneNo, mFragment);
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "phone_4")) {
            mPhoneNo = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "tip_my_service_tel3"));
            CommonUtils.playPlone(mContext, 1, mPhoneNo, mFragment);
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        } else if (v.getId() == MResource.getIdByName(mContext, "id", "qq")) {
            // The popup is closed first, so it goes away even if the launch below fails.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            // When no app handles the scheme, startActivity throws, and the catch turns that into
            // a toast.
            try {// 未安装QQ时启动会抛出异常
                // The chat id is read from the string resource named qqid.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin="
                        + mContext.getResources().getString(MResource.getIdByName(mContext, "string", "qqid"))
                        + "&version=1";
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(mContext,
                        "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void getProfitSuccess(String ok) {
        // An empty result leaves the previous figure on screen. Any other value is parsed with
        // Float.valueOf, so "12.50" animates to 12.5, while a non-numeric string throws
        // NumberFormatException here.
        if (!TextUtils.isEmpty(ok)) {
            //设置当前可领分润
            mMoney.withNumber(Float.valueOf(ok)).start();
        }
    }

    @Override
    public void getBannerInfoSuccess(final List<Tab1BannerOutBean> beanList) {
        // More than one item switches to the pager, exactly one item shows the single image, and a
        // null or empty list hides the whole banner area. For example, 3 items start the carousel,
        // and 0 items hide mBannerLayout.
        if (beanList != null && beanList.size() > 1) {
            //显示广告轮播图
            mImag.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            initBanner(beanList);
        } else {
            //显示单张广告图
            mImag.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            if (beanList != null && beanList.size() == 1) {
                final Tab1BannerOutBean bean = beanList.get(0);
                // With an empty image URL the whole banner area is hidden, even though a click
                // handler may still be attached below. A failed load shows the default_banner
                // drawable instead.
                if (!TextUtils.isEmpty(bean.getBannerUrl())) {
                    Picasso.with(mContext).load(bean.getBannerUrl()).error(MResource.getIdByName(mContext, "drawable", "default_banner")).into(mImag);
                } else {
                    mBannerLayout.setVisibility(View.GONE);
                }
                // The image becomes clickable only when the item has a target URL.
                if (!TextUtils.isEmpty(bean.getPonitUrl())) {
                    final String stepUrl = bean.getPonitUrl();
                    mImag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Items whose type is non-empty and not "0" need a login first; type
                            // "0" or an empty type open without one.
                            if (bean != null && !TextUtils.isEmpty(bean.getType()) && !"0".equals(bean.getType()) && WholeConfig.mLoginBean == null) {
                                CommonUtils.checkLogin(mContext);
                                return;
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
     * 广告界面跳转逻辑
     *
     * @param url
     */
    public void bannerClick(String url) {
        // An empty URL does nothing. The token "KMSH" opens the POS pickup screen, which needs a
        // login, and every other value opens as a web page.
        if (!TextUtils.isEmpty(url)) {
            if (url.equals("KMSH")) {//进入领取POS机界面
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                }
                mContext.startActivity(new Intent(mContext, LingQuPosActivity.class));
            } else {//进入H5界面
                // The web page's title bar shows the app name string.
                String top = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name"));
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("TopTitle", top);
                intent.putExtra("url", url);
                intent.putExtra("save_type",0);
                intent.putExtra("share_type",0);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Only stops the banner thread; it changes no views.
     */
    public void onDestroy() {
        this.mIsRunning = false;
    }

    /**
     * 初始化广告轮播图
     *
     * @param beanList
     */
    private void initBanner(final List<Tab1BannerOutBean> beanList) {
        // Each call starts another thread, and every such thread reads the same mIsRunning flag.
        BannerAdapter adapter = new BannerAdapter(mContext, beanList);
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive while the carousel moves.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsRunning) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Moves forward by one page per pass, for example from item 3 to item
                            // 4.
                            int item = mViewPager.getCurrentItem();
                            mViewPager.setCurrentItem(item + 1);
                        }
                    });
                    // The post comes before the sleep, so the first advance happens as soon as the
                    // thread starts and then every 5000 ms. If onDestroy runs during a sleep, the
                    // loop ends without posting again.
                    SystemClock.sleep(5000);
                }
            }
        }).start();
    }

}
