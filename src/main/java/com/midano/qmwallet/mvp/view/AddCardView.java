/*
 * Drives the add-bank-card screen: it prefills the form from the logged-in merchant held in
 * WholeConfig and sends the user's actions on to an AddCardPresenter. The presenter reports back
 * through the callbacks getBankInfoSuccess, getCardDetailSuccess, checkCodeSuccess and
 * addCardSuccess. The main path is send, which starts a bind check and a 60-second resend
 * countdown, then commit, which validates the form and calls checkCode. checkCodeSuccess then
 * calls addCard, and addCardSuccess closes the activity. Bank, branch and address choices are kept
 * in shared fields such as mBankCode, mOpenStlno, mCityId and mProvinceId. These fields are filled
 * by the pickers, the card-number lookup or the login prefill, and are read when the final request
 * is built.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midano.qmwallet.Adapter.AddressTextAdapter;
import com.midano.qmwallet.activity.ZhActivity;
import com.midano.qmwallet.bean.AddCardOnBean;
import com.midano.qmwallet.bean.BankInfo;
import com.midano.qmwallet.bean.CardInfoOutBean;
import com.midano.qmwallet.bean.CheckBindOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.AddCardContract;
import com.midano.qmwallet.mvp.presenter.AddCardPresenter;
import com.midano.qmwallet.myview.ChangeAddressPopwindow;
import com.midano.qmwallet.myview.kankan.wheel.widget.WheelView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

/**
 * 添加银行卡
 */

public class AddCardView extends BaseView implements AddCardContract.View, View.OnClickListener, ChangeAddressPopwindow.OnAddressCListener {

    /**
     * Must be set through setPresenter before any click or text change reaches it, since every
     * network action goes through it without a null check.
     */
    private AddCardPresenter mPresenter;

    private EditText mNameTxt, mManIdTxt, mPhoneTxt;

    private PercentRelativeLayout mBankTwo, mBankAdress;

    private TextView mBankTxt, mCardAdress, mBankAdressTwo;

    private EditText mDetailAdress;

    private EditText mCardNo;

    private Button mSend;

    private String mCityName, mTypeStr;

    /**
     * mType comes from the intent extra "type" and defaults to 2. Type 2 hides the branch and
     * address rows, uses the credit-card hint and skips the address checks in commit. mId, mCityId
     * and mProvinceId are taken from the merchant and sent in the add-card request. The city and
     * province ids stay 0 until they are parsed or picked.
     */
    private int mCityId, mProvinceId, mType, mId;
    private String mBankCode;
    /**
     * Settlement number of the chosen branch. It comes from the login data or from the branch
     * activity result, and is passed into the add-card request.
     */
    private String mOpenStlno;
    /**
     * Card number as read by send or commit. checkCodeSuccess uses the value stored by the latest
     * commit.
     */
    private String mNumber;

    /**
     * Address label built as province plus city during prefill. It is later overwritten with the
     * branch name returned from the branch picker.
     */
    private String mKaiHuAdress = "";

    /**
     * Trimmed province name. It prefills the address popup and is replaced when the user picks a
     * new address.
     */
    private String mProvince = "";

    private PopupWindow mPopupWindow;
    private WheelView mWvCitys;

    /**
     * Bank currently selected, either from the wheel popup or from the card-number lookup.
     * bankTwoClick reads its code again before opening the branch picker.
     */
    private BankInfo.Bank mBankData;

    /**
     * List shown in the bank wheel. The wheel's current index is used directly as an index into
     * this list.
     */
    private ArrayList<BankInfo.Bank> mBankList;

    private EditText mCodeEdit;

    /**
     * Controls the resend countdown. It is set in send and cleared by the handler when the count
     * reaches 0. The counting thread only posts ticks while it is true.
     */
    private boolean isCounting = false;

    private LinearLayout mLayoutBody2;

    private View mView;

    /**
     * Field initialisers run after the super(context) call, so this relies on mContext already
     * being assigned by the BaseView constructor.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);

    /**
     * Carries the delayed card-number lookups. The no-argument Handler binds to the looper of the
     * thread that builds this view.
     */
    private Handler mHander1 = new Handler();

    /**
     * Length of the card-number text at its latest change, compared by each delayed lookup to
     * decide whether typing has settled.
     */
    private int mRequestNow = 0;

