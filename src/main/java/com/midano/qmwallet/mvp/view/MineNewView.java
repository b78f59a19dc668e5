/*
 * Builds and drives an account screen: it inflates the layout, sends every tap target to one click
 * handler, and fills the name, phone, level badges, verification label, referrer and profit figure
 * from the shared login record in WholeConfig.mLoginBean. The presenter given to setPresenter
 * fetches profit, user info, sign-in days and card-change data, and answers through the contract
 * methods here. Those methods update widgets, and for the user's own record they replace
 * WholeConfig.mLoginBean before redrawing. setPresenter must run before loadData, refreshData or a
 * pull-to-refresh, since each of them calls the presenter. The hosting fragment's activity-result
 * and permission callbacks must reach onActivityResult and onRequestPermissionsResult here, or the
 * avatar, real-name and phone flows stop halfway.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.midano.qmwallet.Adapter.GridViewSigninAdapter;
import com.midano.qmwallet.Other.view.ModifyPwdActivity;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.CardChangeActivity;
import com.midano.qmwallet.activity.FenRunYueActivity;
import com.midano.qmwallet.activity.HuiYuanActivity;
import com.midano.qmwallet.activity.InfoActivity;
import com.midano.qmwallet.activity.LoginActivity;
import com.midano.qmwallet.activity.MustLearnActivity;
import com.midano.qmwallet.activity.MyBillActivity;
import com.midano.qmwallet.activity.MyTouchCardActivity;
import com.midano.qmwallet.activity.RealName2Activity;
import com.midano.qmwallet.activity.RealNameTxtActivity;
import com.midano.qmwallet.activity.SettingActivity;
import com.midano.qmwallet.activity.SignIntergralDetailActivity;
import com.midano.qmwallet.activity.UpEwmActivity;
import com.midano.qmwallet.activity.UpgradeActivity;
import com.midano.qmwallet.activity.UpgradeHideActivity;
import com.midano.qmwallet.activity.XinYongKaActivity;
import com.midano.qmwallet.bean.ChangeCardOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.MineNewFragment;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MineNewContract;
import com.midano.qmwallet.mvp.presenter.MineNewPresenter;
import com.midano.qmwallet.myview.RiseNumberTextView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.ReadImgToBinary2;
import com.midano.qmwallet.utils.Tool;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The contract callbacks and the click handling meet in one object, so presenter replies and taps
 * read and write the same fields (mPhoneStr, mDayIntergral, the popups and dialogs) without any
 * locking; all of it is expected to run on the UI thread.
 */
public class MineNewView extends BaseView implements MineNewContract.View, View.OnClickListener {
    /**
     * Holds the avatar last decoded from camera or gallery output. It is shown in the head image
     * at once and is also passed to ReadImgToBinary2.imgToBase64 when the upload string is built.
     */
    private Bitmap mBitmap;

    private RoundImageView mHeadImg;
    private RelativeLayout mHuiYuanLayout, mShenJiRel, mIntergralLay, mTouchStoreLay;
    private MineNewPresenter mPresenter;
    private MineNewFragment mFragment;
    private Dialog mDialog, mPhoneDialog;
    private TextView mNameTxt, mPhoneTxt, mIntergralTv;
    /**
     * Camera output target. play or the permission callback sets it before the capture intent
     * starts, and onActivityResult reads the captured image back from it.
     */
    private File mFile;
    private ImageView mImag1, mImag2, mImag3, mImag4, mImag5, mImag6, mImag7;
    private TextView mTjrTxt, mRealNameState;
    private LinearLayout mLevelLin, mShouYiLin, mHideBottomLin;
    /**
     * Verification state copied from the merchant in refreshData and again on the real-name tap.
     * States 1 and 2 route to the read-only status screen; every other state goes to the
     * submission screen.
     */
    private int mCheckState;
    private RiseNumberTextView mMoneyTxt;
    //下拉刷新
    private PullToRefreshScrollView mScroll;
    /**
     * The formatter must be declared before mLastUpdateTime, because field initializers run in
     * declaration order. Swapping the two fields would call format on a null formatter during
     * construction.
     */
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Construction-time HH:mm:ss stamp for the pull-to-refresh header. Each pull-down replaces it
     * with the current time.
     */
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    private PopupWindow mPop, mPopWindow;
    /**
     * Referrer phone before masking, stored when a type-2 lookup returns. callTjr and the
     * phone-permission callback dial this value, not the masked text on screen.
     */
    private String mPhoneStr = "";
    private View mLine1, mLine2, mLine3, mLine4, mLine5, mLine6;
    /**
     * Points for today's entry, chosen in sign() and shown by the success popup. It keeps its
     * previous value when no entry matches today's date.
     */
    private String mDayIntergral ="";
    /**
     * Only ever set to 1, on a pull-down, and not cleared again by this class. After the first
     * pull, every refreshData may therefore reopen the sign-in check.
     */
    private int mIsShowSign; //1 为下拉刷新进来的
    /**
     * Static handle assigned in initView and returned by getInstance. It is null until a layout
     * has been built.
     */
    public static MineNewView mThis = null;
    /**
     * Each code serves both a permission request and the startActivityForResult call that follows
     * it. REQUEST_CODE covers the camera and CODE_GALLERY_REQUEST covers the gallery, and both
     * callbacks branch on these values.
     */
    private static final int REQUEST_CODE = 100;
    private static final int CODE_GALLERY_REQUEST = 200;
    /**
     * Used when the real-name submission screen is started for result. On return, any result code
     * triggers a reload of the user record.
     */
    private static final int REAL_NAME_REQUEST = 1000;
    private View mTrans, mView;
    private LayoutInflater mInflater;

    public MineNewView(Context context) {
        super(context);
        // mContext comes from BaseView. The inflater is kept for obtainRootView and for the
        // dialogs built later.
        mInflater = LayoutInflater.from(mContext);
    }

    public static MineNewView getInstance() {
        return mThis;
    }

