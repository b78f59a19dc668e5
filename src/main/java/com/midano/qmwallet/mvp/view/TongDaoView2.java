/*
 * Shows the order screen for one payment type: the amount and type come from the launching
 * Activity's intent, and the merchant comes from WholeConfig.mLoginBean. The screen then asks the
 * presenter for a list of TongDao entries, which can be refreshed by pulling down. Tapping an
 * entry checks its card state, amount limits and enable flag, then gets one location fix.
 * requestTongDao builds a request bean for the current mPayType and hands it, with the entry's
 * card details, to one of the presenter's order methods. The contract callbacks then open a code
 * page, a KuaiJieActivity or a web view with the returned URL.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.midano.qmwallet.Adapter.TongDao2Adapter;
import com.midano.qmwallet.App;
import com.midano.qmwallet.activity.KuaiJieActivity;
import com.midano.qmwallet.activity.WebViewNoActivity;
import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.bean.WeiXinOnBean;
import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.home.view.PayCodeActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.TongDaoContract;
import com.midano.qmwallet.mvp.presenter.TongDaoPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.Is;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * setPresenter must run before obtainRootView, because initData sends the first list request
 * through mPresenter while the view is being inflated.
 */
public class TongDaoView2 extends BaseView implements TongDaoContract.View {

    private View mView;
    private LayoutInflater mInflater;
    private PullToRefreshListView mListView;
    private TongDaoPresenter mPresenter;
    /**
     * Entry from the last tapped row; requestTongDao reads its pay class and card details after
     * the location fix arrives.
     */
    private TongDaoOutBean.DataBean mDataBeanss;
    /**
     * Stays null when no login bean or merchant is present, and is then sent as null in every
     * request bean.
     */
    private String mMerchantNo;
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Set once when the object is built, and reset on each pull-down, so the refresh header shows
     * the time of the latest refresh.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    private TextView mMoneyTxt;
    private TextView mNameTxt;
    /**
     * Read from the "money" extra with 0 as the default; it is shown, checked against the entry's
     * limits and sent in each order.
     */
    private double mMoney;
    private TongDao2Adapter mAdapter;
    /**
     * Copied from the tapped entry; requestTongDao parses it as an int and kuaiJieReturn compares
     * it with "27".
     */
    private String mRoutingType;
    private double mMaxSelectMoney;
    private double mMinSelectMoney;
    /**
     * Starts as the intent's "type" extra, but a valid tap replaces it with the entry's own pay
     * type, so later branches follow the entry.
     */
    private String mPayType;
    /**
     * Backs the adapter; it is cleared and refilled in place on every list result, so the adapter
     * keeps the same list object.
     */
    private ArrayList<TongDaoOutBean.DataBean> mListUse =new ArrayList<>();

    /**
     * Created at the end of initData, after the item click listener that calls start() on it is
     * registered.
     */
    public LocationClient mLocationClient = null;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Both stay 0 until the first fix; requestTongDao gets its coordinates as arguments rather
     * than reading these fields.
     */
    private double mLatitude = 0;
    private double mLongitude = 0;
    /**
     * Empty unless the merchant has a non-empty name; it is shown on the code pages.
     */
    private String mUserName="";