    /**
     * Receives the countdown ticks from the thread started in send, so the button text is changed
     * on the handler's thread rather than on the counting thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // msg.obj holds the boxed loop index, so toString and parseInt give back the
                // remaining seconds.
                int js = Integer.parseInt(msg.obj.toString());
                // For ticks 59 down to 1 the button shows the remaining seconds. Tick 0 makes the
                // button clickable again and ends the countdown.
                if (js > 0) {
                    mSend.setText("重新发送(" + js + ")");
                } else {
                    mSend.setClickable(true);
                    mSend.setText("发送验证码");
                    isCounting = false;
                }
            }
        }
    };

    public AddCardView(Context context) {
       super(context);
    }

    public void setPresenter(AddCardPresenter addCardPresenter) {
        mPresenter = addCardPresenter;
    }

    @Override
    public View obtainRootView() {
        // The layout must be inflated first, because initView looks up every widget inside mView
        // and initData then uses those widgets.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_add_card"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // Widget ids are obtained from MResource.getIdByName by type and name rather than from
        // generated constants. The same lookup is repeated in onClick to match clicks.
        mNameTxt = (EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "write_sk_name"));
        mManIdTxt = (EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "write_sk_id"));
        mPhoneTxt = (EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "write_sk_phone"));
        mBankTwo = (PercentRelativeLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "layout_bank_type2"));
        mBankAdress = (PercentRelativeLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "layout_bank_site"));
        mLayoutBody2 = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "layout_body2"));

        mBankTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "write_bank_type"));
        mCardAdress = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "write_ssq"));
        mBankAdressTwo = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "write_psw_two"));

        mDetailAdress = (EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "write_sk_site"));

        mSend = (Button) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "send"));

        mCardNo = (EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "write_bank_number"));

        mCodeEdit = (EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "write_psw_two2"));

        // Both bank rows, the address row, the send button and the submit button route clicks to
        // onClick below.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "layout_bank_type"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "layout_bank_type2"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "layout_bank_site"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "send"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "submit"), this);
    }

    private void initData() {
        // 银行卡号输入改变时的监听
        mCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Debounces the card-number lookup. Each change stores the current length, and a
                // lookup is scheduled 1.5 seconds later with the text captured at that moment. For
                // example, typing "6222" then a fifth digit within 1.5 seconds sets mRequestNow to
                // 5. The runnable for "6222" then sees 5 != 4 and does nothing, and only the last
                // settled text is sent.
                final String flag = s.toString();
                mRequestNow = s.length();
                // Texts shorter than 4 characters never trigger a lookup.
                if (!TextUtils.isEmpty(flag) && flag.length() >= 4) {
                    mHander1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //再对比长度
                            if (mRequestNow == flag.length()) {
                                mPresenter.getCardDetail(flag);
                            }
                        }
                    }, 1500);
                }
            }
        });
        // Name and ID number are prefilled from the merchant and made non-focusable, so the user
        // cannot type into them.
        mNameTxt.setFocusable(false);
        mManIdTxt.setFocusable(false);
        mType = ((Activity) mContext).getIntent().getIntExtra("type", 2);
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                mId = merchant.getID();
                if (!TextUtils.isEmpty(merchant.getCity()))
                    mCityId = Integer.valueOf(merchant.getCity().trim());
                if (!TextUtils.isEmpty(merchant.getProvince()))
                    mProvinceId = Integer.valueOf(merchant.getProvince().trim());
                if (!TextUtils.isEmpty(merchant.getName()))
                    mNameTxt.setText(merchant.getName());
                if (!TextUtils.isEmpty(merchant.getIDCardNo()))
                    mManIdTxt.setText(merchant.getIDCardNo());
                if (!TextUtils.isEmpty(merchant.getReserveNumber()))
                    mPhoneTxt.setText(merchant.getReserveNumber());
                if (!TextUtils.isEmpty(merchant.getDetailAddress()))
                    mDetailAdress.setText(merchant.getDetailAddress());
            }
            // Prefills the settlement data saved for the merchant. The address label becomes
            // province followed by city, for example "A" + "B" gives "AB". When only one of the
            // two is present, only that part is shown.
            if (WholeConfig.mLoginBean.getBank_stlno() != null) {
                LoginOutBean.BankStlnoBean bank_stlno = WholeConfig.mLoginBean.getBank_stlno();
                mOpenStlno = bank_stlno.getOPEN_STLNO();
                if (!TextUtils.isEmpty(bank_stlno.getPROV())) {
                    mProvince = bank_stlno.getPROV().trim();
                    mKaiHuAdress = bank_stlno.getPROV().trim();
                }
                if (!TextUtils.isEmpty(bank_stlno.getCITY())) {
                    mCityName = bank_stlno.getCITY().trim();
                    mKaiHuAdress = mKaiHuAdress + bank_stlno.getCITY().trim();
                }
                mCardAdress.setText(mKaiHuAdress);
                // For type 2 the saved bank code and bank name are not prefilled, so the bank must
                // come from the card-number lookup.
                if (mType != 2) {
                    mBankCode = bank_stlno.getBANK_CODE();
                    if (!TextUtils.isEmpty(bank_stlno.getBANK()))
                        mBankTxt.setText(bank_stlno.getBANK());
                }
                if (!TextUtils.isEmpty(bank_stlno.getBANK_NAME())) {
                    mBankAdressTwo.setText(bank_stlno.getBANK_NAME());
                }
            }
        }

        if (mType == 2) {
            mCardNo.setHint("输入信用卡银行卡号");
            ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "v_2")).setVisibility(View.GONE);
            ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "v_1")).setVisibility(View.GONE);
            mBankTwo.setVisibility(View.GONE);
            mBankAdress.setVisibility(View.GONE);
            // For type 2 the second body block is sized from the screen: full width, 32% of the
            // height and a top margin of 29%. On a 1920-pixel-high screen integer division gives a
            // height of 614 and a margin of 556.
            PercentRelativeLayout.LayoutParams lp = new
                    PercentRelativeLayout.LayoutParams(mContext.getResources()
                    .getDisplayMetrics().widthPixels, mContext.getResources()
                    .getDisplayMetrics().heightPixels * 32 / 100);
            lp.topMargin = mContext.getResources()
                    .getDisplayMetrics().heightPixels * 29 / 100;
            PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) mLayoutBody2.getLayoutParams();
            layoutParams.height = mContext.getResources()
                    .getDisplayMetrics().heightPixels * 32 / 100;
            layoutParams.width = mContext.getResources()
                    .getDisplayMetrics().widthPixels;
            mLayoutBody2.setLayoutParams(lp);
        }
    }

    /**
     * Builds the bank picker from the address-picker layout. Only the middle wheel is shown, and
     * it is reused to list bank names, so mWvCitys is shared with getBankInfoSuccess, which sets
     * its adapter.
     */
    private void createPw() {
        //加载银行弹出框布局
        View contentView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "edit_changeaddress_pop_layout"), null);
        WheelView wvProvince = (WheelView) contentView.findViewById(MResource.getIdByName(mContext, "id", "wv_address_province"));
        mWvCitys = (WheelView) contentView.findViewById(MResource.getIdByName(mContext, "id", "wv_address_city"));
        mWvCitys.setWheelBackground(MResource.getIdByName(mContext, "color", "colorWhite"));
        WheelView wvArea = (WheelView) contentView.findViewById(MResource.getIdByName(mContext, "id", "wv_address_area"));
        TextView btnSure = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "btn_myinfo_sure"));
        TextView btnCancel = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id", "btn_myinfo_cancel"));

        wvProvince.setVisibility(View.GONE);
        wvArea.setVisibility(View.GONE);

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Restores full background opacity however the popup closes, undoing the 0.7 dimming
        // applied when it is shown.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonUtils.backgroundAlpha(mContext, 1f);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Maps the wheel's current position back into mBankList. Any exception here is
                    // printed and the popup stays open.
                    mBankData = mBankList.get(mWvCitys.getCurrentItem());
                    mBankTxt.setText(mBankData.getBankname());
                    mBankCode = mBankData.getBankcode();
                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void getBankInfoSuccess(ArrayList<BankInfo.Bank> data) {
        // For type 2 a fixed entry named "其他银行" (other bank), with fixed codes, is appended after
        // the server's banks.
        try {
            if (mType == 2) {
                BankInfo.Bank bank = new BankInfo.Bank();
                bank.setBankname("其他银行");
                bank.setBankcode("00000000");
                bank.setBankcode2("0000");
                bank.setBankcode3("000");
                bank.setBankcode4("000000000000");
                data.add(bank);
            }
            mBankList = data;
            // The popup is built and shown only for a non-empty list. Bank names are trimmed for
            // display, but the full entries stay in mBankList in the same order.
            if (data != null && data.size() > 0) {
                ArrayList<String> a = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    a.add(data.get(i).getBankname().trim());
                }
                createPw();
                mWvCitys.setViewAdapter(new AddressTextAdapter(mContext, a, 0));
                CommonUtils.backgroundAlpha(mContext, 0.7f);
                mPopupWindow.showAtLocation(mCardAdress, Gravity.BOTTOM, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkCodeSuccess() {
        // Runs after the verification code is accepted. It combines fields gathered during commit
        // (mTypeStr, mNumber) with those set by the pickers or the prefill (mBankCode, mOpenStlno,
        // mCityId, mProvinceId) into the add-card request.
        String mPhoneNum = mPhoneTxt.getText().toString();
        String name = "";
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())) {
                    name = WholeConfig.mLoginBean.getMerchant().getName();
                }
            }
        }
        AddCardOnBean bean = new AddCardOnBean(mId + "",
                mTypeStr + "",
                mBankCode + "",
                mOpenStlno + "",
                mNumber + "",
                mCityId + "",
                mProvinceId + "",
                mType + "",
                name, mType + ""
                , "0", mPhoneNum, "", "", "0");
        // The flow continues in addCardSuccess once the presenter reports success.
        mPresenter.addCard(bean);
    }

    /**
     * Hands result code 2 back to the calling activity and closes the screen.
     */
    @Override
    public void addCardSuccess() {
        ((Activity)mContext).setResult(2);
        ((Activity)mContext).finish();
    }

    @Override
    public void getCardDetailSuccess(CardInfoOutBean bean) {
        // A null lookup result falls back to the same fixed "其他银行" (other bank) entry used by the
        // bank list. Either way, mBankCode is replaced by the new bank's code.
        mBankData = new BankInfo.Bank();
        if (bean != null) {
            mBankData.setId(bean.getId());
            mBankData.setShortName(bean.getShortName());
            mBankData.setBankname(bean.getBankname());
            mBankData.setBankcode(bean.getBankcode());
            mBankData.setBankcode2(bean.getBankcode2());
            mBankData.setBankcode3(bean.getBankcode3());
            mBankData.setBankcode4(bean.getBankcode4());
        } else {
            mBankData.setBankname("其他银行");
            mBankData.setBankcode("00000000");
            mBankData.setBankcode2("0000");
            mBankData.setBankcode3("000");
            mBankData.setBankcode4("000000000000");
        }
        if (mBankData != null) {
            if (!TextUtils.isEmpty(mBankData.getBankname())) {
                mBankTxt.setText(mBankData.getBankname());
            }
            mBankCode = mBankData.getBankcode();
        }
    }

    /**
     * The branch picker needs both a bank code and a city name. Otherwise a toast names the bank
     * first, then the address. If the code is empty but not null and the city is set, the picker
     * still opens.
     */
    private void bankTwoClick() {
        if (mBankData != null) {
            mBankCode = mBankData.getBankcode();
        }
        if (mBankCode != null && mCityName != null) {
            ((Activity)mContext).startActivityForResult(new Intent(mContext, ZhActivity.class)
                    .putExtra("BankCode", mBankCode)
                    .putExtra("CityName", mCityName)
                    .putExtra("AeeaName", ""), 1);
        } else {
            if (mBankCode == null || mBankCode.equals("")) {
                showToast("请选择所属银行");
            } else if (mCityName == null || mCityName.equals("")) {
                showToast("请选择开户地址");
            }

        }
    }

    /**
     * Results are not delivered to this view by the platform, so this is reached only when the
     * host passes them on. Request 1 is the branch picker started in bankTwoClick, and its extras
     * replace both the branch label and the settlement number.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                mKaiHuAdress = data.getStringExtra("name");
                String OPEN_STLNO = data.getStringExtra("OPEN_STLNO");
                mBankAdressTwo.setText(mKaiHuAdress);
                mOpenStlno = OPEN_STLNO;
            }
        }

    }

    /**
     * Opens the address popup prefilled with the current province and city. The popup reports the
     * user's choice back through onClick(String, String, String, int, int).
     */
    private void cardAdressClick() {
        //地址选择
        ChangeAddressPopwindow pw = new ChangeAddressPopwindow(mContext);
        pw.setAddress(mProvince, mCityName, "");
        pw.setOutsideTouchable(true);
        pw.setAddresskListener(this);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                CommonUtils.backgroundAlpha(mContext, 1f);
            }
        });
        // Unlike the bank picker, the address popup leaves the background undimmed.
        CommonUtils.backgroundAlpha(mContext, 1f);
        // The popup is shifted 16 dp to the left and 20 pixels down from the address row.
        pw.showAsDropDown(mCardAdress, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                -16, mContext.getResources().getDisplayMetrics()), 20);
    }

    private void send() {
        mNumber = mCardNo.getText().toString();
        // The card number only has to be non-empty here, while commit also requires at least 12
        // characters.
        if (TextUtils.isEmpty(mNumber)) {
            showToast("银行卡号不能为空");
            return;
        }
        String phone = mPhoneTxt.getText().toString().trim();
        // The phone must be exactly 11 characters after trimming. Only then are the bind check and
        // the countdown started.
        if (phone != null && phone.length() == 11) {
            String name = "";
            String IDCardNo = "";
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                if (!TextUtils.isEmpty(merchant.getName()))
                    name = merchant.getName();
                if (!TextUtils.isEmpty(merchant.getIDCardNo()))
                    IDCardNo = merchant.getIDCardNo();
            }
            // Name and ID number fall back to empty strings when the merchant lacks them.
            CheckBindOnBean bean = new CheckBindOnBean(name, IDCardNo, mNumber, phone, mType + "", APPConfig.AgentID + "");
            mPresenter.checkBindCard(bean);
            // The resend button stays unclickable until the handler receives tick 0, about 59
            // seconds later.
            isCounting = true;
            mSend.setClickable(false);

            new Thread() {
                public void run() {
                    super.run();
                    // Sends ticks 59 down to 0, one second apart. Once isCounting is false the
                    // loop keeps going but sends nothing.
                    for (int i = 60 - 1; i >= 0; i--) {
                        if (isCounting) {
                            Message mess = Message.obtain();
                            mess.what = 0;
                            mess.obj = i;
                            mHandler.sendMessage(mess);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        } else {
            showToast("手机号码格式不正确");
        }
    }

    private void commit() {
        String phone = mPhoneTxt.getText().toString();
        // The phone length is checked without trimming here, unlike in send.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showToast("预留手机不正确");
            return;
        }
        mNumber = mCardNo.getText().toString();
        if (TextUtils.isEmpty(mNumber)) {
            showToast("银行卡号不能为空");
            return;
        }
        if (mNumber.length() < 12) {
            showToast("银行卡号最少为12位");
            return;
        }

        // The bank label's text is sent as the card's type string in checkCodeSuccess.
        mTypeStr = mBankTxt.getText().toString();
        if (mTypeStr == null || mTypeStr.equals("")) {
            showToast("请选择所属银行");
            return;
        }
        // For non-credit cards the address, the branch and both region ids must be set. Ids of 0
        // mean the address was never parsed from the login data or picked.
        if (mType != 2) {
            String ssq = mCardAdress.getText().toString();
            if (ssq == null || ssq.equals("")) {
                showToast("请选择开户地址");
                return;
            }
            String psw_two = mBankAdressTwo.getText().toString();
            if (psw_two == null || psw_two.equals("")) {
                showToast("请选择所属支行");
                return;
            }
            if (mCityId == 0 || mProvinceId == 0) {
                showToast("请重新选择开户地址");
                return;
            }

        }

        String code = mCodeEdit.getText().toString();
        if (code == null || code.equals("")) {
            showToast("请输入验证码");
            return;
        }

        // The background is dimmed while the code is checked, and the presenter's callback
        // continues to checkCodeSuccess.
        CommonUtils.backgroundAlpha(mContext, 0.7f);
        mPresenter.checkCode(phone, code);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "layout_bank_type")) {
            // For type 2 the bank row ignores clicks, so the bank can only come from the
            // card-number lookup or the prefill.
            if (mType != 2) {
                CommonUtils.closeKeybordText(mBankTxt, mContext);
                mPresenter.getBankInfo();
            }
        } else if (id == MResource.getIdByName(mContext, "id", "layout_bank_type2")) {
            bankTwoClick();
        } else if (id == MResource.getIdByName(mContext, "id", "layout_bank_site")) {
            cardAdressClick();
        } else if (id == MResource.getIdByName(mContext, "id", "send")) {
            send();
        } else if (id == MResource.getIdByName(mContext, "id", "submit")) {
            commit();
        }
    }

    @Override
    public void onClick(String province, String city, String area, int provinceId, int cityId) {
        // An id of 0 keeps the previous value, but the names and the label are always replaced.
        // The label joins province, city and area, each trimmed.
        if (cityId != 0)
            mCityId = cityId;
        if (provinceId != 0)
            mProvinceId = provinceId;
        mCityName = city.trim();
        mProvince = province.trim();
        mCardAdress.setText(mProvince + mCityName + area.trim());
    }
}
