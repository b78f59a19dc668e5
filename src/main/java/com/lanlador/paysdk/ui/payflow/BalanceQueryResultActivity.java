/*
 * Shows the result of a balance query, reading the card number and the amount from intent extras.
 * It formats the card number with CommonUtil and prefixes the amount with "￥". The back button and
 * the next button both just close the screen.
 */
package com.lanlador.paysdk.ui.payflow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.util.CommonUtil;

/**
 * @description 余额查询结果
 */
public class BalanceQueryResultActivity extends ExActivity implements
		View.OnClickListener {
	private ImageView backView;
	private TextView titleView;
	private TextView cardNumberView;
	private TextView amountView;
	private TextView nextView;
	private String cardNumber;
	private float money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_query_result_paysdk);
		initViews();
		Intent intent = getIntent();
		cardNumber = intent.getStringExtra("cardnumber");
		// A missing "money" extra defaults to 0. String.valueOf(float) always keeps a decimal
		// part, so 0 shows as "￥0.0" and 12.5f shows as "￥12.5".
		money = intent.getFloatExtra("money",0);
		showResult();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		backView=(ImageView)findViewById(R.id.img_back);
		backView.setOnClickListener(this);
		titleView=(TextView)findViewById(R.id.tv_title);
		titleView.setText("查询结果");
		cardNumberView = (TextView) findViewById(R.id.tv_cardnumber);
		amountView = (TextView) findViewById(R.id.tv_amount);
		nextView = (TextView) findViewById(R.id.lin_next);
		nextView.setOnClickListener(this);
	}

	/**
	 * 显示查询结果
	 */
	private void showResult() {
		cardNumberView.setText(CommonUtil.formatCardNumber(cardNumber));
		amountView.setText("￥"+String.valueOf(money));
	}

	@Override
	public void onClick(View v) {
		// Both ids lead to finish(), so "next" behaves the same as back.
		if (v.getId() == R.id.img_back) {
			finish();
		} else if (v.getId() == R.id.lin_next) {
			finish();
		}
	}
}
