/*
 * Builds a payment screen where the user enters an amount, picks one of the TongDao rows and, for
 * card types, a stored card, then sends the order once a location fix arrives. obtainRootView runs
 * initView and initData, which ask mPresenter for the card list and the TongDao list; the
 * presenter answers through getCardListSuccess and getTongDaoSuccess, which build the rows.
 * Tapping a row runs clikTongDao, which checks the amount and row and then starts the Baidu
 * LocationClient; MyLocationListener takes the fix, stops the client and calls requestTongDao,
 * which branches on mPayType to a presenter call or a new activity. Presenter results return
 * through kuaiJieReturn, weiXinWayReturn, zfbWayReturn and PhonePosReturn, while the face check,
 * add-card and permission flows re-enter through onActivityResult and onRequestPermissionsResult.
 * Fields such as mDataBeanss, mPayType, mMoney and the coordinates carry state between these
 * steps, so setmPresenter must be called before obtainRootView.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.midano.qmwallet.App;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.AddCardActivity;
import com.midano.qmwallet.activity.FacePayLivenessActivity;
import com.midano.qmwallet.activity.FenQiTwoActivity;
import com.midano.qmwallet.activity.KuaiJieActivity;
import com.midano.qmwallet.activity.QRCodeActivtiy;
import com.midano.qmwallet.activity.WebViewNoActivity;
import com.midano.qmwallet.bean.CarDetailOnBean;
import com.midano.qmwallet.bean.CardOutBean;
import com.midano.qmwallet.bean.KuaiJieOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.PhonePosOutBean;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.bean.WeiXinOnBean;
import com.midano.qmwallet.bean.ZfbOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.home.view.PayCodeActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.ChoosePayTypeContract;
import com.midano.qmwallet.mvp.presenter.ChoosePayTypePresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.Is;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.google.gson.Gson;
import com.pos.fuyu.PosTool;
import com.pos.fuyu.listener.PosPayListener;
import com.pos.fuyu.module.ResultModule;
import com.pos.fuyu.module.TradeModule;

import java.util.ArrayList;

/**
 * mContext is cast to Activity for intents, permission requests and startActivityForResult
 * throughout, so this view must be built with an Activity context or those casts throw
 * ClassCastException.
 */
public class ChoosePayTypeView extends BaseView implements ChoosePayTypeContract.View {
    private View mView;
    private TextView mCardNo;
    private LinearLayout mChooseCardLay;
    /**
     * Holds the Settings.Secure.ANDROID_ID value read just before each kJWay, FacekJWay or
     * PhonePosWay call; PhonePosReturn reuses it as the serial number and re-reads it only if it
     * is still empty.
     */
    String mDeviceUUid;
    private ChoosePayTypePresenter mPresenter;
    private LinearLayout mLinear, mLinear2;
    private ScrollView mScrollView;
    /**
     * Card type kept by getCardListSuccess, and the switch in addLayout between _cx drawables
     * (value 1) and _xy drawables (any other value); at its initial 2 only type-2 cards are listed
     * and every matched bank icon uses the _xy drawable.
     */
    private int mCheckState = 2;
    private String mBankNo;
    /**
     * Copy of the TongDao rows from the last getTongDaoSuccess; it is cleared and refilled on each
     * call and cleared when the response has no rows.
     */
    private ArrayList<TongDaoOutBean.DataBean> mListUse = new ArrayList<>();
    /**
     * Cards whose type equals mCheckState, refilled by getCardListSuccess; addLayout draws all of
     * them when the list is expanded.
     */
    private ArrayList<CardOutBean.Item> mList = new ArrayList<>();
    /**
     * The cards addLayout drew on its last pass: one card when collapsed, all of mList when
     * expanded.
     */
    private ArrayList<CardOutBean.Item> mListLin = new ArrayList<>();
    /**
     * The chosen card sits at index 0; requestTongDao serializes that element for K0 and FQ
     * orders, and a tap on a card row replaces the list with just that card.
     */
    private ArrayList<CardOutBean.Item> mListOne = new ArrayList<>();
    private String mCard;
    /**
     * When false, addLayout shows only the selected card plus a down-arrow row; when true it shows
     * every card, an add-card footer and an up-arrow row.
     */
    private boolean mIsExpande = false;
    private int mMerchantId;
    /**
     * Created in initData but not started there; clikTongDao or the code-10000 permission result
     * starts it, and the listener stops it after the first fix.
     */
    public LocationClient mLocationClient = null;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Both coordinates stay 0 until the first fix; the SP branch and kuaijiePay send these fields
     * rather than the method parameters, which hold the same values because the listener passes
     * the fields in.
     */
    private double mLatitude = 0;//  纬度
    private double mLongitude = 0;//  经度
    /**
     * mPayType starts as the intent's type extra and is replaced by the tapped row's server
     * payType in clikTongDao; mRoutingType is only set there, and mUserName falls back to an empty
     * string for the pay-code screen.
     */
    private String mPayType, mRoutingType, mMerchantNo,mUserName = "";
    private Gson mGson = new Gson();
    private EditText mMoneyEt;
    private double mMoney;
    /**
     * The TongDao row last tapped; clikTongDao stores it before validating, and requestTongDao,
     * kuaijiePay and the FS intent all read it.
     */
    private TongDaoOutBean.DataBean mDataBeanss;
    /**
     * Per-transaction bounds copied from the tapped row's merchantPass when its card state is 2;
     * an amount outside them stops the tap.
     */
    private double mMaxSelectMoney, mMinSelectMoney;
    /**
     * The tapped row's getPayUrl text, passed as the tiptxt extra in zfbWayReturn.
     */
    private String mTipTxt;
    private String mAbroad;
    PosTool posTool;
    private LayoutInflater mInflater;
    /**
     * JSON of the selected card, made with mGson in requestTongDao's K0/FQ branch and sent as
     * itemStr by kuaijiePay.
     */
    String ociphertext;
    /**
     * Integer forms of the server payClass and mRoutingType; each keeps its previous value
     * whenever the source string is empty, so a later row without one reuses the earlier row's
     * number.
     */
    int payType = -1;//通道类型
    int routingType = 0;

