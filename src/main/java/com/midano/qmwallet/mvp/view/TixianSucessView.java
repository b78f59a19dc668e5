/*
 * Fills a withdrawal result screen from intent extras and the logged-in merchant. obtainRootView
 * inflates the layout and binds the text views and buttons. initData then masks the merchant name,
 * phone and account number, shows the amount and fee, and computes the net amount. All the parsing
 * and formatting runs in one try block, so a failure leaves the later views unfilled. Clicks
 * either return to FirstActivity or just close the hosting activity.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TixianSucessView extends BaseView implements View.OnClickListener {
	private LayoutInflater mInflater;
	private View mView;
	private TextView name,phone;
	private TextView tx_money;
	private TextView tx_rate;
	private TextView sj_money;
	private TextView card;
	private TextView time;
	/**
	 * Uses a 24-hour clock and the device's default time zone for the time shown on screen.
	 */
	private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String money , mCashRate,mSingleCashRate;
	private double cashRate,singleCashRate;
	private double aDouble;
	private String alipayNumber;
	public TixianSucessView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public View obtainRootView() {
		mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_tixian_sucess"), null);
		initView();
		initData();
		return mView;
	}

	private void initData() {
		money = ((Activity)mContext).getIntent().getStringExtra("TixianMoney");
		mCashRate = ((Activity)mContext).getIntent().getStringExtra("cashRate");
		mSingleCashRate = ((Activity)mContext).getIntent().getStringExtra("singleCashRate");
		alipayNumber = ((Activity)mContext).getIntent().getStringExtra("alipayNumber");
		try{
			String name1 = WholeConfig.mLoginBean.getMerchant().getName();
			if (name1!=null && name1.length() > 0) {
				int length = name1.length();
				// A two-character name keeps its first character and masks the second with an
				// asterisk; longer names keep the first character and append getXing of the
				// remaining length, so a three-character name calls getXing(2).
				if (length == 2) {
					name1 = name1.substring(0, 1)+"*";
				}else if(length > 2){
					name1 = name1.substring(0, 1)+CommonUtils.getXing(length-1);
				}
			} else {
				name1 = "";
			}
			name.setText(name1);
			// Double.valueOf throws for a missing or non-numeric extra, and the catch below then
			// skips every field after the name.
			cashRate =Double.valueOf(mCashRate);
			singleCashRate = Double.valueOf(mSingleCashRate);
			aDouble = Double.valueOf(money);
			String reserveNumber = WholeConfig.mLoginBean.getMerchant().getReserveNumber();
			// Keeps the first three and last four characters and passes the middle length to
			// getXing, e.g. an 11-character number calls getXing(4); a number of fewer than four
			// characters ends in an exception caught below.
			phone.setText(reserveNumber.substring(0, 3)+CommonUtils.getXing(reserveNumber.length() - 7)+reserveNumber.substring(reserveNumber.length() - 4, reserveNumber.length()));
			tx_money.setText("¥"+String.format("%.2f", aDouble));
			// With no percentage rate only the fixed fee is shown, e.g. singleCashRate 2.0
			// displays as 2元.
			if (cashRate == 0) {
				tx_rate.setText(BigDecimal.valueOf(singleCashRate).stripTrailingZeros().toPlainString()+"元");
			}else{
				// The rate is shown as a percent without truncation, so 0.006 displays as 0.6%; the
				// fixed fee is shown in yuan with its fraction kept.
				tx_rate.setText(BigDecimal.valueOf(cashRate).movePointRight(2).stripTrailingZeros().toPlainString()+"%+"+BigDecimal.valueOf(singleCashRate).stripTrailingZeros().toPlainString()+"元");
			}
			// The net amount is the amount less its percentage fee, then less the fixed fee: 1000
			// at rate 0.006 with a fee of 2 gives 1000 − 6 − 2 = 992.00.
			double sj = (aDouble-aDouble*cashRate);
			sj_money.setText(""+String.format("%.2f", sj-singleCashRate));
			String cardNo = alipayNumber;
			int length = cardNo.length();
			// Only the last four characters of the account number stay readable; the rest come
			// from getXing.
			card.setText(CommonUtils.getXing(cardNo.length()-4)+cardNo.substring(length - 4, length));
			time.setText(dateFormat2.format(new Date()));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void initView() {
		name = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "name"));
		phone  = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "phone"));
		tx_money = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "tx_money"));
		tx_rate  = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "tx_rate"));
		sj_money  = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "sj_money"));
		card  = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "card"));
		time  = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "time"));
		ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn_complete"), this);
		ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "tv_cancle"), this);
		ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "tixiain_record"), this);
	}
	
	@Override
	public void onClick(View v) {
		int mMyId = v.getId();
		if (mMyId == MResource.getIdByName(mContext, "id", "btn_complete")) {//完成
			 mContext.startActivity(new Intent(mContext,FirstActivity.class));
			((Activity)mContext).finish();
		} else if (mMyId == MResource.getIdByName(mContext, "id", "tv_cancle")) {//返回
			((Activity)mContext).finish();
		}
	}
}
