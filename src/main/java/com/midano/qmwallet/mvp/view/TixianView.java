/*
 * Drives the cash-withdrawal screen. It inflates the layout and reads the balance, fee rates,
 * minimum and payout account from the launching Activity's Intent. It then shows a fee note, which
 * is recomputed on each edit of the amount field or on the fill-all tap. The fee shown is amount ×
 * cashRate + singleCashRate; when a value will not parse, the note shows the flat per-withdrawal
 * fee instead. The withdraw button checks the amount against the minimum and the balance, then
 * hands merchant number, amount and balance type to the presenter, whose reply arrives in
 * getTixianSucess.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midano.qmwallet.activity.EarningRecordActivity;
import com.midano.qmwallet.activity.TixianSucessActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.TixianContract;
import com.midano.qmwallet.mvp.presenter.TixianPresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assumes mContext is an Activity: initData and the cancel branch of onClick cast it without a
 * check.
 */
public class TixianView extends BaseView implements TixianContract.View ,View.OnClickListener{
    private View mView;
    private TixianPresenter mPresenter;

    private LayoutInflater mInflater;

    public TixianView(Context context) {
        super(context);
        // Cached once here so obtainRootView can inflate without looking it up again.
        mInflater=LayoutInflater.from(context);
    }

    private TextView mTixianMinMoney;
    private String minPayAccount;//单笔提现最低


    private EditText mTixianMoney;
    /**
     * Raw text of the last amount submitted by tianxian; getTixianSucess forwards this string
     * unchanged to the success screen.
     */
    private String money;
    /**
     * Parsed amount of the last submission, sent to the presenter as aDouble+"", so an input of 50
     * goes out as "50.0".
     */
    private double aDouble;

    private TextView mBalance;
    private TextView mBankName;
    private TextView mCardno;
    private TextView mTiXianMoneyTip;
    private String balance;

    /**
     * Passed straight through to the presenter; replaced by an empty string when the extra is
     * absent, so it is never null after initData.
     */
    private String mBalanceType;
    /**
     * Payout account shown on screen and forwarded on success; comes from the Intent, else from
     * the logged-in merchant's Alipay field.
     */
    private String alipayNumber;

    /**
     * cashRate is multiplied by the amount and singleCashRate is added as a flat charge; all three
     * stay strings and are parsed again on each recalculation.
     */
    private String cashRate,paymentDate,singleCashRate;