    /**
     * Only the inflater is prepared here; views and data load when obtainRootView is called.
     */
    public ChoosePayTypeView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setmPresenter(ChoosePayTypePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        // initView must run before initData, because initData writes the card-number text and may
        // hide the card picker found by initView.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_choose_paytype"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // Every id is looked up by name through MResource at run time, so a renamed layout id
        // fails here rather than at compile time.
        mLinear = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "linear"));
        mCardNo = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bankno"));
        mChooseCardLay = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "choosecard_layout"));
        mLinear2 = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "liner2"));
        mScrollView = (ScrollView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "scroll"));
        mMoneyEt = (EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "et_money"));
    }

    private void initData() {
        // One PosTool per view, used later only by PhonePosReturn to start the SP payment.
        posTool = PosTool.get(mContext);

        // Reads the global login bean; each nested check skips its field on null, leaving mBankNo,
        // mMerchantNo and mUserName at their previous values.
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getBankInfo() != null) {
                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getBankInfo().getCardNo())) {
                    mBankNo = WholeConfig.mLoginBean.getBankInfo().getCardNo();
                }
            }
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean mMerchant = WholeConfig.mLoginBean.getMerchant();
                mMerchantNo = mMerchant.getMerchantNo();//商户编号
                if (!TextUtils.isEmpty(mMerchant.getName())) {
                    mUserName = mMerchant.getName();
                }
            }
        }
        // Keeps the last four characters of the settlement card number, e.g. a number ending 1234
        // gives mCard = 1234; shorter or empty numbers leave mCard unset.
        if (!TextUtils.isEmpty(mBankNo) && mBankNo.length() >= 4) {
            mCard = mBankNo.substring(mBankNo.length() - 4, mBankNo.length());
        }

        // With mCard = 1234 the label is 到账银行卡(尾号1234), 13 characters long, with the digits at
        // indices 8 to 11 and the closing parenthesis at 12.
        String endNo = "到账银行卡(尾号" + mCard + ")";

        // The first eight characters form the fixed prefix, so index 8 is the first digit, and
        // mEnd2 is the index of the closing parenthesis; CommonUtils colors the span between them.
        int mStart2 = 8; //开始位置
        int mEnd2 = endNo.length() - 1;//范围
        CommonUtils.setDifferentColorText(mContext, mCardNo, MResource.getIdByName(mContext, "color", "color_bule"), mStart2, mEnd2, endNo);
        // The type extra is required: mPayType.equals runs on it directly below, so a missing
        // extra throws a NullPointerException.
        mPayType = ((Activity) mContext).getIntent().getStringExtra("type");
        mAbroad = ((Activity) mContext).getIntent().getStringExtra("abroad");
        // Only K0, FQ and SP load stored cards; other types hide the picker and never fill mList.
        if (mPayType.equals("K0") || mPayType.equals("FQ") || mPayType.equals("SP")) {//可选卡的才会显示卡片选择框
            if (WholeConfig.mLoginBean != null) {
                if (WholeConfig.mLoginBean.getMerchant() != null) {
                    mMerchantId = WholeConfig.mLoginBean.getMerchant().getID();
                    CarDetailOnBean mCarBean = new CarDetailOnBean(mMerchantId + "");
                    mPresenter.getCardList(mCarBean);
                }
            }
        } else {
            mChooseCardLay.setVisibility(View.GONE);
        }
        // The TongDao list is requested only when the merchant number is non-empty; otherwise no
        // rows are built and nothing can be tapped.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            String merchantNo = "";
            if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();  //商户号
                mPresenter.getTongDao(mPayType, 0, merchantNo, mAbroad);
            }
        }
        // The listener is registered after the options are set; the client stays idle until a row
        // tap starts it.
        mLocationClient = new LocationClient(App.getContext());
        initLocation();
        mLocationClient.registerLocationListener(myListener);
    }

    /**
     * Sets up high-accuracy location with GPS, a 1000 ms request interval and the bd09ll
     * coordinate type; since the listener stops the client after its first callback, each start
     * yields one fix.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setCoorType("bd09ll");
        //定位请求的间隔，单位ms
        option.setScanSpan(1000);
        option.setOpenGps(true);
        option.setLocationNotify(true);

        mLocationClient.setLocOption(option);
    }

    /**
     * Sends the order for the current mPayType once a location fix arrives; the two coordinates
     * come from MyLocationListener, and each branch stops with a toast when a check fails.
     */
    private void requestTongDao(double latitude, double longitude) {
        // Integer.valueOf throws NumberFormatException on a routing type that is not a whole
        // number; the exception is not caught here.
        if (!TextUtils.isEmpty(mRoutingType)) {
            routingType = Integer.valueOf(mRoutingType);
        }
        if (mDataBeanss != null && mDataBeanss.getMerchantPass() != null && !TextUtils.isEmpty(mDataBeanss.getMerchantPass().getPayClass())) {
            payType = Integer.valueOf(mDataBeanss.getMerchantPass().getPayClass());
        }
        // K0 and FQ need a stored card: the first element of mListOne is serialized for
        // kuaijiePay, and an empty mListOne stops with a toast.
        if (mPayType.equals("K0") || mPayType.equals("FQ")) {//快捷 或者 分期
            if (mListOne.size() > 0) {
                CardOutBean.Item item = mListOne.get(0);//当前选中的信用卡
                ociphertext = mGson.toJson(item);
                if (item == null) {
                    showToast("获取信用卡信息失败，请重新选择信用卡重试");
                    return;
                }
            } else {
                showToast("请选择一张信用卡");
                return;
            }
            if (mDataBeanss != null && mDataBeanss.getMerchantPass() != null) {
                // An isAbroad value of 2 sends the user through the face check first; the order is
                // then placed from onActivityResult with flag 2 instead of here.
                if (mDataBeanss.getMerchantPass().getIsAbroad() == 2) {//如果是2 需要刷脸认证
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        stepRz();
                    } else {
                        // Request code 7 is matched in onRequestPermissionsResult, which starts
                        // the face check only when both storage and camera are granted.
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                7);
                    }
                } else {
                    // Places the order at once with flag 1; rows without a merchantPass take the
                    // same path.
                    kuaijiePay(1, "");
                }
            } else {
                kuaijiePay(1, "");
            }
        } else if (mPayType.equals(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_wx_Z0")))) {//微信
            // Each location-based branch stops when either coordinate equals Double.MIN_VALUE,
            // before any order is built.
            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
                showToast("定位失败,请检查网络是否正常");
                return;
            }
            String mCardNo = "";//卡号
            String mSettleCardCode = "";//银行卡编码
            String mBankName = "";//银行卡名称
            String mCardBranchCode = "";//联行号
            String mPhoneNo = "";//手机号
            // Each settlement-card field falls back to an empty string when the row has no
            // cardDetail or the value is empty, so the presenter never receives null for these
            // five.
            if (mDataBeanss != null && mDataBeanss.getCardDetail() != null) {
                TongDaoOutBean.CardDetail CardDetail = mDataBeanss.getCardDetail();
                if (!TextUtils.isEmpty(CardDetail.getCardNo())) {
                    mCardNo = CardDetail.getCardNo();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankCode())) {
                    mSettleCardCode = CardDetail.getBankCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankName())) {
                    mBankName = CardDetail.getBankName();
                }
                if (!TextUtils.isEmpty(CardDetail.getBranchCode())) {
                    mCardBranchCode = CardDetail.getBranchCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getPhoneNo())) {
                    mPhoneNo = CardDetail.getPhoneNo();
                }
            }
            //微信支付
            WeiXinOnBean mWeiXinOnBean = new WeiXinOnBean(mMoney + "", mMerchantNo, payType, mPayType, 1, 4, "", routingType, latitude + "", longitude + "");
            // mMoney + "" turns 100 into the text 100.0, and the coordinates are sent as their
            // decimal strings.
            mPresenter.weiXinWay(mWeiXinOnBean, mCardNo, mSettleCardCode, mBankName, mCardBranchCode, mPhoneNo);
        } else if (mPayType.equals(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_zfb_AO")))) {//支付宝
            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
                showToast("定位失败,请检查网络是否正常");
                return;
            }
            //支付宝支付
            ZfbOnBean mZfbOnBean = new ZfbOnBean(mMoney + "", mMerchantNo, payType, mPayType, 1, 4, "", routingType, latitude + "", longitude + "");
            String mCardNo = "";//卡号
            String mSettleCardCode = "";//银行卡编码
            String mBankName = "";//银行卡名称
            String mCardBranchCode = "";//联行号
            String mPhoneNo = "";//手机号
            if (mDataBeanss != null && mDataBeanss.getCardDetail() != null) {
                TongDaoOutBean.CardDetail CardDetail = mDataBeanss.getCardDetail();
                if (!TextUtils.isEmpty(CardDetail.getCardNo())) {
                    mCardNo = CardDetail.getCardNo();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankCode())) {
                    mSettleCardCode = CardDetail.getBankCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankName())) {
                    mBankName = CardDetail.getBankName();
                }
                if (!TextUtils.isEmpty(CardDetail.getBranchCode())) {
                    mCardBranchCode = CardDetail.getBranchCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getPhoneNo())) {
                    mPhoneNo = CardDetail.getPhoneNo();
                }
            }
            // Result returns through zfbWayReturn, which picks a screen title from mPayType.
            mPresenter.zfbWay(mZfbOnBean, mCardNo, mSettleCardCode, mBankName, mCardBranchCode, mPhoneNo);
        } else if (mPayType.equals("J0")) {
            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
                showToast("定位失败,请检查网络是否正常");
                return;
            }
            //京东支付
            ZfbOnBean mZfbOnBean = new ZfbOnBean(mMoney + "", mMerchantNo, payType, mPayType, 1, 4, "", routingType, latitude + "", longitude + "");
            String mCardNo = "";//卡号
            String mSettleCardCode = "";//银行卡编码
            String mBankName = "";//银行卡名称
            String mCardBranchCode = "";//联行号
            String mPhoneNo = "";//手机号
            if (mDataBeanss != null && mDataBeanss.getCardDetail() != null) {
                TongDaoOutBean.CardDetail CardDetail = mDataBeanss.getCardDetail();
                if (!TextUtils.isEmpty(CardDetail.getCardNo())) {
                    mCardNo = CardDetail.getCardNo();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankCode())) {
                    mSettleCardCode = CardDetail.getBankCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankName())) {
                    mBankName = CardDetail.getBankName();
                }
                if (!TextUtils.isEmpty(CardDetail.getBranchCode())) {
                    mCardBranchCode = CardDetail.getBranchCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getPhoneNo())) {
                    mPhoneNo = CardDetail.getPhoneNo();
                }
            }
            mPresenter.zfbWay(mZfbOnBean, mCardNo, mSettleCardCode, mBankName, mCardBranchCode, mPhoneNo);
        } else if (mPayType.equals("Q0")) {
            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
                showToast("定位失败,请检查网络是否正常");
                return;
            }
            //QQ
            ZfbOnBean mZfbOnBean = new ZfbOnBean(mMoney + "", mMerchantNo, payType, mPayType, 1, 4, "", routingType, latitude + "", longitude + "");
            String mCardNo = "";//卡号
            String mSettleCardCode = "";//银行卡编码
            String mBankName = "";//银行卡名称
            String mCardBranchCode = "";//联行号
            String mPhoneNo = "";//手机号
            if (mDataBeanss != null && mDataBeanss.getCardDetail() != null) {
                TongDaoOutBean.CardDetail CardDetail = mDataBeanss.getCardDetail();
                if (!TextUtils.isEmpty(CardDetail.getCardNo())) {
                    mCardNo = CardDetail.getCardNo();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankCode())) {
                    mSettleCardCode = CardDetail.getBankCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankName())) {
                    mBankName = CardDetail.getBankName();
                }
                if (!TextUtils.isEmpty(CardDetail.getBranchCode())) {
                    mCardBranchCode = CardDetail.getBranchCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getPhoneNo())) {
                    mPhoneNo = CardDetail.getPhoneNo();
                }
            }
            mPresenter.zfbWay(mZfbOnBean, mCardNo, mSettleCardCode, mBankName, mCardBranchCode, mPhoneNo);
        } else if (mPayType.equals("Y0")) {
            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
                showToast("定位失败,请检查网络是否正常");
                return;
            }
            //银联
            ZfbOnBean mZfbOnBean = new ZfbOnBean(mMoney + "", mMerchantNo, payType, mPayType, 1, 4, "", routingType, latitude + "", longitude + "");
            String mCardNo = "";//卡号
            String mSettleCardCode = "";//银行卡编码
            String mBankName = "";//银行卡名称
            String mCardBranchCode = "";//联行号
            String mPhoneNo = "";//手机号
            if (mDataBeanss != null && mDataBeanss.getCardDetail() != null) {
                TongDaoOutBean.CardDetail CardDetail = mDataBeanss.getCardDetail();
                if (!TextUtils.isEmpty(CardDetail.getCardNo())) {
                    mCardNo = CardDetail.getCardNo();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankCode())) {
                    mSettleCardCode = CardDetail.getBankCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankName())) {
                    mBankName = CardDetail.getBankName();
                }
                if (!TextUtils.isEmpty(CardDetail.getBranchCode())) {
                    mCardBranchCode = CardDetail.getBranchCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getPhoneNo())) {
                    mPhoneNo = CardDetail.getPhoneNo();
                }
            }
            mPresenter.zfbWay(mZfbOnBean, mCardNo, mSettleCardCode, mBankName, mCardBranchCode, mPhoneNo);
        } else if (mPayType.equals("FS")) {
            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
                showToast("定位失败,请检查网络是否正常");
                return;
            }
            mContext.startActivity(new Intent(mContext, QRCodeActivtiy.class).
                    putExtra("data", mDataBeanss).
                    putExtra("money", mMoney + "").putExtra("latitude", latitude + "").putExtra("longitude", longitude + ""));
        } else if (mPayType.equals("SP")) {
            // NFC support and its on state are checked before location, so a phone without NFC
            // gets the NFC toast even when the fix is invalid.
            NfcManager manager = (NfcManager) mContext.getSystemService(Context.NFC_SERVICE);
            NfcAdapter mNfcAdapter = manager.getDefaultAdapter();
            // A null default adapter means the device has no NFC hardware.
            if (mNfcAdapter == null) {
                ToastUtils.showToast(mContext, "此设备不支持nfc功能");
                return;
            }
            if (!mNfcAdapter.isEnabled()) {
                ToastUtils.showToast(mContext, "请打开nfc功能");
                return;
            }
            if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {
                showToast("定位失败,请检查网络是否正常");
                return;
            }

            String mCardNo = "";//卡号
            String mSettleCardCode = "";//银行卡编码
            String mBankName = "";//银行卡名称
            String mCardBranchCode = "";//联行号
            String mPhoneNo = "";//手机号
            if (mDataBeanss != null && mDataBeanss.getCardDetail() != null) {
                TongDaoOutBean.CardDetail CardDetail = mDataBeanss.getCardDetail();
                if (!TextUtils.isEmpty(CardDetail.getCardNo())) {
                    mCardNo = CardDetail.getCardNo();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankCode())) {
                    mSettleCardCode = CardDetail.getBankCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankName())) {
                    mBankName = CardDetail.getBankName();
                }
                if (!TextUtils.isEmpty(CardDetail.getBranchCode())) {
                    mCardBranchCode = CardDetail.getBranchCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getPhoneNo())) {
                    mPhoneNo = CardDetail.getPhoneNo();
                }
            }
            // ANDROID_ID is read before PhonePosWay and reused by PhonePosReturn for the trade
            // module's serial number.
            mDeviceUUid = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            //生成订单
            mPresenter.PhonePosWay(new KuaiJieOnBean(mMoney + "", mMerchantNo, payType, mPayType, 3, 4, "", routingType, mLatitude + "", mLongitude + ""), mCardNo,
                    mSettleCardCode, mBankName, mCardBranchCode, mPhoneNo, "", mDeviceUUid);
        }
    }

    /**
     * Places a K0 or FQ order; flag 1 is the direct path and any other flag is the post-face-check
     * path, which needs the liveness logId.
     */
    private void kuaijiePay(int flag, String logId) {
        // For FQ the flag and logId are ignored: the order is not placed here but passed to
        // FenQiTwoActivity, and it opens only when the row has both merchantPass and cardDetail.
        if (mPayType.equals("FQ")) {//分期交易
            if (mDataBeanss != null && mDataBeanss.getMerchantPass() != null) {
                if (mDataBeanss != null && mDataBeanss.getCardDetail() != null) {
                    TongDaoOutBean.MerchantPassBean pass = mDataBeanss.getMerchantPass();
                    String itemStr = ociphertext;
                    // Money goes as a double extra here, unlike the string amounts elsewhere;
                    // number carries the raw remark text that getTongDaoSuccess splits for
                    // display.
                    mContext.startActivity(new Intent(mContext, FenQiTwoActivity.class).putExtra("money", mMoney).putExtra("rate", pass.getChannel_Discount()).
                            putExtra("extra_money", pass.getSinglePayMarket()).putExtra("number", pass.getRemark()).putExtra("data", mDataBeanss).putExtra("itemStr", itemStr));


                } else {
                    showToast("获取数据失败，请退出重试");
                }
            } else {
                showToast("获取数据失败，请退出重试");
            }
        } else {
            // ociphertext is the selected card's JSON from requestTongDao; it is sent unchanged as
            // itemStr.
            String itemStr = ociphertext;//信用卡信息
            String mCardNo = "";
            String mSettleCardCode = "";//银行卡编码
            String mBankName = "";//银行卡名称
            String mCardBranchCode = "";//联行号
            String mPhoneNo = "";//手机号
            if (mDataBeanss != null && mDataBeanss.getCardDetail() != null) {
                TongDaoOutBean.CardDetail CardDetail = mDataBeanss.getCardDetail();
                if (!TextUtils.isEmpty(CardDetail.getCardNo())) {
                    mCardNo = CardDetail.getCardNo();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankCode())) {
                    mSettleCardCode = CardDetail.getBankCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getBankName())) {
                    mBankName = CardDetail.getBankName();
                }
                if (!TextUtils.isEmpty(CardDetail.getBranchCode())) {
                    mCardBranchCode = CardDetail.getBranchCode();
                }
                if (!TextUtils.isEmpty(CardDetail.getPhoneNo())) {
                    mPhoneNo = CardDetail.getPhoneNo();
                }
            }
            mDeviceUUid = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);


            // Both presenter calls report back through kuaiJieReturn.
            if (flag == 1) {
                //生成订单   return kuaiJieReturn
                mPresenter.kJWay(new KuaiJieOnBean(mMoney + "", mMerchantNo, payType, mPayType, 3, 4, "", routingType, mLatitude + "", mLongitude + ""), mCardNo, mSettleCardCode, mBankName, mCardBranchCode, mPhoneNo, itemStr, mDeviceUUid);

            } else {
                // An empty logId means the face check returned no match id, so no order is placed
                // and the user is asked to retry.
                if (!TextUtils.isEmpty(logId)) {
                    //刷脸后生成订单   return kuaiJieReturn
                    mPresenter.FacekJWay(new KuaiJieOnBean(mMoney + "", mMerchantNo, payType, mPayType, 3, 4, "", routingType, mLatitude + "", mLongitude + ""), mCardNo, mSettleCardCode, mBankName, mCardBranchCode, mPhoneNo, itemStr, mDeviceUUid, logId);

                } else {
                    ToastUtils.showToast(mContext, "相似度不高，请重新识别");
                }
            }
        }
    }

    //点击
    private void clikTongDao(TongDaoOutBean.DataBean item) {
        // Runs when a TongDao row is tapped: it parses the amount, stores the row, checks card
        // state, amount bounds and enable flag, adopts the row's payType and routing type, then
        // starts location so that requestTongDao runs from the listener.
        String moneyStr = mMoneyEt.getText().toString();
        // An empty field stops here with a toast and leaves mMoney and mDataBeanss unchanged.
        if (TextUtils.isEmpty(moneyStr)) {
            showToast("请输入金额");
            return;
        }
        // parseDouble throws on text such as "." or "1..2". Such text is treated like a missing
        // amount.
        try {
            mMoney = Double.parseDouble(moneyStr);
        } catch (NumberFormatException e) {
            showToast("请输入金额");
            return;
        }
        // Any exception in the row checks is printed and swallowed, so a bad row produces no
        // toast.
        try {
            // The row becomes current before it is checked, so a rejected row still replaces
            // mDataBeanss.
            mDataBeanss = item;
            // Rows lacking cardDetail, merchantPass or a non-empty card state fall through without
            // any message.
            if (mDataBeanss != null) {
                if (mDataBeanss.getCardDetail() != null) {
                    if (mDataBeanss.getMerchantPass() != null) {
                        mTipTxt = mDataBeanss.getMerchantPass().getPayUrl();//提示
                        TongDaoOutBean.MerchantPassBean mMerchantPass = mDataBeanss.getMerchantPass();
                        String state = "";//通道状态，2-可以交易
                        if (!TextUtils.isEmpty(mDataBeanss.getCardDetail().getState())) {
                            state = mDataBeanss.getCardDetail().getState();
                            // Only state 2 may trade; any other non-empty state shows the
                            // settlement-card toast.
                            switch (state) {
                                case "2":
                                    // Example: with bounds 10 and 5000, an amount of 5 shows
                                    // 最低交易金额为10元 and 6000 shows 单笔交易金额为5000元内; the int cast drops
                                    // decimals, so a bound of 9.5 prints as 9.
                                    mMaxSelectMoney = mMerchantPass.getSingleMaxMoney();
                                    mMinSelectMoney = mMerchantPass.getSingleMinMoney();
                                    if (mMoney < mMinSelectMoney) {
                                        showToast("最低交易金额为" + (int) mMinSelectMoney + "元");
                                        return;
                                    } else if (mMoney > mMaxSelectMoney) {
                                        showToast("单笔交易金额为" + (int) mMaxSelectMoney + "元内");
                                        return;
                                    }
                                    // From here mPayType follows the server value rather than the
                                    // intent extra, so requestTongDao branches on the row's own
                                    // type.
                                    mRoutingType = mMerchantPass.getRoutingType();
                                    mPayType = mMerchantPass.getPayType(); //以后台返回的 payType为准

                                    // Only an enable value of 1 continues; any other value stops
                                    // with the closed-row toast.
                                    if (mDataBeanss.getEnable() == 1) {
                                        // Permission is requested only when both fine and coarse
                                        // location are denied; if either is granted the client
                                        // starts at once.
                                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            // Request code 10000 is matched in
                                            // onRequestPermissionsResult, which starts the client
                                            // when the first result is granted.
                                            ActivityCompat.requestPermissions((Activity) mContext,
                                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION},
                                                    10000);
                                        } else {
                                            // Starting the client leads to onReceiveLocation,
                                            // which calls requestTongDao; nothing is ordered until
                                            // that callback fires.
                                            mLocationClient.start();
                                        }
                                    } else {
                                        showToast("此通道暂时关闭");
                                        return;
                                    }
                                    break;
                                default:
                                    showToast("通道结算卡更换中,暂不能交易");
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getTongDaoSuccess(TongDaoOutBean bean) {
        // Rebuilds the TongDao rows from the presenter's response; each row gets an icon by
        // payType, the amount range, a description, a name and rate parsed from remark, and a
        // trading-hours line.
        ArrayList<TongDaoOutBean.DataBean> mData = bean.getData();
        // Old rows are removed before the size check, so an empty response leaves the list blank.
        mLinear2.removeAllViews();
        if (mData != null && mData.size() > 0) {
            mListUse.clear();
            mListUse.addAll(mData);
            for (int i = 0; i < mListUse.size(); i++) {
                // Captured as final so each row's click listener passes its own bean to
                // clikTongDao.
                final TongDaoOutBean.DataBean dataBean = mListUse.get(i);
                View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_new_tongdao"), null);
                ImageView img_icon = ((ImageView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "img_icon")));
                TextView name = ((TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "name")));
                TextView time = ((TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "time")));
                TextView money = ((TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "money")));
                TextView rate = ((TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "rate")));
                TextView bz_txt = ((TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "bz_txt")));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clikTongDao(dataBean);
                    }
                });

                if (dataBean != null) {
                    if (dataBean.getMerchantPass() != null) {
                        TongDaoOutBean.MerchantPassBean merchantPass = dataBean.getMerchantPass();
                        // Icons are picked by payType; a type matching none of the cases keeps the
                        // layout's default image.
                        if (!TextUtils.isEmpty(merchantPass.getPayType())) {
                            String payType = merchantPass.getPayType();
                            if (mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_wx_Z0")).equals(payType)) {
                                img_icon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_wx_show"));
                            } else if (mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_zfb_AO")).equals(payType)) {
                                img_icon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_zfb_show"));
                            } else if ("K0".equals(payType) || "FQ".equals(payType)) {
                                img_icon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_yinlian_1"));
                            } else if ("Q0".equals(payType)) {
                                img_icon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_qq_show"));
                            } else if ("J0".equals(payType)) {
                                img_icon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_jd_show"));
                            } else if ("Y0".equals(payType)) {
                                img_icon.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_yinlian_1"));
                            }else if ("FS".equals(payType)) {
                                // FS and SP use compiled R.drawable ids, while the other cases
                                // resolve drawables by name through MResource.
                                img_icon.setImageResource(R.drawable.icon_blue_scan);
                            }else if ("SP".equals(payType)) {
                                img_icon.setImageResource(R.drawable.icon_mpos_td);
                            }
                        }

                        //交易金额范围
                        String mMoneyTxt = "";
                        // The range is shown only when max exceeds min, e.g. 10.0 and 5000.0 give
                        // 消费金额：10.0-5000.0 with the double's default text; equal or reversed
                        // bounds show nothing.
                        if (merchantPass.getSingleMaxMoney() > merchantPass.getSingleMinMoney()) {
                            mMoneyTxt = "消费金额：" + merchantPass.getSingleMinMoney() + "-" + merchantPass.getSingleMaxMoney();
                        }

                        money.setText(mMoneyTxt);
                        // getPayUrl serves as the row's description here and as mTipTxt in
                        // clikTongDao.
                        String payUrl = merchantPass.getPayUrl();//通道描述
                        if (!TextUtils.isEmpty(payUrl)) {
                            bz_txt.setVisibility(View.VISIBLE);
                            bz_txt.setText("通道描述：" + payUrl);
                        } else {
                            bz_txt.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(merchantPass.getRemark())) {
                            // remark is split on the full-width semicolon: e.g. Plan A|x；(0.6%)
                            // gives the title part Plan A|x and the rate part (0.6%).
                            String[] remark = merchantPass.getRemark().split("；");//名称   费率
                            if (remark != null) {
                                if (remark.length > 0 && !TextUtils.isEmpty(remark[0])) {
                                    String mTitleStr = remark[0];
                                    // The title keeps the text before the last |, then before the
                                    // last full-width opening parenthesis, e.g. Plan A|x becomes
                                    // Plan A.
                                    if (mTitleStr.contains("|")) {
                                        mTitleStr = mTitleStr.substring(0, mTitleStr.lastIndexOf("|")); //把最后一个“|”以后的内容删除
                                    }
                                    if (mTitleStr.contains("（")) {
                                        mTitleStr = mTitleStr.substring(0, mTitleStr.lastIndexOf("（")); //把最后一个“（”以后的内容删除
                                    }
                                    name.setText(mTitleStr);
                                }
                                if (remark.length > 1) {
                                    String mRateStr = "";
                                    if (!TextUtils.isEmpty(remark[1])) {
                                        // Spaces are removed, then a leading ASCII or full-width
                                        // opening parenthesis drops the first and last characters,
                                        // e.g. (0.6%) becomes 0.6%; text of one character is shown
                                        // as is.
                                        mRateStr = remark[1].replace(" ", "");
                                        if (mRateStr.length() > 1) {
                                            String mTitleStr = mRateStr.substring(0, 1);
                                            if (mTitleStr.equals("（") || mTitleStr.equals("(")) {
                                                mRateStr = mRateStr.substring(1, mRateStr.length() - 1);//删除第一位的字符串和最后一位的字符串
                                            }
                                        }
                                    }
                                    rate.setText(mRateStr);
                                }
                            }
                        }

                        // Expects values of the form yyyy-MM-dd HH:mm:ss; characters 11 to 15 give
                        // HH:mm, so the line reads 交易时间：HH:mm-HH:mm. Either value 16 characters or
                        // shorter leaves the line empty.
                        String timeStr = "";
                        if (!TextUtils.isEmpty(merchantPass.getStartTime()) && !TextUtils.isEmpty(merchantPass.getEndTime())) {
                            String startTime = merchantPass.getStartTime();
                            String endTime = merchantPass.getEndTime();
                            if (startTime.length() > 16 && endTime.length() > 16) {
                                startTime = startTime.substring(11, 16);
                                endTime = endTime.substring(11, 16);
                                timeStr = "交易时间：" + startTime + "-" + endTime;
                            }
                        }
                        time.setText(timeStr);
                    }
                }
                // Rows are added even when the bean or its merchantPass is null, in which case the
                // row keeps its layout defaults but still responds to taps.
                mLinear2.addView(view);
            }
        } else {
            mListUse.clear();
        }

    }

    @Override
    public void getCardListSuccess(ArrayList<CardOutBean.Item> bean) {
        // Keeps only cards whose type equals mCheckState, records their numbers for the POS trade,
        // picks the first as the selection, then shows either the card list or the add-card
        // picker.
        mList.clear();
        if (bean != null) {
            for (CardOutBean.Item dataBean : bean) {
                if (dataBean.getCardType() == mCheckState) {
                    mList.add(dataBean);
                    // CardList only grows here; PhonePosReturn passes the whole list to the trade
                    // module.
                    CardList.add(dataBean.getCardNo());
                }
            }
            // The selection is appended, and addLayout and requestTongDao read only index 0 of
            // mListOne.
            if (mList.size() > 0) {
                mListOne.add(mList.get(0));
            }
        }
        // With cards present the picker is hidden; SP also hides the card list, so an SP user
        // never sees or changes the selection.
        if (mList.size() > 0) {
            if ("SP".equals(mPayType)) {
                mChooseCardLay.setVisibility(View.GONE);
                mLinear.setVisibility(View.GONE);
            } else {
                mChooseCardLay.setVisibility(View.GONE);
                mLinear.setVisibility(View.VISIBLE);
            }
        } else {
            mChooseCardLay.setVisibility(View.VISIBLE);
            mLinear.setVisibility(View.GONE);

            // With no matching card the picker opens AddCardActivity with request code 1, and
            // onActivityResult reloads the card list for that code.
            mChooseCardLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) mContext).startActivityForResult(new Intent(mContext, AddCardActivity.class).putExtra("type", 2), 1);
                }
            });
        }
        // Called in both cases so the card rows match the new mList.
        addLayout();
    }

    @Override
    public void kuaiJieReturn(String NO, String pay_url) {
        // Opens the page that continues the K0 order: NO equal to html opens the web view in html
        // mode, routing type 27 opens KuaiJieActivity with the order number, and anything else
        // opens the web view with pay_url.
        showToast("下单成功");
        // The html case is checked first, so it wins regardless of mRoutingType.
        if (!TextUtils.isEmpty(NO) && NO.equals("html")) {
            Intent intent = new Intent(mContext, WebViewNoActivity.class);
            String TopTitle = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name")) + "-快捷支付";
            intent.putExtra("TopTitle", TopTitle);
            String url = "";
            if (!TextUtils.isEmpty(pay_url)) {
                url = pay_url;
            }
            intent.putExtra("url", url);
            intent.putExtra("save_type", 0);
            intent.putExtra("share_type", 0);
            intent.putExtra("html", true);
            mContext.startActivity(intent);
        } else {
            // mRoutingType is set only by clikTongDao; reaching this line without a successful tap
            // would throw on the null string.
            if (mRoutingType.equals("27")) {
                Intent intent = new Intent(mContext, KuaiJieActivity.class);
                intent.putExtra("merchantNo", mMerchantNo);
                intent.putExtra("money", "" + mMoney);
                intent.putExtra("NO", NO);
                mContext.startActivity(intent);
            } else {
                // Same screen as the html case but without the html extra, so the web view
                // receives only the URL.
                Intent intent = new Intent(mContext, WebViewNoActivity.class);
                String TopTitle = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name")) + "-快捷支付";
                intent.putExtra("TopTitle", TopTitle);
                String url = "";
                if (!TextUtils.isEmpty(pay_url)) {
                    url = pay_url;
                }
                intent.putExtra("url", url);
                intent.putExtra("save_type", 0);
                intent.putExtra("share_type", 0);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Numbers of every card accepted by getCardListSuccess, passed to the POS trade module.
     */
    private ArrayList<String> CardList = new ArrayList<>();

    @Override
    public void PhonePosReturn(PhonePosOutBean bean) {
        // Turns the SP order returned by PhonePosWay into a TradeModule and hands it to
        // PosTool.pay; a null bean does nothing.
        if (bean != null) {
            String chMerCode = bean.getChMerCode();
            String systrace = bean.getSystrace();
            String mNetCode = bean.getNetCode();
            String tranAmount = bean.getTranAmount();
            String txnDate = bean.getTxnDate();
            String txnTime = bean.getTxnTime();
            String orderCode = bean.getOrderCode();
            String mIp = bean.getIp();

            // Build.BRAND and Build.MODEL identify the handset for the trade module.
            String Manufacturer = Build.BRAND;//设备厂商
            String Model = Build.MODEL;//设备类型

            // Normally set before PhonePosWay; re-read here in case it is still empty.
            if (TextUtils.isEmpty(mDeviceUUid)) {
                mDeviceUUid = Settings.Secure.getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            TradeModule tradeModule = new TradeModule();
            tradeModule.setMemberCode(chMerCode);   //商户编码
            tradeModule.setSystrace(systrace);   //请求方流水号
            tradeModule.setTxnDate(txnDate);   //交易日期
            tradeModule.setTxnTime(txnTime);   //交易时间
            tradeModule.setTranAmount(tranAmount);   //交易金额
            tradeModule.setOrderCode(orderCode);   //订单号
            tradeModule.setNetCode(mNetCode);   //网关编码
            tradeModule.setManufacturer(Manufacturer);   //设备厂商
            tradeModule.setDeviceType(Model);   //设备类型
            tradeModule.setSerialNum(mDeviceUUid);   //设备唯一标志

            // Location is sent as latitude, a comma, then longitude, e.g. 30.25,120.16, using the
            // fields from the last fix.
            tradeModule.setLocation(mLatitude + "," + mLongitude);   //经纬度坐标
            tradeModule.setIp(mIp);   //服务器返回的IP
            // Passes the numbers of every accepted card, not only the selection.
            tradeModule.setCardList(CardList);
            // 开启交易
            posTool.pay(tradeModule, new PosPayListener() {
                @Override
                public void success(String code, final String msg, ResultModule resultModule) {
                }

                @Override
                public void fail(String code, final String msg) {
                }
            });
        }
    }

    @Override
    public void weiXinWayReturn(String mUrls) {
        // Opens PayCodeActivity with the URL; the amount is formatted to two decimals, so 12.5
        // shows as 12.50.
        mContext.startActivity(new Intent(mContext, PayCodeActivity.class).
                putExtra("url", mUrls).putExtra("title", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_wx"))).
                putExtra("name", mUserName).putExtra("money", String.format("%.2f", mMoney))
        );
    }

    @Override
    public void zfbWayReturn(String mUrls) {
        // Chooses the PayCodeActivity title by mPayType among A0, Q0, J0 and Y0; any other value
        // opens no screen.
        if (mPayType.equals("A0")) {//支付宝
            mContext.startActivity(new Intent(mContext, PayCodeActivity.class).
                    putExtra("url", mUrls).putExtra("title", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_zfb"))).
                    putExtra("name", mUserName).putExtra("money", String.format("%.2f", mMoney)).putExtra("tiptxt", mTipTxt)
            );
        } else if (mPayType.equals("Q0")) {// QQ
            mContext.startActivity(new Intent(mContext, PayCodeActivity.class).
                    putExtra("url", mUrls).putExtra("title", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_QQ"))).
                    putExtra("name", mUserName).putExtra("money", String.format("%.2f", mMoney)).putExtra("tiptxt", mTipTxt)
            );
        } else if (mPayType.equals("J0")) {//京东
            mContext.startActivity(new Intent(mContext, PayCodeActivity.class).
                    putExtra("url", mUrls).putExtra("title", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_JD"))).
                    putExtra("name", mUserName).putExtra("money", String.format("%.2f", mMoney)).putExtra("tiptxt", mTipTxt)
            );
        } else if (mPayType.equals("Y0")) {//银联
            mContext.startActivity(new Intent(mContext, PayCodeActivity.class).
                    putExtra("url", mUrls).putExtra("title", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "home_YL"))).
                    putExtra("name", mUserName).putExtra("money", String.format("%.2f", mMoney)).putExtra("tiptxt", mTipTxt)
            );
        }
    }

    @Override
    public void fsReturn(String bindid) {
        mPayType.equals("FS");
    }

    /**
     * Redraws the stored-card rows in mLinear from mIsExpande and the selection, attaching click
     * handlers that change the selection or toggle expansion and then call this method again.
     */
    private void addLayout() {
        mListLin.clear();
        mLinear.removeAllViews();
        // Collapsed mode shows just the selected card; with no selection only the expand row
        // remains.
        if (!mIsExpande) {
            if (mListOne.size() > 0) {
                mListLin.add(mListOne.get(0));
            }
        } else {
            mListLin.addAll(mList);
        }

        // Each pass rebuilds every row, so handlers created here always point at the current card
        // list.
        for (int i = 0; i < mListLin.size(); i++) {
            View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_td"), null);
            ImageView mImgBank = ((ImageView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "face3")));
            final TextView name = ((TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "card_no")));
            final CardOutBean.Item dataBean = mListLin.get(i);
            String cardType = dataBean.getBankName();//银行名称
            String cardNo = dataBean.getCardNo();
            // Numbers longer than four characters show as **** **** **** plus the last four, e.g.
            // one ending 9876 shows **** **** **** 9876; shorter numbers keep the layout's text.
            if (cardNo != null && cardNo.length() > 4) {
                String card = "**** **** **** " + cardNo.substring(cardNo.length() - 4, cardNo.length());
                name.setText(card);
            }

            // The bank icon comes from the first contains() match in the chain below, so its order
            // decides overlapping names; the drawable suffix follows mCheckState, and a name
            // matching no branch keeps the layout's image.
            if (Is.isNoEmpty(cardType)) {
                //1 储蓄卡  2 信用卡
                if (cardType.contains("招商银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "zs_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "zs_xy"));
                    }
                } else if (cardType.contains("中国银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "zg_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "zg_xy"));
                    }
                } else if (cardType.contains("光大银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gd_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gd_xy"));
                    }
                } else if (cardType.contains("广发银行") || cardType.contains("广东发展银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gf_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gf_xy"));
                    }
                } else if (cardType.contains("工商银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gs_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gs_xy"));
                    }
                } else if (cardType.contains("华夏银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hx_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hx_xy"));
                    }
                } else if (cardType.contains("建设银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "js_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "js_xy"));
                    }
                } else if (cardType.contains("交通银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jt_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jt_xy"));
                    }
                } else if (cardType.contains("民生银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "ms_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "ms_xy"));
                    }
                } else if (cardType.contains("农业银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "ny_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "ny_xy"));
                    }
                } else if (cardType.contains("平安银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "pa_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "pa_xy"));
                    }
                } else if (cardType.contains("浦东发展") || cardType.contains("浦发银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "pf_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "pf_xy"));
                    }
                } else if (cardType.contains("广州银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gz_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gz_xy"));
                    }
                } else if (cardType.contains("兴业银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "xy_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "xy_xy"));
                    }
                } else if (cardType.contains("中信银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "zx_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "zx_xy"));
                    }
                } else if (cardType.contains("北京银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "bj_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "bj_xy"));
                    }
                } else if (cardType.contains("东莞银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "dg_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "dg_xy"));
                    }
                } else if (cardType.contains("邮政")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "yz_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "yz_xy"));
                    }
                } else if (cardType.contains("包商")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "bs_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "bs_xy"));
                    }
                } else if (cardType.contains("鄞州")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jz_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jz_xy"));
                    }
                } else if (cardType.contains("宁波银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "lb_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "lb_xy"));
                    }
                } else if (cardType.contains("上海银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "sh_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "sh_xy"));
                    }
                } else if (cardType.contains("泰隆")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "tl_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "tl_xy"));
                    }
                } else if (cardType.contains("台州银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "tz_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "tz_xy"));
                    }
                } else if (cardType.contains("贵阳银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gy_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gy_xy"));
                    }
                } else if (cardType.contains("安徽省农村信用社")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "ans_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "ans_xy"));
                    }
                } else if (cardType.contains("北京农村商业银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "bns_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "bns_xy"));
                    }
                } else if (cardType.contains("大连银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "dl_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "dl_xy"));
                    }
                } else if (cardType.contains("东莞农村商业银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "dns_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "dns_xy"));
                    }
                } else if (cardType.contains("福建省农村信用社")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "fnx_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "fnx_xy"));
                    }
                } else if (cardType.contains("广西农村信用社")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gnx_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gnx_xy"));
                    }
                } else if (cardType.contains("广州农村商业银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gns_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "gns_xy"));
                    }
                } else if (cardType.contains("哈尔滨银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "heb_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "heb_xy"));
                    }
                } else if (cardType.contains("海南省农村信用社")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hnx_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hnx_xy"));
                    }
                } else if (cardType.contains("邯郸市商业银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hs_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hs_xy"));
                    }
                } else if (cardType.contains("汉口银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hk_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hk_xy"));
                    }
                } else if (cardType.contains("杭州银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hz_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hz_xy"));
                    }
                } else if (cardType.contains("恒丰银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hf_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hf_xy"));
                    }
                } else if (cardType.contains("徽商银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hsy_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "hsy_xy"));
                    }
                } else if (cardType.contains("吉林农村信用社")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jl_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jl_xy"));
                    }
                } else if (cardType.contains("吉林银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jly_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jly_xy"));
                    }
                } else if (cardType.contains("江苏省农村信用社")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jnx_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jnx_xy"));
                    }
                } else if (cardType.contains("江苏银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jsy_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "jsy_xy"));
                    }
                } else if (cardType.contains("昆仑银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "kl_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "kl_xy"));
                    }
                } else if (cardType.contains("柳州银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "lz_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "lz_xy"));
                    }
                } else if (cardType.contains("龙江银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "lj_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "lj_xy"));
                    }
                } else if (cardType.contains("南京银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "nj_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "nj_xy"));
                    }
                } else if (cardType.contains("厦门银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "xm_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "xm_xy"));
                    }
                } else if (cardType.contains("上海农商银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "sn_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "sn_xy"));
                    }

                } else if (cardType.contains("天津银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "tj_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "tj_xy"));
                    }
                } else if (cardType.contains("乌海银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "wh_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "wh_xy"));
                    }
                } else if (cardType.contains("云南省农村信用社")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "yn_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "yn_xy"));
                    }
                } else if (cardType.contains("浙江省农村信用社")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "zj_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "zj_xy"));
                    }
                } else if (cardType.contains("浙商银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "zsy_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "zsy_xy"));
                    }
                } else if (cardType.contains("重庆农村商业银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "cq_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "cq_xy"));
                    }
                } else if (cardType.contains("重庆银行")) {
                    if (mCheckState == 1) {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "cqy_cx"));
                    } else {
                        mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", "cqy_xy"));
                    }
                }
            }


            // The -2 values are WRAP_CONTENT; margins are in dp converted by CommonUtils.dip2px.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -2);
            // Every row gets a 10 dp top margin and the last row of two or more also a 10 dp
            // bottom margin; a lone row counts as first, so it gets no bottom margin.
            if (i == 0) {
                params1.setMargins(0, CommonUtils.dip2px(mContext, 10), 0, 0);
            } else {
                if (i == mListLin.size() - 1) {
                    params1.setMargins(0, CommonUtils.dip2px(mContext, 10), 0, CommonUtils.dip2px(mContext, 10));
                } else {
                    params1.setMargins(0, CommonUtils.dip2px(mContext, 10), 0, 0);
                }
            }
            // Tapping a card makes it the only selection, collapses the list and redraws it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListOne.clear();
                    mListOne.add(dataBean);
                    mIsExpande = false;
                    addLayout();
                    // The scroll is posted so it runs after the redraw has been laid out;
                    // scrolling at once would use the old layout.
                    mScrollView.post(new Runnable() {
                        public void run() {
                            mScrollView.scrollTo(0, 0);
                        }
                    });
                }
            });

            mLinear.addView(view, params1);
        }

        // Collapsed lists end with a full-width down-arrow row that expands on tap.
        if (!mIsExpande) {
            View view1 = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_expand"), null);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -2);
            params1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            ImageView img = ((ImageView) ViewHelper.findView(view1, MResource.getIdByName(mContext, "id", "img")));
            img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_down_arrow"));
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIsExpande = true;
                    addLayout();
                }
            });
            mLinear.addView(view1, params1);
        } else {
            // Expanded lists end with an add-card footer, which opens AddCardActivity with request
            // code 1, followed by an up-arrow row.
            View view2 = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_td_footer"), null);
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) mContext).startActivityForResult(new Intent(mContext, AddCardActivity.class).putExtra("type", 2), 1);
                }
            });
            mLinear.addView(view2);
            View view3 = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_expand"), null);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -2);
            params1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            ImageView img = ((ImageView) ViewHelper.findView(view3, MResource.getIdByName(mContext, "id", "img")));
            img.setImageResource(MResource.getIdByName(mContext, "drawable", "icon_up_arrow"));
            view3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapsing keeps the current selection and scrolls back to the top after the
                    // redraw.
                    mIsExpande = false;
                    addLayout();
                    mScrollView.post(new Runnable() {
                        public void run() {
                            mScrollView.scrollTo(0, 0);

                        }
                    });

                }
            });
            mLinear.addView(view3, params1);
        }
    }

    /**
     * Receives results that the host activity forwards: code 111 carries the face check outcome
     * and code 1 follows a return from AddCardActivity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request and result codes of 111 together with data count as a face result; other
        // results with request code 111 fall into the switch and are ignored.
        if (requestCode == 111 && resultCode == 111 && data != null) {
            //刷脸返回  调用支付接口
            String id = data.getStringExtra("logId");
            String message = data.getStringExtra("message");
            // A missing logId with a message shows that message; a missing logId with no message
            // still calls kuaijiePay, which shows the low-similarity toast unless mPayType is FQ.
            if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(message)) {
                ToastUtils.showToast(mContext, message);
            } else {
                kuaijiePay(2, id);
            }
        } else {
            // Request code 1 reloads the card list whatever the result code, so a newly added card
            // appears after returning.
            switch (requestCode) {
                case 1:
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                        mMerchantId = WholeConfig.mLoginBean.getMerchant().getID();
                        CarDetailOnBean mCarBean = new CarDetailOnBean(mMerchantId + "");
                        mPresenter.getCardList(mCarBean);
                    }
                    break;
            }
        }
    }

    /**
     * Starts the liveness check with request code 111; its result comes back through
     * onActivityResult.
     */
    private void stepRz() {
        Intent mIntent = new Intent(mContext, FacePayLivenessActivity.class);
        ((Activity) mContext).startActivityForResult(mIntent, 111);
    }

    /**
     * ActivityCompat.requestPermissions delivers results to the Activity behind mContext, so this
     * runs only when that Activity forwards them; codes 7 and 10000 match the requests made in
     * requestTongDao and clikTongDao.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 7) {
            // Code 7 needs two results with both storage and camera granted before the face check
            // starts.
            if (grantResults.length <= 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                // Permission Denied
                showToast("需要存储和相机权限");
            } else {
                stepRz();
            }
        } else if (requestCode == 10000) {
            // Only the first result, fine location in the order requested at code 10000, is
            // checked, so a coarse-only grant here shows the settings toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationClient.start();
            } else {
                ToastUtils.showToast(mContext, "未开启定位权限,请手动到设置去开启权限");
            }
        }
    }

    /**
     * Receives fixes from mLocationClient and drives the order: each fix is stored, the client
     * stopped and requestTongDao called with the new coordinates.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mLatitude = bdLocation.getLatitude();   //获取纬度信息
            mLongitude = bdLocation.getLongitude();    //获取经度信息
            // Stopping before requestTongDao limits each start to one order; without it the 1000
            // ms interval would send a new order every second.
            mLocationClient.stop();
            requestTongDao(mLatitude, mLongitude);
        }

    }

}
