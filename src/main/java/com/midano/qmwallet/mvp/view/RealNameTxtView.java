/*
 * Drives a real-name verification form that pre-fills identity, bank and reserved-phone fields and
 * either shows them read-only (type 1) or lets the user edit and submit them (type 2).
 * obtainRootView binds the widgets and then reads intent extras and the global
 * WholeConfig.mLoginBean to fill them. Bank data comes back from the presenter through
 * getBankInfoSuccess, where request type 1 silently matches the current bank name and type 2 opens
 * a wheel picker. The province/city choice returns through onClick(String, ...), and the branch
 * choice returns through onActivityResult with request code 1. commit validates the fields, builds
 * a RealInfoOnBean1 and sends it through the presenter, and commitInfoSuccess then goes either to
 * face liveness (after camera and storage permission) or to a confirmation dialog.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midano.qmwallet.Adapter.BankInfoAdapter;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.OfflineFaceLivenessActivity;
import com.midano.qmwallet.activity.ZhActivity;
import com.midano.qmwallet.bean.BankInfo;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.RealInfoOnBean1;
import com.midano.qmwallet.bean.RealNeedBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.RealNameTxtContract;
import com.midano.qmwallet.mvp.presenter.RealNameTxtPresenter;
import com.midano.qmwallet.myview.ChangeAddressPopwindow;
import com.midano.qmwallet.myview.kankan.wheel.widget.WheelView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

/**
 * 实名认证--文字提交页面
 */

