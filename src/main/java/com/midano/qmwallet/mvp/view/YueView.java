/*
 * Shows one of two balance pages (type 1 or 2, set by setData) and starts the withdrawal flow from
 * it. The host calls setPresenter and setData, then obtainRootView to inflate and bind the views,
 * then loaData, which asks the presenter for profit data. getProfitSuccess fills the texts and
 * caches the fee and limit values. Those cached values feed two later paths: the withdraw button
 * passes them as extras to TixianActivity, and tiXianSuccess reloads the data and opens a dimmed
 * result popup built by createPw. Login data is read throughout from the global
 * WholeConfig.mLoginBean.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midano.qmwallet.activity.AlipayTiXianActivity;
import com.midano.qmwallet.activity.EarningRecordActivity;
import com.midano.qmwallet.activity.HBFirstActivity;
import com.midano.qmwallet.activity.TixianActivity;
import com.midano.qmwallet.bean.FenRunYueOnBean;
import com.midano.qmwallet.bean.FenRunYueOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.YueContract;
import com.midano.qmwallet.mvp.presenter.YuePresenter;
import com.midano.qmwallet.myview.RiseNumberTextView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.Tool;
import com.midano.qmwallet.utils.ViewHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YueView extends BaseView implements YueContract.View, View.OnClickListener {

    /**
     * Picks the balance type sent to the presenter and to TixianActivity; with any value other
     * than 1 or 2, loaData sends no request and the withdraw extra is an empty string.
     */
    private int mPosition = 0;//余额类型：1或2

    private View mView;

    private RiseNumberTextView mPartTxt;//余额
    private TextView mYestTxt;//昨日收入
    private TextView mDayTxt;//日收入
    private TextView mAllTxt;//累计收入

    /**
     * These fee defaults hold until getProfitSuccess overwrites them with server values; a rate of
     * 0.006 shows in the popup as 0.6%.
     */
    private double mCashRate = 0.006;//提现费率
    private double mSingleCashRate = 2;//收益提现单笔费率
    private String mMinPayAccount;//最低提现额
    private double mBanlance;//可提现余额
    private String mPaymentDate;//提现之间间隔时间 ;
    private String mAlipayNumber;//支付宝账号
    private double mTiXianMoney;//提现的钱

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Kept as a field so the popup's own button can check whether it is showing and dismiss it.
     */
    private PopupWindow mPopupWindow;

    private LayoutInflater mInflater;

    private YuePresenter mPresenter;
    /**
     * Builds the inflater once so that obtainRootView and createPw can both reuse it.
     */
    public YueView(Context context) {
        super(context);

        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(YuePresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * Must be called before loaData and before the withdraw button is used, since both branch on
     * this value.
     */
    public void setData(int position){
        mPosition = position;
    }
    @Override
    public View obtainRootView() {
        // Layout and view ids are looked up by name through MResource, so these names must match
        // the resource files.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_yue"), null);

        // initView has to run after inflation because it looks up views inside mView.
        initView();

        initData();

        return mView;
    }

    private void initView() {
        mPartTxt = (RiseNumberTextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "part_money"));
        mYestTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "yestmoney"));
        mDayTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "day_txt"));
        mAllTxt = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "all_money"));

        //提现
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
        //收益记录
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn_gray"), this);
    }

    private void initData() {
    }

    /**
     * When there is no login or merchant data, the request still goes out, with an empty merchant
     * number.
     */
    public void loaData(){
        String mNumber = "";
        //判断是否登录成功，LoginBean是否为null
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null &&
                !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())){//商户系统编号
            mNumber = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        }

        // Position 1 sends type "1" and position 2 sends "2"; any other position sends nothing and
        // the texts keep their old values.
        if(mPosition == 1){
            FenRunYueOnBean bean = new FenRunYueOnBean(mNumber,"1");
            mPresenter.getProfit(bean);
        }else if(mPosition == 2){
            FenRunYueOnBean bean = new FenRunYueOnBean(mNumber,"2");
            mPresenter.getProfit(bean);
        }
    }

    @Override
    public void getProfitSuccess(FenRunYueOutBean.Data data) {
        if (data!= null){
            // The balance is turned into a Float through its string form to drive the counting
            // animation, e.g. 12.5 counts up to 12.5.
            mPartTxt.withNumber(Float.valueOf(""+data.getBalance())).start();
            // Amounts are rounded to two decimals, e.g. 3.456 shows as 3.46; only the cumulative
            // total gets the ¥ prefix.
            mYestTxt.setText(""+String.format("%.2f",data.getYesterdayProfit()));
            mDayTxt.setText(""+String.format("%.2f",data.getDayProfit()));
            mAllTxt.setText("¥"+String.format("%.2f",data.getSumProfit()));

            // Cached for the withdraw button's extras and for the fee text in the result popup.
            mCashRate = data.getCashRate();
            mSingleCashRate = data.getSingleCashRate();
            mMinPayAccount = data.getMinPayAccount();
            mBanlance = data.getBalance();
            mPaymentDate = data.getPaymentDate();
        }


    }

    @Override
    public void tiXianSuccess() {
        loaData();
        createPw();
    }

    private void createPw() {
        // Dims the host window to 70% while the popup is open; the dismiss listener below restores
        // full opacity.
        CommonUtils.backgroundAlpha(mContext,0.7f);
        //提现结果弹窗布局
        View view = mInflater.inflate(MResource.getIdByName(mContext,"layout","activity_rate"),null);

        TextView mName,mPhone,mTxMoney,mTxZdf,mSjMoney,mCard,mTime;
        TextView start_search = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext,"id","start_search"));

        mName = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext,"id","name"));
        mPhone = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext,"id","phone"));
        mTxMoney = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext,"id","tx_money"));
        mTxZdf = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext,"id","tx_rate"));
        mSjMoney = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext,"id","sj_money"));
        mCard = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext,"id","card"));
        mTime = (TextView) ViewHelper.findView(view, MResource.getIdByName(mContext,"id","time"));
        String Name = "",PhoneNum="";

        // Everything that fills the popup is in one try block. Any exception, e.g. substring
        // throwing on a phone number shorter than seven characters, is printed, and the popup is
        // still shown with whatever texts were already set.
        try {
            //判断是否登录成功，LoginBean是否为null
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null){
                LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                if (!TextUtils.isEmpty(merchant.getName())){//用户姓名
                    Name = (WholeConfig.mLoginBean.getMerchant()).getName();
                }
                if (!TextUtils.isEmpty(merchant.getReserveNumber())){//预留手机号
                    PhoneNum = (WholeConfig.mLoginBean.getMerchant()).getReserveNumber();
                }
            }

            // Masks the name but keeps its first and last characters: "AB" becomes "A*", a
            // five-character name keeps its ends with Tool.getxing(3) between them, and a
            // one-character name is left as is.
            if(Name!=null && Name.length()>0){
                int length = Name.length();
                if(length==2){
                    Name = Name.substring(0,1)+"*";
                }else if(length>2){
                    Name = Name.substring(0,1)+ Tool.getxing(length-2)+Name.substring(length-1,length);
                }
            }else{
                Name = "";
            }
            mName.setText(Name);
            // Keeps the first three and last four characters of the phone number, with
            // Tool.getxing filling the rest; an 11-digit number gets getxing(4) in the middle.
            mPhone.setText(PhoneNum.substring(0,3)+Tool.getxing(PhoneNum.length()-7)+ PhoneNum.substring(PhoneNum.length()-4,PhoneNum.length()));
            mTxMoney.setText( mContext.getResources().getString(MResource.getIdByName(mContext, "string", "CNY")) + String.format("%.2f",mTiXianMoney));

            String mFreeMoneyTxt = "";
            // Builds the fee text from the percentage and the fixed fee. Rates 0.006 and 2 give
            // "0.6%+2元"; a zero part is dropped, so rate 0 with fee 2 gives "2元", and both zero
            // leave the text empty.
            if(mCashRate> 0){
                mFreeMoneyTxt = BigDecimal.valueOf(mCashRate).movePointRight(2).stripTrailingZeros().toPlainString()+"%";
            }

            if(mSingleCashRate >0){
                if(TextUtils.isEmpty(mFreeMoneyTxt)){
                    mFreeMoneyTxt = BigDecimal.valueOf(mSingleCashRate).stripTrailingZeros().toPlainString()+"元";
                }else{
                    mFreeMoneyTxt =  mFreeMoneyTxt+"+"+BigDecimal.valueOf(mSingleCashRate).stripTrailingZeros().toPlainString()+"元";
                }

            }
            mTxZdf.setText(""+ mFreeMoneyTxt);
            double sjMoney = mTiXianMoney -mTiXianMoney*(mCashRate)-2;
            mSjMoney.setText(""+ String.format("%.2f",sjMoney));
            // Shows only the last four digits of the bank card, preceded by Tool.getxing for the
            // remaining length.
            String CardNum= WholeConfig.mLoginBean.getBankInfo().getCardNo();
            int length = CardNum.length();
            mCard.setText(Tool.getxing(CardNum.length()-4)+ CardNum.substring(length-4,length));
            mTime.setText(mDateFormat.format(new Date()));
        }catch (Exception e){

            e.printStackTrace();
        }
        // The popup is sized from the screen: on a 1080×1920 display it is 1080*6/7 = 925 px wide
        // (integer division) and 1920*4/6 = 1280 px tall; the last argument makes it focusable.
        mPopupWindow = new PopupWindow(view, mContext.getResources().getDisplayMetrics().widthPixels * 6 / 7,
                mContext.getResources().getDisplayMetrics().heightPixels * 4 / 6, true);
        mPopupWindow.setOutsideTouchable(true);
        // Sets a background drawable so that outside touches and the back key can dismiss the
        // window on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.backgroundAlpha(mContext,1f);
            }
        });

        // The popup's only button just closes it, and dismissal fires the listener that undoes the
        // dimming.
        start_search.setOnClickListener(new View.OnClickListener() {//在弹出的pop中的提交按钮
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // mDayTxt is only the anchor that supplies a window token; the popup is centred on the
        // screen.
        mPopupWindow.showAtLocation(mDayTxt, Gravity.CENTER,0,0);

    }

    private void fanXian() {
        if(WholeConfig.mLoginBean == null){//判断是否登录
            CommonUtils.checkLogin(mContext);
            return;
        }
        //判断是否登录成功，LoginBean是否为null
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null &&
                WholeConfig.mLoginBean.getMerchant().getCheckState()!=2){//实名认证状态，2为已认证
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }

        mContext.startActivity(new Intent(mContext, HBFirstActivity.class));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Withdraw button: nothing happens unless a login with merchant data exists.
        if (id == MResource.getIdByName(mContext, "id", "btn")) {
            //判断是否登录成功，LoginBean是否为null
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null){
                // With an Alipay account bound, the balance type, card tail, bank name and the
                // cached fee and limit values go to TixianActivity; without one,
                // AlipayTiXianActivity is started for result with request code 1, which needs
                // mContext to be an Activity.
                if(!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getAlipay()) ){//绑定过支付宝，直接提现
                    mAlipayNumber = WholeConfig.mLoginBean.getMerchant().getAlipay();
                    String mNumber = "";//余额类型
                    if(mPosition == 1){
                        mNumber = "1";
                    }else if(mPosition == 2){
                        mNumber = "2";
                    }
                    String mCardNum = "";//尾号
                    String mCardName = "";//银行名称
                    String mCardNumFull = "";//全部卡号

                    if (WholeConfig.mLoginBean != null ) {
                        if(  (WholeConfig.mLoginBean.getBankInfo() != null )){
                            LoginOutBean.BankInfoBean bankInfo = WholeConfig.mLoginBean.getBankInfo();
                            if (!TextUtils.isEmpty(bankInfo.getCardNo())) {//银行卡号
                                mCardNumFull = bankInfo.getCardNo();
                            }
                        }

                        if( ( WholeConfig.mLoginBean.getBank_stlno() != null)){
                            LoginOutBean.BankStlnoBean bankStlno = WholeConfig.mLoginBean.getBank_stlno();
                            if (!TextUtils.isEmpty(bankStlno.getBANK())) {//银行名称
                                mCardName = bankStlno.getBANK();
                            }
                        }

                    }

                    // The card tail is the last four digits, e.g. "12345678" gives "5678"; an
                    // empty or shorter number leaves it empty.
                    if (!TextUtils.isEmpty(mCardNumFull) && mCardNumFull.length() >= 4) {
                        mCardNum = mCardNumFull.substring(mCardNumFull.length()- 4,mCardNumFull. length());
                    }

                    // Numbers are passed as strings by concatenation, so an unloaded balance goes
                    // as "0.0" and an unloaded minimum as "null".
                    mContext.startActivity(new Intent(mContext, TixianActivity.class)
                            .putExtra("balanceType", mNumber)
                            .putExtra("balance", "" + mBanlance)
                            .putExtra("BankName", mCardName)
                            .putExtra("card", mCardNum)
                            .putExtra("cashRate", "" + mCashRate)
                            .putExtra("singleCashRate", "" + mSingleCashRate)
                            .putExtra("minPayAccount", "" + mMinPayAccount)
                            .putExtra("paymentDate", mPaymentDate)
                            .putExtra("", mAlipayNumber));
                }else{//没有绑定过支付宝，先去绑定
                    ((Activity)mContext).startActivityForResult(new Intent(mContext, AlipayTiXianActivity.class),1);
                }
            }

        }else if (id == MResource.getIdByName(mContext, "id", "btn_gray")){//收益记录
            mContext.startActivity(new Intent(mContext, EarningRecordActivity.class));

        }
    }
}
