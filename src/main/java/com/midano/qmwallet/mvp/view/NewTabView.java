/*
 * Builds the home tab screen, fills it from presenter callbacks and turns taps on its tiles into
 * screen launches or presenter requests. obtainRootView inflates the layout, initView finds the
 * views and routes every tile tap to onClick, and initData sets tile visibility and fires the
 * first banner, user, message, channel and product requests. The presenter answers through the
 * NewTabContract.View methods, which fill the banner, marquee text, product grid and sign-in
 * popups. Most handlers read and some replace the shared WholeConfig.mLoginBean, and setmPresenter
 * must run before obtainRootView because initData calls the presenter straight away.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.midano.qmwallet.Adapter.BannerAdapter;
import com.midano.qmwallet.Adapter.GridViewSigninAdapter;
import com.midano.qmwallet.Adapter.ProductionAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.ChoosePayTypeActivity;
import com.midano.qmwallet.activity.CoursesPurchasedActivity;
import com.midano.qmwallet.activity.DailyRedBagActivity;
import com.midano.qmwallet.activity.FenQiOneActivity;
import com.midano.qmwallet.activity.InfoActivity;
import com.midano.qmwallet.activity.IntergralJingLingActivity;
import com.midano.qmwallet.activity.LingQuPosActivity;
import com.midano.qmwallet.activity.ManagerActivity;
import com.midano.qmwallet.activity.MyBillActivity;
import com.midano.qmwallet.activity.MyDeviceActivity;
import com.midano.qmwallet.activity.NewWebViewActivity;
import com.midano.qmwallet.activity.ScanPayActivity;
import com.midano.qmwallet.activity.SignMakeMoneyActivity;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MessageListOnBean;
import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.bean.ProductionOutBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.NewTabFragment;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mine.RateActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.NewTabContract;
import com.midano.qmwallet.mvp.presenter.NewTabPresenter;
import com.midano.qmwallet.receiver.JGPush;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.MyGridView;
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
 * Acts both as the click listener for every tile wired in initView and as the callback target the
 * presenter reports results to.
 */
public class NewTabView extends BaseView implements View.OnClickListener, NewTabContract.View {
    private NewTabPresenter mPresenter;
    private LayoutInflater mInflater;
    private NewTabFragment mNewTabFragment;
    private PullToRefreshScrollView mScroll;
    /**
     * Time-of-day only, for example 14:05:09, shown as the pull-to-refresh "last updated" label.
     */
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Set once when the view is created, then rewritten on every pull-down or pull-up before the
     * label is refreshed.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    /**
     * Position in the banner list, kept in range by taking the pager's current item modulo the
     * list size; onPageScrolled also stores the raw position here.
     */
    int mViewPagerIndex;
    private MyViewPager mViewPager;
    /**
     * Loop flag for the banner auto-advance thread; only onDestroy clears it.
     */
    private boolean mIsRunning = true;
    private ImageView mImagBack;
    private ImageView mImag;
    private LinearLayout mKjLayout;
    private LinearLayout mScanLayout;
    private LinearLayout mHuanKuanLayout;
    private LinearLayout mPhonePosLayout;
    /**
     * Written by playPhone and read again in onRequestPermissionsResult, so the call made after a
     * permission grant dials the number that the dialog showed.
     */
    private String mPhoneNo;
    private Dialog mPhoneDialog;
    private LinearLayout mBannerLayout;
    private TextView mPaoMaDeng;
    private ImageView mPosGetLayout;
    private ImageView mTouchGetLayout;
    /**
     * Resolved by resource name in initData and passed to both getManager and loginManger.
     */
    private String guanJiaAgendId;
    /**
     * Popup shown after a successful sign-in; mPopWindow below is the daily sign-in grid popup.
     */
    private PopupWindow mPop;
    private PopupWindow mPopWindow;
    /**
     * Points for today's entry, picked in sign() and shown in IsSignSuccess; it keeps its last
     * value when no entry matches today.
     */
    private String mDayIntergral = "";
    private MyGridView mGridView;
    /**
     * Page count from the latest product response; getProductionSucess compares mPageIndex against
     * it to stop paging.
     */
    int mPageCount;
    /**
     * One-based product page requested next; pull-down and tab switches reset it to 1 and pull-up
     * adds one.
     */
    int mPageIndex = 1;
    /**
     * Used only as the page size of the message request in initData.
     */
    int mPageSize = 10;
    /**
     * Starts at "1", the same value the integral_exchange tab sets, so the first load and that tab
     * request the same list.
     */
    private String mPIsAllPoint = "1";
    private TextView mIntegralExchange, mGoodsPurchase;
    private View mView;
    private String mUrl;
    private ProductionAdapter mAdapter;
    /**
     * Backing list handed to ProductionAdapter; it is cleared and appended in place, and the same
     * instance is passed back through setData.
     */
    private ArrayList<ProductionOutBean> mListUse = new ArrayList<>();
    private View mLine1, mLine2;
    private ImageView mIntergralLayout;