public class RealNameTxtView extends BaseView implements RealNameTxtContract.View, View.OnClickListener,
        ChangeAddressPopwindow.OnAddressCListener {
    /**
     * Root of the inflated layout; every widget lookup in initView and createPw searches under a
     * view inflated here or in the pop layouts.
     */
    private View mView;
    private EditText mPhoneTxt;
    private Button mBtn;
    private TextView mNameTxt, mCardNo, mCardAdress, mBankTxt, mBankNoTxt, mBankAdress, mBankTwo;
    /**
     * Injected through setPresenter; initData calls it directly, so it must be set before
     * obtainRootView runs.
     */
    private RealNameTxtPresenter mPresenter;
    private LayoutInflater mInflater;

    /**
     * Recreated by createPw each time a type 2 bank list arrives, so it always belongs to the
     * newest mBankPop.
     */
    private WheelView mWheelBank;//银行选择器
    private PopupWindow mBankPop;//popwindow

    /**
     * City name used as the lookup key for the branch picker; the numeric city id below is what
     * commit sends, and 0 means unset and blocks submission.
     */
    private String mCityName;
    private int mCityId;
    //城市名和城市id
    private String mProvince = "";
    /**
     * Holds province plus city taken from the login bean for the address field; onActivityResult
     * later reuses it for the chosen branch name.
     */
    private String mKaiHuZhiHang = "";
    private RealNeedBean mNeedBean;
    /**
     * Any value other than 1 or 2 leaves the form in its default state and makes the main button
     * do nothing.
     */
    private int mType;//1 是显示  2是可编辑
    private int mId;//商户id
    private int mProvinceId;//省
    private String mOpenStlno;//开户支行号
    private String mBankCode;//银行名称编码

    /**
     * Set either by name matching in getBankInfoSuccess (type 1) or by the wheel confirm button;
     * zhiHangClic prefers its bank code over the one from the login bean.
     */
    private BankInfo.Bank mBankData;//选中的银行
    private String mFontPath;
    /**
     * Defaults to true when the intent carries no "mIsNet" extra; forwarded unchanged to the face
     * liveness screen together with mFontPath.
     */
    private boolean mIsNet;

    private RelativeLayout mYhLayout, mBankAdressLayout, mBankTwoLayout;

    /**
     * Set only in type 2 mode: "2" when face recognition has not been done yet, "1" otherwise;
     * appended to the submitted bean.
     */
    private String isLastStep;//是否最后一步 2:不是  1:是  (判断是否需要进行rz操作)
    private Dialog mDialog;
    /**
     * Merchant check state from the login bean; commit only submits for 0, 3 or 5, and 4 sends the
     * user back to FirstActivity.
     */
    private int mCheckState;

    /**
     * Latest list from the presenter; its order matches the wheel items, so a wheel index is also
     * a list index.
     */
    private ArrayList<BankInfo.Bank> mBankList;

    /**
     * Request code passed to requestPermissions in commitInfoSuccess and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION_PICTURE = 7;


    public void setPresenter(RealNameTxtPresenter presenter) {
        mPresenter = presenter;

    }

    /**
     * mContext comes from BaseView; the inflater is built once here and reused for the page
     * layout, the bank pop and the dialog.
     */
    public RealNameTxtView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * initView must run before initData, because initData writes into the widgets that initView
     * looks up.
     */
    @Override
    public View obtainRootView() {
        // Layout and ids are resolved by name through MResource rather than through compile-time
        // constants.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_realtxt"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // Each field is found under mView by its resource name; the layouts found here are the
        // ones type 1 disables.
        mYhLayout = (RelativeLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "yh_layout"));
        mBtn = (Button) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "btn"));
        mNameTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "name"));
        mCardNo = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "card_no"));
        mCardAdress = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "card_adress"));
        mBankTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bank_txt"));
        mBankNoTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bank_no"));
        mPhoneTxt = (EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "phone"));
        mBankAdress = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bank_adress_txt"));
        mBankTwo = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bank_two_txt"));

        mBankAdressLayout = (RelativeLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bank_adress_layout"));
        mBankTwoLayout = (RelativeLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bank_two_layout"));

        // The four clickable areas all route to onClick(View), which tells them apart by comparing
        // the same resolved ids.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "bank_adress_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "bank_two_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "yh_layout"), this);
    }

    private void initData() {
        //获取数据
        mNeedBean = (RealNeedBean) ((Activity) mContext).getIntent().getSerializableExtra("data");
        mType = ((Activity) mContext).getIntent().getIntExtra("type", 0);
        mFontPath = ((Activity) mContext).getIntent().getStringExtra("Path");
        mIsNet = ((Activity) mContext).getIntent().getBooleanExtra("mIsNet", true);

        // Both nested checks guard against a missing login bean or a missing part of it; anything
        // absent simply leaves the field empty.
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean mMerchant = WholeConfig.mLoginBean.getMerchant();
                mCheckState=mMerchant.getCheckState();
                if (!TextUtils.isEmpty(mMerchant.getReserveNumber())) {
                    mPhoneTxt.setText(mMerchant.getReserveNumber().trim());
                }
                if (!TextUtils.isEmpty(mMerchant.getCity())) {
                    // Ids are parsed after trimming, e.g. " 110 " gives 110; an empty value leaves
                    // the id at 0, which commit later rejects.
                    mCityId = Integer.valueOf(mMerchant.getCity().trim());
                }
                if (!TextUtils.isEmpty(mMerchant.getProvince())) {
                    mProvinceId = Integer.valueOf(mMerchant.getProvince().trim());
                }
                mId = mMerchant.getID();
            }

            if (WholeConfig.mLoginBean.getBank_stlno() != null) {
                LoginOutBean.BankStlnoBean mBankStlnoBean = WholeConfig.mLoginBean.getBank_stlno();
                if (!TextUtils.isEmpty(mBankStlnoBean.getBANK_CODE())) {
                    mBankCode = mBankStlnoBean.getBANK_CODE();
                }
                if (!TextUtils.isEmpty(mBankStlnoBean.getOPEN_STLNO())) {
                    mOpenStlno = mBankStlnoBean.getOPEN_STLNO();
                }
                // Province and city are joined with no separator, e.g. PROV "A" and CITY "B" give
                // "AB"; a missing province leaves just the city.
                if (!TextUtils.isEmpty(mBankStlnoBean.getPROV())) {
                    mProvince = mBankStlnoBean.getPROV().trim();
                    mKaiHuZhiHang = mBankStlnoBean.getPROV().trim();
                }
                if (!TextUtils.isEmpty(mBankStlnoBean.getCITY())) {
                    mCityName = mBankStlnoBean.getCITY().trim();
                    mKaiHuZhiHang = mKaiHuZhiHang + mBankStlnoBean.getCITY().trim();
                }
                // Runs whenever the bank record exists, so with neither province nor city the
                // address field is set to an empty string.
                mBankAdress.setText(mKaiHuZhiHang);
                if (!TextUtils.isEmpty(mBankStlnoBean.getBANK_NAME())) {
                    mBankTwo.setText(mBankStlnoBean.getBANK_NAME().trim());
                }

            }
        }

        // A merchant id of 0 or less means it is still unknown: the merchant number is taken from
        // the login bean or else from the "main" preferences key "mchtNo", and getUserInfoSuccess
        // fills mId later; with no number no request is made.
        if (mId <= 0) {
            LoginOutBean.UserData mLoginBean;
            String mchtNo = "";
            if ((mLoginBean = WholeConfig.mLoginBean) != null && mLoginBean.getMerchant() != null && !TextUtils.isEmpty(mLoginBean.getMerchant().getMerchantNo())) {
                mchtNo = mLoginBean.getMerchant().getMerchantNo();
            } else {
                SharedPreferences sp = mContext.getSharedPreferences("main", 0);
                if (sp != null) {
                    String mTempMchtNo = sp.getString("mchtNo", "");
                    if (!TextUtils.isEmpty(mTempMchtNo)) {
                        mchtNo = mTempMchtNo;
                    }
                }
            }

            if (!TextUtils.isEmpty(mchtNo)) {
                mPresenter.getUserInfo(mchtNo);
            }

        }
        if (mType == 2) {
            //可编辑
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean mMerchant = WholeConfig.mLoginBean.getMerchant();
                // A face recognition state of 0 makes the button read "next" and marks the
                // submission as not final, so commitInfoSuccess then goes to face liveness.
                if (mMerchant.getFaceRecognitionState() == 0) {
                    mBtn.setText("下一步");
                    isLastStep = "2";
                } else {
                    mBtn.setText("提交");
                    isLastStep = "1";
                }
            } else {
                mBtn.setText("提交");
            }

            // Fields from the intent bean are copied only when non-empty; the card number has
            // every space removed, e.g. "6222 0212" becomes "62220212".
            if (mNeedBean != null) {
                if (!TextUtils.isEmpty(mNeedBean.getIdName())) {
                    mNameTxt.setText(mNeedBean.getIdName());
                }
                if (!TextUtils.isEmpty(mNeedBean.getIdNo())) {
                    mCardNo.setText(mNeedBean.getIdNo());
                }
                if (!TextUtils.isEmpty(mNeedBean.getIdAdress())) {
                    mCardAdress.setText(mNeedBean.getIdAdress());
                }
                if (!TextUtils.isEmpty(mNeedBean.getCardName())) {
                    mBankTxt.setText("");
                }
                if (!TextUtils.isEmpty(mNeedBean.getCardNo())) {
                    mBankNoTxt.setText(mNeedBean.getCardNo().replaceAll(" ", "").trim());
                }

            }

        } else if (mType == 1) {
            //只是显示
            mBtn.setText("关闭");
            // Disabling and making unclickable the three picker rows and the phone field turns the
            // page into a read-only view.
            mBankTwoLayout.setEnabled(false);
            mBankTwoLayout.setClickable(false);

            mYhLayout.setEnabled(false);
            mYhLayout.setClickable(false);

            mBankAdressLayout.setEnabled(false);
            mBankAdressLayout.setClickable(false);
            mPhoneTxt.setEnabled(false);
            mPhoneTxt.setClickable(false);

            // In display mode the values come from the saved merchant and bank records instead of
            // the intent bean.
            if (WholeConfig.mLoginBean != null) {
                if (WholeConfig.mLoginBean.getMerchant() != null) {
                    LoginOutBean.MerchantBean mMerchant = WholeConfig.mLoginBean.getMerchant();
                    if (!TextUtils.isEmpty(mMerchant.getName())) {
                        mNameTxt.setText(mMerchant.getName());
                    }
                    if (!TextUtils.isEmpty(mMerchant.getIDCardNo())) {
                        mCardNo.setText(mMerchant.getIDCardNo());
                    }
                    if (!TextUtils.isEmpty(mMerchant.getDetailAddress())) {
                        mCardAdress.setText(mMerchant.getDetailAddress());
                    }

                }
                if (WholeConfig.mLoginBean.getBank_stlno() != null) {
                    LoginOutBean.BankStlnoBean mBankStlnoBean = WholeConfig.mLoginBean.getBank_stlno();
                    if (!TextUtils.isEmpty(mBankStlnoBean.getBANK())) {
                        mBankTxt.setText(mBankStlnoBean.getBANK());
                    }
                }
                if (WholeConfig.mLoginBean.getBankInfo() != null) {
                    LoginOutBean.BankInfoBean mBank = WholeConfig.mLoginBean.getBankInfo();
                    if (!TextUtils.isEmpty(mBank.getCardNo())) {
                        mBankNoTxt.setText(mBank.getCardNo());
                    }
                }
            }


        }
        // Requested in every mode; the type 1 reply only tries to match the bank name already
        // shown and never opens the picker.
        mPresenter.getBankInfo(1);//先去获取银行的信息
    }
    /**
     * Face liveness starts only when at least two results come back and both are granted, in the
     * order requested: storage first, camera second.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_PICTURE) {
            if (grantResults.length>1&&grantResults[0] == PackageManager.PERMISSION_GRANTED
                    &&grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                stepRz();
            } else {
                //用户拒绝权限
                showToast("需要存储和相机权限");
            }
        }
    }
    /**
     * 到人脸识别界面进行操作
     */
    private void stepRz() {
        // Copies the intent bean with the second and third constructor arguments set to null;
        // mNeedBean must be non-null here.
        RealNeedBean needBean = new RealNeedBean(mNeedBean.getmImagName(), null, null, mNeedBean.getIdName(),
                mNeedBean.getIdAdress(), mNeedBean.getIdNo(), mNeedBean.getIdTime(),
                mNeedBean.getIdBanLiPlace(), mNeedBean.getCardName(), mNeedBean.getCardNo());
        // The font path and network flag read in initData are passed on, along with the copied
        // bean under "data".
        Intent intent = new Intent(mContext, OfflineFaceLivenessActivity.class);
        intent.putExtra("Path", mFontPath);
        intent.putExtra("mIsNet", mIsNet);

        intent.putExtra("data", needBean);//传递数据
        mContext.startActivity(intent);
    }

    /**
     * Opens the province/city pop preset to the current province and city; the user's choice comes
     * back through onClick(String, ...).
     */
    private void bankAdressClick() {
        ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(mContext);
        mChangeAddressPopwindow.setAddress(mProvince, mCityName, "");
        mChangeAddressPopwindow.setOutsideTouchable(true);

        mChangeAddressPopwindow.setAddresskListener(RealNameTxtView.this);
        mChangeAddressPopwindow.setBackgroundDrawable(new BitmapDrawable());
        mChangeAddressPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonUtils.backgroundAlpha(mContext, 1f);
            }
        });
        // Background alpha is kept at 1 while this pop shows, and the dismiss listener also sets
        // it back to 1.
        CommonUtils.backgroundAlpha(mContext, 1f);
        int offx = -16;
        // Only the x offset is converted from dp to pixels, e.g. -16 dp at density 2.0 becomes -32
        // px; the y offset of 20 stays in raw pixels.
        offx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offx, mContext.getResources().getDisplayMetrics());
        int offy = 20;
        mChangeAddressPopwindow.showAsDropDown(mCardAdress, offx, offy);

    }

    /**
     * 选择支行
     */
    public void zhiHangClic() {
        // A bank picked in this session overrides the bank code loaded from the login bean.
        if (mBankData != null) {
            mBankCode = mBankData.getBankcode();
        }
        // The branch picker needs a bank name, a bank code and a city name; it is started for
        // result with request code 1, which onActivityResult handles.
        if (!TextUtils.isEmpty(mBankTxt.getText().toString()) && !TextUtils.isEmpty(mBankCode) && !TextUtils.isEmpty(mCityName)) {
            Intent mIntent = new Intent(mContext, ZhActivity.class);
            mIntent.putExtra("BankCode", mBankCode);
            mIntent.putExtra("CityName", mCityName);
            mIntent.putExtra("AeeaName", "");
            ((Activity) mContext).startActivityForResult(mIntent, 1);
        } else if (!TextUtils.isEmpty(mBankTxt.getText().toString()) && !TextUtils.isEmpty(mBankCode)) {
            // Only reached when the bank is set but the first branch failed, so the city name here
            // is null or empty.
            if (mCityName == null || mCityName.equals("")) {
                showToast("请选择开户地址");
            }

        } else {
            // Reached when the bank name or the bank code is missing, whatever the city holds.
            showToast("请选择所属银行");
        }
    }


    @Override
    public void getBankInfoSuccess(ArrayList<BankInfo.Bank> Data, int type) {
        mBankList = Data;
            //这里添加集合的数据
        if(type==1){//代表自动获取
            // Matching uses contains, so shown text "X" matches any bank name that includes "X";
            // when several match, the last one in the list stays selected, and nothing happens
            // without an intent bean.
            if (mBankList != null && mBankList.size() > 0 && mNeedBean != null
                    && !TextUtils.isEmpty(mBankTxt.getText().toString())) {
                for (int i = 0; i < mBankList.size(); i++) {
                    if (mBankList.get(i) != null && !TextUtils.isEmpty(mBankList.get(i).getBankname())
                            && mBankList.get(i).getBankname().contains(mBankTxt.getText().toString())) {//如果银行名称相同,
                        mBankData = mBankList.get(i);

                    }
                }
            }
        }else{
            // Type 2 builds the trimmed names, creates a new pop, dims the background to 0.7 and
            // shows it at the bottom; an exception thrown while building it is caught and printed,
            // so no picker appears.
            try {
                if (type == 2) {
                    if (mBankList != null && mBankList.size() > 0) {
                        ArrayList<String> type1 = new ArrayList<String>();
                        for (int i = 0; i < mBankList.size(); i++) {
                            type1.add(mBankList.get(i).getBankname().trim());
                        }

                        createPw();
                        BankInfoAdapter mBank = new BankInfoAdapter(mContext, type1, 0);
                        mWheelBank.setViewAdapter(mBank);

                        CommonUtils.backgroundAlpha(mContext, 0.7f);
                        mBankPop.showAtLocation(mBankAdress, Gravity.BOTTOM, 0, 0);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Reuses the three-wheel address pop layout and hides the first and third wheels, leaving the
     * middle wheel as the bank picker.
     */
    private void createPw() {
        View view1 = mInflater.inflate(MResource.getIdByName(mContext, "layout", "edit_changeaddress_pop_layout"), null);
        WheelView wvProvince = (WheelView) ViewHelper.findView(view1, MResource.getIdByName(mContext, "id", "wv_address_province"));
        mWheelBank = (WheelView) ViewHelper.findView(view1, MResource.getIdByName(mContext, "id", "wv_address_city"));
        mWheelBank.setWheelBackground(MResource.getIdByName(mContext, "color", "colorWhite"));
        WheelView wvArea = (WheelView) ViewHelper.findView(view1, MResource.getIdByName(mContext, "id", "wv_address_area"));
        TextView btnSure = (TextView) ViewHelper.findView(view1, MResource.getIdByName(mContext, "id", "btn_myinfo_sure"));
        TextView btnCancel = (TextView) ViewHelper.findView(view1, MResource.getIdByName(mContext, "id", "btn_myinfo_cancel"));

        wvProvince.setVisibility(View.GONE);
        wvArea.setVisibility(View.GONE);

        // A focusable full-screen pop whose dismiss listener restores the alpha that
        // getBankInfoSuccess lowered to 0.7.
        mBankPop = new PopupWindow(view1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mBankPop.setOutsideTouchable(true);
        mBankPop.setBackgroundDrawable(new BitmapDrawable());
        mBankPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonUtils.backgroundAlpha(mContext, 1f);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBankPop.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBankList != null) {
                    // The wheel adapter was built from mBankList in the same order, so the current
                    // wheel index selects the matching bank.
                    mBankData = mBankList.get(mWheelBank.getCurrentItem());
                    if (mBankData != null) {
                        if (!TextUtils.isEmpty(mBankData.getBankname())) {
                            mBankTxt.setText(mBankData.getBankname());
                        }
                        mBankCode = mBankData.getBankcode();
                    }
                }

                mBankPop.dismiss();
            }
        });
    }

    @Override
    public void commitInfoSuccess() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            LoginOutBean.MerchantBean mMerchant = WholeConfig.mLoginBean.getMerchant();
            if (mMerchant.getFaceRecognitionState() == 0) {//如果当前是0,需要进行权限的判断
                // 只有允许使用摄像头和写权限才能识别or注册
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(mContext,Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED){
                    stepRz();
                }else{
                    ActivityCompat.requestPermissions((Activity) mContext,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},REQUEST_CODE_PERMISSION_PICTURE);
                }
            } else {
                showDialog();
            }
        } else {
            showDialog();
        }
    }

    /**
     * 弹出提示框
     */
    private void showDialog() {
        // Builds the success notice from the shared notice layout with the cancel button hidden,
        // so confirm is the only way out.
        View view1 = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_login_notice"), null);
        TextView mSure = (TextView) ViewHelper.findView(view1, MResource.getIdByName(mContext, "id", "sure"));
        TextView mCancle = (TextView) ViewHelper.findView(view1, MResource.getIdByName(mContext, "id", "cancle"));
        TextView mCotent = (TextView) ViewHelper.findView(view1, MResource.getIdByName(mContext, "id", "cotent"));

        TextView mTitle = (TextView) ViewHelper.findView(view1, MResource.getIdByName(mContext, "id", "title"));
        mTitle.setText("提示");
        mTitle.setTextColor(Color.parseColor("#333333"));

        mCotent.setText("实名认证提交成功");
        mCancle.setVisibility(View.GONE);

        mSure.setText("确认");
        mSure.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Confirm marks the user as logged in, opens FirstActivity with type 2 and
                // finishes the current activity.
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                //到中心界面
                WholeConfig.mIsLoginIn = true;
                Intent mIntent = new Intent(mContext, FirstActivity.class).putExtra("type", 2);
                mContext.startActivity(mIntent);
                ((Activity)mContext).finish();
            }
        });
        // The dialog is kept in mDialog so that the confirm handler can check it and dismiss it.
        mDialog = DialogUtils.showDialogNoTitle(mContext, view1, false, false);
    }

    @Override
    public void getUserInfoSuccess(LoginOutBean.UserData loginUserData) {
        // Replaces the global login bean; only mId is updated here, and fields already filled in
        // initData keep their earlier values.
        WholeConfig.mLoginBean=loginUserData;
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean mMerchant = WholeConfig.mLoginBean.getMerchant();
                mId = mMerchant.getID();
            }
        }
    }


    //提交之前的判断
    private void commit() {
        // Checks run in order, and the first failing one shows a message and stops, so at most one
        // message appears per tap.
        String name = mNameTxt.getText().toString();
        if (name == null || name.equals("")) {
            showToast("收款人姓名不能为空");
            return;
        }
        String id_card = mCardNo.getText().toString().trim();
        // The ID number must be exactly 18 characters after trimming.
        if (id_card == null || id_card.equals("") || id_card.length() != 18) {
            showToast("收款人身份证不正确");
            return;
        }

        String site = mCardAdress.getText().toString();
        if (site == null || site.equals("")) {
            showToast("详细地址不能为空");
            return;
        }

        //银行卡的部分判断(银行名称/卡号等等)
        String type = mBankTxt.getText().toString();
        if (type == null || type.equals("")) {
            showToast("请选择所属银行");
            return;
        }

        String number = mBankNoTxt.getText().toString();
        if (number == null || number.equals("")) {
            showToast("银行卡号不能为空");
            return;
        }
        // Any card number of 16 characters or more passes; characters are not checked to be
        // digits.
        if (number.length() < 16) {
            showToast("银行卡号最少为16位");
            return;
        }
        String phone = mPhoneTxt.getText().toString();
        // The reserved phone must be exactly 11 characters and is not trimmed first.
        if (phone == null || phone.equals("") || phone.length() != 11) {
            showToast("预留手机不正确");
            return;
        }
        String ssq = mBankAdress.getText().toString();
        if (ssq == null || ssq.equals("")) {
            showToast("请选择开户地址");
            return;
        }

        String psw_two = mBankTwo.getText().toString();
        if (psw_two == null || psw_two.equals("")) {
            showToast("请选择所属支行");
            return;
        }
        // State 4 shows a message and opens FirstActivity without finishing this page.
        if(mCheckState==4){
            //是黑名单用户
            showToast("该用户是黑名单用户，请联系客服");
            mContext.startActivity(new Intent(mContext,FirstActivity.class));
            return;
        }
        // Any other state, such as 1 or 2, falls through without a request or a message.
        if(mCheckState==0||mCheckState==3||mCheckState==5){//如果用户是否上传审核为0.3.5的时候都可以提交

            // Ids stay 0 unless they came from the login bean or from a picker callback with
            // non-zero values.
            if (mCityId == 0 || mProvinceId == 0) {
                showToast("请重新选择开户地址");
                return;
            }
            // Numeric ids become strings by concatenation, e.g. city id 110 becomes "110"; the
            // branch text, bank code and branch number come from the pickers or the login bean.
            RealInfoOnBean1.BankInfo mBank = new RealInfoOnBean1.BankInfo(psw_two, mBankCode, mOpenStlno, number, mCityId + "", name, mProvinceId + "", "1");
            RealInfoOnBean1.MerchantInfo mMerchant = new RealInfoOnBean1.MerchantInfo(mCityId + "", site, "", id_card, name, name, phone, "", mProvinceId + "", "0", mId + "");
            // Defaults to an empty list when the intent bean or its image names are absent.
            ArrayList<String> mImagName=new ArrayList<>();
            if(mNeedBean!=null&&mNeedBean.getmImagName()!=null){
                mImagName=mNeedBean.getmImagName();
            }
            RealInfoOnBean1 mInfoOnBean = new RealInfoOnBean1(mBank, mMerchant, mImagName, isLastStep + "");
            mPresenter.commitInfo(mInfoOnBean);
        }

    }

    /**
     * Handles the branch picker started with request code 1; the branch name and number replace
     * the previous values only when data is returned.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                mKaiHuZhiHang = data.getStringExtra("name");
                String openSt = data.getStringExtra("OPEN_STLNO");
                mBankTwo.setText(mKaiHuZhiHang);
                mOpenStlno = openSt;

            }
        }
    }

    /**
     * 选择所属银行
     */
    private void bankClick() {
        // Type 2 makes the presenter's reply open the bank wheel in getBankInfoSuccess.
        mPresenter.getBankInfo(2);

    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared with the id of the clicked view.
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "bank_adress_layout")) {
            //开户地址
            bankAdressClick();

        } else if (id == MResource.getIdByName(mContext, "id", "bank_two_layout")) {
            //所属支行
            zhiHangClic();

        } else if (id == MResource.getIdByName(mContext, "id", "btn")) {
            // In type 1 the button only closes the page and in type 2 it validates and submits;
            // other types do nothing.
            if (mType == 1) {
                //字段显示 提交按钮(相当于)关闭当前页面
                ((Activity)mContext).finish();
            } else if (mType == 2) {
                //进行提交
                commit();
            }

        } else if (id == MResource.getIdByName(mContext, "id", "yh_layout")) {
            //所属银行
            bankClick();

        }

    }

    @Override
    public void onClick(String province, String city, String area, int pId, int cId) {
        if (cId != 0) {
            mCityId = cId;
        }
        if (pId != 0) {
            mProvinceId = pId;
        }
        mCityName = city.trim();
        mProvince = province.trim();
        mBankAdress.setText(mProvince + mCityName + area.trim());
    }
}
