/*
 * Builds the collection screen where the user enters an amount, picks MPOS, quick-pay or scan
 * collection, and starts the matching activity. obtainRootView inflates and wires the layout, asks
 * ShoufkPresenter for MPOS channels and pulls ID-card image URLs from the logged-in
 * WholeConfig.mLoginBean. For MPOS with exactly one channel, a chain of presenter requests and
 * contract callbacks runs: merchant status, a signed registration query, a signed submission on a
 * worker thread when none is found, then saving the record, ending at MposTdActivity. mSelect,
 * mMoney and the three image fields are state shared along this chain, and setPresenter must be
 * called before obtainRootView.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.midano.qmwallet.App;
import com.midano.qmwallet.activity.MposTdActivity;
import com.midano.qmwallet.activity.ScanTypeActivity;
import com.midano.qmwallet.activity.TongDaoActivity;
import com.midano.qmwallet.bean.JinJianOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.MposOutBean;
import com.midano.qmwallet.bean.PayTypeOnBean;
import com.midano.qmwallet.bean.SaveJinJianOnBean;
import com.midano.qmwallet.bean.SearchSybOnBean;
import com.midano.qmwallet.bean.StatusOnBean;
import com.midano.qmwallet.bean.SybOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.home.PayTypeActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.ShoufkContract;
import com.midano.qmwallet.mvp.presenter.ShoufkPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the click listener for its own layout and as the ShoufkContract.View that the
 * presenter's results are delivered to.
 */
public class ShoufkView extends BaseView implements View.OnClickListener, ShoufkContract.View {

    //布局
    private LayoutInflater mInflater;
    //根View
    private View mView;
    //M pos
    private LinearLayout mMposLin;
    //快捷
    private LinearLayout mKuaiJieLin;
    //扫码
    private LinearLayout mSaoMaLin;
    //金额
    private EditText mMoneyTxt;
    //mpos
    private LinearLayout mMPosOutLin;
    //p
    private ShoufkPresenter mPresenter;
    //选择
    private int mSelect = 0;
    //原先选择
    private int mOld = 1;
    //一个
    private boolean mIsOne = false;
    //金额
    private double mMoney = 0;
    //图片地址
    private ArrayList<String> mImagUrlList = new ArrayList<String>();
    //正面
    private String mFontImg;
    //反面
    private String mBackImg;
    //手持
    private String mHandImg;
    //是否使用老图片地址
    private boolean mIsOldUrl = false;

    public ShoufkView(Context context) {
        super(context);
    }

    /**
     * P
     *
     * @param mPresenter mPresenter
     */
    public void setPresenter(ShoufkPresenter mPresenter) {
        // Must run before obtainRootView, because initData uses mPresenter straight away and would
        // throw NullPointerException on a null presenter.
        this.mPresenter = mPresenter;
    }


    @Override
    public View obtainRootView() {
        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_shoufk"), null);
        // initView runs first so the views exist before the channel request in initData can reach
        // getPayTypeSuccess, which changes mMPosOutLin.
        initView();
        initData();
        return mView;
    }

    /**
     * 初始化view
     */

