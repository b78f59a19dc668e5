/*
 * Drives a form for changing the bank card tied to a channel, for a Context that must be an
 * Activity, since several calls cast it. initData takes a serialized ChangeCardOutBean from the
 * host's "data" intent extra, fills the name, ID number and channel fields, and keeps the card ID,
 * state and pass id for submission. The bank comes from a wheel popup built once the presenter
 * returns the bank list. The address comes from the ChangeAddressPopwindow callback, and the
 * branch comes back from ZhActivity through onActivityResult, which the host must forward. commit
 * checks the visible fields and hands a ChangeOnBean to the presenter; changeCardSuccess then
 * opens the result screen and finishes the host.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midano.qmwallet.Adapter.BankInfoAdapter;
import com.midano.qmwallet.activity.CardResultActivity;
import com.midano.qmwallet.activity.ZhActivity;
import com.midano.qmwallet.bean.BankInfo;
import com.midano.qmwallet.bean.ChangeCardOutBean;
import com.midano.qmwallet.bean.ChangeOnBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.CardChangeContract;
import com.midano.qmwallet.mvp.presenter.CardChangePresenter;
import com.midano.qmwallet.myview.ChangeAddressPopwindow;
import com.midano.qmwallet.myview.kankan.wheel.widget.WheelView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class CardChangeView extends BaseView implements CardChangeContract.View, View.OnClickListener, ChangeAddressPopwindow.OnAddressCListener {
    private View mView;
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private TextView mBankTxt, mBankAdress, mBankTwo, mName, mPersonNo, mTongDaoTxt, mBankCardTxt, mPhoneTxt;
    /**
     * Bank code and name are set when a bank is confirmed in the wheel popup; the code travels to
     * ZhActivity and into the submitted bean.
     */
    private String mBankCode = "";
    private String mBankName = "";
    private int mProvinceId;
    private int mCityId;
    /**
     * Stays null until an address is picked; zhiHangClic will not open the branch search without
     * it.
     */
    private String mCityName;
    private String mProvince = "";
    private String mKaiHuZhiHang = "";
    /**
     * Branch number returned by ZhActivity, submitted with the card change.
     */
    private String mOpenStlno;
    /**
     * These three default to "" and are replaced only by non-empty values from the incoming
     * channel card.
     */
    private String mId = "";
    private String mState = "";
    private String mMerchantPassId = "";
    /**
     * Must be set through setPresenter before the bank row or the submit button is tapped.
     */
    private CardChangePresenter mPresenter;
    private ChangeCardOutBean mBean;
    private BankInfo.Bank mBankData;

    public CardChangeView(Context mContext) {
        super(mContext);
    }

    public void setPresenter(CardChangePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_chang_card"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "bank_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "adress_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "detail_layout"), this);
        mBankTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bank_name"));
        mBankAdress = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bank_adress"));
        mBankTwo = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "detail_txt"));
        mName = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "name"));
        mPersonNo = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "person_no"));
        mTongDaoTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "td_name"));
        mBankCardTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bank_card_no"));
        mPhoneTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "phone"));
    }

    private void initData() {
        // The host's intent must carry the bean under "data"; if it is absent, the form stays
        // blank and the ids stay "".
        mBean = (ChangeCardOutBean) ((Activity) mContext).getIntent().getSerializableExtra("data");
        if (mBean != null && mBean.getData() != null) {
            ChangeCardOutBean.Data mData = mBean.getData();
            if (mData.getMerchant() != null) {
                if (!TextUtils.isEmpty(mData.getMerchant().getName())) {
                    mName.setText(mData.getMerchant().getName());
                }
                if (!TextUtils.isEmpty(mData.getMerchant().getIDCardNo())) {
                    mPersonNo.setText(mData.getMerchant().getIDCardNo());
                }
            }
            if (mData.getChannelCard() != null) {
                if (!TextUtils.isEmpty(mData.getChannelCard().getID())) {
                    mId = mData.getChannelCard().getID();
                }
                if (!TextUtils.isEmpty(mData.getChannelCard().getState())) {
                    mState = mData.getChannelCard().getState();
                }
                if (!TextUtils.isEmpty(mData.getChannelCard().getMerchantPassId())) {
                    mMerchantPassId = mData.getChannelCard().getMerchantPassId();
                }
            }
            if (mData.getMerchantPass() != null) {
                if (!TextUtils.isEmpty(mData.getMerchantPass().getName())) {
                    mTongDaoTxt.setText(mData.getMerchantPass().getName());
                }
            }
        }
    }

    private PopupWindow mBankPop;
    private WheelView mWheelBank;


    /**
     * Builds a fresh popup on each call, reusing the address layout but hiding the province and
     * area wheels, so only the middle wheel shows the bank list.
     */
    private void createPw() {
        View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "edit_changeaddress_pop_layout"), null);
        final WheelView mWheelProvince = (WheelView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "wv_address_province"));
        mWheelBank = (WheelView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "wv_address_city"));
        mWheelBank.setWheelBackground(MResource.getIdByName(mContext, "color", "colorWhite"));
        final WheelView mWheelArea = (WheelView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "wv_address_area"));
        TextView mSureTxt = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_myinfo_sure"));
        TextView mCancelTxt = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn_myinfo_cancel"));
        mWheelProvince.setVisibility(View.GONE);
        mWheelArea.setVisibility(View.GONE);
        mBankPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);

        mBankPop.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on older
        // Android releases.
        mBankPop.setBackgroundDrawable(new BitmapDrawable());
        mBankPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.7 dimming applied just before the popup is shown.
                CommonUtils.backgroundAlpha(mContext, 1.0f);
            }
        });
        mCancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBankPop.dismiss();
            }
        });
        mSureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index maps straight back into mBankList because the adapter strings
                // were added in list order; mBankData is kept for zhiHangClic.
                if (mBankList != null) {
                    mBankData = mBankList.get(mWheelBank.getCurrentItem());
                    if (mBankData != null) {
                        // The displayed name changes only when the chosen bank has a non-empty
                        // name, while the code is replaced even when it is empty.
                        if (!TextUtils.isEmpty(mBankData.getBankname())) {
                            mBankName = mBankData.getBankname();
                            mBankTxt.setText(mBankName);
                        }
                        mBankCode = mBankData.getBankcode();
                    }
                }
                mBankPop.dismiss();
            }
        });
    }

    private ArrayList<BankInfo.Bank> mBankList;

    @Override
    public void getBankInfoSuccess(ArrayList<BankInfo.Bank> Data) {
        // Any exception, for example a bank with a null name reaching trim, is printed and the
        // popup is not shown.
        try {
            mBankList = Data;
            // A null or empty list shows nothing and gives the user no message.
            if (mBankList != null && mBankList.size() > 0) {
                ArrayList<String> mBankStr = new ArrayList<String>();
                for (int i = 0; i < mBankList.size(); i++) {
                    mBankStr.add(mBankList.get(i).getBankname().trim());
                }
                // createPw must come first because it assigns mWheelBank, which the adapter is set
                // on next.
                createPw();
                mWheelBank.setViewAdapter(new BankInfoAdapter(mContext, mBankStr, 0));
                CommonUtils.backgroundAlpha(mContext, 0.7f);
                mBankPop.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bankAdressClick() {
        // Preselects the current province and city; the choice comes back through onClick(String,
        // String, String, int, int).
        ChangeAddressPopwindow mWheel = new ChangeAddressPopwindow(mContext);
        mWheel.setAddress(mProvince, mCityName, "");
        mWheel.setOutsideTouchable(true);
        mWheel.setAddresskListener(this);
        mWheel.setBackgroundDrawable(new BitmapDrawable());
        mWheel.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonUtils.backgroundAlpha(mContext, 1.0f);
            }
        });
        CommonUtils.backgroundAlpha(mContext, 1.0f);
        // The x offset is -16dp converted to pixels, e.g. -48px at density 3.0, while the y offset
        // of 20 is raw pixels.
        mWheel.showAsDropDown(mBankAdress, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -16, mContext.getResources().getDisplayMetrics()), 20);
    }

    /**
     * Opens the branch search only when the bank text, bank code and city are all set; with a bank
     * but no city it shows the address toast, and in every other case, including bank text with an
     * empty code, the bank toast.
     */
    public void zhiHangClic() {
        if (mBankData != null) {
            mBankCode = mBankData.getBankcode();
        }
        if (!TextUtils.isEmpty(mBankTxt.getText().toString()) && !TextUtils.isEmpty(mBankCode) && !TextUtils.isEmpty(mCityName)) {
            Intent zh = new Intent(mContext, ZhActivity.class);
            zh.putExtra("BankCode", mBankCode);
            zh.putExtra("CityName", mCityName);
            // Request code 1 is the one onActivityResult listens for.
            zh.putExtra("AeeaName", "");
            ((Activity) mContext).startActivityForResult(zh, 1);
        } else if (!TextUtils.isEmpty(mBankTxt.getText().toString()) && !TextUtils.isEmpty(mBankCode)) {
            if (mCityName == null || mCityName.equals("")) {
                showToast("请选择开户地址");
            }
        } else {
            showToast("请选择所属银行");
        }
    }

    /**
     * The host activity must forward its result here. Only request code 1 is handled and the
     * result code is not examined. The branch text changes only for a non-empty name, but
     * mOpenStlno is replaced even when the extra is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                mKaiHuZhiHang = data.getStringExtra("name");
                String OPEN_STLNO = data.getStringExtra("OPEN_STLNO");
                if (!TextUtils.isEmpty(mKaiHuZhiHang)) {
                    mBankTwo.setText(mKaiHuZhiHang);
                }
                mOpenStlno = OPEN_STLNO;
            }
        }
    }

    /**
     * Fields are checked in screen order; the first empty one shows its toast and stops the
     * submission.
     */
    private void commit() {
        String mBankCern = mBankCardTxt.getText().toString();
        if (TextUtils.isEmpty(mBankCern)) {
            showToast("银行卡号不能为空");
            return;
        }
        String mPhone = mPhoneTxt.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            showToast("银行卡预留手机号不能为空");
            return;
        }
        String mBankTxt = this.mBankTxt.getText().toString();
        if (TextUtils.isEmpty(mBankTxt)) {
            showToast("所属银行不能为空");
            return;
        }
        String mAdressTxt = mBankAdress.getText().toString();
        if (TextUtils.isEmpty(mAdressTxt)) {
            showToast("开户地址不能为空");
            return;
        }
        String mBankTwoTxt = mBankTwo.getText().toString();
        if (TextUtils.isEmpty(mBankTwoTxt)) {
            showToast("开户支行不能为空");
            return;
        }
        String mTdTxt = mTongDaoTxt.getText().toString();
        if (TextUtils.isEmpty(mTdTxt)) {
            showToast("更改通道不能为空");
            return;
        }
        // Only card number and phone come from the text fields; bank name, code, branch number and
        // the channel ids come from the stored fields.
        ChangeOnBean mChange = new ChangeOnBean(mId, mBankCern, mOpenStlno, mBankName, mPhone, mMerchantPassId, mState, mBankCode);
        mPresenter.changeCard(mChange);

    }

    @Override
    public void changeCardSuccess() {
        // Rereads the visible fields so the result screen can show what was submitted alongside
        // the original bean.
        String mBankCern = mBankCardTxt.getText().toString();
        String mPhone = mPhoneTxt.getText().toString();
        String mBankTxt = this.mBankTxt.getText().toString();
        String mAdressTxt = mBankAdress.getText().toString();
        String mBankTwoTxt = mBankTwo.getText().toString();
        String mTdTxt = mTongDaoTxt.getText().toString();
        mContext.startActivity(new Intent(mContext, CardResultActivity.class)
                .putExtra("Data", mBean)
                .putExtra("carno", mBankCern)
                .putExtra("phone", mPhone)
                .putExtra("bankName", mBankTxt)
                .putExtra("bankAdress", mAdressTxt)
                .putExtra("bankTwo", mBankTwoTxt)
                .putExtra("tdTxt", mTdTxt));
        ((Activity) mContext).finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The keyboard is closed before any of the row or button actions runs.
        CommonUtils.closeKeybordText(mPhoneTxt, mContext);
        if (id == MResource.getIdByName(mContext, "id", "btn")) {
            commit();
        } else if (id == MResource.getIdByName(mContext, "id", "bank_layout")) {
            mPresenter.getBankInfo();
        } else if (id == MResource.getIdByName(mContext, "id", "adress_layout")) {
            bankAdressClick();
        } else if (id == MResource.getIdByName(mContext, "id", "detail_layout")) {
            zhiHangClic();
        }
    }

    @Override
    public void onClick(String mProvince, String mCity, String mArea, int provinceId, int cityId) {
        if (cityId != 0) {
            mCityId = cityId;
        }
        if (provinceId != 0) {
            mProvinceId = provinceId;
        }
        mCityName = mCity.trim();
        this.mProvince = mProvince.trim();
        // Parts are joined with no separator; province "A", city "B" and an empty area display as
        // "AB".
        mBankAdress.setText(this.mProvince + mCityName + mArea.trim());
    }
}
