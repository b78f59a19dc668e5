/*
 * Builds the sign-in and points screen: it shows the merchant's point totals, a daily sign-in
 * strip and dialog, a banner, and a paged product grid with pull-to-refresh. obtainRootView
 * inflates the layout, binds widgets and fires the first presenter requests, so setmPresenter must
 * be called before it. The presenter answers through the contract callbacks, which fill the views
 * and keep the shared sign list, page counters and product list in step. Most calls first read the
 * merchant from the global login bean and are skipped when it has no merchant number. A background
 * loop advances the banner every ten seconds until onDestroy clears its flag.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.midano.qmwallet.Adapter.BannerAdapter;
import com.midano.qmwallet.Adapter.GridViewSigninAdapter;
import com.midano.qmwallet.Adapter.ProductionAdapter;
import com.midano.qmwallet.Adapter.SignGridViewAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.FenQiOneActivity;
import com.midano.qmwallet.activity.IntegralRuleActivity;
import com.midano.qmwallet.activity.LingQuPosActivity;
import com.midano.qmwallet.activity.SignIntergralDetailActivity;
import com.midano.qmwallet.activity.TransFerIntegralActivity;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.ProductionOutBean;
import com.midano.qmwallet.bean.SignMakeMoneyOutBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.SignMakeMoneyContract;
import com.midano.qmwallet.mvp.presenter.SignMakeMoneyPresenter;
import com.midano.qmwallet.utils.CommonUtils;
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

public class SignMakeMoneyView extends BaseView implements View.OnClickListener, SignMakeMoneyContract.View {


    private PullToRefreshScrollView mScroll;
    private View mView;
    private LayoutInflater mInflater;
    private MyGridView mGridView;
    private GridView mHorizontalGridView;

    private PopupWindow mPop;
    private TextView mTotalIntegral, mFirstBrushIntegral, mSignIntegral, mPayCardIntegral;
    private SignMakeMoneyPresenter mPresenter;
    /**
     * Sign entries from the last non-empty getSignInfoSuccess; until then it is empty, and the
     * sign dialog then does not open.
     */
    ArrayList<SigninOutBean> mList = new ArrayList<>();
    /**
     * Points for today's entry, chosen in sign() before the request and read by IsSignSuccess for
     * the success message.
     */
    private String mDayIntergral = "";
    private String mMerchantNo;
    /**
     * One-based page sent with each product request; pull-down resets it to 1 and pull-up raises
     * it before fetching.
     */
    int mPageIndex = 1;
    int mPageSize = 10;
    private ProductionAdapter mAdapter;
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Time of the last refresh as HH:mm:ss, set when the view is created and again on each pull,
     * and passed to CommonUtils.initScrollView.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    /**
     * Total page count from the last product response, used to detect the bottom on pull-up.
     */
    int mPageCount;

    private MyViewPager mViewPager;
    private LinearLayout mBannerLayout;
    /**
     * Banner position reduced modulo the banner count, updated by the auto-advance loop and the
     * page listener.
     */
    int mViewPagerIndex;
    /**
     * Keeps the banner loop running; only onDestroy sets it to false.
     */
    private boolean mIsRunning = true;
    private ImageView mImag;

    SignGridViewAdapter mSignGridViewAdapter;
    private PopupWindow mPopWindow;
    /**
     * Product items shown in the grid; the same list is given to the adapter on creation and again
     * through setData.
     */
    private ArrayList<ProductionOutBean> mListUse = new ArrayList<>();

    public void setmPresenter(SignMakeMoneyPresenter presenter) {
        this.mPresenter = presenter;
    }

    public SignMakeMoneyView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        // Binding and data loading run here because initData calls mPresenter, which must already
        // be set.
        mView = mInflater.inflate(R.layout.activity_sign_makemoney, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mScroll = (PullToRefreshScrollView) ViewHelper.findView(mView, R.id.scroll);
        mGridView = (MyGridView) ViewHelper.findView(mView, R.id.gridview);
        mHorizontalGridView = (GridView) ViewHelper.findView(mView, R.id.gridview2);
        mTotalIntegral = (TextView) ViewHelper.findView(mView, R.id.total_integral);
        mFirstBrushIntegral = (TextView) ViewHelper.findView(mView, R.id.first_brush_integral);
        mSignIntegral = (TextView) ViewHelper.findView(mView, R.id.sign_intergral);
        mPayCardIntegral = (TextView) ViewHelper.findView(mView, R.id.pay_card_integral);
        mImag = (ImageView) ViewHelper.findView(mView, R.id.img);
        mViewPager = (MyViewPager) ViewHelper.findView(mView, R.id.viewpager);
        mBannerLayout = (LinearLayout) ViewHelper.findView(mView, R.id.layout_banner);
        ViewHelper.setOnClickListener(mView, R.id.sign_getintergral, this);
        ViewHelper.setOnClickListener(mView, R.id.transfer_integral, this);
        ViewHelper.setOnClickListener(mView, R.id.intergral_rule, this);
        ViewHelper.setOnClickListener(mView, R.id.integral_detail_layout, this);
    }

    private void initData() {
        // Type 1 marks a first or refresh load, so getProductionSucess clears the list before
        // adding the new items.
        getProdution(1);//获取生产工具信息
        mPresenter.getBannerInfo();
        // Points and sign info are requested only when the logged-in merchant has a merchant
        // number; the banner is requested in any case.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                mMerchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                mPresenter.getIntegralInfo(mMerchantNo);
                mPresenter.getSignInfo(mMerchantNo);
            }
        }


        CommonUtils.initScrollView(mScroll, mLastUpdateTime);
        // BOTH turns on pull-down refresh and pull-up paging.
        mScroll.setMode(PullToRefreshBase.Mode.BOTH);
        mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉刷新
                try {
                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    CommonUtils.initScrollView(mScroll, mLastUpdateTime);
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                        if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {

                            String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                            // Paging restarts at page 1, so the refreshed list starts from the
                            // first page again.
                            mPageIndex = 1;
                            getProdution(1);//下拉刷新
                        }
                    }
                    // With no merchant number nothing is requested, so the refresh is completed
                    // here to stop the spinner.
                    if (!hasMerchantNo()) {
                        mScroll.onRefreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mScroll.onRefreshComplete();
                }


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉加载更多
                try {
                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    CommonUtils.initScrollView(mScroll, mLastUpdateTime);
                    if (hasMerchantNo()) {
                        // The index is raised before the request; getProductionSucess clamps it
                        // back when it passes the page count.
                        mPageIndex++;
                        getProdution(2);//上拉加载更多
                    } else {
                        mScroll.onRefreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mScroll.onRefreshComplete();
                }
            }
        });
    }


    private void getProdution(int pType) {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();

                // Passes the current page index, the scroll view and the load type through to the
                // presenter; the type comes back in getProductionSucess to choose between
                // replacing and appending.
                mPresenter.getProduction(WholeConfig.mLoginBean.getMerchant().getID(), merchantNo, "", "", mPageIndex, mScroll, pType);
            }
        }

    }

    private boolean hasMerchantNo() {
        return WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo());
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_getintergral:
                // The dialog opens only for a merchant with isSign false; with no login, no
                // merchant, or a merchant already signed, the already-signed toast shows.
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                        && WholeConfig.mLoginBean.getMerchant().isSign() == false) {
                    isShowSign(mList);
                } else {
                    ToastUtils.showToast(mContext, "你已经签到过了！");
                }

                break;
            case R.id.transfer_integral:
                mContext.startActivity(new Intent(mContext, TransFerIntegralActivity.class));
                break;
            case R.id.intergral_rule:
                mContext.startActivity(new Intent(mContext, IntegralRuleActivity.class));
                break;
            case R.id.integral_detail_layout:
                mContext.startActivity(new Intent(mContext, SignIntergralDetailActivity.class));
                break;
        }
    }

    @Override
    public void getSignInfoSuccess(ArrayList<SigninOutBean> list) {
        // An empty or null reply keeps the previous list and adapter.
        if (list != null && list.size() > 0) {
            mList = list;
            mSignGridViewAdapter = new SignGridViewAdapter(mContext, list);
            mHorizontalGridView.setAdapter(mSignGridViewAdapter);

        }
    }

    @Override
    public void IsSignSuccess() {//签到成功
        // The success popup is built from resources looked up by name through MResource, and its
        // close icon and button both just dismiss it.
        View view = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "pop_signin"), null);
        ImageView img_delete = (ImageView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "img_delete"));
        TextView integral = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "integral"));
        mPop = PopWindowUtil.showMatch((Activity) mContext, view, mView, false);
        // mDayIntergral stays empty when no sign entry matched today's date, so the message then
        // ends at the plus sign.
        if (!TextUtils.isEmpty(mDayIntergral)) {
            integral.setText("恭喜你已签到，积分+" + mDayIntergral);
        } else {
            integral.setText("恭喜你已签到，积分+");
        }
        Button btn_sign = (Button) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_know"));
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPop != null && mPop.isShowing()) {
                    mPop.dismiss();
                }
            }
        });
        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPop != null && mPop.isShowing()) {
                    mPop.dismiss();
                }
            }
        });
    }

    @Override
    public void getIntegralInfoSucess(SignMakeMoneyOutBean signMakeMoneyOutBean) {
        // Each total is shown as sent, and an empty value clears its field; a null bean leaves all
        // four fields unchanged.
        if (signMakeMoneyOutBean != null) {
            if (!TextUtils.isEmpty(signMakeMoneyOutBean.getIntegral())) {
                mTotalIntegral.setText(signMakeMoneyOutBean.getIntegral());
            } else {
                mTotalIntegral.setText("");
            }
            if (!TextUtils.isEmpty(signMakeMoneyOutBean.getIntegralSum_ShouShua())) {
                mFirstBrushIntegral.setText(signMakeMoneyOutBean.getIntegralSum_ShouShua());
            } else {
                mFirstBrushIntegral.setText("");

            }
            if (!TextUtils.isEmpty(signMakeMoneyOutBean.getIntegralSum_Sign())) {
                mSignIntegral.setText(signMakeMoneyOutBean.getIntegralSum_Sign());
            } else {
                mSignIntegral.setText("");

            }
            if (!TextUtils.isEmpty(signMakeMoneyOutBean.getIntegralSum_Trans())) {
                mPayCardIntegral.setText(signMakeMoneyOutBean.getIntegralSum_Trans());
            } else {
                mPayCardIntegral.setText("");
            }
        }
    }

    @Override
    public void getUserInfoSuccess(LoginOutBean.UserData merchantBean) {
        // Replaces the global login bean, which every merchant check in this class reads.
        WholeConfig.mLoginBean = merchantBean;
    }

    @Override
    public void getProductionSucess(int pageCount, ArrayList<ProductionOutBean> productionOutBeans, int type) {
        mPageCount = pageCount;
        // Type 1 always empties the list, so the refreshed page replaces the old items rather than
        // adding to them.
        if (type == 1) {//下拉刷新，或者第一次加载

            mListUse.clear();
            if ((productionOutBeans != null && productionOutBeans.size() == 0) || productionOutBeans == null) {
                showToast(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "nodata")));
            }


        } else if (type == 2) {//上拉加载更多
            // On the last page the bottom toast shows but the items are still appended below.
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
        // The first response creates the adapter over mListUse; later responses add to that list
        // and pass it back through setData.
        if (mAdapter == null) {
            mListUse.clear();
            if (productionOutBeans != null && productionOutBeans.size() > 0) {
                mListUse.addAll(productionOutBeans);
            }
            mAdapter = new ProductionAdapter(mContext, mListUse);
            mGridView.setAdapter(mAdapter);

        } else {
            if (productionOutBeans != null && productionOutBeans.size() > 0) {
                for (ProductionOutBean productionOutBean : productionOutBeans) {
                    mListUse.add(productionOutBean);
                }
            }
            mAdapter.setData(mListUse);
        }
    }

    @Override
    public void getBannerInfoSuccess(List<Tab1BannerOutBean> beanList) {
        // Two or more banners use the auto-advancing pager; one banner uses the static image, and
        // none hides the whole banner area.
        if (beanList != null && beanList.size() > 1) {//banner位有多个图片
            mImag.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            initBanner(beanList);
        } else {//banner只有一张图片或者没有
            mImag.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            if (beanList != null && beanList.size() == 1) {
                Tab1BannerOutBean bean = beanList.get(0);
                if (!TextUtils.isEmpty(bean.getBannerUrl())) {
                    // NO_CACHE skips the memory cache on this read, and a failed load shows the
                    // default_banner drawable.
                    Picasso.with(mContext).load(bean.getBannerUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).error(MResource.getIdByName(mContext, "drawable", "default_banner")).into(mImag);
                } else {
                    mBannerLayout.setVisibility(View.GONE);
                }
                // The image only becomes clickable when the banner has a target; a type other than
                // "0" then needs a login first, while a missing type goes straight to the target.
                if (!TextUtils.isEmpty(bean.getPonitUrl())) {
                    String stepUrl = bean.getPonitUrl();
                    mImag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (bean != null && !TextUtils.isEmpty(bean.getType())) {
                                if (!"0".equals(bean.getType()) && WholeConfig.mLoginBean == null) {
                                    CommonUtils.checkLogin(mContext);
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

    private void initBanner(final List<Tab1BannerOutBean> list) {
        BannerAdapter adapter = new BannerAdapter(mContext, list);
        mViewPager.setAdapter(adapter);
        // The pager is reset to the first page before the loop begins advancing it.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
        // The loop posts the page change to the UI thread because pager methods run there, and it
        // then sleeps ten seconds off that thread. Each call starts its own loop, and all of them
        // end on the same flag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsRunning) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //改变图片的下标
                            SignMakeMoneyView.this.mViewPager.setCurrentItem(SignMakeMoneyView.this.mViewPager.getCurrentItem() + 1);
                            // With 3 banners and current item 4 this stores 4 % 3 = 1.
                            SignMakeMoneyView.this.mViewPagerIndex = SignMakeMoneyView.this.mViewPager.getCurrentItem() % list.size();

                        }
                    });
                    SystemClock.sleep(10000);
                }
            }
        }).start();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i2) {
                // Both branches store position, so the index follows the page being scrolled
                // whenever the two differ.
                if (position > mViewPagerIndex) {
                    mViewPagerIndex = position;
                } else if (position < mViewPagerIndex) {
                    mViewPagerIndex = position;
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (i == ViewPager.SCROLL_STATE_SETTLING) {//持续滚动开始
                    // While the pager settles the index is recomputed from the current item,
                    // reduced modulo the banner count.
                    mViewPagerIndex = mViewPager.getCurrentItem() % list.size();
                }
            }
        });

    }

    public void bannerClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Two fixed codes open native screens and need a login first; any other non-empty
            // value is loaded as a web page, and an empty value does nothing.
            if (url.equals("KMSH")) { //开通商户
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                }
                mContext.startActivity(new Intent(mContext, LingQuPosActivity.class));
            } else if (url.equals("KJFQ")) {//开通分期
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                }

                if (WholeConfig.mLoginBean != null) {
                    if (WholeConfig.mLoginBean.getMerchant() != null) {
                        int state = WholeConfig.mLoginBean.getMerchant().getCheckState();
                        // Only check state 2 reaches the instalment screen; a logged-in user
                        // without a merchant object skips this check and goes straight through.
                        if (state != 2) {
                            CommonUtils.checkRealNanmeState(mContext);
                            return;
                        }
                    }
                }
                mContext.startActivity(new Intent(mContext, FenQiOneActivity.class));
            } else {
                // The web page is titled with the app name and opened with save and share types 0.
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
     * 签到框
     */
    public void isShowSign(final ArrayList<SigninOutBean> list) {
        // Nothing is shown for an empty or null list, which is the case until sign info has
        // arrived.
        if (list != null && list.size() > 0) {
            View views = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "pop_signin_everyday"), null);
            ImageView img_delete = (ImageView) ViewHelper.findView(views, MResource.getIdByName(mContext, "id", "img_delete"));
            Button btn_sign = (Button) ViewHelper.findView(views, MResource.getIdByName(mContext, "id", "btn_sign"));
            GridView mGraidview = (GridView) ViewHelper.findView(views, MResource.getIdByName(mContext, "id", "gridview"));
            GridViewSigninAdapter adapter = new GridViewSigninAdapter(mContext, list);
            mGraidview.setAdapter(adapter);
            mPopWindow = PopWindowUtil.showMatch((Activity) mContext, views, mView, false);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });

            try {
                // The button starts enabled and blue only when the merchant has not signed yet;
                // otherwise it is grey and ignores taps. A failed drawable lookup is caught so the
                // dialog still opens.
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                        && WholeConfig.mLoginBean.getMerchant().isSign() == false) {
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
                public void onClick(View view) {
                    // The dialog closes before the sign request is sent, and the result comes back
                    // through IsSignSuccess.
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    sign(list);
                }
            });
        }
    }

    private void sign(ArrayList<SigninOutBean> list) {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                // The date from CommonUtils.getSystemDayTime both picks today's points and is sent
                // with the request, so it must use the same format as the entry dates; if several
                // entries match, the last one wins.
                String signdate = CommonUtils.getSystemDayTime();
                for (int i = 0; i < list.size(); i++) {
                    if (signdate.equals(list.get(i).getDate())) {
                        mDayIntergral = list.get(i).getIntegral();
                    }
                }
                mPresenter.IsSign(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), mDayIntergral, signdate);
            }

        }
    }


    /**
     * Stops the banner loop. It exits after its current ten-second sleep, so the host must call
     * this or the loop keeps posting to the activity.
     */
    public void onDestroy() {
        mIsRunning = false;
    }
}