    private void initView() {
        mMposLin = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "mpos_layout"));
        mKuaiJieLin = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "kj_layout"));
        mSaoMaLin = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "sm_layout"));
        mMoneyTxt = (EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "money_txt"));
        mMPosOutLin = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "mpos_out"));
        // The three option rows and the btn_sk button all share onClick, which tells them apart by
        // resource id looked up by name.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "mpos_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "kj_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "sm_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn_sk"), this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Requests channels for pay type "MP" with the agent id; the list is handled by
        // getPayTypeSuccess, which sets the default selection.
        PayTypeOnBean MPosBean = new PayTypeOnBean("MP", 1, APPConfig.AgentID);
        mPresenter.getPayType(MPosBean);
        // Image URLs are read only here, so syxRequest later uses the login data as it was when
        // the view was built.
        getCardImags();
    }

    /**
     * 改变
     */
    private void change() {
        // Highlights the row for the new mSelect, then resets the row for mOld to the plain
        // background and records mSelect as mOld. mOld starts at 1, so the first switch away from
        // MPOS clears the MPOS row.
        if (mSelect == 1) {
            mMposLin.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "icon_back_select"));
        } else if (mSelect == 2) {
            mKuaiJieLin.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "icon_back_select"));
        } else if (mSelect == 3) {
            mSaoMaLin.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "icon_back_select"));
        }

        if (mOld == 1) {
            mMposLin.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "shap_white_4"));
        } else if (mOld == 2) {
            mKuaiJieLin.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "shap_white_4"));
        } else if (mOld == 3) {
            mSaoMaLin.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "shap_white_4"));
        }
        mOld = mSelect;
    }

    /**
     * 收款
     */
    private void shouKuan() {
        // Checks in three tiers: empty text, then a non-positive amount (unparsable text counts as
        // 0), then a missing selection. For example "12.5" with mSelect 2 opens TongDaoActivity
        // with type "K0" and money 12.5 as a double extra.
        String money = mMoneyTxt.getText().toString();
        if (!TextUtils.isEmpty(money)) {
            try {
                mMoney = Double.parseDouble(money);
            } catch (NumberFormatException e) {
                mMoney = 0;
            }
            if (mMoney > 0) {
                if (mSelect == 1) {
                    // MPOS goes through mposPay, which may start the registration chain instead of
                    // opening an activity directly.
                    mposPay();
                } else if (mSelect == 2) {
                    mContext.startActivity(new Intent(mContext, TongDaoActivity.class)
                            .putExtra("type", "K0").putExtra("money", mMoney));
                } else if (mSelect == 3) {
                    mContext.startActivity(new Intent(mContext, PayTypeActivity.class)
                            .putExtra("money", mMoney));
                } else {
                    showToast("请选择付款方式");
                }
            } else {
                showToast("请输入有效金额");
            }
        } else {
            showToast("请输入金额");
        }
    }

    @Override
    public void getPayTypeSuccess(List<MposOutBean.DataBean> dataList) {
        // Any non-empty channel list makes MPOS the default selection without calling change; a
        // null or empty list hides the MPOS block and clears the selection, so shouKuan then asks
        // the user to choose.
        if (dataList != null && dataList.size() > 0) {
            mSelect = 1;//选择方式默认MPOS收款
            mMPosOutLin.setVisibility(View.VISIBLE);
            // mIsOne decides mposPay's branch: exactly one channel runs the status and
            // registration chain, two or more open ScanTypeActivity.
            if (dataList.size() == 1) {
                mIsOne = true;//MPOS只有一个通道的情况下支持一码通
            } else {
                mIsOne = false;
            }
        } else {//暂无通道
            mSelect = 0;
            mMPosOutLin.setVisibility(View.GONE);
        }
    }

    @Override
    public void getMechantStatusOk(JinJianOutBean bean, String routype, int index) {//查询是否有进件
        // Only routype "3001" is handled, and each action also needs index 1, the value oneOperate
        // passes; anything else is ignored.
        if (!TextUtils.isEmpty(routype) && "3001".equals(routype)) {
            if (bean != null) {
                // A missing record or STATUS "0" leads to the signed query in searchJinJian; any
                // other STATUS goes straight to MposTdActivity with the amount at two decimals, so
                // 12.5 becomes "12.50".
                if (!TextUtils.isEmpty(bean.getSTATUS()) && "0".equals(bean.getSTATUS())) {//状态为0，查询进件结果
                    if (index == 1) {
                        searchJinJian();
                    }
                } else {//否则跳转设备入网页面
                    if (index == 1) {
                        mContext.startActivity(new Intent(mContext, MposTdActivity.class)
                                .putExtra("channel", "3001")
                                .putExtra("money", String.format("%.2f", mMoney)));
                    }
                }
            } else {//无进件记录，查询进件结果
                if (index == 1) {
                    searchJinJian();
                }
            }
        }
    }

    @Override
    public void sybJinJianSearchYes(String sign, String user_id, int statue) {
        // Stores the query result locally: statue 1 is saved as STATUS "1", any other value as
        // "0". Merchant number and phone stay empty strings when login data is absent.
        String THRID_MCHT_KEY1 = "1";
        String ROUTYPE = "3001";
        String STATUS;
        if (statue == 1) {//已进件
            STATUS = "1";
        } else {//未进件
            STATUS = "0";
        }
        String THRID_MCHT_NO = "";
        String MCHT_NO = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                MCHT_NO = merchant.getMerchantNo();
            }
            if (!TextUtils.isEmpty(merchant.getPhoneNumber())) {
                THRID_MCHT_NO = merchant.getPhoneNumber();
            }
        }
        SaveJinJianOnBean bean = new SaveJinJianOnBean(THRID_MCHT_KEY1, STATUS, ROUTYPE, user_id, THRID_MCHT_NO, MCHT_NO);
        // Index 2 marks this save apart from the one in commitInfoSuccess, which passes 1.
        mPresenter.saveJinJianData(bean, 2);
    }

    /**
     * 获取图片
     */
    private void getCardImags() {
        // Copies the login image list, then keeps only URLs whose two characters just before the
        // last four contain an underscore. For example "abc_1.jpg" gives "_1" and stays, while
        // "abc12.jpg" gives "12" and is removed; URLs shorter than six characters are kept.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getImagelistUrl() != null) {
            mImagUrlList = new ArrayList<>(WholeConfig.mLoginBean.getImagelistUrl());
            if (mImagUrlList != null && mImagUrlList.size() > 0) {
                for (int i = 0; i < mImagUrlList.size(); i++) {
                    String url = mImagUrlList.get(i);
                    if (!TextUtils.isEmpty(url) && url.length() >= 6) {
                        String testImg = url.substring(url.length() - 6, url.length() - 4);
                        if (!TextUtils.isEmpty(testImg) && !testImg.contains("_")) {
                            mImagUrlList.remove(mImagUrlList.get(i));
                            // Stepping i back makes the loop re-check the element that shifted
                            // into slot i after the removal.
                            i--;
                        }
                    }
                }
            }
        }
        // initImage runs even without login data, and then walks the existing list, which starts
        // empty, leaving the image fields null.
        initImage();
    }

    /**
     * init图片
     */
    private void initImage() {
        // Reads the single character just before the last four as a slot digit, so "abc_1.jpg"
        // yields "1"; entries shorter than five characters are skipped.
        for (int i = 0; i < mImagUrlList.size(); i++) {
            String code = mImagUrlList.get(i);
            if (TextUtils.isEmpty(code) || code.length() < 5) {
                continue;
            }
            String number = code.substring(code.length() - 5, code.length() - 4);
            //去除存在相同
            for (int j = 0; j < mImagUrlList.size(); j++) {
                // Every other entry with the same digit is removed, so the earliest URL per digit
                // wins; j steps back so the element shifted into slot j is not skipped.
                if (i != j) {
                    String codeNext = mImagUrlList.get(j);
                    if (TextUtils.isEmpty(codeNext) || codeNext.length() < 5) {
                        continue;
                    }
                    String numberNext = codeNext.substring(codeNext.length() - 5, codeNext.length() - 4);
                    if (numberNext.equals(number)) {
                        mImagUrlList.remove(j);
                        if (j < i) {
                            i--;
                        }
                        j--;
                    }
                }
            }
            //赋值操作
            switch (number) {
                // Digits 1, 2 and 3 fill the front, back and hand-held image fields that
                // syxRequest reads; other digits leave them unchanged.
                case "1":
                    if (!TextUtils.isEmpty(code)) {
                        mFontImg = code;
                    }
                    break;
                case "2":
                    if (!TextUtils.isEmpty(code)) {
                        mBackImg = code;
                    }
                    break;
                case "3":
                    if (!TextUtils.isEmpty(code)) {
                        mHandImg = code;
                    }
                    break;
                case "4":
                    if (!TextUtils.isEmpty(code)) {
                    }
                    break;

            }
        }
    }

    //请求对方进件接口
    private void syxRequest() {
        // Reset before the worker thread starts so the source chosen by an earlier run does not
        // carry over.
        mIsOldUrl = false;//初始化为新地址
        showLoadingView();
        showToast("进件中，请稍等...");
        // Fetching images through CommonUtils.getUrlImage and calling the presenter happen on a
        // new thread; the loading view and toast are shown first on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String app_key = "YOUR_APP_KEY";
                String timestamp = CommonUtils.getSystemSecond();

                String member_no = "";
                String name = "";
                String id_card = "";
                String debit_bank_name = "";
                String debit_bank_no = "";
                String debit_card_no = "";
                String pos_card_img = "";
                String neg_card_img = "";
                String hand_card_img = "";
                String password = "888888";
                String callback_url = "http://gateway.example:8070/api/callback/sys_register";

                //手持身份证(新)
                if (!TextUtils.isEmpty(UrlConfig.PHOTO_URI) && !TextUtils.isEmpty(mHandImg)) {
                    // The hand-held image decides the source for all three: PHOTO_URI is tried
                    // first, and if that gives an empty result the fixed fallback host is tried;
                    // when that succeeds, mIsOldUrl sends the front and back images to the same
                    // host.
                    hand_card_img = CommonUtils.getUrlImage(UrlConfig.PHOTO_URI + mHandImg);
                }
                //手持身份证(旧)
                if (TextUtils.isEmpty(hand_card_img)) {
                    hand_card_img = CommonUtils.getUrlImage("http://gateway.example:8090/" + mHandImg);
                    if (!TextUtils.isEmpty(hand_card_img)) {
                        mIsOldUrl = true;//使用了老地址
                    }
                }
                //身份证正面
                if (!mIsOldUrl && !TextUtils.isEmpty(UrlConfig.PHOTO_URI) && !TextUtils.isEmpty(mFontImg)) {
                    pos_card_img = CommonUtils.getUrlImage(UrlConfig.PHOTO_URI + mFontImg);
                } else {
                    pos_card_img = CommonUtils.getUrlImage("http://gateway.example:8090/" + mFontImg);
                }
                //身份证反面
                if (!mIsOldUrl && !TextUtils.isEmpty(UrlConfig.PHOTO_URI) && !TextUtils.isEmpty(mBackImg)) {
                    neg_card_img = CommonUtils.getUrlImage(UrlConfig.PHOTO_URI + mBackImg);
                } else {
                    neg_card_img = CommonUtils.getUrlImage("http://gateway.example:8090/" + mBackImg);
                }

                //地址
                String url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "syx1"));
                // Each field falls back to an empty string when its part of the login data is
                // missing; member_no is the merchant phone number and the member name comes from
                // the bank card holder.
                if (WholeConfig.mLoginBean != null) {
                    //商户信息
                    if (WholeConfig.mLoginBean.getMerchant() != null) {
                        LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                        if (!TextUtils.isEmpty(merchant.getPhoneNumber())) {
                            member_no = merchant.getPhoneNumber();
                        }
                        if (!TextUtils.isEmpty(merchant.getIDCardNo())) {
                            id_card = merchant.getIDCardNo();
                        }
                    }
                    //银行
                    if (WholeConfig.mLoginBean.getBank_toal_code() != null) {
                        LoginOutBean.BankToalCodeBean bank = WholeConfig.mLoginBean.getBank_toal_code();
                        if (!TextUtils.isEmpty(bank.getBankname())) {
                            debit_bank_name = bank.getBankname();
                        }
                    }
                    //卡片
                    if (WholeConfig.mLoginBean.getBankInfo() != null) {
                        LoginOutBean.BankInfoBean bankInfbo = WholeConfig.mLoginBean.getBankInfo();
                        if (!TextUtils.isEmpty(bankInfbo.getCardNo())) {
                            debit_card_no = bankInfbo.getCardNo();
                        }
                        if (!TextUtils.isEmpty(bankInfbo.getPeopleName())) {
                            name = bankInfbo.getPeopleName();
                        }
                        if (!TextUtils.isEmpty(bankInfbo.getBranchBankCode())) {
                            debit_bank_no = bankInfbo.getBranchBankCode();
                        }
                    }

                }
                String formatDocy = "json";
                String method = "linkea.outsidePortal.membersync";
                String signMethod = "md5";
                String store = "";
                String version = "1.1";
                String access_token = "";
                String appSecret = "YOUR_APP_SECRET";

                // The string to sign puts the parameter names and values, in alphabetical order of
                // name, between two copies of the app secret, and its uppercase MD5 becomes sign.
                // The image fields are sent in the bean but are not part of this string.
                String docy = appSecret + "access_token" + access_token + "app_key" + app_key + "callback_url" + callback_url
                        + "debit_bank_name" + debit_bank_name + "debit_bank_no" + debit_bank_no + "debit_card_no" + debit_card_no
                        + "format" + formatDocy + "id_card" + id_card + "member_name" + name + "member_no" + member_no + "method" + method
                        + "password" + password + "sign_method" + signMethod + "store" + store + "timestamp" + timestamp
                        + "v" + version + appSecret;
                String sign = CommonUtils.md5(docy).toUpperCase();
                SybOnBean bean = new SybOnBean(sign, access_token, app_key, callback_url, debit_bank_name,
                        debit_bank_no, debit_card_no, formatDocy, hand_card_img, id_card, name, member_no,
                        method, neg_card_img, password, pos_card_img, signMethod, store, timestamp, version);
                //进件
                mPresenter.sybJinJian(url, bean);
            }
        }).start();
    }

    @Override
    public void sybJinJianSearchNo() {//进件
        // Reached when the query finds no registration, and starts the signed submission.
        syxRequest();
    }

    /**
     * Last step of both save paths: opens MposTdActivity for channel "3001" with the amount as a
     * two-decimal string.
     */
    @Override//保存进件信息成功
    public void saveJinJianDataSuccess() {
        //设备入网
        mContext.startActivity(new Intent(mContext, MposTdActivity.class)
                .putExtra("channel", "3001")
                .putExtra("money", String.format("%.2f", mMoney)));
    }

    @Override//进件成功
    public void commitInfoSuccess(String sign, String user_id) {
        //本地进件信息
        String THRID_MCHT_KEY1 = "1";
        // After a fresh submission the local record is always saved with STATUS "0" and index 1,
        // unlike sybJinJianSearchYes.
        String ROUTYPE = "3001";
        String STATUS = "0";
        String THRID_MCHT_NO = "";
        String MCHT_NO = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                MCHT_NO = merchant.getMerchantNo();
            }
            if (!TextUtils.isEmpty(merchant.getPhoneNumber())) {
                THRID_MCHT_NO = merchant.getPhoneNumber();
            }
        }
        SaveJinJianOnBean bean = new SaveJinJianOnBean(THRID_MCHT_KEY1, STATUS, ROUTYPE, user_id, THRID_MCHT_NO, MCHT_NO);
        mPresenter.saveJinJianData(bean, 1);
    }

    //查询进件信息
    private void searchJinJian() {
        // Builds the signed query the same way as syxRequest: secret, name-value pairs in
        // alphabetical order, secret, then uppercase MD5. The timestamp is taken on each call, so
        // every query gets a new signature.
        String version = "1.1";
        String method = "linkea.outsidePortal.queryMemberSdkIncomResult";
        String timestamp = CommonUtils.getSystemSecond();
        String format = "json";
        String app_key = "YOUR_APP_KEY";

        String sign_method = "md5";
        String access_token = "";
        String appSecret = "YOUR_APP_SECRET";

        String member_no = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty(merchant.getPhoneNumber())) {
                member_no = merchant.getPhoneNumber();
            }
        }
        // Uses the same "syx1" string resource as the endpoint that syxRequest posts to.
        String url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "syx1"));

        String docy = appSecret + "access_token" + access_token + "app_key" + app_key + "format" + format
                + "member_no" + member_no + "method" + method + "sign_method" + sign_method
                + "timestamp" + timestamp + "v" + version + appSecret;
        String sign = CommonUtils.md5(docy).toUpperCase();
        SearchSybOnBean bean = new SearchSybOnBean(version, method, timestamp, format, app_key,
                sign_method, access_token, sign, member_no);
        mPresenter.sybJinJianSearch(url, bean, 1);
    }

    /**
     * MPOS支付
     */
    private void mposPay() {
        // With one channel, phone-state, fine and coarse location must all be granted before
        // oneOperate runs; otherwise they are requested with code 1 and onRequestPermissionsResult
        // resumes. The cast requires mContext to be an Activity.
        if (mIsOne) {
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                oneOperate();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((Activity) mContext).requestPermissions(new String[]{
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }
            }
        } else {
            // With several channels the user picks one in ScanTypeActivity instead.
            mContext.startActivity(new Intent(mContext, ScanTypeActivity.class)
                    .putExtra("payType", "MP").putExtra("Title", "Mpos支付"));
        }
    }

    //如果一码通支持进件
    private void oneOperate() {
        // Initialises the pay SDK before asking for merchant status; when the merchant number is
        // missing, nothing further happens.
        App.getInstance();
        App.initPaySdk();
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
            if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                StatusOnBean bean = new StatusOnBean(merchant.getMerchantNo(), "3001");
                // Routype "3001" and index 1 are the values getMechantStatusOk checks before
                // acting.
                mPresenter.getMechantStatus(bean, "3001", 1);
            }
        }
    }

    /**
     * 权限请求回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Code 1 matches mposPay's request; the length check also covers the empty arrays
                // Android delivers when a request is cancelled, and all three results must be
                // granted to continue.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    // 授权成功，启动任务
                    oneOperate();
                } else {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The keyboard is closed on every click, before the id checks.
        CommonUtils.closeKeybordText(mMoneyTxt, mContext);
        if (id == MResource.getIdByName(mContext, "id", "mpos_layout")) {
            // Tapping the current choice returns early, because change with mSelect equal to mOld
            // would highlight the row and then reset it to plain.
            if (mSelect == 1) {
                return;
            }
            mSelect = 1;
            change();
        } else if (id == MResource.getIdByName(mContext, "id", "kj_layout")) {
            if (mSelect == 2) {
                return;
            }
            mSelect = 2;
            change();
        } else if (id == MResource.getIdByName(mContext, "id", "sm_layout")) {
            if (mSelect == 3) {
                return;
            }
            mSelect = 3;
            change();
        } else if (id == MResource.getIdByName(mContext, "id", "btn_sk")) {
            shouKuan();
        }
    }
}
