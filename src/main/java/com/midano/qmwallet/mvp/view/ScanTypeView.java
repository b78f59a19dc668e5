/*
 * Builds the screen that lists the payment channels returned for a pay type and sends the user
 * either to PayActivity or through a merchant onboarding flow first. A channel tap asks the
 * presenter for the merchant's status, and the presenter reports back through the
 * ScanTypeContract.View callbacks below. Routing "3001" checks and, if needed, submits the syx
 * onboarding, then saves the result before opening payment. Routing "3002" goes through
 * shouShuaJinJIan to get a merchant number. The login data in WholeConfig.mLoginBean is read
 * throughout, and WholeConfig.ShangHuNo is written before the "3002" payment screen opens.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.midano.qmwallet.Adapter.ScanTypeAdapter;
import com.midano.qmwallet.App;
import com.midano.qmwallet.bean.JinJianOutBean;
import com.midano.qmwallet.bean.LklJinJianOnBean;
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
import com.midano.qmwallet.home.view.PayActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.ScanTypeContract;
import com.midano.qmwallet.mvp.presenter.ScanTypePresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScanTypeView extends BaseView implements ScanTypeContract.View {
    private ScanTypePresenter mPresenter;
    private View mView;
    private LayoutInflater mInflater;
    private ScanTypeAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Formats the "last updated" label shown by the pull-to-refresh header as hour:minute:second.
     */
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm:ss");
    private String mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
    /**
     * Backs the adapter. getPayTypeSuccess refills this same list in place, so the adapter and the
     * click handler always read the same rows.
     */
    private List<MposOutBean.DataBean> mListUse = new ArrayList<>();
    /**
     * Stays empty when the starting intent carries no "payType" extra, and is then sent as-is in
     * the pay type request.
     */
    private String mType = "";
    private Gson mGson = new Gson();
    /**
     * Starts empty. getCardImags replaces it with a copy of the login bean's image list, so the
     * removals made here never change the list held in WholeConfig.
     */
    private ArrayList<String> mImagUrlList = new ArrayList<>();
    private String mFontImg;
    private String mBackImg;
    private String mHandImg;
    /**
     * Set on the upload thread when the hand-held photo could only be fetched from the fallback
     * host. The front and back photos then use that host as well.
     */
    private boolean mIsOldUrl = false;

    public ScanTypeView(Context content) {
        super(content);
        mInflater = LayoutInflater.from(content);
    }

    public void setPresenter(ScanTypePresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        // The layout and view ids are looked up by resource name through MResource rather than
        // through R constants. setPresenter must already have been called, because initData sends
        // the first request through mPresenter.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout",
                "activity_scantype"), null);
        // initView has to run first, since initData configures mListView and would fail on a null
        // field.
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mListView = ViewHelper
                .findView(mView, MResource.getIdByName(mContext, "id", "listview"));
    }

    private void initData() {
        // Resolves the ID card photo URLs before anything else, so syxRequest finds mFontImg,
        // mBackImg and mHandImg already set if onboarding is started later.
        getCardImags();
        String stringExtra = ((Activity) mContext).getIntent().getStringExtra("payType");
        if (!TextUtils.isEmpty(stringExtra)) {
            mType = stringExtra;
            int readPhoneState = ActivityCompat
                    .checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
            int fineLocation = ActivityCompat
                    .checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocation = ActivityCompat
                    .checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
            // checkSelfPermission returns 0 for a granted permission, so a nonzero result means at
            // least one of the three is missing. Missing permissions are requested with code 1.
            // The pay SDK for "MP" is initialised straight away only when all three are already
            // granted.
            if ((readPhoneState != 0) || (fineLocation != 0) || (coarseLocation != 0)) {
                // The runtime request API exists only from API 23. On older versions nothing is
                // requested and the SDK is not initialised here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((Activity) mContext).requestPermissions(new
                                    String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);
                }
            } else if (mType.equals("MP")) {
                App.getInstance().initPaySdk();
            }
        }

        // The first page of pay types loads as soon as the view is built, whether or not the
        // permission request is still pending.
        PayTypeOnBean payTypeOnBean = new PayTypeOnBean(mType, 1, APPConfig.AgentID);
        mPresenter.getPayType(payTypeOnBean, mListView);
        CommonUtils.initListView(mListView, mLastUpdateTime);
        // Only pulling down is enabled, so only onPullDownToRefresh fires. It reloads the same
        // first page and updates the header time.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLastUpdateTime = mDateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, mLastUpdateTime);

                PayTypeOnBean payTypeOnBean = new PayTypeOnBean(mType, 1, APPConfig.AgentID);
                mPresenter.getPayType(payTypeOnBean, mListView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's leading header row, so data rows are shifted by one.
                // Example: a tap at position 1 reads mListUse.get(0), and position 0 is ignored.
                // The size check keeps position - 1 inside the list.
                if (mListUse.size() >= position && position > 0) {
                    MposOutBean.DataBean dataBean = mListUse.get(position - 1);
                    if (dataBean != null && !TextUtils.isEmpty(dataBean.getRoutingType())) {
                        String types = dataBean.getRoutingType();
                        // "3000" does nothing. "3001" and "3002" both ask the presenter for the
                        // logged-in merchant's status, passing the routing type along so
                        // getMechantStatusOk knows which flow to continue. Without a merchant
                        // number the tap is silently ignored.
                        if (types.equals("3000")) {
                            //交易
                        } else if (types.equals("3001")) {

                            if (WholeConfig.mLoginBean != null) {
                                if (WholeConfig.mLoginBean.getMerchant() != null) {
                                    LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean.getMerchant();
                                    if (!TextUtils.isEmpty(bean.getMerchantNo())) {
                                        StatusOnBean mechantStatusOnBean = new StatusOnBean(bean.getMerchantNo(),types+"");
                                        mPresenter.getMechantStatus(mechantStatusOnBean,types);
                                    }
                                }
                            }
                        } else if (types.equals("3002")) {
                            if (WholeConfig.mLoginBean != null) {
                                if (WholeConfig.mLoginBean.getMerchant() != null) {
                                    LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean.getMerchant();
                                    if (!TextUtils.isEmpty(bean.getMerchantNo())) {
                                        StatusOnBean mechantStatusOnBean = new StatusOnBean(bean.getMerchantNo(),types+"");
                                        mPresenter.getMechantStatus(mechantStatusOnBean,types);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Expects the result of the request made in initData with code 1. All three results must be
     * granted; a shorter array or any denial shows a toast. Only an "MP" pay type then initialises
     * the pay SDK.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 2 &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[1] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                    if (mType.equals("MP")) {
                        App.getInstance().initPaySdk();
                    }
                } else {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void getPayTypeSuccess(List<MposOutBean.DataBean> listDtoOut) {
        // A null or empty response still clears the list, so stale channels disappear after a
        // refresh that returns nothing.
        mListUse.clear();
        if (listDtoOut != null && listDtoOut.size() > 0) {
            mListUse.addAll(listDtoOut);
        }

        // The adapter is created only once, on the first response. Later responses hand it the
        // same list through setData instead of resetting the ListView.
        if (mAdapter == null) {
            mAdapter = new ScanTypeAdapter(mListUse, mContext);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mListUse);
        }
    }


    @Override
    public void getMechantStatusOk(JinJianOutBean bean, String type) {
        // Flow for "3001": a STATUS of "0", or no status record at all, starts the syx onboarding
        // query; any other status goes straight to payment. Flow for "3002": STATUS "0" means
        // onboarding is still under review and only a toast is shown. Any other status uses the
        // THRID_MCHT_NO from the record. A null record asks the presenter to run shouShuaJinJIan
        // for the merchant number.
        if (TextUtils.isEmpty(type)){
            return;
        }
        if ("3001".equals(type)){
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getSTATUS()) && "0".equals(bean.getSTATUS())) {
                    searchJinJian();//同步进件信息是否存在
                } else {
                    Intent intent = new Intent(mContext, PayActivity.class);
                    mContext.startActivity(intent.putExtra("TRANS_TYPE", "MP").putExtra("channel","3001"));
                }
            } else {
                searchJinJian();//同步进件信息是否存在
            }
        } else if ("3002".equals(type)){ //3002  shouShuaBao
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getSTATUS()) && "0".equals(bean.getSTATUS())) {
                    showToast("进件审核中...");
                } else {
                    String toString = "";
                    if (!TextUtils.isEmpty(bean.getTHRID_MCHT_NO())){
                        toString = bean.getTHRID_MCHT_NO();
                    }
                    // A missing THRID_MCHT_NO is passed on as an empty string, which
                    // shouShuaJinJIanSuccess reports as a failure instead of opening payment.
                    shouShuaJinJIanSuccess(toString);
                }
            } else {
                if (WholeConfig.mLoginBean != null){
                    if (WholeConfig.mLoginBean.getMerchant() != null){
                        LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                        if (!TextUtils.isEmpty(merchant.getMerchantNo())){
                            mPresenter.shouShuaJinJIan("3002",merchant.getMerchantNo());
                        }else {
                            showToast("商户号获取失败");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void shouShuaJinJIanSuccess(String shouShuaJinJIan) {
        // Also called directly by the presenter after shouShuaJinJIan. The merchant number is
        // stored globally in WholeConfig.ShangHuNo before PayActivity opens with channel "3002",
        // so it is available when payment starts.
        if (TextUtils.isEmpty(shouShuaJinJIan)){
            showToast("pys:获取商户号失败");
        }else {
            WholeConfig.ShangHuNo = shouShuaJinJIan;
            Intent intent = new Intent(mContext, PayActivity.class);
            mContext.startActivity(intent.putExtra("TRANS_TYPE", "MP").putExtra("channel","3002"));
        }
    }

    /**
     * Keeps only URLs whose two characters just before the last four contain "_". Example:
     * "abc_1.jpg" gives "_1" and is kept, while "abc12.jpg" gives "12" and is dropped. URLs
     * shorter than six characters are kept unchecked.
     */
    private void getCardImags() {
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getImagelistUrl() != null) {
                mImagUrlList = new ArrayList<>(WholeConfig.mLoginBean.getImagelistUrl());
                if (mImagUrlList != null && mImagUrlList.size() > 0) {
                    for (int i = 0; i < mImagUrlList.size(); i++) {
                        String urlTemp = mImagUrlList.get(i);
                        if (!TextUtils.isEmpty(urlTemp) && urlTemp.length() >= 6) {
                            String position = urlTemp.substring(urlTemp.length() - 6, urlTemp
                                    .length() - 4);
                            if (!TextUtils.isEmpty(position)) {
                                if (!position.contains("_")) {
                                    // Stepping i back after a removal makes the next pass look at
                                    // the element that slid into this slot, instead of skipping
                                    // it.
                                    mImagUrlList.remove(mImagUrlList.get(i));
                                    i--;
                                }
                            }
                        }
                    }
                }
            }
        }
        initImage();
    }

    /**
     * Reads the single character just before the last four as a slot number. Example: "abc_2.png"
     * gives "2", which becomes the back image. The first URL seen for a slot wins, and every later
     * URL with the same digit is removed.
     */
    private void initImage() {
        for (int i = 0; i < mImagUrlList.size(); i++) {
            String urlOld = mImagUrlList.get(i);
            String urlTemp = urlOld;
            if (TextUtils.isEmpty(urlTemp) || urlTemp.length() < 5) {
                continue;
            }
            // URLs under five characters, or empty ones, are skipped, so this substring cannot go
            // out of range.
            String position = urlTemp.substring(urlTemp.length() - 5, urlTemp.length() - 4);
            for (int index = 0; index < mImagUrlList.size(); index++) {
                if (i != index) {
                    String urlIndex = mImagUrlList.get(index);
                    if (TextUtils.isEmpty(urlIndex) || urlIndex.length() < 5) {
                        continue;
                    }
                    String positionIndex = urlIndex.substring(urlIndex.length() - 5, urlIndex
                            .length() - 4);
                    if (positionIndex.equals(position)) {
                        // When the removed entry lies before i, i moves back so it still points at
                        // urlOld. index moves back so the entry that shifted into its place is
                        // still compared.
                        mImagUrlList.remove(index);
                        if (index < i) {
                            i--;
                        }
                        index--;
                    }
                }
            }
            // Slot 1 is the front of the card, 2 the back and 3 the hand-held photo. Slot 4 is
            // matched but stores nothing, and any other digit is ignored.
            switch (position) {
                case "1":
                    if (!TextUtils.isEmpty(urlOld)) {
                        mFontImg = urlOld;
                    }
                    break;
                case "2":
                    if (!TextUtils.isEmpty(urlOld)) {
                        mBackImg = urlOld;
                    }
                    break;
                case "3":
                    if (!TextUtils.isEmpty(urlOld)) {
                        mHandImg = urlOld;
                    }
                    break;
                case "4":
                    if (!TextUtils.isEmpty(urlOld)) {
                    }
                    break;
            }
        }
    }

    //商银信进件参数
    private void syxRequest() {
        // Reset before every attempt so the host choice for the photos is made fresh for this
        // attempt. The images are fetched over the network, so the whole request is built on a
        // separate thread and only the loading view and toast run on the caller's thread.
        mIsOldUrl = false;
        showLoadingView();
        showToast("进件中，请稍等...");
        //此为上传图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                String app_secret = "YOUR_APP_SECRET";
                String app_key = "YOUR_APP_KEY";
                String timestamp = CommonUtils.getSystemSecond();
                String debit_bank_name = "";
                //储蓄卡开户地联行号
                String debit_bank_no = "";
                //储蓄卡卡号
                String debit_card_no = "";
                //商户资管手机号
                String member_no = "";
                String callback_url = "http://pos-gateway.example:8070/api/callback/sys_register";
                //商户资管身份证
                String id_card_no = "";
                //商户资管会员姓名
                String member_name = "";
                //商户资管会员密码
                String member_pass_word = "888888";

                //商户资管手持身份证照
                String hand_card_img = "";
                // The hand-held photo is tried on UrlConfig.PHOTO_URI first. If that yields
                // nothing, the fixed fallback host is tried, and a success there sets mIsOldUrl.
                if (!TextUtils.isEmpty(UrlConfig.PHOTO_URI) && !TextUtils.isEmpty(mHandImg)) {
                    hand_card_img = CommonUtils.getUrlImage(UrlConfig.PHOTO_URI + mHandImg);
                }
                if (TextUtils.isEmpty(hand_card_img)) {
                    hand_card_img = CommonUtils.getUrlImage("http://pos-gateway.example:8090/" + mHandImg);
                    if (!TextUtils.isEmpty(hand_card_img)) {
                        mIsOldUrl = true;
                    }
                }

                //商户资管证件照人像面
                String pos_card_img;
                // The front and back photos use UrlConfig.PHOTO_URI only when the hand photo did
                // not need the fallback and both the base and the file name are present. Otherwise
                // they use the fallback host.
                if (!mIsOldUrl && !TextUtils.isEmpty(UrlConfig.PHOTO_URI) && !TextUtils.isEmpty(mFontImg)) {
                    pos_card_img = CommonUtils.getUrlImage(UrlConfig.PHOTO_URI + mFontImg);
                } else {
                    pos_card_img = CommonUtils.getUrlImage("http://pos-gateway.example:8090/" + mFontImg);
                }
                //商户资管证件照国徽面
                String neg_card_img;
                if (!mIsOldUrl && !TextUtils.isEmpty(UrlConfig.PHOTO_URI) && !TextUtils.isEmpty(mBackImg)) {
                    neg_card_img = CommonUtils.getUrlImage(UrlConfig.PHOTO_URI + mBackImg);
                } else {
                    neg_card_img = CommonUtils.getUrlImage("http://pos-gateway.example:8090/" + mBackImg);
                }

                // Each field keeps its empty default unless the login data supplies a non-empty
                // value. The phone number serves as member_no, and the card holder name comes from
                // the bank info, not from the merchant record.
                if (WholeConfig.mLoginBean != null) {
                    if (WholeConfig.mLoginBean.getMerchant() != null) {
                        LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                        if (!TextUtils.isEmpty(merchant.getPhoneNumber())) {
                            member_no = merchant.getPhoneNumber();
                        }
                        if (!TextUtils.isEmpty(merchant.getIDCardNo())) {
                            id_card_no = merchant.getIDCardNo();
                        }
                    }
                    if (WholeConfig.mLoginBean.getBank_toal_code() != null){
                        LoginOutBean.BankToalCodeBean bankInfo = WholeConfig.mLoginBean.getBank_toal_code();
                        if (!TextUtils.isEmpty(bankInfo.getBankname())){
                            debit_bank_name = bankInfo.getBankname();
                        }
                    }
                    if (WholeConfig.mLoginBean.getBankInfo() != null) {
                        LoginOutBean.BankInfoBean bankInfo = WholeConfig.mLoginBean.getBankInfo();
                        if (!TextUtils.isEmpty(bankInfo.getCardNo())) {
                            debit_card_no = bankInfo.getCardNo();
                        }
                        if (!TextUtils.isEmpty(bankInfo.getPeopleName())) {
                            member_name = bankInfo.getPeopleName();
                        }
                        if (!TextUtils.isEmpty(bankInfo.getBranchBankCode())) {
                            debit_bank_no = bankInfo.getBranchBankCode();
                        }
                    }
                }
                // The request address is read from the string resource "syx1", the same one
                // searchJinJian uses.
                String url_token = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "syx1"));
                //签名：密钥包裹的键值拼接串
                String sign = app_secret + "access_tokenapp_key" + app_key + "callback_url" + callback_url +
                        "debit_bank_name" + debit_bank_name + "debit_bank_no" + debit_bank_no + "debit_card_no" + debit_card_no +
                        "formatjsonid_card" + id_card_no + "member_name" + member_name + "member_no" + member_no +
                        "methodlinkea.outsidePortal.membersyncpassword" + member_pass_word + "sign_methodmd5storetimestamp"
                        + timestamp + "v1.1" + app_secret;
                // The signature wraps the concatenated key and value pairs in the app secret on
                // both sides, hashes the result with MD5 and upper-cases it. The image fields are
                // not part of the signed string.
                String mySign = CommonUtils.md5(sign).toUpperCase();
                // The literal values here ("json", the method name, "md5", "1.1") have to match
                // the ones written into the signed string, or the signature will not verify.
                SybOnBean sybOnBean = new SybOnBean(mySign, "", app_key, callback_url, debit_bank_name, debit_bank_no, debit_card_no, "json", hand_card_img, id_card_no, member_name, member_no, "linkea.outsidePortal.membersync", neg_card_img, member_pass_word, pos_card_img, "md5", "", timestamp, "1.1");
                mPresenter.sybJinJian(url_token, sybOnBean);
            }
        }).start();
    }

    //拉卡拉进件参数
    private void jinJian() {
        // Builds and sends the lkl onboarding request with the same merchant and bank data as
        // syxRequest. The parameters are turned into JSON, encrypted, signed and handed to
        // mPresenter.jinJian.
        String systemTime = CommonUtils.getSystemTime();
        String orderSn = "";
        String merchant_name = "";
        String phoneNumber = "";
        String timestamp = "";
        String pushBack_li = "com.newland.tocashierdemo.action";
        String commodityName = "";
        String idCardNo = "";
        String account = "";
        String opening_bank = "";

        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean.getMerchant();
                if (!TextUtils.isEmpty(bean.getMerchantNo()) && !TextUtils.isEmpty(systemTime)) {
                    // Example: merchant number "m1" and system time "t" give "m1torder",
                    // upper-cased to "M1TORDER". If either part is empty, orderSn stays empty.
                    orderSn = bean.getMerchantNo() + systemTime+"order";
                }
                orderSn = orderSn.toUpperCase();
                if (!TextUtils.isEmpty(bean.getName())) {
                    merchant_name = bean.getName();
                    commodityName = merchant_name + "商超";
                }
                if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
                    phoneNumber = bean.getPhoneNumber();
                }
                if (!TextUtils.isEmpty(bean.getIDCardNo())) {
                    idCardNo = bean.getIDCardNo();
                }
            }
            if (WholeConfig.mLoginBean.getBankInfo() != null) {
                LoginOutBean.BankInfoBean bankInfo = WholeConfig.mLoginBean.getBankInfo();
                if (!TextUtils.isEmpty(bankInfo.getCardNo())) {
                    account = bankInfo.getCardNo();
                }
                if (!TextUtils.isEmpty(bankInfo.getCardNo())) {
                    // The branch code is copied only when a card number exists. With no card
                    // number, opening_bank stays empty even if a branch code is present.
                    opening_bank = bankInfo.getBranchBankCode();
                }
            }
        }

        // Fourteen-digit local timestamp, for example year, month, day, hour, minute and second
        // run together as yyyyMMddHHmmss.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        if (!TextUtils.isEmpty(sDateFormat.format(new Date()))) {
            timestamp = sDateFormat.format(new Date());
        }

        try {
            LklJinJianOnBean lklJinJianOnBean = new LklJinJianOnBean(orderSn, merchant_name, phoneNumber, timestamp, pushBack_li, commodityName, commodityName, commodityName, merchant_name, idCardNo, account, opening_bank, merchant_name, idCardNo, "http%3a%2f%2fwallet-api.example%3a8070%2fapi%2fcallback%2flkl_register", "");
            String jsonJinJian = mGson.toJson(lklJinJianOnBean);
            // All spaces and newlines are removed from the serialised JSON before encryption, so
            // the encrypted text and the signed text come from the same compact string.
            String canNoSpace = jsonJinJian.replaceAll(" ", "");
            canNoSpace = canNoSpace.replaceAll("\n", "");
            try {
                String lakala_aes_key = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "lakala_aes_key"));
                String lakala_aes_iv = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "lakala_aes_iv"));
                //对jsonJinJian进行AES加密
                if (!TextUtils.isEmpty(canNoSpace)) {
                    canNoSpace = CommonUtils.encrypt128(canNoSpace, lakala_aes_key, lakala_aes_iv);
                }
                //生成MD5
                String md5_params = "agentNo=YOUR_AGENT_NO&params=@&service=LklMPos&ver=1.0&key=" + lakala_aes_key + lakala_aes_iv;
                // The encrypted parameters replace the "@" placeholder in the fixed query string,
                // which already has the key and IV appended. The MD5 of that string, upper-cased,
                // is the signature sent alongside the ciphertext.
                String needMd5 = md5_params.replace("@", canNoSpace);
                String md5Final = CommonUtils.md5(needMd5).toUpperCase();
                //获取需要提交的url
                String urlJinJian = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "lakala_jinjian"));
                mPresenter.jinJian(urlJinJian, md5Final, canNoSpace);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether the logged-in member, identified by phone number, already has a syx onboarding
     * record. The signature is built with the same wrap-with-secret MD5 scheme as syxRequest. The
     * presenter answers through sybJinJianSearchYes or sybJinJianSearchNo.
     */
    private void searchJinJian() {
        String member_no = "";
        String systemTime = CommonUtils.getSystemSecond();
        String method = "linkea.outsidePortal.queryMemberSdkIncomResult";
        String format = "json";
        String v = "1.1";
        String app_key = "YOUR_APP_KEY";
        String sign_method = "md5";
        String access_token = "";
        String app_secret = "YOUR_APP_SECRET";

        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean.getMerchant();
                if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
                    member_no = bean.getPhoneNumber();
                }
            }
        }

        String url_token = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "syx1"));
        String sign = app_secret + "access_token" + access_token + "app_key" + app_key + "format" + format +
                "member_no" + member_no + "method" + method + "sign_method" + sign_method + "timestamp" + systemTime + "v" + v + app_secret;
        String mySign = CommonUtils.md5(sign).toUpperCase();
        SearchSybOnBean mJinJianChaXunOnBean = new SearchSybOnBean(v, method, systemTime, format, app_key, sign_method, access_token, mySign, member_no);
        mPresenter.sybJinJianSearch(url_token, mJinJianChaXunOnBean, 1);
    }

    //商银信同步进件查询结果 type 1 进件过了   其他 进件没过
    @Override
    public void sybJinJianSearchYes(String sign, String userId, int type) {
        // Records the query result for routing "3001": a type of 1 is saved with status "1" and
        // any other type with status "0". The merchant's phone number goes in as the third-party
        // merchant number. The save is sent with code 2, and saveJinJianDataSuccess then opens
        // payment.
        String THRID_MCHT_KEY = "1";//商户终端 key
        String status = "";
        String rousType = "3001";
        String thridMchtNo = "";
        String mechatNo = "";

        if (type == 1) {
            status = "1";
        } else {
            status = "0";
        }

        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean.getMerchant();
                if (!TextUtils.isEmpty(bean.getMerchantNo())) {
                    mechatNo = bean.getMerchantNo();
                }
                if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
                    thridMchtNo = bean.getPhoneNumber();
                }
            }
        }
        SaveJinJianOnBean jinJianOnBean = new SaveJinJianOnBean(THRID_MCHT_KEY, status, rousType, userId, thridMchtNo, mechatNo);
        mPresenter.saveJinJianData(jinJianOnBean, 2);
    }

    @Override
    public void sybJinJianSearchNo() {
          // No existing onboarding record was found, so the full onboarding submission with photo
          // upload starts.
          syxRequest();
    }

    @Override
    public void saveJinJianDataSuccess() {
        // Runs after either save path (code 1 or 2) completes, and opens payment on channel
        // "3001".
        Intent intent = new Intent(mContext, PayActivity.class);
        mContext.startActivity(intent.putExtra("TRANS_TYPE", "MP").putExtra("channel","3001"));
    }

    @Override
    public void commitInfoSuccess(String sign, String user_id) {
        // Runs after a new onboarding submission is accepted. It always saves status "0" with the
        // returned user_id and the merchant's phone and merchant numbers.
        String THRID_MCHT_KEY = "1";//商户终端 key
        String status = "0";
        String rousType = "3001";
        String thridMchtNo = "";
        String mechatNo = "";

        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean.getMerchant();
                if (!TextUtils.isEmpty(bean.getMerchantNo())) {
                    mechatNo = bean.getMerchantNo();
                }
                if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
                    thridMchtNo = bean.getPhoneNumber();
                }
            }
        }
        //保存
        SaveJinJianOnBean jinJianOnBean = new SaveJinJianOnBean(THRID_MCHT_KEY, status, rousType, user_id, thridMchtNo, mechatNo);
        // Code 1 marks this save as coming from a fresh submission, while code 2 marks a save that
        // follows the existence query.
        mPresenter.saveJinJianData(jinJianOnBean, 1);
    }
}