    /**
     * Must be called before the withdraw button is tapped, since tianxian calls mPresenter without
     * a null check.
     */
    public void setmPresenter(TixianPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * Order matters: the layout must exist before initView finds its children, and initView must
     * run before initData writes to those views and attaches the watcher.
     */
    @Override
    public View obtainRootView() {
        mView=mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_tixian"),null);
        initView();
        initData();
        return mView;
    }

    private void initData() {
        mBalanceType=((Activity)mContext).getIntent().getStringExtra("balanceType");
        if(TextUtils.isEmpty(mBalanceType)){
            mBalanceType="";
        }
        balance=((Activity)mContext).getIntent().getStringExtra("balance");
        cashRate=((Activity)mContext).getIntent().getStringExtra("cashRate");
        singleCashRate=((Activity)mContext).getIntent().getStringExtra("singleCashRate");
        minPayAccount=((Activity)mContext).getIntent().getStringExtra("minPayAccount");
        paymentDate=((Activity)mContext).getIntent().getStringExtra("paymentDate");
        alipayNumber=((Activity)mContext).getIntent().getStringExtra("alipayNumber");



        // With no balance extra the label keeps whatever text the layout gives it.
        if(!TextUtils.isEmpty(balance)){
            mBalance.setText("当前可提现余额¥" +balance);
        }

        // The Intent value wins; otherwise each link of the login chain is null-checked before the
        // merchant's Alipay field is used, and the label is blanked if none is found.
        if(!TextUtils.isEmpty(alipayNumber)){
            mBankName.setText(alipayNumber);
        }else {
            if(WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getAlipay())) {
                alipayNumber = WholeConfig.mLoginBean.getMerchant().getAlipay();
                mBankName.setText(alipayNumber);
            }else {
                mBankName.setText("");
            }
        }

        // Four branches cover whether the minimum and the payout-date text are present: a missing
        // minimum leaves a blank before the unit, a missing date drops the trailing part. Before
        // any typing the fee is the raw singleCashRate string.
        if(!TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
            mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元，手续费："+singleCashRate+"元/笔,"+paymentDate);
        }else if(!TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
            mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元,手续费："+singleCashRate+"元/笔");
        }else if(TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
            mTixianMinMoney.setText("单笔提现最低为 "  + "元，手续费："+singleCashRate+"元/笔,"+paymentDate);
        }else if(TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
            mTixianMinMoney.setText("单笔提现最低为 " +"元手续费："+singleCashRate+"元/笔");
        }



        // Only afterTextChanged does work; it rebuilds the fee note after every edit, including
        // the one caused by the fill-all button.
        mTixianMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(mTixianMoney.getText().toString().trim())){
                    // These locals shadow the money and aDouble fields, so typing alone never
                    // changes what tianxian later submits.
                    String money=mTixianMoney.getText().toString().trim();
                    try {
                        double m =Double.valueOf(money);
                        double mCashRate=Double.valueOf(cashRate);
                        double mSingleCashRate=Double.valueOf(singleCashRate);
                        // Example: amount 100, cashRate 0.006, singleCashRate 2 gives 0.6 + 2 =
                        // 2.6, which %.2f shows as "2.60".
                        double aDouble=m*mCashRate+mSingleCashRate;


                        if(!TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
                            mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元，手续费："+ String.format("%.2f",aDouble) +"元/笔,"+paymentDate);
                        }else if(!TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
                            mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元,手续费："+ String.format("%.2f",aDouble) +"元/笔");
                        }else if(TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
                            mTixianMinMoney.setText("单笔提现最低为 元，手续费："+ String.format("%.2f",aDouble) +"元/笔,"+paymentDate);
                        }else if(TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
                            mTixianMinMoney.setText("单笔提现最低为 元手续费："+ String.format("%.2f",aDouble) +"元/笔");
                        }

                    } catch (NumberFormatException e) {
                        // Reached when the amount or a rate is not a number, such as "1.2.3"; the
                        // note reverts to the flat fee text and a toast is shown.
                        e.printStackTrace();

                        if(!TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
                            mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元，手续费："+ singleCashRate+"元/笔,"+paymentDate);
                        }else if(!TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
                            mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元,手续费："+singleCashRate+"元/笔");
                        }else if(TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
                            mTixianMinMoney.setText("单笔提现最低为 元，手续费："+ singleCashRate+"元/笔,"+paymentDate);
                        }else if(TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
                            mTixianMinMoney.setText("单笔提现最低为 元手续费："+singleCashRate+"元/笔");
                        }
                        ToastUtils.showToast(mContext,"输入金额太大了");
                    }
                }else{
                    // Field cleared: the note goes back to the same flat-fee text initData first
                    // wrote.
                    if(!TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
                        mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元，手续费："+ singleCashRate+"元/笔,"+paymentDate);
                    }else if(!TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
                        mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元,手续费："+singleCashRate+"元/笔");
                    }else if(TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
                        mTixianMinMoney.setText("单笔提现最低为 元，手续费："+ singleCashRate+"元/笔,"+paymentDate);
                    }else if(TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
                        mTixianMinMoney.setText("单笔提现最低为 元手续费："+singleCashRate+"元/笔");
                    }
                }


            }
        });
    }

    /**
     * Every id is looked up by resource name through MResource; all four click targets route to
     * this object's onClick.
     */
    private void initView() {
        mTixianMinMoney=(TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "tixian_explain"));
        mBalance=(TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "balance"));
        mBankName=(TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "bankname"));
        mCardno=(TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "cardno"));
        mTixianMoney=(EditText) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "et_money"));
        mTiXianMoneyTip=(TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext, "id", "tixian_money_tip"));
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext, "id", "btn_tixian"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext, "id", "tv_cancle"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext, "id", "tixiain_record"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext, "id", "all_money"),this);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name again on each click and compared in turn, so the first match
        // decides the action.
        int mMyId=view.getId();
        if(mMyId==MResource.getIdByName(mContext, "id", "btn_tixian")){
            tianxian();
        }else if(mMyId==MResource.getIdByName(mContext, "id", "tv_cancle")){
            ((Activity)mContext).finish();
        }else if(mMyId==MResource.getIdByName(mContext, "id", "tixiain_record")){
            mContext.startActivity(new Intent(mContext,EarningRecordActivity.class));
        }else if(mMyId==MResource.getIdByName(mContext, "id", "all_money")){
            // Fills in the whole balance and moves the cursor to the end. Nothing is filled in
            // when the balance extra is absent.
            if(TextUtils.isEmpty(balance)){
                return;
            }
            // setText also fires the watcher, which computes the same fee; the block below
            // recomputes it from balance directly.
            mTixianMoney.setText(balance);
            mTixianMoney.setSelection(balance.length());
            try {
                double m =Double.valueOf(balance);
                double mCashRate=Double.valueOf(cashRate);
                double mSingleCashRate=Double.valueOf(singleCashRate);
                double aDouble=m*mCashRate+mSingleCashRate;

                if(!TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
                    mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元，手续费："+ String.format("%.2f",aDouble) +"元/笔,"+paymentDate);
                }else if(!TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
                    mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元,手续费："+ String.format("%.2f",aDouble) +"元/笔");
                }else if(TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
                    mTixianMinMoney.setText("单笔提现最低为 元，手续费："+String.format("%.2f",aDouble) +"元/笔,"+paymentDate);
                }else if(TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
                    mTixianMinMoney.setText("单笔提现最低为 元手续费："+String.format("%.2f",aDouble) +"元/笔");
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();

                if(!TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
                    mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元，手续费："+singleCashRate+"元/笔,"+paymentDate);
                }else if(!TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
                    mTixianMinMoney.setText("单笔提现最低为"+minPayAccount+"元,手续费："+singleCashRate +"元/笔");
                }else if(TextUtils.isEmpty(minPayAccount)&&!TextUtils.isEmpty(paymentDate)){
                    mTixianMinMoney.setText("单笔提现最低为 元，手续费："+singleCashRate+"元/笔,"+paymentDate);
                }else if(TextUtils.isEmpty(minPayAccount)&&TextUtils.isEmpty(paymentDate)){
                    mTixianMinMoney.setText("单笔提现最低为 元手续费："+singleCashRate+"元/笔");
                }
                ToastUtils.showToast(mContext,"输入金额太大了");
            }
        }
    }

    /**
     * Validates the typed amount and submits it. Example with minPayAccount "10" and balance
     * "200": 5 is refused as below the minimum, 250 as above the balance, while 10 and 200 are
     * both sent.
     */
    private void tianxian() {

        // Stored in the field so getTixianSucess can forward the exact text the user entered.
        money=mTixianMoney.getText().toString();
        if(!money.equals("")){
            // Non-numeric text is rejected with a prompt. A null balance still throws and is not
            // caught here.
            try {
                aDouble=Double.valueOf(money);
            } catch (NumberFormatException e) {
                Toast.makeText(mContext,"请输入金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // The amount must be at least minPayAccount, when one is given, and no more than
            // balance. Both bounds are inclusive.
            if(TextUtils.isEmpty(minPayAccount)||aDouble>=Double.valueOf(minPayAccount)){
                if(aDouble>Double.valueOf(balance)){
                    Toast.makeText(mContext,"提现金额不能大于账户余额", Toast.LENGTH_SHORT).show();
                }else {
                    // Merchant number is read from the global login bean; the amount is sent as
                    // text built from the parsed double.
                    mPresenter.getTixian(WholeConfig.mLoginBean.getMerchant().getMerchantNo(),aDouble+"",mBalanceType);
                }
            }else {
                Toast.makeText(mContext,"提现金额不能少于"+minPayAccount+"元", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(mContext,"请输入金额", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void getTixianSucess(String response) {
        if(response!=null&&!response.equals("")){

            try {
                JSONObject object = new JSONObject(response);
                int nResul = object.getInt("nResul");
                String sMessage = object.getString("sMessage");
                // One particular server message is swapped for an insufficient-balance text before
                // it is shown.
                if (sMessage.equals("该商户没有钱包")) {
                    sMessage = "余额不足";
                }

                if (nResul == 1) {
                    // The success screen receives the typed amount, the payout account and both
                    // rate strings.
                    mContext.startActivity(new Intent(mContext, TixianSucessActivity.class).putExtra("TixianMoney", money).putExtra("alipayNumber",alipayNumber).putExtra("cashRate",cashRate).putExtra("singleCashRate",singleCashRate));
                } else {
                    Toast.makeText(mContext,sMessage, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // Malformed JSON or a missing key is only logged; the user sees no message.
                e.printStackTrace();
            }
        }
    }
}
