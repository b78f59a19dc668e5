/*
 * Shows the outcome of a credit card identity check and routes the user onward from it. onCreate
 * reads the result type and an optional title from the launching intent before initViews runs, and
 * initViews picks the icon, status text and button labels from that type. onClick uses the same
 * type to decide whether the main button opens page 80 for identity. The second button closes
 * pages 81 and 80 along with this one.
 */
package com.lanlador.paysdk.ui.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.ui.ExActivity;

/**
 * 功能：信用卡认证结果页
 */
public class CardIdentityResultActivity extends ExActivity implements View.OnClickListener {
	private ImageView imgBack;
	private TextView tvTitle;
	private ImageView ivIcon;// 认证的结果状态图标
	private LinearLayout layoutDetail;
	private LinearLayout layoutSubmit;
	private TextView tvSuccessPay;
	private TextView tvTel;
	private TextView tvDetail;
	private TextView tvSubmit,tvSubmit2;

	private String successText;
	private String detailText;
	private String title;
	private int resultType;//0未认证；1待审核；2认证通过；3认证不通过，重新认证
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proc_result_paysdk);
		Bundle bundle = getIntent().getExtras();
		// A missing bundle or a missing "type" key both give 0, so the page falls back to the
		// unverified layout.
		resultType = bundle != null ? bundle.getInt("type", 0) : 0;
		if(bundle!=null && bundle.containsKey("title")){
			title = bundle.getString("title");
		}

		initViews();

	}

	private void initViews() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);

		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// Without a "title" extra the heading falls back to the fixed credit card identity text.
		if(title!=null){
			tvTitle.setText(title);
		}else{
			tvTitle.setText("信用卡认证");
		}
		tvTel = (TextView) findViewById(R.id.tv_tel);
		// Underlines the phone number so it reads as a link; the click handler dials whatever text
		// this view holds.
		tvTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvTel.setOnClickListener(this);
		tvSuccessPay = (TextView) findViewById(R.id.tv_successpay);
		tvSuccessPay.setText(successText);
		tvDetail = (TextView) findViewById(R.id.tv_detail);
		tvDetail.setText(detailText);
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		tvSubmit.setOnClickListener(this);
		tvSubmit2 = (TextView) findViewById(R.id.btnSubmit2);
		// Set first as the default label; only types 0 and 3 overwrite it, so any other value,
		// such as 5, keeps this label and the layout's own icon.
		tvSubmit.setText("确定");//默认按钮显示
		switch(this.resultType){
		case 0://去认证（待认证）
			tvSubmit.setText("去认证");
			// The second button gets a click listener only in the two cases that make it visible,
			// 0 and 3.
			tvSubmit2.setVisibility(View.VISIBLE);
			tvSubmit2.setOnClickListener(this);
			ivIcon.setImageResource(R.drawable.image_cryface_paysdk);
			tvSuccessPay.setText("交易卡未认证");
			break;
		case 1:	//待审核
			ivIcon.setImageResource(R.drawable.image_cryface_paysdk);
			tvSuccessPay.setText("交易卡正在审核中");
			break;
		case 2:	//认证通过
			ivIcon.setImageResource(R.drawable.image_smileface_paysdk);
			tvSuccessPay.setText("交易卡已认证");
			break;
		case 3://重新认证
			tvSubmit.setText("重新认证");
			tvSubmit2.setVisibility(View.VISIBLE);
			tvSubmit2.setOnClickListener(this);
			ivIcon.setImageResource(R.drawable.image_cryface_paysdk);	
			tvSuccessPay.setText("交易卡认证不通过");
			break;
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.img_back) {
			finish();
		} else if (v.getId() == R.id.tvSubmit) {	
			// Only the unverified and rejected states, 0 and 3, open page 80 with FLAG_GO_IDENTITY
			// set; every type then closes this page.
			if(this.resultType==0||this.resultType==3){
				Bundle bundle = new Bundle();
				bundle.putBoolean("FLAG_GO_IDENTITY", true);
				UiEnvService.getInstance().startPage(80, bundle);
			}
			finish();
		}else if(v.getId() == R.id.tv_tel){
			final String tel=tvTel.getText().toString();
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    	    startActivity(intent);
		}else if(v.getId() == R.id.btnSubmit2){//第二个按钮
			// Closes pages 81 and 80 if the UI service still holds them, so neither is left behind
			// when this page finishes.
			Activity activity = UiEnvService.getInstance().getPageActivity(81);
        	if(activity != null) activity.finish();
        	activity = UiEnvService.getInstance().getPageActivity(80);
        	if(activity != null) activity.finish();
			finish();
		}
	}
}
