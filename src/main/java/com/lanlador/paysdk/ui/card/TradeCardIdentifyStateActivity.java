/*
 * Shows why a payment stopped on the card's identity state and sends the user to verify, wait or
 * leave the SDK. onCreate copies the state, card number, recommendation type, failure reason and
 * operation mode from the intent extras into fields, and each keeps its default when its key is
 * absent. initViews builds the layout for states 1, 0 and 3. onClick reuses the state and
 * recommendation type to choose between exiting the SDK, starting page 81, or starting page 83 for
 * a result. A RESULT_OK from page 83 is passed back to this page's caller and closes it.
 */
package com.lanlador.paysdk.ui.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.ui.ExActivity;

/**
 * 功能：交易卡认证状态（认证中、未认证、认证失败（原因、重新提交））
 */
public class TradeCardIdentifyStateActivity extends ExActivity implements View.OnClickListener {
	private ImageView imgBack;
	private ImageView ivIcon;// 提交的结果状态图标
	private TextView tvSuccessPay;
	private TextView tvTel;
	private TextView tvDetail;
	private TextView tvSubmit,tvQuit;
	private ImageView ivValidating;
	
	/**
	 * Stays 0 when the "zhenxin_sign" extra is missing, which selects the unverified layout and
	 * its automatic redirect.
	 */
	private int signState;//0：未认证；1：认证中；3：认证失败
	/**
	 * Only 1 and 2 lead anywhere from the submit button; other values, including the default 0,
	 * make it do nothing in states 0 and 3.
	 */
	private int recommendType; //2：认证强推
	private String failReason;//认证失败原因
	private EnumClass.TYPE_OPEMODE opeMode;
	private String cardNum;
	
	/**
	 * Request code for page 83; onActivityResult acts only on results carrying this code.
	 */
	private final static int REQUEST_CODE=4368; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_identify_paysdk);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("zhenxin_sign")){
			signState = bundle.getInt("zhenxin_sign");
		}
		if (bundle != null && bundle.containsKey("cardNum")){
			cardNum = bundle.getString("cardNum");
		}
		if (bundle != null && bundle.containsKey("zhenxin_recommand")){
			recommendType = bundle.getInt("zhenxin_recommand");
		}
		if (bundle != null && bundle.containsKey("detail")){
			failReason = bundle.getString("detail");//失败原因
		}
		if(bundle != null && bundle.containsKey("FLAG_OPEMODE")){
			opeMode = (EnumClass.TYPE_OPEMODE)bundle.getSerializable("FLAG_OPEMODE"); 
		}
		
		initViews();
	}

	private void initViews() {
		imgBack = (ImageView) findViewById(R.id.img_back);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);//标题
		// The heading is the same fixed text for every state.
		tvTitle.setText("交易失败");
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		tvSuccessPay = (TextView) findViewById(R.id.tv_successpay);
		tvDetail = (TextView) findViewById(R.id.tv_detail);
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		tvQuit = (TextView) findViewById(R.id.tvQuit);
		tvTel = (TextView) findViewById(R.id.tv_tel);
		ivValidating = (ImageView) findViewById(R.id.iv_validing);

		imgBack.setOnClickListener(this);
		tvTel.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		tvQuit.setOnClickListener(this);


		// Any state other than 1, 0 or 3 leaves the layout's own defaults untouched.
		if(signState==1){//认证中
			ivIcon.setImageResource(R.drawable.image_rzz_paysdk);
			tvSuccessPay.setText("信用卡认证中");
			tvSuccessPay.setTextColor(this.getResources().getColor(R.color.theme_paysdk));
			ivValidating.setVisibility(View.VISIBLE);
			tvDetail.setVisibility(View.GONE);
			tvSubmit.setText("确定");
		}else if(signState==0){//未认证
			ivIcon.setImageResource(R.drawable.image_cryface_paysdk);
			tvSuccessPay.setText("信用卡未认证");
			tvSuccessPay.setTextColor(this.getResources().getColor(R.color.themeDark_paysdk));
			tvDetail.setText("请在信用卡认证功能中进行认证后才可支付货款");
			tvDetail.setVisibility(View.VISIBLE);
			ivValidating.setVisibility(View.GONE);
			tvSubmit.setText("立即前往认证");
			tvQuit.setVisibility(View.VISIBLE);
			// Runs the submit branch at once, so an unverified card goes straight to page 83 or
			// 81, as the recommendation type decides, without waiting for a tap.
			this.onClick(tvSubmit);
		}else if(signState==3){//认证失败
			ivIcon.setImageResource(R.drawable.image_cryface_paysdk);
			tvSuccessPay.setText("信用卡认证失败");
			tvSuccessPay.setTextColor(this.getResources().getColor(R.color.themeDark_paysdk));
			tvDetail.setText("失败原因："+failReason);
			tvDetail.setVisibility(View.VISIBLE);
			ivValidating.setVisibility(View.GONE);
			tvSubmit.setText("重新验证");
		}
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back leaves the whole SDK rather than returning to the previous page, and returning true
        // stops the default finish.
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	UiEnvService.getInstance().exitSdk();
        	
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) { 
			UiEnvService.getInstance().exitSdk();
		}else if (v.getId() == R.id.tvSubmit) {
			// While verification is in progress the submit button only exits the SDK.
			if(signState==1){//认证中
				UiEnvService.getInstance().exitSdk();
			}else if(signState==3){
				// Recommendation 2 opens page 83 for a result, passing the state, card and
				// operation mode; recommendation 1 opens page 81 with just the card number.
				if(this.recommendType==2){
					Bundle bundle = new Bundle();
					bundle.putInt("zhenxin_sign",signState);
					bundle.putString("cardNum", cardNum);
					bundle.putSerializable("FLAG_OPEMODE", opeMode);
					UiEnvService.getInstance().startPageForResult(83, bundle,REQUEST_CODE);
				}else if(this.recommendType==1){
					Bundle bundle = new Bundle();
					bundle.putString("cardNum", cardNum);
					UiEnvService.getInstance().startPage(81, bundle);
				}
			}else if(signState==0){
				if (this.recommendType == 2) {
					Bundle bundle = new Bundle();
					bundle.putInt("zhenxin_sign", signState);
					bundle.putString("cardNum", cardNum);
					bundle.putSerializable("FLAG_OPEMODE", opeMode);
					UiEnvService.getInstance().startPageForResult(83, bundle, REQUEST_CODE);
				} else if (this.recommendType == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("cardNum", cardNum);
					UiEnvService.getInstance().startPage(81, bundle);
				}
			}
		}else if(v.getId() == R.id.tvQuit){
			UiEnvService.getInstance().exitSdk();
		}else if(v.getId() == R.id.tv_tel){
			// Dials the support number from resources with its dashes removed; ACTION_DIAL only
			// fills in the dialer and does not place the call.
			final String tel=this.getResources().getString(R.string.demand_kefu_paysdk).replaceAll("-", "");
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
    	    startActivity(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful return from page 83 closes this page; any other result leaves it open
		// in the same state.
		if(resultCode==RESULT_OK && requestCode==REQUEST_CODE){
			this.setResult(RESULT_OK);
			this.finish();
		}
		
	}
	
}