    /**
     * The fragment, not the Activity, starts the camera, gallery and real-name screens for result,
     * so those results arrive in the fragment first. It must forward them to onActivityResult
     * here.
     */
    public void setPresenter(MineNewPresenter presenter, MineNewFragment fragment) {
        this.mPresenter = presenter;
        this.mFragment = fragment;
    }

    /**
     * Order matters: initData reads widgets that initView looks up, so calling them the other way
     * round would dereference null fields. The layout is inflated with no parent, and the caller
     * attaches the returned view.
     */
    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.fragment_mine, null);
        //初始化
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // Set here rather than in the constructor, so getInstance returns null until the view
        // hierarchy exists.
        mThis = this;
        // Most ids are resolved by resource name through MResource; the points, menu and line
        // views use R constants directly. Either way, every tap target registered below reports to
        // this object's onClick.
        mTrans = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "trans"));
        mHeadImg = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_head"));
        mHuiYuanLayout = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "huiyuan"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "img_head"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "top_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "huiyuan"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "real_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "ewm_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "mima_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "yhk_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "cxk_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "change_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "setting"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "zhanghu"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "tuijianr_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "sj_layout"), this);
        ViewHelper.setOnClickListener(mView, R.id.tv_intergral, this);
        ViewHelper.setOnClickListener(mView, R.id.intergral_text_tip, this);
        ViewHelper.setOnClickListener(mView, R.id.intergral_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.must_learn_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.message_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.my_touchcard_layout, this);
        ViewHelper.setOnClickListener(mView, R.id.my_bill_layout, this);
        mNameTxt = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "name"));
        mPhoneTxt = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "phone"));
        mScroll = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "scroll"));
        mLevelLin = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "level_lin"));
        mImag1 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_1"));
        mImag2 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_2"));
        mImag3 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_3"));
        mImag4 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_4"));
        mImag5 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_5"));
        mImag6 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_6"));
        mImag7 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_7"));
        mRealNameState = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "check_txt"));

        // Animated profit figure: getProfitSuccess sets its number and starts the count.
        mMoneyTxt = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "part_money"));
        mTjrTxt = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "tjr_txt"));
        mShouYiLin = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "shouyi_lin"));
        mHideBottomLin = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "hide_bottom"));
        mShenJiRel = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "sj_layout"));
        mIntergralTv = ViewHelper.findView(mView, R.id.tv_intergral);
        mIntergralLay = ViewHelper.findView(mView, R.id.intergral_layout);
        // The six line views play the same role for support levels that the seven images play for
        // levels. refreshData shows the first supportvalue − 1 of them for values 2 to 7.
        mLine1 = ViewHelper.findView(mView, R.id.line1);
        mLine2 = ViewHelper.findView(mView, R.id.line2);
        mLine3 = ViewHelper.findView(mView, R.id.line3);
        mLine4 = ViewHelper.findView(mView, R.id.line4);
        mLine5 = ViewHelper.findView(mView, R.id.line5);
        mLine6 = ViewHelper.findView(mView, R.id.line6);
        mTouchStoreLay = ViewHelper.findView(mView, R.id.my_touchcard_layout);
    }

    private void initData() {
        // With APPConfig.ISHIDE, the profit row, hide_bottom block, upgrade row, points layout and
        // card-store entry are all gone. Otherwise a logged-in merchant sees all but the points
        // layout, except for the single phone value tested below; without a login none of them
        // show. The points layout ends up GONE in every branch.
        if (APPConfig.ISHIDE) {
            mShouYiLin.setVisibility(View.GONE);
            mHideBottomLin.setVisibility(View.GONE);
            mShenJiRel.setVisibility(View.GONE);
            mIntergralLay.setVisibility(View.GONE);
            mTouchStoreLay.setVisibility(View.GONE);

        } else {
            if (WholeConfig.mLoginBean != null) {
                // This branch is taken when the login has no merchant or the merchant's phone is
                // empty. Such accounts still see the profit, upgrade and card-store sections.
                if (WholeConfig.mLoginBean == null || WholeConfig.mLoginBean.getMerchant() == null || TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                    mShouYiLin.setVisibility(View.VISIBLE);
                    mHideBottomLin.setVisibility(View.VISIBLE);
                    mShenJiRel.setVisibility(View.VISIBLE);
                    mTouchStoreLay.setVisibility(View.VISIBLE);
                    mIntergralLay.setVisibility(View.GONE);
                } else {
                    // This exact phone value hides the same sections as ISHIDE does. IsSignShow
                    // applies the same comparison to skip the sign-in request.
                    if (WholeConfig.mLoginBean.getMerchant().getPhoneNumber().equals("13000000000")) {
                        mShouYiLin.setVisibility(View.GONE);
                        mHideBottomLin.setVisibility(View.GONE);
                        mShenJiRel.setVisibility(View.GONE);
                        mIntergralLay.setVisibility(View.GONE);
                        mTouchStoreLay.setVisibility(View.GONE);
                    } else {
                        mShouYiLin.setVisibility(View.VISIBLE);
                        mHideBottomLin.setVisibility(View.VISIBLE);
                        mShenJiRel.setVisibility(View.VISIBLE);
                        mTouchStoreLay.setVisibility(View.VISIBLE);
                        mIntergralLay.setVisibility(View.GONE);
                    }
                }
            } else {
                mShouYiLin.setVisibility(View.GONE);
                mHideBottomLin.setVisibility(View.GONE);
                mShenJiRel.setVisibility(View.GONE);
                mIntergralLay.setVisibility(View.GONE);
                mTouchStoreLay.setVisibility(View.GONE);
            }
        }
        // The member entry is shown when WholeConfig.mIsShowMember is empty or exactly "1", and
        // hidden for any other value. getUserInfoSuccess applies the same rule again after a
        // refresh.
        if (!TextUtils.isEmpty(WholeConfig.mIsShowMember)) {
            if ("1".equals(WholeConfig.mIsShowMember)) {
                mHuiYuanLayout.setVisibility(View.VISIBLE);
            } else {
                mHuiYuanLayout.setVisibility(View.GONE);
            }
        } else {
            mHuiYuanLayout.setVisibility(View.VISIBLE);
        }
        // mContext is cast to Activity here and again for popups and permission requests, so this
        // view needs an Activity context. For a positive status-bar height, for example 72 px, the
        // trans spacer becomes screen-width by 72 px and pushes the content below the bar. With 0
        // the spacer keeps its layout settings.
        int mHeight = CommonUtils.getStatusBarHeight((Activity) mContext);
        if (mHeight > 0) {
            mTrans.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WholeConfig.mScreenWidth, mHeight);
            mTrans.setLayoutParams(params);
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            String url = WholeConfig.mLoginBean.getMerchant().getHeadImage();
            if (!TextUtils.isEmpty(url)) {
                // The stored avatar path is appended to UrlConfig.PHOTO_URI, then Picasso resizes
                // it to 400×400 and center-crops it. A failed load shows icon_tourist, the same
                // drawable used when no path is stored.
                Picasso.with(mContext).load(UrlConfig.PHOTO_URI + url)
                        .resize(400, 400).centerCrop()
                        .error(MResource.getIdByName(mContext, "drawable", "icon_tourist"))
                        .into(mHeadImg);
            } else
                mHeadImg.setImageDrawable(mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "icon_tourist")));
    
            // Sign label state: a merchant not yet signed gets blue, clickable 每日签到 text; a signed
            // one gets grey, disabled 已签到. onClick's points-layout branch compares against that
            // exact text, and loadData and refreshData repeat this block, so any change must be
            // made in all three places.
            try {
                if (!WholeConfig.mLoginBean.getMerchant().isSign()) {
                    mIntergralTv.setText("每日签到");
                    mIntergralTv.setTextColor(Color.parseColor("#2480D2"));
                    mIntergralTv.setEnabled(true);
                    mIntergralTv.setClickable(true);
    
                } else {
                    mIntergralTv.setText("已签到");
                    mIntergralTv.setTextColor(Color.parseColor("#999999"));
                    mIntergralTv.setEnabled(false);
                    mIntergralTv.setClickable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The header labels start with the construction-time stamp. Only pull-from-start is
        // enabled, so the pull-up callback below is left empty and is not reached in this mode.
        CommonUtils.initScrollView(mScroll, mLastUpdateTime);
        //拉到顶端
        mScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                try {
                    // The stamp is refreshed before the requests go out, so the header shows the
                    // time of this pull.
                    mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                    CommonUtils.initScrollView(mScroll, mLastUpdateTime);
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                        String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
    
                        MerchantOnBean profitBean = new MerchantOnBean(merchantNo);
                        // Both requests receive mScroll, and this branch does not complete the
                        // refresh itself; the presenter side is left to stop it. Type 1 asks for
                        // the user's own record, which getUserInfoSuccess writes back into
                        // WholeConfig before redrawing.
                        mPresenter.getProfit(profitBean, mScroll);
                        //更新用户数据
                        mPresenter.getUserInfo(merchantNo, mScroll, 1);
    
                        // Lets the refreshData call that follows the type-1 reply reopen the
                        // sign-in check.
                        mIsShowSign = 1;
                    } else {
                        // Without a merchant number no request is sent, so the refresh indicator
                        // is stopped here; otherwise it would stay showing.
                        mScroll.onRefreshComplete();
                    }
    
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception thrown while starting the requests also ends the refresh, so
                    // the header does not stay stuck.
                    mScroll.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    //是否签到过了
    private void IsSignShow() {
        // Asks for the sign-in day list only when ISHIDE is off and the merchant has a non-empty
        // phone other than the fixed value and a merchant number. The reply goes to
        // getSignInfoSuccess, which builds the popup. In every other case the call does nothing,
        // so a tap on the label gives no feedback.
        if (!APPConfig.ISHIDE && WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
            if (!WholeConfig.mLoginBean.getMerchant().getPhoneNumber().equals("13000000000")) {
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                    mPresenter.getSignInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo());
                }
            }
        }
    }

    //加载数据  就用登入返回信息
    public void loadData() {

        // Works from the cached login only: it requests profit when a merchant number exists and
        // opens the sign-in check whenever isShowSign is set, without needing a prior pull. It
        // does not draw the name, phone, badges or referrer; refreshData does that.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                String merchantNo = merchant.getMerchantNo();

                MerchantOnBean profitBean = new MerchantOnBean(merchantNo);
                mPresenter.getProfit(profitBean, mScroll);
            }
            // The try covers the merchant flag accessors. An exception skips only the sign-label
            // update and is printed.
            try {
                if (WholeConfig.mLoginBean.getMerchant().isShowSign()) {
                    IsSignShow();
                }
                if (!WholeConfig.mLoginBean.getMerchant().isSign()) {
                    mIntergralTv.setText("每日签到");
                    mIntergralTv.setTextColor(Color.parseColor("#2480D2"));
                    mIntergralTv.setEnabled(true);
                    mIntergralTv.setClickable(true);
                } else {
                    mIntergralTv.setText("已签到");
                    mIntergralTv.setTextColor(Color.parseColor("#999999"));
                    mIntergralTv.setEnabled(false);
                    mIntergralTv.setClickable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second copy of the check state, read only by the label switch in refreshData.
     */
    private int mState;

    //根据数据刷新界面
    public void refreshData() {
        // Redraws the whole header from WholeConfig.mLoginBean at call time: profit request,
        // optional sign-in check, sign label, name, phone, level badges, support lines,
        // verification label and referrer lookup. getUserInfoSuccess calls it after replacing the
        // cached login, so it draws the newest record. Without a merchant it changes nothing.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                String merchantNo = merchant.getMerchantNo();

                MerchantOnBean profitBean = new MerchantOnBean(merchantNo);
                mPresenter.getProfit(profitBean, mScroll);
            }
            try {
                // The popup reopens only after a pull-down has set mIsShowSign and the server's
                // record still has isShowSign set.
                if (mIsShowSign == 1 && WholeConfig.mLoginBean.getMerchant().isShowSign()) {
                    IsSignShow();
                }
                if (!WholeConfig.mLoginBean.getMerchant().isSign()) {
                    mIntergralTv.setText("每日签到");
                    mIntergralTv.setTextColor(Color.parseColor("#2480D2"));
                    mIntergralTv.setEnabled(true);
                    mIntergralTv.setClickable(true);
                } else {
                    mIntergralTv.setText("已签到");
                    mIntergralTv.setTextColor(Color.parseColor("#999999"));
                    mIntergralTv.setEnabled(false);
                    mIntergralTv.setClickable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty name falls back to the fixed label 游客; the content description is always
            // taken from the tip_login_hou string.
            String name = merchant.getName();
            if (!TextUtils.isEmpty(name)) {
                mNameTxt.setText(name);
            } else {
                mNameTxt.setText("游客");
            }
            mNameTxt.setContentDescription(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "tip_login_hou")));
            // An empty phone clears the label. onClick's top_layout branch compares this label
            // with the tip_login_type string, so the text written here decides whether that tap
            // opens login.
            if (!TextUtils.isEmpty(merchant.getPhoneNumber())) {
                mPhoneTxt.setText(merchant.getPhoneNumber());
            } else {
                mPhoneTxt.setText("");
            }
            // Levels and support values share a scale. When both are 1 or lower the whole badge
            // row is hidden. Otherwise a levelValue n from 2 to 7 shows the first n − 1 images;
            // for example, level 4 shows img_1 to img_3. Any other level hides img_1 to img_6 and
            // leaves img_7 as it was.
            int levelValue = merchant.getLevelValue();

            int supportvalue = merchant.getSupportLeaveValue();
            if (levelValue <= 1 && supportvalue <= 1) {
                mLevelLin.setVisibility(View.GONE);
            } else {
                mLevelLin.setVisibility(View.VISIBLE);

                if (levelValue == 2) {
                    mImag1.setVisibility(View.VISIBLE);
                    mImag2.setVisibility(View.GONE);
                    mImag3.setVisibility(View.GONE);
                    mImag4.setVisibility(View.GONE);
                    mImag5.setVisibility(View.GONE);
                    mImag6.setVisibility(View.GONE);
                    mImag7.setVisibility(View.GONE);
                } else if (levelValue == 3) {
                    mImag1.setVisibility(View.VISIBLE);
                    mImag2.setVisibility(View.VISIBLE);
                    mImag3.setVisibility(View.GONE);
                    mImag4.setVisibility(View.GONE);
                    mImag5.setVisibility(View.GONE);
                    mImag6.setVisibility(View.GONE);
                    mImag7.setVisibility(View.GONE);
                } else if (levelValue == 4) {
                    mImag1.setVisibility(View.VISIBLE);
                    mImag2.setVisibility(View.VISIBLE);
                    mImag3.setVisibility(View.VISIBLE);
                    mImag4.setVisibility(View.GONE);
                    mImag5.setVisibility(View.GONE);
                    mImag6.setVisibility(View.GONE);
                    mImag7.setVisibility(View.GONE);
                } else if (levelValue == 5) {
                    mImag1.setVisibility(View.VISIBLE);
                    mImag2.setVisibility(View.VISIBLE);
                    mImag3.setVisibility(View.VISIBLE);
                    mImag4.setVisibility(View.VISIBLE);
                    mImag5.setVisibility(View.GONE);
                    mImag6.setVisibility(View.GONE);
                    mImag7.setVisibility(View.GONE);
                } else if (levelValue == 6) {
                    mImag1.setVisibility(View.VISIBLE);
                    mImag2.setVisibility(View.VISIBLE);
                    mImag3.setVisibility(View.VISIBLE);
                    mImag4.setVisibility(View.VISIBLE);
                    mImag5.setVisibility(View.VISIBLE);
                    mImag6.setVisibility(View.GONE);
                    mImag7.setVisibility(View.GONE);
                } else if (levelValue == 7) {
                    mImag1.setVisibility(View.VISIBLE);
                    mImag2.setVisibility(View.VISIBLE);
                    mImag3.setVisibility(View.VISIBLE);
                    mImag4.setVisibility(View.VISIBLE);
                    mImag5.setVisibility(View.VISIBLE);
                    mImag6.setVisibility(View.VISIBLE);
                    mImag7.setVisibility(View.GONE);
                } else {
                    mImag1.setVisibility(View.GONE);
                    mImag2.setVisibility(View.GONE);
                    mImag3.setVisibility(View.GONE);
                    mImag4.setVisibility(View.GONE);
                    mImag5.setVisibility(View.GONE);
                    mImag6.setVisibility(View.GONE);
                }

                // A supportvalue n from 2 to 7 shows the first n − 1 lines; for example, support 3
                // shows line1 and line2. Values outside 2 to 7 hide all six. This also runs when
                // only levelValue exceeded 1, and then a support of 1 or less hides every line.
                if (supportvalue == 2) {
                    mLine1.setVisibility(View.VISIBLE);
                    mLine2.setVisibility(View.GONE);
                    mLine3.setVisibility(View.GONE);
                    mLine4.setVisibility(View.GONE);
                    mLine5.setVisibility(View.GONE);
                    mLine6.setVisibility(View.GONE);
                } else if (supportvalue == 3) {
                    mLine1.setVisibility(View.VISIBLE);
                    mLine2.setVisibility(View.VISIBLE);
                    mLine3.setVisibility(View.GONE);
                    mLine4.setVisibility(View.GONE);
                    mLine5.setVisibility(View.GONE);
                    mLine6.setVisibility(View.GONE);
                } else if (supportvalue == 4) {
                    mLine1.setVisibility(View.VISIBLE);
                    mLine2.setVisibility(View.VISIBLE);
                    mLine3.setVisibility(View.VISIBLE);
                    mLine4.setVisibility(View.GONE);
                    mLine5.setVisibility(View.GONE);
                    mLine6.setVisibility(View.GONE);
                } else if (supportvalue == 5) {
                    mLine1.setVisibility(View.VISIBLE);
                    mLine2.setVisibility(View.VISIBLE);
                    mLine3.setVisibility(View.VISIBLE);
                    mLine4.setVisibility(View.VISIBLE);
                    mLine5.setVisibility(View.GONE);
                    mLine6.setVisibility(View.GONE);
                } else if (supportvalue == 6) {
                    mLine1.setVisibility(View.VISIBLE);
                    mLine2.setVisibility(View.VISIBLE);
                    mLine3.setVisibility(View.VISIBLE);
                    mLine4.setVisibility(View.VISIBLE);
                    mLine5.setVisibility(View.VISIBLE);
                    mLine6.setVisibility(View.GONE);
                } else if (supportvalue == 7) {
                    mLine1.setVisibility(View.VISIBLE);
                    mLine2.setVisibility(View.VISIBLE);
                    mLine3.setVisibility(View.VISIBLE);
                    mLine4.setVisibility(View.VISIBLE);
                    mLine5.setVisibility(View.VISIBLE);
                    mLine6.setVisibility(View.VISIBLE);
                } else {
                    mLine1.setVisibility(View.GONE);
                    mLine2.setVisibility(View.GONE);
                    mLine3.setVisibility(View.GONE);
                    mLine4.setVisibility(View.GONE);
                    mLine5.setVisibility(View.GONE);
                    mLine6.setVisibility(View.GONE);
                }
            }

            // Check states map to labels: 1 under review, 2 approved, 3 or 5 failed, 0 not
            // submitted. Any other value, such as 4, keeps the previous text and colour. Only
            // state 2 gets the color_9 colour; the others use red.
            mCheckState = merchant.getCheckState();
            this.mState = merchant.getCheckState();
            if (mState == 1) {
                mRealNameState.setText("审核中");
                mRealNameState.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "red")));
            } else if (mState == 2) {
                mRealNameState.setText("审核通过");
                mRealNameState.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));
            } else if (mState == 3 || mState == 5) {
                mRealNameState.setText("审核失败");
                mRealNameState.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "red")));
            } else if (mState == 0) {
                mRealNameState.setText("未提交");
                mRealNameState.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "red")));
            }
            // With a referrer number, a type-2 lookup is sent and getUserInfoSuccess writes the
            // masked referrer line. Without one, the fixed 未有推荐人 text is set, and callTjr treats
            // that text as "no referrer".
            String recommendNo = merchant.getRecommendNo();
            if (!TextUtils.isEmpty(recommendNo)) {
                mPresenter.getUserInfo(recommendNo, mScroll, 2);
            } else {
                mTjrTxt.setText("未有推荐人");
            }
        }
    }

    @Override
    public void getUserInfoSuccess(LoginOutBean.UserData data, int type) {
        try {
            LoginOutBean.MerchantBean merchant = data.getMerchant();
    
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                if (WholeConfig.mLoginBean.getMerchant().getMerchantNo().equals(merchant.getMerchantNo())) {
                    if (type == 1) {
                        //刷新缓存
                        WholeConfig.mLoginBean = data;
                        // When the home screen instance exists, it redraws from the new login as
                        // well.
                        NewOneView instance = NewOneView.getInstance();
                        if (instance != null) {
                            instance.refreshData();
                        }
                        if (!TextUtils.isEmpty(WholeConfig.mIsShowMember)) {
                            if ("1".equals(WholeConfig.mIsShowMember)) {
                                mHuiYuanLayout.setVisibility(View.VISIBLE);
                            } else {
                                mHuiYuanLayout.setVisibility(View.GONE);
                            }
                        } else {
                            mHuiYuanLayout.setVisibility(View.VISIBLE);
                        }
                        // The merchant name is stored in the "main" preferences file. commit
                        // writes synchronously on the calling thread.
                        SharedPreferences shared = mContext.getSharedPreferences("main", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("mchtName", data.getMerchant().getName());
                        editor.commit();
                        //刷新界面
                        refreshData();
    
                        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                            String url = WholeConfig.mLoginBean.getMerchant().getHeadImage();
                            // This reload applies the same URL prefix and 400×400 center-crop as
                            // initData, but sets no error drawable.
                            if (url != null && !url.trim().equals("")) {
                                Picasso.with(mContext).load(UrlConfig.PHOTO_URI + url)
                                        .resize(400, 400).centerCrop()
                                        .into(mHeadImg);
                            } else
                                mHeadImg.setImageDrawable(mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "icon_tourist")));
                        }
                        // Returning here stops a type-1 reply from reaching the referrer branch
                        // below.
                        return;
                    }
                }
            }
            // Masking keeps the first character. A two-character name becomes that character plus
            // "*". A longer name puts the result of Tool.getxing(length − 2) between its first and
            // last characters; for example, a five-character name uses getxing(3). One-character
            // names are left unchanged, and a null or empty name becomes "".
            if (type == 2) {
                //更新推荐人
                String name = merchant.getName();
                if (name != null && name.length() > 0) {
                    int length = name.length();
                    if (length == 2) {
                        name = name.substring(0, 1) + "*";
                    } else if (length > 2) {
                        name = name.substring(0, 1) + Tool.getxing(length - 2) + name.substring(length - 1, length);
                    }
                } else {
                    name = "";
                }
                // The raw phone is saved to mPhoneStr before masking, for dialing. The display
                // keeps the first 3 and last 4 characters with Tool.getxing(i − 7) between them,
                // so an 11-digit number uses getxing(4). A null phone, or one shorter than 4
                // characters, throws inside the try: the referrer text stays as it was, while
                // mPhoneStr has already changed.
                String phone = merchant.getPhoneNumber();
                mPhoneStr = phone;
                int i = phone.length();
                phone = phone.substring(0, 3) + Tool.getxing(i - 7) + phone.substring(i - 4, i);
    
                mTjrTxt.setText(name + "\t\t" + phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    
    }

    @Override
    public void changeHeadSuccess() {

    }

    @Override
    public void getChangeInfoSuccess(boolean isSuccess, String msg, ChangeCardOutBean bean) {
        if (isSuccess) {
            mContext.startActivity(new Intent(mContext, CardChangeActivity.class).putExtra("data", bean));
        } else {
            View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_one_notice"), null);
            TextView btn = ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn"));
            TextView content = ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "content"));
            if (!TextUtils.isEmpty(msg)) {
                content.setText(msg);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
            mDialog = DialogUtils.showDialogNoTitle(mContext, view, true, true);
        }
    }

    @Override
    public void getProfitSuccess(String profit) {
        // An empty profit keeps the previous figure. A non-numeric string makes Float.valueOf
        // throw NumberFormatException, and this method does not catch it.
        if (!TextUtils.isEmpty(profit))
            mMoneyTxt.withNumber(Float.valueOf(profit)).start();
    }

    @Override
    public void getSignInfoSuccess(final ArrayList<SigninOutBean> list) {
        if (list != null && list.size() > 0) {
            View views = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "pop_signin_everyday"), null);
            ImageView img_delete = ViewHelper.findView(views, MResource.getIdByName(mContext, "id", "img_delete"));
            Button btn_sign = ViewHelper.findView(views, MResource.getIdByName(mContext, "id", "btn_sign"));
            GridView mGraidview = ViewHelper.findView(views, MResource.getIdByName(mContext, "id", "gridview"));
            mGraidview.setAdapter(new GridViewSigninAdapter(mContext, list));
            // mPopWindow holds the newest popup, and the close listeners check it when tapped.
            mPopWindow = PopWindowUtil.showMatch((Activity) mContext, views, mView, false);
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });
            try {
                // The sign button is enabled only while the cached merchant has not signed yet.
                // The cached flag changes only after a type-1 reload replaces the login.
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                        && !WholeConfig.mLoginBean.getMerchant().isSign()) {
    
                    btn_sign.setBackground(mContext.getResources().getDrawable(MResource.getIdByName(mContext, "drawable", "shap_blue")));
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
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    sign(list);
                }
            });
        }
    }

    //是否签到成功
    @Override
    public void IsSignSuccess() {
        // Shows the success popup using mDayIntergral from the preceding sign() call, so sign must
        // run first. If no day matched, the message ends with a bare "+".
        View views2 = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "pop_signin"), null);
        ImageView img_delete = ViewHelper.findView(views2, MResource.getIdByName(mContext, "id", "img_delete"));
        TextView integral = ViewHelper.findView(views2, MResource.getIdByName(mContext, "id", "integral"));
        mPop = PopWindowUtil.showMatch((Activity) mContext, views2, mView, false);
        if (!TextUtils.isEmpty(mDayIntergral)) {
            integral.setText("恭喜你已签到，积分+" + mDayIntergral);
        } else {
            integral.setText("恭喜你已签到，积分+");
        }

        Button btn_sign = ViewHelper.findView(views2, MResource.getIdByName(mContext, "id", "btn_know"));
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
        //更新数据
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            mPresenter.getUserInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), mScroll, 1);
        }
    }

    //签到
    private void sign(ArrayList<SigninOutBean> list) {

        // Today's date from CommonUtils.getSystemDayTime is compared with each entry's date
        // string, so both must use the same format. The last match wins. The presenter then gets
        // the merchant number, that points value and the date, and its success reply calls
        // IsSignSuccess.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            String signdate = CommonUtils.getSystemDayTime();

            for (int i = 0; i < list.size(); i++) {
                if (signdate.equals(list.get(i).getDate())) {
                    mDayIntergral = list.get(i).getIntegral();
                }
            }
            mPresenter.IsSign(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), mDayIntergral, signdate);
        }
    }

    //拍照
    private void play() {
        // Without camera permission, the camera and storage-read permissions are requested under
        // REQUEST_CODE and the method stops; onRequestPermissionsResult then launches the camera.
        // The request is made only on API 23 and later.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE);
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The output file sits in the external storage root. Its name is the integer id of the
            // back drawable followed by head.jpg, and onActivityResult rebuilds the same name when
            // mFile has been lost.
            mFile = new File(Environment.getExternalStorageDirectory(),
                    MResource.getIdByName(mContext, "drawable", "back") + "head.jpg");
            Uri imageUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileProvider", mFile);
            } else {
                imageUri = Uri.fromFile(mFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Started from the fragment, so the result arrives in its onActivityResult and must be
            // forwarded here.
            mFragment.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    //选择照片
    private void choose() {
        // Same pattern as play: when storage read permission is missing, read and write are
        // requested under CODE_GALLERY_REQUEST; otherwise the gallery picker opens for images.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CODE_GALLERY_REQUEST);
            }
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            mFragment.startActivityForResult(intent, CODE_GALLERY_REQUEST);
        }
    }

    private void headClick() {
        // Offers camera or gallery in a dialog. Each choice starts its flow and then dismisses the
        // dialog; the window background is replaced with an empty BitmapDrawable.
        View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_choose"), null);
        final Dialog dialog = DialogUtils.showDialogNoTitle(mContext, view, true, true);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView play = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "play"));
        TextView choose = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "choose"));
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                dialog.dismiss();
            }
        });
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
                dialog.dismiss();
            }
        });
    }

    //拍照和相册选择图片的回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three returns: camera capture, gallery pick and real-name submission. For the
        // first two, the image is decoded with bounds twice the head view's width (a 120-px view
        // gives 240), shown at once, and, when a merchant number exists, encoded with imgToBase64
        // and sent through changeHead.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // mFile can be null here if the object was rebuilt while the camera ran. A missing
            // file shows the save-failed toast.
            if (mFile == null) {
                // The file name is rebuilt exactly as play builds it, so a capture made before the
                // object was recreated can still be found.
                mFile = new File(Environment.getExternalStorageDirectory(),
                        MResource.getIdByName(mContext, "drawable", "back") + "head.jpg");
                try {
                    if (mFile.exists()) {
                        String path = mFile.getAbsolutePath().toString();
                        mBitmap = ReadImgToBinary2.getBitmap(path, mHeadImg.getWidth() * 2, mHeadImg.getWidth() * 2);
                        mHeadImg.setImageBitmap(mBitmap);
                        mHeadImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo()))
                            mPresenter.changeHead(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), ReadImgToBinary2.imgToBase64(mFile.getAbsolutePath(), mHeadImg.getWidth(), mHeadImg.getWidth(), mBitmap, null));
                    } else {
                        showToast("保存失败！请重新拍照");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String path = mFile.getAbsolutePath().toString();
                mBitmap = ReadImgToBinary2.getBitmap(path, mHeadImg.getWidth() * 2, mHeadImg.getHeight() * 2);
                mHeadImg.setImageBitmap(mBitmap);
                mHeadImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo()))
                    mPresenter.changeHead(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), ReadImgToBinary2.imgToBase64(mFile.getAbsolutePath(), mHeadImg.getWidth(), mHeadImg.getWidth(), mBitmap, null));
            }
        } else if (requestCode == CODE_GALLERY_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Uri selectedImage = data.getData();
    
                // The gallery Uri is turned into a file path through the MediaStore DATA column of
                // its first row. If the query, column or decode throws, the fallback below treats
                // the Uri's own path as the file path.
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                Cursor c = mContext.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
    
                String imagePath = c.getString(columnIndex);
                mBitmap = ReadImgToBinary2.getBitmap(imagePath, mHeadImg.getWidth() * 2, mHeadImg.getWidth() * 2);
                mHeadImg.setImageBitmap(mBitmap);
                mHeadImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                    mPresenter.changeHead(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), ReadImgToBinary2.imgToBase64(imagePath, mHeadImg.getWidth(), mHeadImg.getWidth(), mBitmap, null));
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // In the fallback the upload is sent before the bitmap is shown, the reverse
                    // of the main path. A second failure ends in the 选择图片失败 toast.
                    String path = data.getData().getPath();
                    mBitmap = ReadImgToBinary2.getBitmap(path, mHeadImg.getWidth() * 2, mHeadImg.getWidth() * 2);
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                        mPresenter.changeHead(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), ReadImgToBinary2.imgToBase64(path, mHeadImg.getWidth(), mHeadImg.getWidth(), mBitmap, null));
                    }
                    mHeadImg.setImageBitmap(mBitmap);
                    mHeadImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(mContext, "选择图片失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REAL_NAME_REQUEST) {
            // Any result code, cancel included, reloads the user, so the verification label
            // reflects a new submission.
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                mPresenter.getUserInfo(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), mScroll, 1);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // grantResults[0] is the camera entry. An empty array, seen when a request is cancelled,
        // starts nothing.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A granted camera permission launches capture the same way play does, except that
                // the target file name ends in head_default.png.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mFile = new File(Environment.getExternalStorageDirectory(),
                        MResource.getIdByName(mContext, "drawable", "back") + "head_default.png");
                Uri imageUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //通过FileProvider创建一个content类型的Uri
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileProvider", mFile);
                } else {
                    imageUri = Uri.fromFile(mFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                mFragment.startActivityForResult(intent, REQUEST_CODE);
            }
        } else if (requestCode == CODE_GALLERY_REQUEST) {
            // This branch opens the picker without checking grantResults, so it runs whether or
            // not storage access was granted.
            Intent pickIntent = new Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , "image/*");
            mFragment.startActivityForResult(pickIntent, CODE_GALLERY_REQUEST);
        } else if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(mPhoneStr)) {
                    CommonUtils.playPhone(mContext, mPhoneStr, 1);
                }
            } else {
                showToast("请打开电话权限");
            }
        }
    }

    private void manager() {
        // This gate is repeated by most entries: with no login, CommonUtils.checkLogin runs; with
        // a merchant whose check state is not 2, CommonUtils.checkRealNanmeState runs; otherwise
        // the action goes ahead. A login without a merchant passes the gate.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            } else {
                mContext.startActivity(new Intent(mContext, HuiYuanActivity.class));
            }
        }

    }

    //更换银行卡
    private void changeCard() {
        // After the gate, requests the card-change data. The reply goes to getChangeInfoSuccess,
        // which opens the screen or a notice. Without a merchant number no request is sent and
        // nothing is shown.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            mPresenter.getChangeInfo(merchantNo);
        }
    }

    private void myFenRun() {
        // Same login and verification gate as manager, then opens FenRunYueActivity.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        mContext.startActivity(new Intent(mContext, FenRunYueActivity.class));
    }

    private void update() {
        // After the gate, UpgradeActivity opens only when WholeConfig.mShowUpdate is exactly
        // "true". It receives merchantNo ("" when missing) and Level (−1 without a merchant). Any
        // other value opens UpgradeHideActivity titled 我要升级.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        } else {
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                CommonUtils.checkRealNanmeState(mContext);
                return;
            }
        }
        if (!TextUtils.isEmpty(WholeConfig.mShowUpdate) && WholeConfig.mShowUpdate.equals("true")) {
            String merchantNo = "";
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

    private void callTjr() {
        // Relies on the text that refreshData and getUserInfoSuccess put in mTjrTxt: empty or
        // 未有推荐人 means no referrer. A referrer whose phone was null leaves mPhoneStr empty, which
        // gives the not-found toast. Otherwise a confirm dialog dials mPhoneStr with request code
        // 1.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        String s = mTjrTxt.getText().toString();
        if (s != null && !s.equals("") && !s.equals("未有推荐人")) {
            if (TextUtils.isEmpty(mPhoneStr)) {
                showToast("未有查询到推荐人号码");
                return;
            }
            View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_ios1"), null);
            TextView content = ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "content"));
            TextView sure = ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_confirm"));
            TextView cancle = ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_dialog_cancel"));
            content.setText("确定拨打推荐人电话？");
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
                        mPhoneDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(mPhoneStr)) {
                        CommonUtils.playPhone(mContext, mPhoneStr, 1);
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
        } else {
            showToast("未有推荐人");
        }
    }

    @Override
    public void onClick(View v) {
        // Name-resolved ids are compared first, then R constants, and exactly one branch runs per
        // tap. MResource.getIdByName is called again for each comparison, so taps on later entries
        // do more lookups.
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "img_head")) {
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            }
            headClick();
        } else if (id == MResource.getIdByName(mContext, "id", "top_layout")) {
            // Acts only while the phone label still holds the tip_login_type string. It then opens
            // LoginActivity and finishes the hosting Activity. Once refreshData has written a
            // phone or empty text, the match depends on that text.
            if (mPhoneTxt.getText().toString().equals(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "tip_login_type")))) {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                ((Activity) mContext).finish();
            }
        } else if (id == MResource.getIdByName(mContext, "id", "huiyuan")) {
            manager();
        } else if (id == MResource.getIdByName(mContext, "id", "real_layout")) {
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            }
            if (WholeConfig.mLoginBean != null) {
                LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                // A login without a merchant does nothing here.
                if (merchant == null) {
                    return;
                }
                // States 1 and 2 (under review or approved, per refreshData's labels) open the
                // read-only RealNameTxtActivity with type 1. Any other state opens
                // RealName2Activity for result, and its return reloads the user.
                mCheckState = merchant.getCheckState();
                if (mCheckState != 1 && mCheckState != 2) {
                    mFragment.startActivityForResult(new Intent(mContext, RealName2Activity.class), REAL_NAME_REQUEST);

                } else {
                    mContext.startActivity(new Intent(mContext, RealNameTxtActivity.class).putExtra("type", 1));
                }
            }
        } else if (id == MResource.getIdByName(mContext, "id", "ewm_layout")) {
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            } else {
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                    return;
                }
            }
            mContext.startActivity(new Intent(mContext, UpEwmActivity.class));
        } else if (id == MResource.getIdByName(mContext, "id", "mima_layout")) {
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            }
            // Password change needs only a login, with no verification gate. Without a merchant it
            // passes an empty phone.
            String phone = "";
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                phone = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
            }
            //修改密码
            mContext.startActivity(new Intent(mContext, ModifyPwdActivity.class).putExtra("phone", phone));
        } else if (id == MResource.getIdByName(mContext, "id", "yhk_layout")) {
            // Both card entries use XinYongKaActivity: this one passes type 2 with title 信用卡, the
            // savings-card entry below passes type 1 with 储蓄卡.
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            } else {
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                    return;
                }
            }
            //信用卡
            mContext.startActivity(new Intent(mContext, XinYongKaActivity.class).putExtra("title", "信用卡").putExtra("type", 2));
        } else if (id == MResource.getIdByName(mContext, "id", "cxk_layout")) {
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            } else {
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                    return;
                }
            }
            mContext.startActivity(new Intent(mContext, XinYongKaActivity.class).putExtra("title", "储蓄卡").putExtra("type", 1));
        } else if (id == MResource.getIdByName(mContext, "id", "change_layout")) {
            changeCard();
        } else if (id == MResource.getIdByName(mContext, "id", "setting")) {
            // Settings opens with no login or verification gate.
            mContext.startActivity(new Intent(mContext, SettingActivity.class));
        } else if (id == MResource.getIdByName(mContext, "id", "zhanghu")) {
            myFenRun();
        } else if (id == MResource.getIdByName(mContext, "id", "tuijianr_layout")) {
            callTjr();
        } else if (id == MResource.getIdByName(mContext, "id", "sj_layout")) {
            update();
        } else if (id == R.id.tv_intergral) {
            // The label is disabled once signed, and disabled views receive no clicks, so this
            // path can only rerun IsSignShow before signing.
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            }
            IsSignShow();
        } else if (id == R.id.intergral_text_tip) {
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            } else {
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                    return;
                }
            }
            mContext.startActivity(new Intent(mContext, SignIntergralDetailActivity.class));
        } else if (id == R.id.intergral_layout) {
            // Opens the points detail only when the label shows 已签到, as set by the sign-state
            // blocks; before signing this tap does nothing.
            if (mIntergralTv.getText().equals("已签到")) {
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                } else {
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                        CommonUtils.checkRealNanmeState(mContext);
                        return;
                    }
                }
                mContext.startActivity(new Intent(mContext, SignIntergralDetailActivity.class));
            }
        } else if (id == R.id.must_learn_layout) {
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            } else {
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                    return;
                }
            }

            mContext.startActivity(new Intent(mContext, MustLearnActivity.class));
        } else if (id == R.id.message_layout) {
            // Messages need a login only, with no verification gate.
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            }
            mContext.startActivity(new Intent(mContext, InfoActivity.class));
        } else if (id == R.id.my_bill_layout) {
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            } else {
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                    return;
                }
            }
            mContext.startActivity(new Intent(mContext, MyBillActivity.class));
        } else if (id == R.id.my_touchcard_layout) {
            // Same gate as the other entries before MyTouchCardActivity opens. initData hides this
            // entry under ISHIDE or without a login.
            if (WholeConfig.mLoginBean == null) {
                CommonUtils.checkLogin(mContext);
                return;
            } else {
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                    return;
                }
            }
            mContext.startActivity(new Intent(mContext, MyTouchCardActivity.class));
        }

    }
}