    /**
     * mContext comes from BaseView and is already set once super returns, so the inflater can be
     * taken from it here.
     */
    public NewTabView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Must be called before obtainRootView, since initData calls the presenter right away and a
     * null presenter would throw.
     */
    public void setmPresenter(NewTabPresenter presenter, NewTabFragment fragment) {
        mPresenter = presenter;
        mNewTabFragment = fragment;
    }

    /**
     * initView has to run before initData, because initData uses the views it finds, for example
     * mScroll and the tile layouts.
     */
    @Override
    public View obtainRootView() {
        // Inflated with a null parent; the caller attaches the returned view.
        mView = mInflater.inflate(R.layout.fragment_new_tab, null);
        initView();
        initData();
        return mView;
    }

    /**
     * Every listener is this object, so each id here needs a matching case in onClick or the tap
     * does nothing.
     */
    private void initView() {
        mScroll = ViewHelper.findView(mView, R.id.scroll);
        mGridView = ViewHelper.findView(mView, R.id.gridview);
        mImag = ViewHelper.findView(mView, R.id.img);
        mViewPager = ViewHelper.findView(mView, R.id.viewpager);
        mBannerLayout = ViewHelper.findView(mView, R.id.layout_banner);
        mImagBack = ViewHelper.findView(mView, R.id.img_back);
        mKjLayout = ViewHelper.findView(mView, R.id.kuaijie_layout);
        mScanLayout = ViewHelper.findView(mView, R.id.scan_layout);
        mHuanKuanLayout = ViewHelper.findView(mView, R.id.huankuan_layout);
        mPhonePosLayout = ViewHelper.findView(mView, R.id.phone_pos_layout);
        mPosGetLayout = ViewHelper.findView(mView, R.id.getmpos_layout);
        mTouchGetLayout = ViewHelper.findView(mView, R.id.touch_layout);
        mIntergralLayout = ViewHelper.findView(mView, R.id.intergral_jingling_layout);
        mPaoMaDeng = ViewHelper.findView(mView, R.id.paomadeng);
        mIntegralExchange = ViewHelper.findView(mView, R.id.integral_exchange);
        mGoodsPurchase = ViewHelper.findView(mView, R.id.goods_purchase);
        mLine1 = ViewHelper.findView(mView, R.id.line1);
        mLine2 = ViewHelper.findView(mView, R.id.line2);
        ViewHelper.setOnClickListener(mView, R.id.kefu_click_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.phone_pos_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.kuaijie_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.scan_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.huankuan_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.sign_money_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.getredbag_every_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.getmpos_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.touch_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.intergral_jingling_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.add_oil_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.apply_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.credit_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.break_rule_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.integral_manage_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.touch_manager_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.rate_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.bill_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.message_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.operate_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.must_learn_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.integral_exchange_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.goods_purchase_layout, this);
    }