    public TongDaoView2(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);

    }

    public void setPresenter(TongDaoPresenter presenter) {

        mPresenter = presenter;

    }

    @Override
    public View obtainRootView() {

        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_tongdao2"), null);

        initView();

        initData();

        return mView;
    }

    private void initView() {

        // Layout and view ids are found by resource name through MResource rather than through
        // generated R constants.
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listView"));

        mMoneyTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "money_txt"));

        mNameTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "name_type"));
    }

    private void initData() {

        // Both null checks guard the merchant lookup; when either fails, mMerchantNo stays null
        // and mUserName stays empty.
        if (WholeConfig.mLoginBean != null) {

            if (WholeConfig.mLoginBean.getMerchant() != null) {

                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();

                mMerchantNo = merchantBean.getMerchantNo();

                if (!TextUtils.isEmpty(merchantBean.getName())) {

                    mUserName = merchantBean.getName();

                }

            }

        }

        // The "type" extra must be present, since it is compared with equals below and a null
        // value would throw.
        mPayType = ((Activity) mContext).getIntent().getStringExtra("type");

        mMoney = ((Activity) mContext).getIntent().getDoubleExtra("money", 0);

        // Two decimals are always shown; for example, a money extra of 12.5 is displayed as
        // "¥12.50".
        mMoneyTxt.setText("¥" + String.format("%.2f", mMoney));

        // The header label comes from the first type that matches; a type matching none of the six
        // leaves the label unchanged.
        if (mPayType.equals(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_wx_Z0")))) {

            mNameTxt.setText(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_wx")));

        } else if (mPayType.equals(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_zfb_AO")))) {

            mNameTxt.setText(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_zfb")));

        } else if (mPayType.equals("K0")) {

            mNameTxt.setText(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_kj")));

        } else if (mPayType.equals("J0")) {

            mNameTxt.setText(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_JD")));

        } else if (mPayType.equals("Q0")) {

            mNameTxt.setText(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_QQ")));

        } else if (mPayType.equals("Y0")) {

            mNameTxt.setText(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_YL")));

        }

        // Sets the refresh header text using the time captured when the object was built.
        CommonUtils.initListView(mListView, mLastUpdateTime);

        if (WholeConfig.mLoginBean != null) {

            if (WholeConfig.mLoginBean.getMerchant() != null) {

                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {

                    String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();

                    // The first load only happens when a non-empty merchant number is available;
                    // otherwise the list stays empty until a refresh succeeds.
                    mPresenter.getTongDao(mPayType, 0, merchantNo, mListView);

                }

            }

        }

        // Only pull-down is enabled, so onPullUpToRefresh is left empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // A fresh timestamp is taken before the header text is set again.
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));

                CommonUtils.initListView(mListView, mLastUpdateTime);

                if (WholeConfig.mLoginBean != null) {

                    if (WholeConfig.mLoginBean.getMerchant() != null) {

                        if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {

                            String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();

                            mPresenter.getTongDao(mPayType, 0, merchantNo, mListView);

                        } else {

                            // Each path that sends no request ends the refresh here, so the
                            // spinner does not keep running.
                            mListView.onRefreshComplete();

                        }

                    } else {

                        mListView.onRefreshComplete();

                    }

                } else {

                    mListView.onRefreshComplete();

                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        //通道列表点击进行通道交易操作
        mListView.setOnItemClickListener((adapterView, view, i, l) -> {

            try {

                // The pull-to-refresh list puts its header at position 0, so i - 1 maps the tapped
                // row to mListUse; if the index is out of range, the exception is caught below.
                mDataBeanss = mListUse.get(i - 1);

                if (mDataBeanss != null) {

                    if (mDataBeanss.getCardDetail() != null) {

                        if (!TextUtils.isEmpty(mDataBeanss.getCardDetail().getState())) {

                            String state = mDataBeanss.getCardDetail().getState();

                            // Only state "2" goes on to trading; any other non-empty state shows
                            // the card-change toast, and an empty state does nothing.
                            if ("2".equals(state)) {

                                mMaxSelectMoney = mDataBeanss.getMerchantPass().getSingleMaxMoney();

                                mMinSelectMoney = mDataBeanss.getMerchantPass().getSingleMinMoney();

                                // Limits are inclusive; for example, with min 10.0, max 5000.0 and
                                // money 8.0, the toast reads "最低交易金额为10元" and the tap stops; the
                                // (int) cast shows 10.9 as 10.
                                if (mMoney < mMinSelectMoney) {

                                    showToast("最低交易金额为" + (int) mMinSelectMoney + "元");

                                    return;

                                } else if (mMoney > mMaxSelectMoney) {

                                    showToast("单笔交易金额为" + (int) mMaxSelectMoney + "元内");

                                    return;

                                }

                                // From here on, mPayType follows the entry, which decides both the
                                // requestTongDao branch and the zfbWayReturn title.
                                mRoutingType = mDataBeanss.getMerchantPass().getRoutingType();

                                mPayType = mDataBeanss.getMerchantPass().getPayType();

                                // Only an enable flag of 1 lets the order go ahead; any other
                                // value shows the closed toast.
                                if (mDataBeanss.getEnable() == 1) {

                                    // A permission request is made only when neither fine nor
                                    // coarse location is granted; in that case this handler does
                                    // not start location itself.
                                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                                            PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext,
                                            Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                            PackageManager.PERMISSION_GRANTED) {

                                        ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION}, 10000);

                                    } else {

                                        // Starting the client leads to MyLocationListener, which
                                        // sends the order once a fix arrives.
                                        mLocationClient.start();

                                    }

                                } else {

                                    showToast("此通道暂时关闭");

                                }

                            } else {

                                showToast("通道结算卡更换中,暂不能交易");

                            }

                        }

                    }

                }

            } catch (Exception e) {

                // Any exception in the tap handling, including an out-of-range index or a null
                // merchantPass, is printed, and the tap is ignored.
                e.printStackTrace();
            }

        });

        // The client uses the application context, so it is not tied to this Activity's context.
        mLocationClient = new LocationClient(App.getContext());

        initLocation();

        mLocationClient.registerLocationListener(myListener);

    }

    //获取通道成功
    @Override
    public void getTongDaoSuccess(TongDaoOutBean bean) {

        // A non-empty result replaces the contents of mListUse; an empty or null list clears it.
        ArrayList<TongDaoOutBean.DataBean> data = bean.getData();

        if (data != null && data.size() > 0) {

            mListUse.clear();

            mListUse.addAll(data);

            // The adapter is created and attached only the first time; later results go through
            // setData on the same list.
            if (!Is.isNoEmptyAll(mAdapter)) {

                mAdapter = new TongDao2Adapter(mListUse, mContext);

                mListView.setAdapter(mAdapter);

            } else {

                mAdapter.setData(mListUse);

            }

        } else {

            // The list is cleared even when no adapter exists yet, so a later tap cannot reach
            // stale rows.
            mListUse.clear();

            if (Is.isNoEmptyAll(mAdapter)) {

                mAdapter.setData(mListUse);

            }
        }

    }

    //快捷支付
    @Override
    public void kuaiJieReturn(String outTradeNo, String pay_url) {

        showToast("下单成功");

        // Routing type "27" goes to KuaiJieActivity with the trade number; any other routing type
        // opens the returned pay URL in a web view.
        if (mRoutingType.equals("27")) {

            Intent intent = new Intent(mContext, KuaiJieActivity.class);

            intent.putExtra("merchantNo", mMerchantNo);
            // Money is sent through plain string concatenation, so 100.0 becomes "100.0", unlike
            // the two-decimal form used on the code pages.
            intent.putExtra("money", mMoney + "");
            intent.putExtra("NO", outTradeNo);

            mContext.startActivity(intent);

        } else {

            Intent intent = new Intent(mContext, WebViewNoActivity.class);

            String TopTitle = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name")) + "-快捷支付";

            intent.putExtra("TopTitle", TopTitle);

            String url = "";

            // An empty or null pay_url is replaced with "", so the web view always gets a non-null
            // url extra.
            if (!TextUtils.isEmpty(pay_url)) {

                url = pay_url;

            }

            intent.putExtra("url", url);

            intent.putExtra("save_type", 0);

            intent.putExtra("share_type", 0);

            mContext.startActivity(intent);

        }

    }

    //微信扫码
    @Override
    public void weiXinWayReturn(String pay_url) {

        // Opens the code page with the returned URL, the home_wx title, the merchant name and the
        // money formatted to two decimals.
        mContext.startActivity(new Intent(mContext, PayCodeActivity.class)
                .putExtra("url", pay_url)
                .putExtra("title", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_wx")))
                .putExtra("name", mUserName)
                .putExtra("money", String.format("%.2f", mMoney))
        );

    }

    //公用支付 扫码
    @Override
    public void zfbWayReturn(String pay_url) {

        // The branch uses mPayType as it was set by the tapped entry; a value matching none of the
        // four literals opens nothing.
        if (mPayType.equals("A0")) {

            mContext.startActivity(new Intent(mContext, PayCodeActivity.class)
                    .putExtra("url", pay_url)
                    .putExtra("title", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_zfb")))
                    .putExtra("name", mUserName)
                    .putExtra("money", String.format("%.2f", mMoney))
            );

        } else if (mPayType.equals("Q0")) {

            //QQ钱包

            mContext.startActivity(new Intent(mContext, PayCodeActivity.class)
                    .putExtra("url", pay_url)
                    .putExtra("title", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_QQ")))
                    .putExtra("name", mUserName)
                    .putExtra("money", String.format("%.2f", mMoney))
            );

        } else if (mPayType.equals("J0")) {

            //京东钱包

            mContext.startActivity(new Intent(mContext, PayCodeActivity.class)
                    .putExtra("url", pay_url)
                    .putExtra("title", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_JD")))
                    .putExtra("name", mUserName)
                    .putExtra("money", String.format("%.2f", mMoney))
            );

        } else if (mPayType.equals("Y0")) {

            //银联闪付
            mContext.startActivity(new Intent(mContext, PayCodeActivity.class)
                    .putExtra("url", pay_url)
                    .putExtra("title", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_YL")))
                    .putExtra("name", mUserName)
                    .putExtra("money", String.format("%.2f", mMoney))
            );

        }

    }

    /**
     * Turns the first location fix into an order request; it is an inner class so it can reach the
     * client and the order state.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            mLatitude = bdLocation.getLatitude();//获取纬度

            mLongitude = bdLocation.getLongitude();//获取经度

            // The client is stopped before the request is sent, so periodic fixes do not send
            // duplicate orders for the same tap.
            mLocationClient.stop();

            requestTongDao(mLatitude, mLongitude);

        }

    }

    private void initLocation() {

        // High-accuracy mode with GPS on, returning coordinates in the bd09ll type.
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setCoorType("bd09ll");

        // A span of 1000 ms asks for repeated fixes, but the listener stops the client after the
        // first one.
        int span = 1000;
        option.setScanSpan(span);

        option.setOpenGps(true);

        option.setLocationNotify(true);

        mLocationClient.setLocOption(option);

    }

    /**
     * 通道列表点击上传服务器
     */
    private void requestTongDao(double latitude, double longitude) {

        // mRoutingType must be numeric when it is non-empty; an empty value leaves type at 0, and
        // a non-numeric value throws NumberFormatException.
        int type = 0;

        if (!TextUtils.isEmpty(mRoutingType)) {

            type = Integer.valueOf(mRoutingType);

        }

        // Defaults to -1 when there is no tapped entry or when its pay class is empty; otherwise
        // the pay class is parsed as an int.
        int payType = -1;
        if (mDataBeanss != null &&
                mDataBeanss.getMerchantPass() != null &&
                !TextUtils.isEmpty(mDataBeanss.getMerchantPass().getPayClass())
                ) {

            payType = Integer.valueOf(mDataBeanss.getMerchantPass().getPayClass());

        }

        // Branches are compared against the home_kj_K0 and home_wx_Z0 string resources and the
        // home_zfb_AO resource, then against the literals J0, Q0 and Y0.
        if (mPayType.equals(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_kj_K0")))) {

            //快捷

            String cardNo = "";
            String settleCardCode = "";
            String bankName = "";
            String branchBankCode = "";
            String phoneNo = "";

            if (mDataBeanss != null) {

                if (mDataBeanss.getCardDetail() != null) {

                    TongDaoOutBean.CardDetail cardDetail = mDataBeanss.getCardDetail();

                    if (!TextUtils.isEmpty(cardDetail.getCardNo())) {

                        cardNo = cardDetail.getCardNo();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankCode())) {

                        settleCardCode = cardDetail.getBankCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankName())) {

                        bankName = cardDetail.getBankName();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBranchCode())) {

                        branchBankCode = cardDetail.getBranchCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getPhoneNo())) {

                        phoneNo = cardDetail.getPhoneNo();

                    }

                }

            }

            // This branch has no coordinate check, and it passes 3 where the other branches pass
            // 1; coordinates are concatenated, so 31.2 becomes "31.2".
            mPresenter.kJWay(new KuaiJieOnBean(mMoney + "", mMerchantNo, payType, mPayType, 3, 4, "", type, latitude + "", longitude + "")
                    , cardNo, settleCardCode, bankName, branchBankCode, phoneNo);


        } else if (mPayType.equals(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_wx_Z0")))) {

            //微信

            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {

                // Reached only when a coordinate equals Double.MIN_VALUE, the smallest positive
                // double; a fix of 0.0 or any other value goes on to the request.
                showToast("定位失败,请检查网络是否正常");

                return;

            }

            // Card fields default to "", so a missing card detail or an empty field is sent as an
            // empty string rather than null.
            String cardNo = "";
            String settleCardCode = "";
            String bankName = "";
            String branchBankCode = "";
            String phoneNo = "";

            if (mDataBeanss != null) {

                if (mDataBeanss.getCardDetail() != null) {

                    TongDaoOutBean.CardDetail cardDetail = mDataBeanss.getCardDetail();

                    if (!TextUtils.isEmpty(cardDetail.getCardNo())) {

                        cardNo = cardDetail.getCardNo();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankCode())) {

                        settleCardCode = cardDetail.getBankCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankName())) {

                        bankName = cardDetail.getBankName();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBranchCode())) {

                        branchBankCode = cardDetail.getBranchCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getPhoneNo())) {

                        phoneNo = cardDetail.getPhoneNo();

                    }

                }

            }

            // Goes to the presenter's weiXinWay; the other scan branches use zfbWay.
            WeiXinOnBean weiXinOnBean = new WeiXinOnBean(mMoney + "", mMerchantNo, payType, mPayType, 1, 4, "", type, latitude + "", longitude + "");

            mPresenter.weiXinWay(weiXinOnBean, cardNo, settleCardCode, bankName, branchBankCode, phoneNo);


        } else if (mPayType.equals(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_zfb_AO")))) {

            //支付宝

            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {

                showToast("定位失败,请检查网络是否正常");

                return;

            }

            // The bean is built before the card fields are gathered, but it does not depend on
            // them.
            ZfbOnBean zfbOnBean = new ZfbOnBean(mMoney + "", mMerchantNo, payType, mPayType, 1, 4, "", type, latitude + "", longitude + "");

            String cardNo = "";
            String settleCardCode = "";
            String bankName = "";
            String branchBankCode = "";
            String phoneNo = "";

            if (mDataBeanss != null) {

                if (mDataBeanss.getCardDetail() != null) {

                    TongDaoOutBean.CardDetail cardDetail = mDataBeanss.getCardDetail();

                    if (!TextUtils.isEmpty(cardDetail.getCardNo())) {

                        cardNo = cardDetail.getCardNo();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankCode())) {

                        settleCardCode = cardDetail.getBankCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankName())) {

                        bankName = cardDetail.getBankName();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBranchCode())) {

                        branchBankCode = cardDetail.getBranchCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getPhoneNo())) {

                        phoneNo = cardDetail.getPhoneNo();

                    }

                }

            }

            mPresenter.zfbWay(zfbOnBean, cardNo, settleCardCode, bankName, branchBankCode, phoneNo);

        } else if (mPayType.equals("J0")) {

            //京东

            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {

                showToast("定位失败,请检查网络是否正常");

                return;

            }

            // J0, Q0 and Y0 build the same ZfbOnBean shape as the home_zfb_AO branch and differ
            // only in the mPayType they carry.
            ZfbOnBean zfbOnBean = new ZfbOnBean(mMoney + "", mMerchantNo, payType, mPayType, 1, 4, "", type, latitude + "", longitude + "");

            String cardNo = "";
            String settleCardCode = "";
            String bankName = "";
            String branchBankCode = "";
            String phoneNo = "";

            if (mDataBeanss != null) {

                if (mDataBeanss.getCardDetail() != null) {

                    TongDaoOutBean.CardDetail cardDetail = mDataBeanss.getCardDetail();

                    if (!TextUtils.isEmpty(cardDetail.getCardNo())) {

                        cardNo = cardDetail.getCardNo();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankCode())) {

                        settleCardCode = cardDetail.getBankCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankName())) {

                        bankName = cardDetail.getBankName();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBranchCode())) {

                        branchBankCode = cardDetail.getBranchCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getPhoneNo())) {

                        phoneNo = cardDetail.getPhoneNo();

                    }

                }

            }

            // Sent through zfbWay, so the result arrives in zfbWayReturn, which sets the J0 title.
            mPresenter.zfbWay(zfbOnBean, cardNo, settleCardCode, bankName, branchBankCode, phoneNo);

        } else if (mPayType.equals("Q0")) {

            //QQ

            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {

                showToast("定位失败,请检查网络是否正常");

                return;

            }

            ZfbOnBean zfbOnBean = new ZfbOnBean(mMoney + "", mMerchantNo, payType, mPayType, 1, 4, "", type, latitude + "", longitude + "");

            String cardNo = "";
            String settleCardCode = "";
            String bankName = "";
            String branchBankCode = "";
            String phoneNo = "";

            if (mDataBeanss != null) {

                if (mDataBeanss.getCardDetail() != null) {

                    TongDaoOutBean.CardDetail cardDetail = mDataBeanss.getCardDetail();

                    if (!TextUtils.isEmpty(cardDetail.getCardNo())) {

                        cardNo = cardDetail.getCardNo();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankCode())) {

                        settleCardCode = cardDetail.getBankCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankName())) {

                        bankName = cardDetail.getBankName();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBranchCode())) {

                        branchBankCode = cardDetail.getBranchCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getPhoneNo())) {

                        phoneNo = cardDetail.getPhoneNo();

                    }

                }

            }

            // The Q0 order also goes through zfbWay and gets the home_QQ title in zfbWayReturn.
            mPresenter.zfbWay(zfbOnBean, cardNo, settleCardCode, bankName, branchBankCode, phoneNo);

        } else if (mPayType.equals("Y0")) {

            //银联

            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {

                showToast("定位失败,请检查网络是否正常");

                return;

            }

            ZfbOnBean zfbOnBean = new ZfbOnBean(mMoney + "", mMerchantNo, payType, mPayType, 1, 4, "", type, latitude + "", longitude + "");

            String cardNo = "";
            String settleCardCode = "";
            String bankName = "";
            String branchBankCode = "";
            String phoneNo = "";

            if (mDataBeanss != null) {

                if (mDataBeanss.getCardDetail() != null) {

                    TongDaoOutBean.CardDetail cardDetail = mDataBeanss.getCardDetail();

                    if (!TextUtils.isEmpty(cardDetail.getCardNo())) {

                        cardNo = cardDetail.getCardNo();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankCode())) {

                        settleCardCode = cardDetail.getBankCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBankName())) {

                        bankName = cardDetail.getBankName();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getBranchCode())) {

                        branchBankCode = cardDetail.getBranchCode();

                    }

                    if (!TextUtils.isEmpty(cardDetail.getPhoneNo())) {

                        phoneNo = cardDetail.getPhoneNo();

                    }

                }

            }

            // Y0 follows the same path; if mPayType matches no branch, no request is sent.
            mPresenter.zfbWay(zfbOnBean, cardNo, settleCardCode, bankName, branchBankCode, phoneNo);
        }

    }

}
