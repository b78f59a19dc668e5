/*
 * Builds and drives the home tab: it inflates a layout looked up by resource name, binds its
 * shortcut tiles and banner pager, and fetches user info, banners, an update check and a
 * latest-notice message. Most state lives in the shared static WholeConfig.mLoginBean, which every
 * click handler reads and getUserInfoSuccess replaces. setPresenter must be called before
 * obtainRootView, because initData calls the presenter straight away. Clicks all funnel through
 * onClick, which gates on login first; most targets then redirect to a real-name check unless the
 * merchant's check state is 2. Once banners arrive, a background thread advances the pager every
 * five seconds until onDestroy clears mIsRunning.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.midano.qmwallet.App;
import com.midano.qmwallet.activity.CarHandActivity;
import com.midano.qmwallet.activity.HuiYuanActivity;
import com.midano.qmwallet.activity.JwxfActivity;
import com.midano.qmwallet.activity.ManagerActivity;
import com.midano.qmwallet.activity.ScanTypeActivity;
import com.midano.qmwallet.activity.UpgradeHideActivity;
import com.midano.qmwallet.activity.VideoTeachActivity;
import com.midano.qmwallet.activity.YinXiaoGjActivity;
import com.midano.qmwallet.bean.LatestMessageOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.friends.utils.UiUtils;
import com.midano.qmwallet.home.ApplyCreditCardActivity;
import com.midano.qmwallet.home.BusinessUplevelActivity;
import com.midano.qmwallet.home.HomeVpAdapter;
import com.midano.qmwallet.home.MerchantActivity;
import com.midano.qmwallet.home.MerchantPayActivity;
import com.midano.qmwallet.home.MyMerchantsActivity;
import com.midano.qmwallet.home.PayTypeActivity;
import com.midano.qmwallet.home.ProfitDetailsActivity;
import com.midano.qmwallet.home.QiaoMeiManagerRootActivity;
import com.midano.qmwallet.home.RainCreditHomeActivity;
import com.midano.qmwallet.home.UpgradeActivity;
import com.midano.qmwallet.home.view.BmikeceActivity;
import com.midano.qmwallet.home.view.MerchantEchoActivity;
import com.midano.qmwallet.home.view.PayActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.Tab1Contract;
import com.midano.qmwallet.mvp.presenter.Tab1Presenter;
import com.midano.qmwallet.receiver.JGPush;
import com.midano.qmwallet.share.RWebActivity;
import com.midano.qmwallet.trans.TransActivity;
import com.midano.qmwallet.utils.AppUtils;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.midano.qmwallet.utils.ViewHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab1View extends BaseView implements Tab1Contract.View, View.OnClickListener{

    private Tab1Presenter mPresenter;
    private View mView;
    /**
     * Kept so hide() can collapse it; its click is wired separately by id in initView.
     */
    private LinearLayout mFenRunLayout;//分润中心
    private LinearLayout mUpdateLayout;//我要升级
    private Gson mGson = new Gson();
    private LinearLayout mLayoutThree;
    private LinearLayout mTopLayout;
    private LinearLayout mManagerLayout;
    private LinearLayout mBussinessLayout;
    private PullToRefreshScrollView mScrollView;
    /**
     * Formats only the wall-clock time, such as 14:05:09, for the pull-to-refresh "last updated"
     * label.
     */
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");//设置日期格式
    /**
     * Set once when the view object is built, then overwritten on each pull-down so the label
     * shows the time of the latest refresh.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    private ViewPager mViewPager;
    private TextView mTextView;
    private LinearLayout mDotLayout;
    /**
     * Holds the dot index that was last enabled, so onPageSelected can disable it before enabling
     * the next one.
     */
    private int mOldPosition = 0;
    /**
     * Captions shown under the banner; a page index at or beyond this length shows an empty
     * caption.
     */
    private String[] mTitles = new String[]{"000","111","222","333","444"};
    private ImageView mBannerImg;


    public Tab1View(Context context) {
        super(context);
    }

    /**
     * Must run before obtainRootView, since initData dereferences mPresenter without a null check.
     */
    public void setPresenter(Tab1Presenter presenter){
        mPresenter = presenter;
    }


    @Override
    public View obtainRootView() {
        // The layout id is resolved by name at runtime through MResource instead of a generated R
        // constant; the view is inflated without a parent, so layout params come only from the
        // file itself.
        mView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "fragment_homes"), null);
        // initView must run first, because initData configures mScrollView and passes it to the
        // presenter, and hide() needs the layouts found in initView.
        initView();
        initData();
        return mView;
    }

    public void onStart() {
        // Refreshes user info only for a logged-in merchant that has a merchant number, and skips
        // it when a business-merchant record exists whose CheckSate is already 2.
        if(WholeConfig.mLoginBean!=null){
            if(WholeConfig.mLoginBean.getBuesinessMerchantInfo()!=null){
                if(WholeConfig.mLoginBean.getBuesinessMerchantInfo().getCheckSate()!=2){
                    if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                        // The scroll view is handed to the presenter along with the merchant
                        // number, the same way the pull-down refresh does it.
                        mPresenter.getUserInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),mScrollView);
                    }
                }
            }else{
                // With no business-merchant record, the refresh depends only on the merchant
                // number being present.
                if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                    mPresenter.getUserInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),mScrollView);
                }
            }
        }
    }

    public void onResume() {
        // When logged out, the push alias is cleared so this device stops being addressed as the
        // previous user.
        if(WholeConfig.mLoginBean==null){
            JPushInterface.setAlias(mContext, null, null);
        }else {
            String alias = "";
            String NAME = "";
            // Phone number and name each fall back to an empty string when missing, so JGPush
            // never gets null from here.
            if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())){
                alias = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
            }
            if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())){
                NAME = WholeConfig.mLoginBean.getMerchant().getName();
            }
            // Stores the current identity in static JGPush fields so the push receiver can read
            // it, then binds the push alias to the phone number.
            JGPush.name = NAME;
            JGPush.phone = alias;
            JPushInterface.setAlias(mContext, alias, null);
        }
    }

    public void onDestroy() {
        // Ends the banner auto-scroll loop in initVp; the thread exits after its current
        // five-second sleep finishes.
        mIsRunning = false;
    }

    private void initView() {
        // Every view is found by resource name at runtime through MResource, so a renamed layout
        // id yields a failed lookup instead of a compile error.
        mFenRunLayout = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "fenrun_layout"));
        mUpdateLayout = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "update_layout"));
        mLayoutThree = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "gn_layout_3"));
        mTopLayout= (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "top_layout"));
        mManagerLayout= (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "manager_layout"));
        mBussinessLayout= (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "business_layout"));
        mScrollView = (PullToRefreshScrollView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "scollview"));
        mTextView = (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "tv"));
        mDotLayout = (LinearLayout) ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "dot_layout"));
        mBannerImg = (ImageView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "tip_banner"));
        mViewPager = (ViewPager) ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "viewpager"));
        // All tiles share this class as their listener, and onClick tells them apart by comparing
        // view ids resolved by the same names.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "guanjia_layout"), this);//账户管家
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "fenrun_layout"), this);//分润中心
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "fenrun_detail"), this);//分润明细
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "manager"), this);//会员管理
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "bill_layout"), this);//对账平台
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "update_layout"), this);  //我要升级
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "yingxiao_layout"), this);  //营销工具
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "car_layout"), this);  //新车美容
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "video_layout"), this);  //视频教程
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "car_layout"), this);  //新车美容
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "jingwai_layout"), this);  //境外消费
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "bose_layout"), this);  //招商驻点
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "merchant_layout"), this);  //我的商家
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "agency_layout"), this);  //我要代理
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "scan_pay"), this);  //扫码支付
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "kuaijie_pay"), this);  //快捷支付
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "layout_apply_creditcard"), this);//申请信用卡
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "layout_my_study"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "lkl_pay"), this);
        // Runs after all lookups, because it changes the visibility of the layouts found above.
        hide();
    }

    private void hide() {
        // With APPConfig.ISHIDE set, the profit, upgrade, manager and business sections are always
        // collapsed and a fixed drawable is shown as the banner image.
        if(APPConfig.ISHIDE){
            mTopLayout.setVisibility(View.GONE);
            mManagerLayout.setVisibility(View.GONE);
            mBussinessLayout.setVisibility(View.GONE);
            mFenRunLayout.setVisibility(View.GONE);
            mUpdateLayout.setVisibility(View.GONE);
            mLayoutThree.setVisibility(View.GONE);
            mBannerImg.setImageResource(MResource.getIdByName(mContext, "drawable", "credit_shaishaifen"));
        }else{
            // Without ISHIDE, the same sections collapse when nobody is logged in, or when the
            // merchant's phone number equals this exact literal.
            if(WholeConfig.mLoginBean==null ||(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null &&
                    !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())&& WholeConfig.mLoginBean.getMerchant().getPhoneNumber().equals("13900000000"))){
                mTopLayout.setVisibility(View.GONE);
                mManagerLayout.setVisibility(View.GONE);
                mBussinessLayout.setVisibility(View.GONE);
                mFenRunLayout.setVisibility(View.GONE);
                mUpdateLayout.setVisibility(View.GONE);
                mLayoutThree.setVisibility(View.GONE);
                mBannerImg.setImageResource(MResource.getIdByName(mContext, "drawable", "credit_shaishaifen"));

            }
        }
    }

    private void initData() {
        // Starts the update check before anything else, whether or not a user is logged in.
        mPresenter.checkUpdate();
        // The user-info fetch and the latest-message request both need a merchant number, so a
        // logged-out user skips both and goes straight to the banners.
        if(WholeConfig.mLoginBean!=null  && WholeConfig.mLoginBean.getMerchant()!=null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
            mPresenter.getUserInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),mScrollView);
            if(!APPConfig.ISHIDE){
                // TransKey is the MD5 of TransType joined to the timestamp as text; for example, a
                // timestamp of 12345 gives md5("107612345"), sent next to the same timestamp so
                // the two can be checked together.
                long date = EncryptionHelper.getDate();
                String TransType = "1076";
                String MD5Str = TransType + date + "";
                String TransKey = EncryptionHelper.md5(MD5Str);
                String MerchantNo = "";
                // This repeats the outer guard, so MerchantNo is always non-empty here.
                if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getMerchantNo()!=null){
                    MerchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                }
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("TransType", TransType);
                params.put("TransKey", TransKey);
                params.put("TrasnTimeSpan", date + "");
                // The request body is the JSON of a LatestMessageOnBean built from 0, the agent id
                // and the merchant number, sent with the header-like params map.
                LatestMessageOnBean bean = new LatestMessageOnBean(0,APPConfig.AgentID,MerchantNo);
                String value = mGson.toJson(bean);
                OkHttpNew.get(params, value, new HttpCallback() {
                    @Override
                    public void onFailure(String errmsg) {
                        // Failures only show a toast, and an empty error message shows nothing at
                        // all.
                        if (!TextUtils.isEmpty(errmsg)) {
                            ToastUtils.showToast(UiUtils.getContext(), errmsg);
                        }
                    }
                    @Override
                    public void onSuccess(String response) {
                        // A null body is ignored silently, the same as a non-1 nResul.
                        if (response == null) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only nResul 1 counts as success; getInt throws a JSONException if
                            // the key is missing, and the catch below swallows it.
                            int nResul = object.getInt("nResul");
                            if (nResul == 1) {
                                JSONObject object1 = null;
                                if (object.has("Data")) {
                                    // Data arrives as a string that holds JSON, so it is parsed a
                                    // second time, not read with getJSONObject.
                                    object1 = new JSONObject(object.getString("Data"));
                                }
                                if (object1 != null) {
                                    // Missing fields become empty strings, so getNewMessageSuccess
                                    // always gets non-null arguments.
                                    String SMSPushID = "";
                                    String MessContent = "";
                                    if(object1.has("SMSPushID")){
                                        SMSPushID = object1.getString("SMSPushID");
                                    }
                                    if(object1.has("MessContent")){
                                        MessContent = object1.getString("MessContent");
                                    }
                                    getNewMessageSuccess(SMSPushID,MessContent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // Banners load whatever the login state is; their display is decided later in
        // getBannerInfoSuccess.
        mPresenter.getBannerInfo();
        CommonUtils.initScrollView(mScrollView, mLastUpdateTime);
        // Only pull-down is enabled, so onPullUpToRefresh below is never triggered.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 最后更新时间
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                // Resets the header label with the new time before the request is made.
                CommonUtils.initScrollView(mScrollView, mLastUpdateTime);
                if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getMerchant()!=null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){
                    mPresenter.getUserInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),mScrollView);
                }else{
                    // With no merchant number there is no request to wait for, so the refresh
                    // spinner is stopped right away.
                    mScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

    }

    public void loadData() {

    }

    /**
     * 分润中心
     */
    private void fenRun() {
        // Check state 2 is the only state that passes; any other value sends the user to the
        // real-name flow. When mLoginBean is null the condition is false and the else branch runs,
        // but onClick already stops logged-out users before this method is reached.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, BmikeceActivity.class).putExtra("loginInfo", WholeConfig.mLoginBean));

        }
    }

    /**
     * 分润详情
     */
    private void fenRunDetail() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, ProfitDetailsActivity.class).putExtra("loginInfo", WholeConfig.mLoginBean));
        }
    }

    /**
     * 会员管理
     */
    private void manager() {
        // Unlike its siblings, this method checks login itself before the real-name gate.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
            } else {
                mContext.startActivity(new Intent(mContext, HuiYuanActivity.class));
            }
        }

    }

    /**
     * 对账平台
     */
    private void billCheck() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, TransActivity.class).putExtra("loginInfo", WholeConfig.mLoginBean));
        }
    }


    /**
     * 我要升级
     */
    private void update() {
        // The upgrade screen is chosen by the string flag WholeConfig.mShowUpdate, which must
        // equal "true" exactly; any other value, null included, opens the placeholder screen with
        // the same title.
        if(WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2){
            CommonUtils.checkRealNanmeState(mContext);
        }else {
            if(!TextUtils.isEmpty(WholeConfig.mShowUpdate) && WholeConfig.mShowUpdate.equals("true")){
                String merchantId = "";
                // Level stays -1 when there is no merchant, so the upgrade screen always receives
                // an int extra.
                int Level  = -1;
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                    merchantId = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
                }
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null) {
                    Level = WholeConfig.mLoginBean.getMerchant().getLevelValue();
                }
                mContext.startActivity(new Intent(mContext, UpgradeActivity.class).putExtra("merchantNo", merchantId) .putExtra("Level", Level));
            }else{
                mContext.startActivity(new Intent(mContext, UpgradeHideActivity.class).putExtra("title", "我要升级"));
            }
        }

    }

    /**
     * 营销工具
     */
    private void yingXiaoTool() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, YinXiaoGjActivity.class));
        }

    }

    /**
     * 新车美容
     */
    private void carBeauty() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, CarHandActivity.class));

        }
    }

    /**
     * 视频教程
     */

    private void video() {
        // Opens without the login or real-name gate, though onClick still requires a login.
        mContext.startActivity(new Intent(mContext, VideoTeachActivity.class));

    }


    /**
     * 境外消费
     */
    private void jingWaiXiaoFei() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, JwxfActivity.class));
        }
    }

    /**
     * 招商驻店
     */
    private void bose() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            // The business-merchant record decides which screen opens; without it, or without a
            // merchant number on it, the user goes to the root screen to start an application.
            LoginOutBean.BuesinessMerchantBean buesinessMerchantInfo = null;
            if(WholeConfig.mLoginBean!=null && WholeConfig.mLoginBean.getBuesinessMerchantInfo()!=null ){
                buesinessMerchantInfo= WholeConfig.mLoginBean.getBuesinessMerchantInfo();
            }

            if(buesinessMerchantInfo!=null  && buesinessMerchantInfo.getMerchantNo()!=null && buesinessMerchantInfo.getMerchantNo().length()!=0){
                // CheckSate 0, 3 or 5 opens the echo screen with pagetype "1"; 1 or 4 opens it
                // without pagetype; any other value, for example 2, falls to the recharge check
                // below. The values are sent as strings.
                if (buesinessMerchantInfo.getCheckSate()==0||buesinessMerchantInfo.getCheckSate()==3||buesinessMerchantInfo.getCheckSate()==5){
                    mContext.startActivity(new Intent(mContext, MerchantEchoActivity.class)
                            .putExtra("loginInfo", WholeConfig.mLoginBean)
                            .putExtra("pagetype","1")
                            .putExtra("CheckSate",""+buesinessMerchantInfo.getCheckSate())
                            .putExtra("IsRecharge",""+buesinessMerchantInfo.getIsRecharge())
                    );
                }else if (buesinessMerchantInfo.getCheckSate()==1||buesinessMerchantInfo.getCheckSate()==4){
                    mContext.startActivity(new Intent(mContext, MerchantEchoActivity.class)
                            .putExtra("loginInfo", WholeConfig.mLoginBean)
                            .putExtra("CheckSate",""+buesinessMerchantInfo.getCheckSate())
                            .putExtra("IsRecharge",""+buesinessMerchantInfo.getIsRecharge())
                    );
                }else{
                    // IsRecharge 0 opens the pay screen with the merchant number; any other value
                    // opens the merchant screen, passing the payment code as its url extra.
                    if (buesinessMerchantInfo.getIsRecharge()==0){
                        mContext.startActivity(new Intent(mContext, MerchantPayActivity.class)
                                .putExtra("loginInfo", WholeConfig.mLoginBean).putExtra("merchantNo",buesinessMerchantInfo.getMerchantNo()));
                    }else{
                        mContext.startActivity(new Intent(mContext, MerchantActivity.class)
                                .putExtra("loginInfo", WholeConfig.mLoginBean).putExtra("url",buesinessMerchantInfo.getPaymentCode()));
                    }

                }
            }else{
                mContext.startActivity(new Intent(mContext, QiaoMeiManagerRootActivity.class));
            }

        }
    }

    /**
     * 我的商家
     */
    private void bussiness() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            String merchantId = "";

            // An empty merchant number is still passed on as "", never null.
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                merchantId = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            }

            mContext.startActivity(new Intent(mContext, MyMerchantsActivity.class).putExtra("merchantNo",merchantId));
        }
    }

    /**
     * 我要代理
     */
    private void agend() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()!=null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            // Uses the same mShowUpdate switch as update(), with its own title for the placeholder
            // screen.
            if(!TextUtils.isEmpty(WholeConfig.mShowUpdate) && WholeConfig.mShowUpdate.equals("true")){
                mContext.startActivity(new Intent(mContext, BusinessUplevelActivity.class).putExtra("loginInfo", WholeConfig.mLoginBean));
            }else{
                mContext.startActivity(new Intent(mContext, UpgradeHideActivity.class).putExtra("title", "我要代理"));
            }
        }
    }

    /**
     * 快捷
     */
    private void kuaijiePay() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            // The trans type extra "K0" is what tells PayActivity which payment flow to run.
            mContext.startActivity(new Intent(mContext, PayActivity.class).putExtra("loginInfo", WholeConfig.mLoginBean).putExtra("TRANS_TYPE", "K0"));
        }

    }

    /**
     * 扫码支付
     */
    private void scanPay() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, PayTypeActivity.class).putExtra("loginInfo", WholeConfig.mLoginBean));
        }

    }

    /**
     * 拉卡拉扫码支付
     */
    private void laKaLaPay() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
        } else {
            // The title and the "MP" pay type are the only extras; no login bean is passed, unlike
            // the other pay entries.
            mContext.startActivity(new Intent(mContext, ScanTypeActivity.class)
                    .putExtra("Title", "拉卡拉支付")
                    .putExtra("payType", "MP"));
        }
    }


    /**
     * 申请信用卡
     */
    private void applyCard() {
        // No real-name gate here; onClick alone makes sure a user is logged in.
        mContext.startActivity(new Intent(mContext, ApplyCreditCardActivity.class));
    }


    /**
     * 信贷超市
     */
    private void xinDai() {
        // Opens the shared web screen at a configured URL, with type 2 passed as an int extra.
        mContext.startActivity(new Intent(mContext, RWebActivity.class)
                .putExtra("url", UrlConfig.xindaiMart)
                .putExtra("title", "信贷超市").putExtra("type", 2));
    }


    /**
     * 雨点信用卡还款
     */
    private void yudian() {
        // Has its own login check, and skips the real-name gate before passing the login bean on.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, RainCreditHomeActivity.class).putExtra("loginInfo", WholeConfig.mLoginBean));
        }
    }




    @Override
    public void getUserInfoSuccess(LoginOutBean.UserData beanList) {
        // Replaces the shared login bean, so every gate and extra read afterwards sees the
        // refreshed user, including the state checks in onStart and the click handlers.
        WholeConfig.mLoginBean = beanList;
    }

    @Override
    public void getBannerInfoSuccess(List<Tab1BannerOutBean> beanList) {
        // In hidden mode the static banner set by hide() stays, and no pager or dots are built.
        if(APPConfig.ISHIDE){
            return;
        }
        if(beanList!=null&&beanList.size()>0){
            // A non-empty list hides the static image and replaces it with dots and a pager of
            // banner URLs; an empty or null list leaves the static image as it is.
            mBannerImg.setVisibility(View.GONE);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < beanList.size(); i++) {
                String imgUrl = beanList.get(i).getBannerUrl();
                list.add(imgUrl);
            }
            // Dots are built before the pager, so the dot views exist once page-change callbacks
            // start.
            initDot(beanList.size());
            initVp(list);
        }

    }

    @Override
    public void getNewMessageSuccess(String SMSPushID, String MessContent) {
        // The ID of the last notice shown is kept in the private "main" preferences, so each
        // notice pops up at most once across app restarts.
        SharedPreferences shared = mContext.getSharedPreferences("main", Context.MODE_PRIVATE);
        String oldnotice = shared.getString("newAlertNoticeId", "");//旧的数据
        SharedPreferences.Editor editor = shared.edit();//编辑器
        // A dialog is shown only when the ID differs from the stored one; after that the ID is
        // written, so the same notice never pops up again.
        if(!SMSPushID.equals(oldnotice)){
            // The second argument is a theme id passed as a plain int, not a named style.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 3);
            builder.setTitle("提示");
            builder.setMessage(MessContent);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
            editor.putString("newAlertNoticeId",SMSPushID);
            // commit writes synchronously on the calling thread, so the ID is saved before this
            // method returns.
            editor.commit();
        }
    }

    @Override
    public void refreshCheckVersionSuccess(String UpdateContent, String UpdateType, String VersionNumber, String UpdateUrl) {
    }


    /**
     * Shared between the UI thread (onDestroy) and the auto-scroll thread that reads it in its
     * loop condition.
     */
    private boolean mIsRunning = true;

    private void initVp(final ArrayList<String> list) {
        HomeVpAdapter adapter = new HomeVpAdapter(mContext,list);
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so the auto-advance to the next
        // banner finds it already laid out.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is reduced modulo the number of banners, so a pager position past
                // the list size maps back into it; for example, position 7 with 3 banners becomes
                // 1.
                position = position % list.size();
                // Captions come from mTitles, and an index beyond it shows an empty string instead
                // of throwing.
                mTextView.setText(position < mTitles.length ? mTitles[position] : "");
                mDotLayout.getChildAt(mOldPosition).setEnabled(false);
                mDotLayout.getChildAt(position + 1).setEnabled(true);
                mOldPosition = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first page, to match the first dot that initDot enabled.
        mViewPager.setCurrentItem(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop reads mIsRunning before each step; the page change is posted to the UI
                // thread because ViewPager may only be touched there, and that step needs mContext
                // to be an Activity or the cast throws.
                while(mIsRunning){
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
                        }
                    });
                    // Five seconds between advances; the sleep runs on the background thread, so
                    // it never blocks the UI.
                    SystemClock.sleep(5000);
                }
            }
        }).start();

    }

    /**
     * Adds one dot per banner to mDotLayout; each dot is a plain View whose drawable reflects its
     * enabled state.
     */
    private void initDot(int size) {
        for (int i = 0; i < size; i++) {
            View view = new View(mContext);
            // Width and height are both 10 dp converted to pixels with the display density; for
            // example, at density 3.0 each dot is 30 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()));
            // This margin is raw pixels, not dp, so the spacing changes with screen density while
            // the dot size does not.
            lp.leftMargin = 20;
            view.setLayoutParams(lp);
            // All dots start disabled, and then only the first one is enabled below.
            view.setEnabled(false);
            view.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "dot_bg"));
            //添加小圆点
            mDotLayout.addView(view);
        }
        mDotLayout.getChildAt(0).setEnabled(true);

    }


    @Override
    public void onClick(View v) {
        // Login is checked once here for every tile, so the helpers below run only while
        // WholeConfig.mLoginBean is non-null.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
        } else {
            int id = v.getId();
            // Ids are resolved by name at runtime, so they are not compile-time constants and
            // cannot be used in a switch; hence this if-else chain, with a name lookup for each
            // comparison.
            if(id == MResource.getIdByName(mContext, "id", "guanjia_layout")){
                // The account-manager tile uses the same real-name gate inline instead of through
                // a helper.
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                } else {
                    mContext.startActivity(new Intent(mContext, ManagerActivity.class));
                }
            }else if(id == MResource.getIdByName(mContext, "id", "fenrun_layout")){
                fenRun();
            }else if(id == MResource.getIdByName(mContext, "id", "fenrun_detail")){
                fenRunDetail();
            }else if(id == MResource.getIdByName(mContext, "id", "manager")){
                manager();
            }else if(id == MResource.getIdByName(mContext, "id", "bill_layout")){
                billCheck();
            }else if(id == MResource.getIdByName(mContext, "id", "update_layout")){
                update();
            }else if(id == MResource.getIdByName(mContext, "id", "yingxiao_layout")){
                yingXiaoTool();
            }else if(id == MResource.getIdByName(mContext, "id", "car_layout")){
                carBeauty();
            }else if(id == MResource.getIdByName(mContext, "id", "video_layout")){
                video();
            }else if(id == MResource.getIdByName(mContext, "id", "jingwai_layout")){
                jingWaiXiaoFei();
            }else if(id == MResource.getIdByName(mContext, "id", "bose_layout")){
                bose();
            }else if(id == MResource.getIdByName(mContext, "id", "merchant_layout")){
                bussiness();
            }else if(id == MResource.getIdByName(mContext, "id", "agency_layout")){
                agend();
            }else if(id == MResource.getIdByName(mContext, "id", "kuaijie_pay")){
                kuaijiePay();
            }else if(id == MResource.getIdByName(mContext, "id", "scan_pay")){
                scanPay();
            }else if(id == MResource.getIdByName(mContext, "id", "lkl_pay")){
                laKaLaPay();
            }else if(id == MResource.getIdByName(mContext, "id", "layout_apply_creditcard")){
                applyCard();
            }else if(id == MResource.getIdByName(mContext, "id", "layout_my_study")){
                xinDai();
            }else if(id == MResource.getIdByName(mContext, "id", "yudian_layout")){
                yudian();
            }
        }

    }


    private void updateApp(String UpdateContent, final String UpdateType, final String VersionNumber, final String UpdateUrl) {
        // Compares the installed version name with the server's for plain string inequality, with
        // no ordering, so any mismatch triggers the dialog, including a server version older than
        // the one installed.
        String versionName = AppUtils.getVersionName(mContext);
        if(!TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(VersionNumber)){
            if(!versionName.equals(VersionNumber)){
                if (!TextUtils.isEmpty(UpdateType)) {
                    // Only types "1" and "2" show the dialog; any other type, or an empty one,
                    // shows nothing.
                    if ("1".equals(UpdateType) || "2".equals(UpdateType)) {
                        // The dialog cannot be dismissed by back or outside touch, so one of its
                        // buttons must close it.
                        final Dialog dialog = DialogUtils.showDialogNoTitle(mContext, MResource.getIdByName(mContext, "layout", "dialog_login_notice"), false);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        final TextView sure = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "sure"));
                        TextView cancle = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "cancle"));
                        final TextView cotent = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "cotent"));
                        View line = dialog.findViewById(MResource.getIdByName(mContext, "id", "line"));
                        cotent.setGravity(Gravity.LEFT);
                        if (!TextUtils.isEmpty(UpdateContent)) {
                            cotent.setText(UpdateContent);
                        } else {
                            // Default text used when the server sends no update notes.
                            cotent.setText("发现新版本，是否更新？");
                        }
                        // Type "1" hides the cancel button and its separator line, leaving only
                        // the update action.
                        if ("1".equals(UpdateType)) {
                            line.setVisibility(View.GONE);
                            cancle.setVisibility(View.GONE);
                        }
                        sure.setText("立即更新");
                        cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                // With type "1", cancelling also exits the whole app through
                                // App.getInstance().exit().
                                if ("1".equals(UpdateType)) {
                                    App.getInstance().exit();
                                }
                            }
                        });
                        sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty update URL shows a toast and leaves the dialog open.
                                if (TextUtils.isEmpty(UpdateUrl)) {
                                    showToast("获取更新地址失败，请稍后重试");
                                } else {
                                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        // Without storage write permission, this only asks for it
                                        // with request code 3; the user must tap again after
                                        // granting it.
                                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                                    } else {
                                        // With permission granted, both types set the same
                                        // downloading text and turn the button into a retry
                                        // action.
                                        if ("1".equals(UpdateType)) {
                                            cotent.setText("安装包下载中...");
                                            sure.setText("点击重试");
                                        } else if ("2".equals(UpdateType)) {
                                            cotent.setText("安装包下载中...");
                                            sure.setText("点击重试");

                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

}