    /**
     * Each server flag shows its tile only when it equals "1" and hides it for any other value;
     * equals is called on the flag, so the flag must not be null.
     */
    private void initData() {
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

        // The banner is requested whether or not anyone is logged in.
        mPresenter.getBannerInfo();
        guanJiaAgendId = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "GuanJiaAgendId"));
        // With a merchant number, it loads the user, the first message page of mPageSize entries
        // and the channel list whose result shows or hides the phone POS tile.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                mPresenter.getUserInfo(merchantNo, mScroll, false);
                MessageListOnBean listOnBean = new MessageListOnBean(merchantNo, mPageSize + "", "1");
                mPresenter.getMessage(listOnBean);
                // "SP" and "3" are the same values phonePos later passes to ChoosePayTypeActivity,
                // so the tile appears only when channels exist for that pay type.
                mPresenter.getTongDao("SP", 0, merchantNo, "3");

            }

            // isShowSign is read from the merchant bean inside a try, so a failure there is
            // printed instead of stopping the rest of initData.
            try {
                if (WholeConfig.mLoginBean.getMerchant().isShowSign()) {
                    IsSignShow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The first product page is loaded even when nobody is logged in.
        getProdution(1);

        CommonUtils.initScrollView(mScroll, mLastUpdateTime);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        mScroll.setMode(PullToRefreshBase.Mode.BOTH);
        mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                try {
                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    CommonUtils.initScrollView(mScroll, mLastUpdateTime);

                    // Reset before the reload, so getProductionSucess sees page 1 with pType 1 and
                    // clears the list.
                    mPageIndex = 1;
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                        if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                            String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                            mPresenter.getUserInfo(merchantNo, mScroll, false);

                        }
                    }
                    // The product reload runs for every pull-down, with or without a
                    // logged-in merchant.
                    getProdution(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure before the request would leave the scroll view stuck in its
                    // refreshing state, so the catch ends the refresh here.
                    mScroll.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                try {
                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    CommonUtils.initScrollView(mScroll, mLastUpdateTime);
                    // Incremented before the request; if it passes the page count,
                    // getProductionSucess puts it back, for example from 4 to 3 when there are 3
                    // pages.
                    mPageIndex++;
                    getProdution(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    mScroll.onRefreshComplete();
                }
            }
        });


    }

    /**
     * Asks the presenter for the sign-in calendar; the popup itself is built in getSignInfoSuccess
     * when the list comes back.
     */
    private void IsSignShow() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                mPresenter.getSignInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo());

            }
        }
    }

    /**
     * Same gate as the other payment tiles: with no login the login prompt is shown, a checkState
     * other than 2 triggers the real-name prompt, and only then does the pay screen open.
     */
    private void phonePos() {

        // A null login bean stops here, so the later null checks on it always find it non-null.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }

        mContext.startActivity(new Intent(mContext, ChoosePayTypeActivity.class).putExtra("type", "SP").putExtra("abroad", "3"));
    }

    /**
     * Builds a confirm dialog showing the service phone; confirm with an empty number only closes
     * the dialog.
     */
    private void playPhone() {

        View mPopView = mInflater.inflate(R.layout.dialog_ios1, null);
        TextView content = ViewHelper.findView(mPopView, MResource.getIdByName(mContext, "id", "content"));
        TextView sure = ViewHelper.findView(mPopView, MResource.getIdByName(mContext, "id", "btn_dialog_confirm"));
        TextView cancle = ViewHelper.findView(mPopView, MResource.getIdByName(mContext, "id", "btn_dialog_cancel"));


        // Falls back to an empty string so setText and the later isEmpty checks never see null.
        if (!TextUtils.isEmpty(WholeConfig.CustomerServicePhone)) {
            mPhoneNo = WholeConfig.CustomerServicePhone;
        } else {
            mPhoneNo = "";
        }
        content.setText(mPhoneNo);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before dialing or asking for permission, so it is not left
                // open behind the call screen.
                if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                    mPhoneDialog.dismiss();
                }
                if (!TextUtils.isEmpty(mPhoneNo)) {
                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 has to match the check in onRequestPermissionsResult,
                        // which places the call once the fragment forwards the grant.
                        mNewTabFragment.requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + mPhoneNo);
                        intent.setData(data);
                        mContext.startActivity(intent);
                    }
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

        // The listeners read mPhoneDialog only when clicked, so assigning it after setting them up
        // still gives them the shown dialog.
        mPhoneDialog = DialogUtils.showDialogNoTitle(mContext, mPopView, true, true);

    }

    /**
     * Replaces the shared login data with the fresh copy, then re-applies tile visibility; every
     * getUserInfo call in this file passes false, so the manager screen does not open from them.
     */
    @Override
    public void getUserInfoSuccess(LoginOutBean.UserData data, boolean isguanjia) {
        WholeConfig.mLoginBean = data;
        refreshData();
        if (isguanjia) {
            mContext.startActivity(new Intent(mContext, ManagerActivity.class));
        }
    }

    /**
     * Each tile is hidden only when its flag is non-empty and not "1"; null, "" and "1" all show
     * it, so "0" hides the quick-pay tile while "" keeps it. The null checks allow calls before
     * the views are found.
     */
    public void refreshData() {
        if (mHuanKuanLayout != null) {
            if (!TextUtils.isEmpty(WholeConfig.mShowFeedCard) && !"1".equals(WholeConfig.mShowFeedCard)) {
                mHuanKuanLayout.setVisibility(View.GONE);
            } else {
                mHuanKuanLayout.setVisibility(View.VISIBLE);
            }
        }
        if (mKjLayout != null) {
            if (!TextUtils.isEmpty(WholeConfig.mShowQuickPay) && !"1".equals(WholeConfig.mShowQuickPay)) {
                mKjLayout.setVisibility(View.GONE);
            } else {
                mKjLayout.setVisibility(View.VISIBLE);
            }
        }
        if (mScanLayout != null) {
            if (!TextUtils.isEmpty(WholeConfig.mShowScanPay) && !"1".equals(WholeConfig.mShowScanPay)) {
                mScanLayout.setVisibility(View.GONE);
            } else {
                mScanLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * More than one banner runs the paged carousel; exactly one shows a static image; null or
     * empty hides the whole banner area.
     */
    @Override
    public void getBannerInfoSuccess(List<Tab1BannerOutBean> list) {
        if (list != null && list.size() > 1) {
            mImag.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            initBanner(list);
        } else {
            mImag.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            if (list != null && list.size() == 1) {
                final Tab1BannerOutBean bean = list.get(0);
                if (!TextUtils.isEmpty(bean.getBannerUrl())) {
                    Picasso.with(mContext).load(bean.getBannerUrl()).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .error(MResource.getIdByName(mContext, "drawable", "default_banner"))
                            .into(mImag);
                } else {
                    // A single banner with no image url hides the banner area, though the back
                    // image and click handling below still get set up.
                    mBannerLayout.setVisibility(View.GONE);
                }


                if (!TextUtils.isEmpty(bean.getBackUrl())) {
                    Picasso.with(mContext).load(bean.getBackUrl()).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .error(MResource.getIdByName(mContext, "drawable", "default_banner"))
                            .into(mImagBack);
                } else {
                    mImagBack.setImageResource(R.drawable.default_banner);
                }

                // The click handler is attached only when the banner has a target url, so a banner
                // without one does nothing when tapped.
                if (!TextUtils.isEmpty(bean.getPonitUrl())) {
                    final String stepUrl = bean.getPonitUrl();
                    mImag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (bean != null && !TextUtils.isEmpty(bean.getType())) {
                                // Any banner type other than "0" requires a logged-in user
                                if (!"0".equals(bean.getType())) {
                                    if (WholeConfig.mLoginBean == null) {
                                        CommonUtils.checkLogin(mContext);
                                        return;
                                    }

                                }
                            }
                            // Reached for type "0", for a missing type, or once a login exists.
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
     * Sets the first back image from item 0 before the thread starts, so the background matches
     * the first page.
     */
    private void initBanner(final List<Tab1BannerOutBean> list) {
        BannerAdapter adapter = new BannerAdapter(mContext, list);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
        loadBackImage(list.get(0).getBackUrl());
        // Advance the banner every 5 seconds until the view is destroyed
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsRunning) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The item number only grows, for example 7 with three banners, so the
                            // modulo on the next line maps it back to index 1.
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                            mViewPagerIndex = mViewPager.getCurrentItem() % list.size();
                            loadBackImage(list.get(mViewPagerIndex).getBackUrl());
                        }
                    });
                    SystemClock.sleep(5000);
                }
            }
        }).start();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Both branches store the raw page position; the wrapped index is set again when
                // the scroll settles.
                if (i > mViewPagerIndex) {
                    mViewPagerIndex = i;
                } else if (i < mViewPagerIndex) {
                    mViewPagerIndex = i;
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // SETTLING is reached when the finger lifts and the pager snaps, so the back image
                // changes before the page comes to rest.
                if (i == ViewPager.SCROLL_STATE_SETTLING) {
                    mViewPagerIndex = mViewPager.getCurrentItem() % list.size();
                    //update back info instantly
                    loadBackImage(list.get(mViewPagerIndex).getBackUrl());
                }
            }
        });
    }


    /**
     * NO_CACHE skips Picasso's memory cache, so each call loads the image again; an empty url
     * falls back to the default drawable.
     */
    private void loadBackImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(mImagBack);
        } else {
            mImagBack.setImageResource(R.drawable.default_banner);
        }
    }

    /**
     * Two fixed codes open native screens: "KMSH" needs a login only, while "KJFQ" also needs
     * checkState 2. Other urls open a web page, and an empty url does nothing.
     */
    public void bannerClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.equals("KMSH")) {
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                }
                mContext.startActivity(new Intent(mContext, LingQuPosActivity.class));
            } else if (url.equals("KJFQ")) {
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                }
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                    if (WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                        CommonUtils.checkRealNanmeState(mContext);
                        return;
                    }
                }
                mContext.startActivity(new Intent(mContext, FenQiOneActivity.class));


            } else {
                // When no merchant phone is present this branch opens nothing, since the phone
                // must be appended to complete the url.
                if (url.contains("platformCode")) {
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                        if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                            // The banner url ends with the parameter that takes the phone number
                            String urls = url + WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
                            enterWeb("\u52a0\u6cb9\u7279\u6743", urls);
                        }
                    }

                } else {
                    // Plain urls open WebViewActivity titled with the app name, with save and
                    // share types both set to 0.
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


    }

    /**
     * An empty or null list shows no popup; otherwise a grid of the sign-in days is shown over the
     * whole screen.
     */
    @Override
    public void getSignInfoSuccess(final ArrayList<SigninOutBean> list) {
        if (list != null && list.size() > 0) {
            View popupWindow = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "pop_signin_everyday"), null);
            ImageView img_delete = ViewHelper.findView(popupWindow, MResource.getIdByName(mContext, "id", "img_delete"));
            Button btn_sign = ViewHelper.findView(popupWindow, MResource.getIdByName(mContext, "id", "btn_sign"));
            GridView mGraidview = ViewHelper.findView(popupWindow, MResource.getIdByName(mContext, "id", "gridview"));
            mGraidview.setAdapter(new GridViewSigninAdapter(mContext, list));
            mPopWindow = PopWindowUtil.showMatch((Activity) mContext, popupWindow, mView, false);

            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });

            // The sign button stays enabled and blue only while the merchant has not signed in
            // yet; otherwise it is grey and not clickable.
            try {
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                        && !WholeConfig.mLoginBean.getMerchant().isSign()) {
                    btn_sign.setBackground(mContext.getResources().getDrawable(R.drawable.shap_blue));
                    btn_sign.setEnabled(true);
                    btn_sign.setClickable(true);
                } else {
                    btn_sign.setBackground(mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "shap_btn_hui")));
                    btn_sign.setEnabled(false);
                    btn_sign.setClickable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            btn_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The grid popup is closed before signing, so only the result popup from
                    // IsSignSuccess is left on screen.
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    sign(list);
                }
            });
        }
    }


    /**
     * Finds today's entry by comparing CommonUtils.getSystemDayTime with each entry's date, so
     * both must use the same format; when several match, the last one wins.
     */
    private void sign(ArrayList<SigninOutBean> list) {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                String signdate = CommonUtils.getSystemDayTime();
                for (int i = 0; i < list.size(); i++) {
                    if (signdate.equals(list.get(i).getDate())) {
                        mDayIntergral = list.get(i).getIntegral();
                    }
                }
                // If no entry matched, mDayIntergral still holds its previous value, "" at first,
                // and that is what the presenter receives.
                mPresenter.IsSign(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), mDayIntergral, signdate);
            }
        }
    }

    /**
     * Shows the result popup, then reloads the user so the merchant's sign flags reflect the new
     * sign-in.
     */
    @Override
    public void IsSignSuccess() {
        View IsSignView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "pop_signin"), null);
        ImageView img_delete = ViewHelper.findView(IsSignView, MResource.getIdByName(mContext, "id", "img_delete"));
        TextView integral = ViewHelper.findView(IsSignView, MResource.getIdByName(mContext, "id", "integral"));
        mPop = PopWindowUtil.showMatch((Activity) mContext, IsSignView, mView, false);

        // With points known the message ends with their number, for example "+5"; without them it
        // ends at the plus sign.
        if (!TextUtils.isEmpty(mDayIntergral)) {
            integral.setText("\u606d\u559c\u4f60\u5df2\u7b7e\u5230\uff0c\u79ef\u5206+" + mDayIntergral);
        } else {
            integral.setText("\u606d\u559c\u4f60\u5df2\u7b7e\u5230\uff0c\u79ef\u5206+");
        }

        Button btn_sign = ViewHelper.findView(IsSignView, MResource.getIdByName(mContext, "id", "btn_know"));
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
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                mPresenter.getUserInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), mScroll, false);
            }
        }

    }

    /**
     * Marks the merchant as supported locally so the next enterWay tap skips getManager, then logs
     * in to the manager with the merchant phone.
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
     * An empty url opens nothing; otherwise ManagerActivity receives it as the "url" extra.
     */
    @Override
    public void loginMangerSuccess(String data) {
        mUrl = data;
        if (!TextUtils.isEmpty(mUrl)) {
            mContext.startActivity(new Intent(mContext, ManagerActivity.class).putExtra("url", mUrl));
        }
    }

    /**
     * Type 1 and type 3 come from the apply and credit tiles; any other type leaves the title
     * null.
     */
    @Override
    public void getUrlSuccess(String url, int type) {
        String title = null;
        if (type == 1) {
            title = "\u4fe1\u7528\u5361\u7533\u8bf7";
        } else if (type == 3) {
            title = "\u5f81\u4fe1\u67e5\u8be2";
        }
        if (!TextUtils.isEmpty(url)) {
            enterWeb(title, url);
        }
    }

    /**
     * Only the first message is shown in the marquee; an empty list leaves the current text, and a
     * blank message clears it.
     */
    @Override
    public void getMessageSuccess(List<MessageOutBean.SmsPushDetailBean> data) {
        if (data != null && data.size() > 0) {
            MessageOutBean.SmsPushDetailBean bean = data.get(0);
            if (bean != null && !TextUtils.isEmpty(bean.getMessContent())) {
                mPaoMaDeng.setText(bean.getMessContent());
            } else {
                mPaoMaDeng.setText("");
            }
        }
    }

    /**
     * pType 1 starts a fresh list, while pType 2 appends a page after checking the page bounds.
     * For example, with 3 pages, a pull-up from page 3 asks for page 4, and since 4 is greater
     * than 3 the index goes back to 3 and nothing is appended.
     */
    @Override
    public void getProductionSucess(int pageCount, ArrayList<ProductionOutBean> outBeans, int pType) {
        this.mPageCount = pageCount;
        if (pType == 1) {
            mListUse.clear();
            // True for both a null and an empty result.
            if (outBeans != null && outBeans.size() == 0 || outBeans == null) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else if (pType == 2) {
            // On the last page the "isbottom" message is shown, but that page's items are still
            // appended.
            if (mPageIndex == mPageCount) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
            } else if (mPageIndex > mPageCount) {

                // With a page count of 0 the index is set to 1, not 0, because pages are counted
                // from 1.
                if (mPageCount == 0) {
                    mPageCount = 1;
                }
                mPageIndex = mPageCount;
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "isbottom")));
                return;
            }
        }
        // The first response creates the adapter around mListUse; later responses append to the
        // same list and hand it back through setData.
        if (mAdapter == null) {
            mListUse.clear();
            if (outBeans != null && outBeans.size() > 0) {
                mListUse.addAll(outBeans);
            }
            mAdapter = new ProductionAdapter(mContext, mListUse);
            mGridView.setAdapter(mAdapter);
        } else {
            if (outBeans != null && outBeans.size() > 0) {
                for (ProductionOutBean bean : outBeans) {
                    mListUse.add(bean);
                }
            }
            mAdapter.setData(mListUse);
        }

    }

    /**
     * The phone POS tile is shown only when the channel list has entries; data itself must be
     * non-null.
     */
    @Override
    public void getTongDaoSuccess(TongDaoOutBean data) {
        ArrayList<TongDaoOutBean.DataBean> mData = data.getData();
        if (mData != null && mData.size() > 0) {
            mPhonePosLayout.setVisibility(View.VISIBLE);
        } else {
            mPhonePosLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The banner thread checks the flag only after each 5 second sleep, so it can post one more
     * advance before it ends.
     */
    public void onDestroy() {
        mIsRunning = false;
    }

    /**
     * Points push delivery at the logged-in merchant's phone number and keeps the name and phone
     * in JGPush; after logout the alias is cleared with null.
     */
    public void onResume() {
        if (WholeConfig.mLoginBean != null) {
            String pusername = "";
            // A login without a phone sets the alias to an empty string, not null.
            if (WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                pusername = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
            }
            String pNickName = "";
            if (WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())) {
                pNickName = WholeConfig.mLoginBean.getMerchant().getName();
            }
            JGPush.name = pNickName;
            JGPush.phone = pusername;
            JPushInterface.setAlias(mContext, pusername, null);
        } else {
            JPushInterface.setAlias(mContext, null, null);
        }
    }


    /**
     * The fragment has to forward its permission result here; request code 1 is the one playPhone
     * uses.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Uses mPhoneNo as playPhone left it, the number that was shown in the dialog.
                Uri data = Uri.parse("tel:" + mPhoneNo);
                intent.setData(data);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Uses the same login and real-name gate as phonePos, then opens the pay-type screen with type
     * "K0" and no abroad extra.
     */
    private void kuaijiePay() {

        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        mContext.startActivity(new Intent(mContext, ChoosePayTypeActivity.class).putExtra("type", "K0"));
    }

    /**
     * Uses the same gate before opening the scan-pay screen.
     */
    private void scanPay() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        mContext.startActivity(new Intent(mContext, ScanPayActivity.class));
    }

    /**
     * After the gate, a supported merchant opens the cached manager url or logs in for one. An
     * unsupported merchant first calls getManager, whose success runs getManagerSucess, then
     * loginManger, then loginMangerSuccess, which opens ManagerActivity.
     */
    private void enterWay() {

        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }

        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                && WholeConfig.mLoginBean.getMerchant().getIsSupport() == 1) {
            // A cached url opens ManagerActivity directly with no network request.
            if (WholeConfig.mManagerInfo != null) {
                mUrl = WholeConfig.mManagerInfo;
                Log.i("NewTabView", mUrl);
                mContext.startActivity(new Intent(mContext, ManagerActivity.class).putExtra("url", mUrl));
            } else {
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                    if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                        mPresenter.loginManger(WholeConfig.mLoginBean.getMerchant().getPhoneNumber(), guanJiaAgendId);
                    }
                }
            }
        } else {
            mPresenter.getManager(guanJiaAgendId);
        }


    }

    // type: 0 integral sprite, 1 touch device, 2 mpos
    private void exchange(int type) {
        // Login and a checkState of 2 are both required; the type reaches
        // IntergralJingLingActivity as an int extra named "type".
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        mContext.startActivity(new Intent(mContext, IntergralJingLingActivity.class).putExtra("type", type));
    }

    /**
     * Opens NewWebViewActivity with the url as its "url" extra.
     */
    private void enterWeb(String title, String url) {
        Intent intent = new Intent(mContext, NewWebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * Needs a login but no real-name check; the url comes back through getUrlSuccess with the same
     * type.
     */
    private void getUrl(int type) {

        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                mPresenter.getUrl(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), type);
            }
        }
    }

    /**
     * After the gate, picks the screen by comparing the title against fixed strings that must
     * match what onClick passes exactly; an unmatched title opens nothing.
     */
    private void toActivity(String title) {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }

        if (title.equals("\u79ef\u5206\u7ba1\u7406")) {
            mContext.startActivity(new Intent(mContext, SignMakeMoneyActivity.class));
        } else if (title.equals("\u78b0\u4e00\u78b0\u7ba1\u7406")) {
            mContext.startActivity(new Intent(mContext, MyDeviceActivity.class));
        } else if (title.equals("\u5237\u5361\u8d39\u7387")) {
            mContext.startActivity(new Intent(mContext, RateActivity.class));
        } else if (title.equals("\u8d26\u5355\u67e5\u8be2")) {
            mContext.startActivity(new Intent(mContext, MyBillActivity.class));
        } else if (title.equals("\u6bcf\u5929\u9886\u7ea2\u5305")) {
            mContext.startActivity(new Intent(mContext, DailyRedBagActivity.class));
        } else if (title.equals("\u5fc5\u5b66\u77e5\u8bc6")) {
            mContext.startActivity(new Intent(mContext, CoursesPurchasedActivity.class));
        }
    }

    /**
     * Message list needs a login only, with no real-name check.
     */
    private void messageManage() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        mContext.startActivity(new Intent(mContext, InfoActivity.class));
    }

    // pType 1 reloads the product list, 2 appends the next page
    private void getProdution(int pType) {
        // Page and list type are read from the fields when the call is made, so callers set
        // mPageIndex and mPIsAllPoint first.
        mPresenter.getProduction(0, "MY190625145043374178", "", mPIsAllPoint, mPageIndex, mScroll, pType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kefu_click_layout:
                playPhone();
                break;
            case R.id.phone_pos_layout:
                phonePos();
                break;
            case R.id.kuaijie_layout:
                kuaijiePay();
                break;
            case R.id.touch_layout:
                exchange(1);
                break;
            case R.id.scan_layout:
                scanPay();
                break;
            case R.id.huankuan_layout:
                enterWay();
                break;
            case R.id.sign_money_layout:

                // When logged in, getMerchant is used here without a null check, unlike the other
                // handlers.
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                }
                // A merchant still due to sign in gets the sign-in popup; otherwise a toast is
                // shown.
                if (WholeConfig.mLoginBean.getMerchant().isShowSign()) {
                    IsSignShow();
                } else {
                    ToastUtils.showToast(mContext, "\u4f60\u5df2\u7ecf\u7b7e\u5230\u8fc7\u4e86\uff01");
                }
                break;
            case R.id.getredbag_every_layout:
                toActivity("\u6bcf\u5929\u9886\u7ea2\u5305");
                break;
            case R.id.getmpos_layout:
                exchange(2);
                break;
            case R.id.intergral_jingling_layout:
                exchange(0);
                break;
            case R.id.add_oil_layout:
                // Needs a merchant phone; the url is the "0812" entry of WholeConfig.mUrlMap with
                // the phone appended, or empty when the map is null.
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                    if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                        String url = "";
                        if (WholeConfig.mUrlMap != null) {
                            url = WholeConfig.mUrlMap.get("0812") + WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
                        }
                        enterWeb("\u52a0\u6cb9\u7279\u6743", url);
                    }
                }
                break;
            case R.id.apply_layout:
                getUrl(1);
                break;
            case R.id.credit_layout:
                getUrl(3);
                break;
            case R.id.break_rule_layout:
                // Opens a fixed address with no login check.
                enterWeb("\u8fdd\u7ae0\u67e5\u8be2", "http://m.weizhang8.cn");
                break;
            case R.id.integral_manage_layout:
                toActivity("\u79ef\u5206\u7ba1\u7406");
                break;
            case R.id.touch_manager_layout:
                toActivity("\u78b0\u4e00\u78b0\u7ba1\u7406");
                break;
            case R.id.rate_layout:
                toActivity("\u5237\u5361\u8d39\u7387");
                break;
            case R.id.bill_layout:
                toActivity("\u8d26\u5355\u67e5\u8be2");
                break;
            case R.id.message_layout:
                messageManage();
                break;
            case R.id.operate_layout:
                // The operating guide also opens with no login check.
                enterWeb("\u64cd\u4f5c\u6307\u5357", UrlConfig.OperateUrl);
                break;
            case R.id.must_learn_layout:
                toActivity("\u5fc5\u5b66\u77e5\u8bc6");
                break;
            case R.id.integral_exchange_layout:
                // The visible underline and the #008aff text mark the selected tab; the other tab
                // gets #666666 and a hidden underline.
                mLine1.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.GONE);
                mIntegralExchange.setTextColor(Color.parseColor("#008aff"));
                mGoodsPurchase.setTextColor(Color.parseColor("#666666"));
                // "1" selects the points-exchange list and "0" the goods list; the tab switch
                // reloads from the first page.
                mPIsAllPoint = "1";
                mPageIndex = 1;
                getProdution(1);
                break;
            case R.id.goods_purchase_layout:
                // Mirrors the integral tab with the highlight swapped, then reloads the goods list
                // from page 1.
                mLine1.setVisibility(View.GONE);
                mLine2.setVisibility(View.VISIBLE);
                mIntegralExchange.setTextColor(Color.parseColor("#666666"));
                mGoodsPurchase.setTextColor(Color.parseColor("#008aff"));
                mPIsAllPoint = "0";
                mPageIndex = 1;
                getProdution(1);
                break;

        }
    }
}
