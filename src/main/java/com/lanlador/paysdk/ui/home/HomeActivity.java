/*
 * Runs the payment SDK's collection screen. It shows the card, member, serial number and amount
 * from AppEnvService. It derives the fund mode (0 or 1), the business code and the extra request
 * parameters from the get-fund type, the operation mode and the JSON attach parameters. Each
 * resume with a bound POS starts a chain of LoadingTasks: the optional BizCodeTask, then
 * BusinessStatusTask, then refreshChannelState, then an optional InsureFeeQueryTask, then
 * FeeQueryTask. That chain fills busiCode, bizCode, insureFee and currentFee, which the submit
 * path reads. A successful SubmitOrderTask sets is_submit, so coming back to this screen later
 * ends the flow with an interrupt code.
 */
package com.lanlador.paysdk.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.SdkException;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass.BusiCode;
import com.lanlador.paysdk.framework.EnumClass.BusiStatus;
import com.lanlador.paysdk.framework.EnumClass.RET_CODE;
import com.lanlador.paysdk.framework.EnumClass.TYPE_FLOW;
import com.lanlador.paysdk.framework.EnumClass.TYPE_GETFUND;
import com.lanlador.paysdk.framework.EnumClass.TYPE_OPEMODE;
import com.lanlador.paysdk.framework.EnumClass.TYPE_RCMD_MERCHANT;
import com.lanlador.paysdk.framework.IndustryInfo;
import com.lanlador.paysdk.framework.beans.FeeObject;
import com.lanlador.paysdk.framework.beans.FunctionBeans;
import com.lanlador.paysdk.framework.beans.FunctionContent;
import com.lanlador.paysdk.framework.beans.MerchantInfo;
import com.lanlador.paysdk.framework.beans.MerchantInfoSet;
import com.lanlador.paysdk.framework.beans.OrderResult;
import com.lanlador.paysdk.framework.beans.ServiceTime;
import com.lanlador.paysdk.framework.core.AppConstants;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.mposdriver.devapi.plus.INfcDevApi;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.util.CommonUtil;
import com.lanlador.paysdk.widget.dialog.LoadingTask;
import com.lanlador.paysdk.widget.view.TitlePopup;

import java.util.List;
import java.util.Random;

public class HomeActivity extends ExActivity implements OnClickListener {

	/**
	 * Request code passed to startPageForResult for the merchant picker and matched again in
	 * onActivityResult.
	 */
	private final static int REQUEST_CODE_MERCHANT = 143;
	/**
	 * Only this result code from the picker is accepted; any other result code leaves the current
	 * merchant selection as it was.
	 */
	private final static int RESULT_MERCHANT_TRUE = 0x111;

	private TextView tv_reason;
	private LinearLayout layout_reason;

	private TitlePopup titlePopup;
	private ImageView img_dial;
	private LinearLayout layout_notbind_dev;

	private LinearLayout layout_price;
	private TextView tvPrice;
	private TextView btnSubmit;

	private LinearLayout layout_merchant_fix;
	private TextView tv_merchant_fix;

	private LinearLayout layout_merchant;
	private TextView tv_merchant;
	private ImageView iv_operate;

	private LinearLayout lin_fee;
	private TextView tv_fee;
	private LinearLayout lin_secondary_fee;
	private TextView tv_secondary_fee;
	private TextView tv_actual_arrival;
	private TextView tv_secondary_actual_arrival;

	private LinearLayout layout_insure;

	private LinearLayout layout_getfund_type;
	private ImageView btn_jsfk, btn_ptfk;
	private TextView tv_jishi_time;

	/**
	 * Set by the picker result, by MerchantRecommendTask, or fixed from busiInfo for
	 * outside-merchant types. The close icon clears it. On submit its id is written into
	 * requestParams as "mercId".
	 */
	private MerchantInfo selectedMerchant;

	/**
	 * 实际请求的业务码
	 */
	private String busiCode = "";

	/**
	 * 提交状态
	 */
	private boolean is_submit = false;

	/**
	 * 资金模式 0即时到账 1普通到账
	 */
	private int fundMode;
	
	/**
	 * 请求接口参数（mercId:商户ID、ind:行业编号）
	 */
	private JSONObject requestParams;

	/**
	 * Each of these three objects carries only a status: unknown, available or unavailable. They
	 * cover the D0 code, the T1 code and the actual busiCode. BusinessStatusTask fills them and
	 * refreshChannelState reads them; they start as unknown in initData.
	 */
	private FunctionBeans d0Beans;
	private FunctionBeans t1Beans;
	private FunctionBeans customBeans;

	/**
	 * 当前费率
	 */
	private FeeObject currentFee;

	/**
	 * 空费率对象（费率未配置时使用）
	 */
	private FeeObject emptyFee;

	/**
	 * 保险费率对象
	 */
	private FeeObject insureFee;
	
	/**
	 * Filled from attach param "fee_d0" by checkFeeParams and sent with createOrder. It is only
	 * assigned when the key exists, so it keeps its last value across calls.
	 */
	private String feeD0;
	
	/**
	 * Filled from attach param "fee_t1" in the same way as feeD0, and also passed to createOrder.
	 */
	private String feeT1;
	
	/**
	 * 保险业务代码
	 */
	private String bizCode;
	
	/**
	 * 保障是否启用
	 */
	private boolean insureEnabled = false;
	
	/**
	 * 保险通知地址
	 */
	private String insureNotifyUrl;
	
	/**
	 * 当前选中的费率
	 */
	private String selectedFee;
	
	/**
	 * The views must be bound before initData runs, because initData changes their visibility and
	 * reads layout_getfund_type, layout_merchant and others.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_paysdk);
		initViews();
		initData();
	}

	/**
	 * Binds the views and listeners and fills in the static texts. It dereferences user, its card
	 * and busiInfo directly, so these must already be set when the activity starts.
	 */
	private void initViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("收款");

		// The popup items are dispatched by position in the listener below, so position 0 and 1
		// follow the order of these addItem calls.
		titlePopup = new TitlePopup(HomeActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.addItem(titlePopup.new PopupItem("绑定设备", null, null));
		titlePopup.addItem(titlePopup.new PopupItem("信用卡认证", null, null));
		titlePopup.setItemClickListener(new TitlePopup.OnItemClickListener() {

			@Override
			public void onItemClick2(TitlePopup.PopupItem item, int position) {
				// Position 0 starts page 9 with no extras. Position 1 starts page 80 with
				// FLAG_GO_IDENTITY set to false.
				if (position == 0) {
					UiEnvService.getInstance().startPage(9, null);
				}
				else if (position == 1) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("FLAG_GO_IDENTITY", false);
					UiEnvService.getInstance().startPage(80, bundle);
				}
			}
		});

		img_dial = (ImageView) findViewById(R.id.img_dial);
		img_dial.setImageResource(R.drawable.title_more_paysdk);
		img_dial.setVisibility(View.VISIBLE);
		img_dial.setOnClickListener(this);

		layout_reason = (LinearLayout) findViewById(R.id.layout_reason);
		tv_reason = (TextView) findViewById(R.id.tv_reason);

		layout_price = (LinearLayout) findViewById(R.id.layout_price);
		TextView tv_card = (TextView) findViewById(R.id.tv_card);
		// Shown as "<formatted card number> (<formatted holder>)", using the two CommonUtil
		// formatters.
		tv_card.setText(CommonUtil.formatCardNumber(AppEnvService.getInstance().user.getCard().getCardNumber()) + " (" + CommonUtil.formatCardholder(AppEnvService.getInstance().user.getCard().getCardholder()) + ")");

		TextView tv_memberId = (TextView) findViewById(R.id.tv_memberId);
		tv_memberId.setText(String.valueOf(AppEnvService.getInstance().user.getMemberId()));

		TextView tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
		tv_orderNo.setText(String.valueOf(AppEnvService.getInstance().busiInfo.getSerialNo()));

		tvPrice = (TextView) findViewById(R.id.tvPrice);
		// Later checkFeeParams, showFee and the submit path parse this text back as the amount, so
		// what this view shows is what they use.
		tvPrice.setText(AppEnvService.getInstance().busiInfo.getAmount());

		layout_notbind_dev = (LinearLayout) findViewById(R.id.layout_notbind_dev);
		layout_notbind_dev.setOnClickListener(this);

		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		layout_merchant_fix = (LinearLayout) findViewById(R.id.layout_merchant_fix);
		tv_merchant_fix = (TextView) findViewById(R.id.tv_merchant_fix);
		layout_merchant = (LinearLayout) findViewById(R.id.layout_merchant);

		// Without a bound POS id, a tap opens page 8 instead of the picker. With a POS id, the
		// picker gets the current busiCode and operation mode, plus the industry code for some
		// types.
		layout_merchant.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(AppEnvService.getInstance().user.getPosId())) {
					UiEnvService.getInstance().startPage(8, null);
				}
				else {
					Bundle bundle = new Bundle();
					// Only the four custom industry and merchant types pass "_industry". The
					// choice-industry and outside types start the picker without it.
					if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_INDUSTRY_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
							|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_INDUSTRY_T1 == AppEnvService.getInstance().busiInfo.getGetfundType() 
							|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
							|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()) {
						bundle.putString("_industry", AppEnvService.getInstance().busiInfo.getIndustryInfo().getIndustryCode());
					}
					bundle.putString("_code", busiCode);
					bundle.putSerializable("FLAG_OPEMODE", AppEnvService.getInstance().busiInfo.getOpemodeType());
					UiEnvService.getInstance().startPageForResult(143, bundle, REQUEST_CODE_MERCHANT);
				}
			}
		});
		tv_merchant = (TextView) findViewById(R.id.tv_merchant);
		iv_operate = (ImageView) findViewById(R.id.iv_operate);
		iv_operate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing also empties tv_merchant. For merchant types, the submit check then
				// fails until a new merchant is chosen. The icon is made unclickable again until a
				// selection restores the close icon.
				if (selectedMerchant != null) {
					selectedMerchant = null;
					tv_merchant.setText("");
					iv_operate.setImageResource(R.drawable.arrow_right_paysdk);
					iv_operate.setClickable(false);
				}
			}
		});
		// No merchant is selected yet, so the clear icon starts disabled. onActivityResult and
		// MerchantRecommendTask enable it.
		iv_operate.setClickable(false);

		// There are two fee rows. The primary row shows the queried fee. The secondary row
		// replaces it when checkFeeParams finds a fixed fee in the attach parameters for the
		// current mode.
		lin_fee = (LinearLayout) findViewById(R.id.lin_fee);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tv_actual_arrival = (TextView) findViewById(R.id.txt_sjdz);
		lin_secondary_fee = (LinearLayout) findViewById(R.id.lin_fee_in);
		tv_secondary_fee = (TextView) findViewById(R.id.tv_fee_in);
		tv_secondary_actual_arrival = (TextView) findViewById(R.id.txt_sjdz_in);

		// The two fund-mode buttons sit in layout_getfund_type. initData shows this layout only
		// for the default-select type.
		layout_getfund_type = (LinearLayout) findViewById(R.id.layout_getfund_type);
		btn_jsfk = (ImageView) findViewById(R.id.btn_jsfk);
		btn_jsfk.setOnClickListener(this);
		btn_ptfk = (ImageView) findViewById(R.id.btn_ptfk);
		btn_ptfk.setOnClickListener(this);

		tv_jishi_time = (TextView) findViewById(R.id.tv_jishi_time);
		
		layout_insure = (LinearLayout) findViewById(R.id.layout_insure);
		
		// The help link opens a page built from webHost plus "insureRules.html", with the title
		// "协议".
		findViewById(R.id.iftv_insure_help).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("url", AppEnvService.getInstance().webHost + "insureRules.html");
				bundle.putString("title", "协议");
				UiEnvService.getInstance().startPage(68, bundle);
			}
		});
	}

	/**
	 * The steps run in order: insurance flags, then fund mode, busiCode and requestParams per
	 * get-fund type, then status reset, remark, and hiding rows. Any parse failure ends the SDK
	 * call with RET_CODE_INVALID_PARAMS and returns, so the later steps are skipped.
	 */
	private void initData() {
		// A non-null placeholder. FeeQueryTask assigns it for some outcomes so that the submit
		// check on currentFee still passes without real fee data.
		emptyFee = new FeeObject();
		currentFee = null;
		insureFee = null;
		
		try {
			if (!TextUtils.isEmpty(AppEnvService.getInstance().busiInfo.getAttachParams())) {
				JSONObject ap = JSONObject.parseObject(AppEnvService.getInstance().busiInfo.getAttachParams());
				// Only the string "1" turns insurance on. When it is on, "insure_notify_url" must
				// be present and non-empty, otherwise the flow ends.
				if (ap.containsKey("is_insure")) {
					insureEnabled = "1".equals(ap.getString("is_insure"));
					if (insureEnabled) {
						if (!ap.containsKey("insure_notify_url")) {
							ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_PARAMS, "startPay >> ap.is_insure=1 > ap.insure_notify_url");
							return;
						}
						insureNotifyUrl = ap.getString("insure_notify_url");
						if (TextUtils.isEmpty(insureNotifyUrl)) {
							ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_PARAMS, "startPay >> ap.is_insure=1 > ap.insure_notify_url");
							return;
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception here, including attach parameters that are not valid JSON, ends the
			// flow with the same invalid-params code.
			e.printStackTrace();
			ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_PARAMS, "startPay >> ap.is_insure|ap.insure_notify_url");
			return;
		}
		
		// For the fixed default types the mode is set once and the selector stays hidden.
		// requestParams stays null, so createOrder gets null extra parameters.
		if (TYPE_GETFUND.TYPE_GETFUND_DEFAULT_D0 == AppEnvService.getInstance().busiInfo.getGetfundType()) {
			fundMode = 0;
			layout_getfund_type.setVisibility(View.GONE);
			requestParams = null;
			busiCode = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_D0);
		}
		else if (TYPE_GETFUND.TYPE_GETFUND_DEFAULT_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()) {
			fundMode = 1;
			layout_getfund_type.setVisibility(View.GONE);
			requestParams = null;
			busiCode = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_T1);
		}
		else if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_INDUSTRY_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
				|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_INDUSTRY_T1 == AppEnvService.getInstance().busiInfo.getGetfundType() 
				|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
				|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_T1 == AppEnvService.getInstance().busiInfo.getGetfundType() 
				|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
				|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()
				|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_D0 == AppEnvService.getInstance().busiInfo.getGetfundType()
				|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()) {
			
			// Every D0 variant of the custom types maps to fundMode 0, and every other custom type
			// maps to 1.
			if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_INDUSTRY_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
					|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
					|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_D0 == AppEnvService.getInstance().busiInfo.getGetfundType()
					|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_D0 == AppEnvService.getInstance().busiInfo.getGetfundType()) {
				fundMode = 0;
			}
			else {
				fundMode = 1;
			}
			layout_getfund_type.setVisibility(View.GONE);

			// Each custom type gets a requestParams object. "ir" is "2" for the two
			// outside-merchant types and "1" for the rest.
			requestParams = new JSONObject();
			if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_D0 == AppEnvService.getInstance().busiInfo.getGetfundType()
					|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()) {
				requestParams.put("ir", "2");
			}
			else {
				requestParams.put("ir", "1");
			}
			// 加入附加参数jp
			try {
				if (!TextUtils.isEmpty(AppEnvService.getInstance().busiInfo.getAttachParams())) {
					JSONObject ap = JSONObject.parseObject(AppEnvService.getInstance().busiInfo.getAttachParams());
					// "jp" is copied into requestParams as a string when present. A parse failure
					// ends the flow with invalid params.
					if (ap.containsKey("jp")) {
						requestParams.put("jp", ap.getString("jp"));
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_PARAMS, "startPay >> ap.jp");
				return;
			}
			
			// For industry direct types, busiCode is taken straight from the industry info rather
			// than through resolveBusiCode, so no NFC mapping is applied. "ind" carries the
			// industry code.
			if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_INDUSTRY_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
					|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_INDUSTRY_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()) {// 行业直付
				requestParams.put("ind", AppEnvService.getInstance().busiInfo.getIndustryInfo().getIndustryCode());
				busiCode = AppEnvService.getInstance().busiInfo.getIndustryInfo().getBizCode();
				((TextView) findViewById(R.id.tv_industry)).setText(AppEnvService.getInstance().busiInfo.getIndustryInfo().getIndustryName());
				findViewById(R.id.layout_industry).setVisibility(View.VISIBLE);
			}
			else if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
					|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()) {// 客户商户直付
				// For custom merchant types, the picker row is shown, and a merchant may be
				// preselected from the device location when a recommend type is set and a location
				// exists.
				layout_merchant.setVisibility(View.VISIBLE);
				busiCode = AppEnvService.getInstance().busiInfo.getIndustryInfo().getBizCode();
				((TextView) findViewById(R.id.tv_industry)).setText(AppEnvService.getInstance().busiInfo.getIndustryInfo().getIndustryName());
				findViewById(R.id.layout_industry).setVisibility(View.VISIBLE);
				// 按定位推荐商户
				try {
					// getRecommendMerchantType can throw SdkException. Its ret_code then ends the
					// flow.
					TYPE_RCMD_MERCHANT rcmdType = ErrorHandler.getRecommendMerchantType();
					if (rcmdType != null && AppEnvService.getInstance().locService.getLocation() != null) {
						String longitude = String.valueOf(AppEnvService.getInstance().locService.getLocation().getLongitude());
						String latitude = String.valueOf(AppEnvService.getInstance().locService.getLocation().getLatitude());
						// Longitude and latitude become params[0] and params[1] of
						// MerchantRecommendTask.requestMerchants.
						new MerchantRecommendTask(HomeActivity.this, rcmdType).executeFast(new String[] { longitude, latitude });
					}
				}
				catch (SdkException e) {
					e.printStackTrace();
					ErrorHandler.finishWithCode(e.ret_code);
					return;
				}
			}
			else if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
					|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()) {// 客户商户直付
				// Choice-industry types show the picker but set no industry row. busiCode goes
				// through resolveBusiCode, so NFC mode can switch it to the NFC variant.
				layout_merchant.setVisibility(View.VISIBLE);
				if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_D0 == AppEnvService.getInstance().busiInfo.getGetfundType()) {
					busiCode = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_D0);
				}
				else if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()) {
					busiCode = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_T1);
				}
			}
			else if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
					|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()) {// 外部商户直付
				// Outside-merchant types show a fixed, read-only merchant. Its id and name are
				// copied into selectedMerchant so that submit sends it as "mercId".
				layout_merchant_fix.setVisibility(View.VISIBLE);
				com.lanlador.paysdk.framework.MerchantInfo o = AppEnvService.getInstance().busiInfo.getMerchantInfo();
				tv_merchant_fix.setText(o.getMerchantName());
				
				selectedMerchant = new MerchantInfo();
				selectedMerchant.setMerchantId(o.getMerchantId());
				selectedMerchant.setMerchantName(o.getMerchantName());
				
				if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_D0 == AppEnvService.getInstance().busiInfo.getGetfundType()) {
					busiCode = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_D0);
				}
				else if (TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()) {
					busiCode = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_T1);
				}
			}
		}
		else {
			// Any other get-fund type is treated as user-selectable. It starts in D0 mode with the
			// selector visible and loads the service-time text for the immediate option.
			fundMode = 0;
			layout_getfund_type.setVisibility(View.VISIBLE);
			requestParams = null;
			busiCode = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_D0);
			new ServiceTimeTask(HomeActivity.this).executeFast(new Void[0]);
		}

		// All three statuses start as unknown. refreshChannelState only blocks on unavailable, so
		// nothing is blocked before BusinessStatusTask answers.
		d0Beans = new FunctionBeans();
		d0Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);
		t1Beans = new FunctionBeans();
		t1Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);
		customBeans = new FunctionBeans();
		customBeans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);

		// The remark row is shown only when busiInfo has a non-empty remark.
		if (TextUtils.isEmpty(AppEnvService.getInstance().busiInfo.getRemark())) {
			tv_reason.setText(null);
			layout_reason.setVisibility(View.GONE);
		}
		else {
			tv_reason.setText(AppEnvService.getInstance().busiInfo.getRemark());
			layout_reason.setVisibility(View.VISIBLE);
		}
		
		// 隐藏行业商户
		try {
			if (!TextUtils.isEmpty(AppEnvService.getInstance().busiInfo.getAttachParams())) {
				JSONObject ap = JSONObject.parseObject(AppEnvService.getInstance().busiInfo.getAttachParams());
				// "hide_ind_merc" equal to "1" only hides the industry and merchant rows.
				// selectedMerchant and busiCode are still set and sent on submit.
				if (ap.containsKey("hide_ind_merc") && "1".equals(ap.getString("hide_ind_merc"))) {
					findViewById(R.id.layout_industry).setVisibility(View.GONE);
					findViewById(R.id.layout_merchant_fix).setVisibility(View.GONE);
					findViewById(R.id.layout_merchant).setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_PARAMS, "startPay >> ap.hide_ind_merc");
			return;
		}
	}

	/**
	 * Runs after onCreate and on every return to this screen, so the status and fee chain is
	 * restarted each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 已提交订单后返回，判断为中断
		if (is_submit) {
			ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INTERRUPT);
			return;
		}

		// With no user, nothing is refreshed and the screen keeps its initial state.
		if (AppEnvService.getInstance().user == null) {
			return;
		}

		// Without a bound POS id, the amount and submit are hidden, the "not bound" row is shown
		// and both fund-mode buttons are disabled.
		if (TextUtils.isEmpty(AppEnvService.getInstance().user.getPosId())) {
			layout_price.setVisibility(View.GONE);
			layout_notbind_dev.setVisibility(View.VISIBLE);

			btnSubmit.setVisibility(View.GONE);

			btn_jsfk.setImageResource(R.drawable.icon_jssk_down_paysdk);
			btn_jsfk.setClickable(false);
			btn_ptfk.setClickable(false);
		}
		else {
			layout_price.setVisibility(View.VISIBLE);
			layout_notbind_dev.setVisibility(View.GONE);

			btnSubmit.setVisibility(View.VISIBLE);
			// When insurance is on, BizCodeTask runs first and then starts BusinessStatusTask
			// itself. Otherwise bizCode is cleared so the status request and the fee query leave
			// insurance out.
			if (insureEnabled) {
				new BizCodeTask(HomeActivity.this).isAllowNull(true).executeFast(new Void[0]);
			}
			else {
				bizCode = null;
				new BusinessStatusTask(HomeActivity.this).isAllowNull(true).executeFast(new Void[0]);
			}
		}

	}

	/**
	 * 解析业务码
	 */
	private String resolveBusiCode(BusiCode orginalBusiCode) {
		// Only TYPE_NFC triggers a mapping, and only for the four base get-fund codes. For
		// example, GETFUND_T1 becomes GETFUND_T1_NFC. Any other code or operation mode, including
		// TYPE_MOBILE_NFC, returns the code unchanged.
		BusiCode busiCode = orginalBusiCode;

		if (AppEnvService.getInstance().busiInfo.getOpemodeType() == TYPE_OPEMODE.TYPE_NFC) {
			if (BusiCode.TYPE_BUSICODE_GETFUND_D0 == orginalBusiCode) {
				busiCode = BusiCode.TYPE_BUSICODE_GETFUND_D0_NFC;
			}
			else if (BusiCode.TYPE_BUSICODE_GETFUND_T1 == orginalBusiCode) {
				busiCode = BusiCode.TYPE_BUSICODE_GETFUND_T1_NFC;
			}
			else if (BusiCode.TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_D0 == orginalBusiCode) {
				busiCode = BusiCode.TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_D0_NFC;
			}
			else if (BusiCode.TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_T1 == orginalBusiCode) {
				busiCode = BusiCode.TYPE_BUSICODE_GETFUND_CUSTOM_MERCHANT_T1_NFC;
			}
		}

		return busiCode.busiCode;
	}

	/**
	 * 检测费率相关配置参数
	 */
	public void checkFeeParams() {
		// Each of "fee_d0" and "fee_t1" must be a valid amount strictly below the displayed
		// amount. With amount 100.00, a fee of "100" fails and "99.99" passes. An error return
		// here only leaves this method; the callers still run queryFee afterwards.
		try {
			if (!TextUtils.isEmpty(AppEnvService.getInstance().busiInfo.getAttachParams())) {
				JSONObject ap = JSONObject.parseObject(AppEnvService.getInstance().busiInfo.getAttachParams());
				
				if (ap.containsKey("fee_d0")) {
					feeD0 = ap.getString("fee_d0");
					// A displayed amount that does not parse as a double throws here, and the
					// catch below ends the flow with invalid params.
					if (!CommonUtil.isValidAmount(feeD0) || Double.parseDouble(feeD0) >= Double.parseDouble(tvPrice.getText().toString())) {
						ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_PARAMS, "startPay >> ap.fee_d0");
						return;
					}
				}
				if (ap.containsKey("fee_t1")) {
					feeT1 = ap.getString("fee_t1");
					if (!CommonUtil.isValidAmount(feeT1) || Double.parseDouble(feeT1) >= Double.parseDouble(tvPrice.getText().toString())) {
						ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_PARAMS, "startPay >> ap.fee_t1");
						return;
					}
				}
				
				
				// In immediate mode, both fees or neither must be given. A single fee ends the
				// flow. Normal mode has no such pairing rule.
				if (fundMode == 0) {// 即时到账，判断D0
					if ((!TextUtils.isEmpty(feeD0) && TextUtils.isEmpty(feeT1))
							|| (TextUtils.isEmpty(feeD0) && !TextUtils.isEmpty(feeT1))) {
						ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_PARAMS, "startPay >> ap.fee_d0|ap.fee_t1");
						return;
					}
					
					// When a fixed fee exists for the current mode, it becomes selectedFee and the
					// secondary row is shown. FeeQueryTask then renders this value instead of the
					// queried one.
					if (!TextUtils.isEmpty(feeD0)) {
						selectedFee = feeD0;
						lin_fee.setVisibility(View.GONE);
						lin_secondary_fee.setVisibility(View.VISIBLE);
					}
				}
				else {// 普通到账，判断T1
					if (!TextUtils.isEmpty(feeT1)) {
						selectedFee = feeT1;
						lin_fee.setVisibility(View.GONE);
						lin_secondary_fee.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_PARAMS, "startPay >> ap.fee_d0|ap.fee_t1");
			return;
		}
	}
	
	/**
	 * 业务状态检测
	 */
	public void refreshChannelState() {
		// Called by BusinessStatusTask after every status update. A status of unknown never
		// blocks; only unavailable ends the flow or switches the mode.
		if (AppEnvService.getInstance().user == null)
			return;

		// For the eight custom types only the actual busiCode status matters. An unavailable
		// status ends the flow with RET_CODE_UNAVAILABLE_BUSI.
		if ((AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_CUSTOM_INDUSTRY_D0 
				|| AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_CUSTOM_INDUSTRY_T1 
				|| AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_D0 
				|| AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_T1
				|| AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_D0 
				|| AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_T1
				|| AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_D0
				|| AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_OUTSIDE_T1) 
				&& customBeans.getStatus().equals(BusiStatus.TYPE_BUSI_STATUS_UNAVAILABLE.code)) {
			ErrorHandler.finishWithCode(RET_CODE.RET_CODE_UNAVAILABLE_BUSI);
			return;
		}

		// For default select, the flow ends only when both D0 and T1 are unavailable. The fixed
		// default types end when their own mode is unavailable.
		if (AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_DEFAULT_SELECT) {
			if (d0Beans.getStatus().equals(BusiStatus.TYPE_BUSI_STATUS_UNAVAILABLE.code)
					&& t1Beans.getStatus().equals(BusiStatus.TYPE_BUSI_STATUS_UNAVAILABLE.code)) {
				ErrorHandler.finishWithCode(RET_CODE.RET_CODE_UNAVAILABLE_BUSI);
				return;
			}
		}

		else if (AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_DEFAULT_D0) {
			if (d0Beans.getStatus().equals(BusiStatus.TYPE_BUSI_STATUS_UNAVAILABLE.code)) {
				ErrorHandler.finishWithCode(RET_CODE.RET_CODE_UNAVAILABLE_BUSI);
				return;
			}
		}

		else if (AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_DEFAULT_T1) {
			if (t1Beans.getStatus().equals(BusiStatus.TYPE_BUSI_STATUS_UNAVAILABLE.code)) {
				ErrorHandler.finishWithCode(RET_CODE.RET_CODE_UNAVAILABLE_BUSI);
				return;
			}
		}

		// The buttons first mirror fundMode: the active mode is highlighted and not clickable.
		// Then an unavailable mode is forced off. For example, D0 unavailable and T1 unknown gives
		// fundMode 1, a T1 busiCode, and both buttons disabled.
		if (AppEnvService.getInstance().busiInfo.getGetfundType() == TYPE_GETFUND.TYPE_GETFUND_DEFAULT_SELECT) {
			if (fundMode == 0) {
				btn_jsfk.setImageResource(R.drawable.icon_jssk_up_paysdk);
				btn_ptfk.setImageResource(R.drawable.icon_ptsk_down_paysdk);
				btn_jsfk.setClickable(false);
				btn_ptfk.setClickable(true);
			}
			else if (fundMode == 1) {
				btn_jsfk.setImageResource(R.drawable.icon_jssk_down_paysdk);
				btn_ptfk.setImageResource(R.drawable.icon_ptsk_up_paysdk);
				btn_jsfk.setClickable(true);
				btn_ptfk.setClickable(false);
			}

			// When D0 is unavailable and T1 is available or unknown, the screen switches to T1 and
			// resolves its code.
			if (d0Beans.getStatus().equals(BusiStatus.TYPE_BUSI_STATUS_UNAVAILABLE.code)) {
				btn_jsfk.setImageResource(R.drawable.icon_jssk_down_paysdk);
				btn_jsfk.setClickable(false);

				if (t1Beans.getStatus().equals(BusiStatus.TYPE_BUSI_STATUS_AVAILABLE.code)
						|| t1Beans.getStatus().equals(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code)) {
					fundMode = 1;
					btn_ptfk.setImageResource(R.drawable.icon_ptsk_up_paysdk);
					btn_ptfk.setClickable(false);
					busiCode = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_T1);
				}
			}

			// The mirror case: when T1 is unavailable, the screen falls back to D0. Both cannot be
			// unavailable here, because the earlier check would already have ended the flow.
			if (t1Beans.getStatus().equals(BusiStatus.TYPE_BUSI_STATUS_UNAVAILABLE.code)) {
				btn_ptfk.setImageResource(R.drawable.icon_ptsk_down_paysdk);
				btn_ptfk.setClickable(false);

				if (d0Beans.getStatus().equals(BusiStatus.TYPE_BUSI_STATUS_AVAILABLE.code)
						|| d0Beans.getStatus().equals(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code)) {
					fundMode = 0;
					btn_jsfk.setImageResource(R.drawable.icon_jssk_up_paysdk);
					btn_jsfk.setClickable(false);
					busiCode = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_D0);
				}
			}

		}

		// Fees are checked and queried only after the mode and busiCode are final, so the query
		// uses the code the order will be sent with.
		checkFeeParams();
		queryFee();
	}

	/**
	 * 查询费率
	 */
	private void queryFee() {
		// Without a bizCode, the insurance fee is cleared and only the base fee is queried. With
		// one, InsureFeeQueryTask runs first and its handler starts FeeQueryTask, so showFee sees
		// the new insureFee.
		if (TextUtils.isEmpty(bizCode)) {
			insureFee = null;
			new FeeQueryTask(HomeActivity.this, false, false, true).isAllowNull(true).executeFast(new Void[0]);
		}
		else {
			new InsureFeeQueryTask(HomeActivity.this, false, false, true).isAllowNull(true).executeFast(new Void[0]);
		}
	}
	
	/**
	 * In the pay flow, the back key ends the SDK call with an interrupt code and is consumed. In
	 * other flows the default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TYPE_FLOW.TYPE_PAY == AppEnvService.getInstance().busiInfo.getFlowType()) {
				ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INTERRUPT);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the merchant picker request is handled. When the result code matches, data is
		// expected to be non-null because getExtras is called on it.
		switch (requestCode) {
		case REQUEST_CODE_MERCHANT:
			if (RESULT_MERCHANT_TRUE == resultCode) {
				Bundle bd = data.getExtras();
				if (bd != null) {
					selectedMerchant = (MerchantInfo) bd.getSerializable("merchant");
					if (selectedMerchant != null) {
						tv_merchant.setText(selectedMerchant.getMerchantName());
						iv_operate.setImageResource(R.drawable.icon_close_paysdk);
						iv_operate.setClickable(true);
					}
				}
			}
			break;
		}
	}

	/**
	 * Dispatches by view id. The merchant rows and the help link have their own listeners set in
	 * initViews.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {// 退后按钮
			if (TYPE_FLOW.TYPE_PAY == AppEnvService.getInstance().busiInfo.getFlowType()) {
				ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INTERRUPT);
			}
			else {
				finish();
			}
		}
		else if (v.getId() == R.id.img_dial) {
			titlePopup.showAnchoredTo(v);
		}
		else if (v.getId() == R.id.btnSubmit) {
			// The checks run in this order: amount format, bound POS, known fee, chosen merchant,
			// NFC support. The first failure shows a toast or opens a page and stops the submit.
			if (!CommonUtil.isValidAmount(tvPrice.getText().toString())) {
				UiEnvService.getInstance().showToast(HomeActivity.this, "请输入正确收款金额");
				return;
			}

			if (TextUtils.isEmpty(AppEnvService.getInstance().user.getPosId())) {
				UiEnvService.getInstance().startPage(4, null);
				return;
			}
			
			// currentFee is null until FeeQueryTask succeeds, or again after a failure other than
			// codes 10 and -999. emptyFee counts as known.
			if (currentFee == null) {
				UiEnvService.getInstance().showToast(HomeActivity.this, "业务不符合规范");
				return;
			}

			// Merchant choice is judged by the displayed name. Outside-merchant types are left out
			// because their merchant is fixed in initData.
			if ((TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
					|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_T1 == AppEnvService.getInstance().busiInfo.getGetfundType() 
					|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_D0 == AppEnvService.getInstance().busiInfo.getGetfundType() 
					|| TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_T1 == AppEnvService.getInstance().busiInfo.getGetfundType()) 
					&& TextUtils.isEmpty(tv_merchant.getText().toString())) {
				UiEnvService.getInstance().showToast(HomeActivity.this, "请选择商户");
				return;
			}

			// NFC mode needs a device driver class that implements INfcDevApi.
			if (TYPE_OPEMODE.TYPE_NFC == AppEnvService.getInstance().busiInfo.getOpemodeType() 
					&& !INfcDevApi.class.isAssignableFrom(AppEnvService.getInstance().deviceModel.getDevDriverClass())) {
				UiEnvService.getInstance().showToast(HomeActivity.this, "当前设备不支持非接操作方式，请切换使用设备");
				return;
			}

			// The displayed amount text is passed as params[0] and kept by the task for the next
			// page.
			new SubmitOrderTask(HomeActivity.this).executeFast(new String[] { tvPrice.getText().toString() });
		}
		else if (v.getId() == R.id.btn_jsfk) {
			// Selecting immediate mode updates busiCode through resolveBusiCode. Fees are
			// re-checked and re-queried only when a POS is bound; business status is not requested
			// again.
			fundMode = 0;
			btn_jsfk.setImageResource(R.drawable.icon_jssk_up_paysdk);
			btn_ptfk.setImageResource(R.drawable.icon_ptsk_down_paysdk);
			btn_jsfk.setClickable(false);
			btn_ptfk.setClickable(true);
			busiCode = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_D0);
			// Without a POS id the fee rows are left as they were, because the fee query needs a
			// bound terminal.
			if (!TextUtils.isEmpty(AppEnvService.getInstance().user.getPosId())) {
				checkFeeParams();
				queryFee();
			}
		}
		else if (v.getId() == R.id.btn_ptfk) {
			fundMode = 1;
			btn_jsfk.setImageResource(R.drawable.icon_jssk_down_paysdk);
			btn_ptfk.setImageResource(R.drawable.icon_ptsk_up_paysdk);
			btn_jsfk.setClickable(true);
			btn_ptfk.setClickable(false);
			busiCode = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_T1);
			if (!TextUtils.isEmpty(AppEnvService.getInstance().user.getPosId())) {
				checkFeeParams();
				queryFee();
			}
		}
		else if (v.getId() == R.id.layout_notbind_dev) {
			UiEnvService.getInstance().startPage(8, null);
		}
	}

	/**
	 * Builds the fee line and the net line. The net amount is the amount minus the fee minus the
	 * insurance fee. For example, 100.00 − 0.60 − 1.00 gives 98.40 after formatAmount. If parsing
	 * fails, only the fee line is updated.
	 */
	private void showFee(String fee, TextView tf1, TextView tf2) {
		String str = "，手续费 " + fee;// 费率

		// The insurance row and the insurance part of the text appear only when InsureFeeQueryTask
		// kept a positive insurance fee.
		if (insureFee != null) {
			str += "，保险金额 " + insureFee.getFee();
			layout_insure.setVisibility(View.VISIBLE);
		}
		else {
			layout_insure.setVisibility(View.GONE);
		}
		tf1.setText(str);

		try {
			// fee is whichever string the caller passes: selectedFee for the secondary row, or the
			// queried fee for the primary row.
			double actual = Double.valueOf(tvPrice.getText().toString()) - Double.valueOf(fee);// 实际到账

			if (insureFee != null) {
				actual -= Double.valueOf(insureFee.getFee());
			}

			str = "实际到账 " + CommonUtil.formatAmount(actual);
			tf2.setText(str);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Asks the server for the status of every code this screen may use, then hands the result to
	 * refreshChannelState.
	 */
	private class BusinessStatusTask extends LoadingTask {

		public BusinessStatusTask(Activity ctx) {
			super(ctx);
		}

		@Override
		public Object doInBackground(Object[] params) {
			return requestStatus((Void[]) params);
		}

		@Override
		public void doStuffWithResult(Object result) {
			handleStatus((FunctionContent) result);
		}

		/**
		 * The request is a comma-joined list: busiCode, the D0 code, the T1 code, and bizCode when
		 * set, for example "A,D0,T1,B". busiCode can equal one of the others.
		 */
		public FunctionContent requestStatus(Void... params) {
			String business = busiCode + "," + resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_D0) + "," + resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_T1);
			if (!TextUtils.isEmpty(bizCode)) {
				business += "," + bizCode;
			}
			
			// With no user or an empty token, the request is sent without member or terminal ids.
			if (AppEnvService.getInstance().user == null || "".equals(AppEnvService.getInstance().user.getToken()))
				return AppEnvService.getInstance().apiService.getBizCodes(null, null, null, business);
			else
				return AppEnvService.getInstance().apiService.getBizCodes(String.valueOf(AppEnvService.getInstance().user.getMemberId()), AppEnvService.getInstance().user.getTermId(), null,
						business);
		}

		/**
		 * For each key: if it is missing from the map the status is unknown; if it matches the
		 * available code it is available; any other status is unavailable. A null or failed result
		 * makes all three unknown.
		 */
		public void handleStatus(FunctionContent result) {
			String busiKey = busiCode;
			String d0Key = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_D0);
			String t1Key = resolveBusiCode(BusiCode.TYPE_BUSICODE_GETFUND_T1);

			if (result != null && result.isSuccess()) {
				if (result.getFunctionBeans() == null) {
					d0Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);
					t1Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);
					customBeans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);
				}
				else {
					if (!result.getFunctionBeans().containsKey(d0Key)) {
						d0Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);
					}
					else if (BusiStatus.TYPE_BUSI_STATUS_AVAILABLE.code.equals(result.getFunctionBeans().get(d0Key).getStatus())) {
						d0Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_AVAILABLE.code);
					}
					else {
						d0Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNAVAILABLE.code);
					}

					if (!result.getFunctionBeans().containsKey(t1Key)) {
						t1Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);
					}
					else if (BusiStatus.TYPE_BUSI_STATUS_AVAILABLE.code.equals(result.getFunctionBeans().get(t1Key).getStatus())) {
						t1Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_AVAILABLE.code);
					}
					else {
						t1Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNAVAILABLE.code);
					}

					// busiKey is the current busiCode. In the default types it equals the D0 or T1
					// key, so customBeans mirrors that status.
					if (!result.getFunctionBeans().containsKey(busiKey)) {
						customBeans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);
					}
					else if (BusiStatus.TYPE_BUSI_STATUS_AVAILABLE.code.equals(result.getFunctionBeans().get(busiKey).getStatus())) {
						customBeans.setStatus(BusiStatus.TYPE_BUSI_STATUS_AVAILABLE.code);
					}
					else {
						customBeans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNAVAILABLE.code);
					}
					
					// An unavailable insurance code clears bizCode, so queryFee then skips the
					// insurance fee.
					if (!TextUtils.isEmpty(bizCode) && result.getFunctionBeans().containsKey(bizCode) 
							&& BusiStatus.TYPE_BUSI_STATUS_UNAVAILABLE.code.equals(result.getFunctionBeans().get(bizCode).getStatus())) {
						bizCode = null;
					}
				}
			}
			else {
				// A null or failed status response is treated as unknown for all three codes,
				// which lets the screen keep going.
				d0Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);
				t1Beans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);
				customBeans.setStatus(BusiStatus.TYPE_BUSI_STATUS_UNKNOW.code);
			}

			// 刷新业务通道
			refreshChannelState();
		}
	}

	
	/**
	 * Runs only when insurance is on. It sets bizCode from the insurance activity query and then
	 * always starts BusinessStatusTask.
	 */
	private class BizCodeTask extends LoadingTask {

		public BizCodeTask(Activity ctx) {
			super(ctx);
		}

		@Override
		public Object doInBackground(Object[] params) {
			return requestBizCode((Void[]) params);
		}

		@Override
		public void doStuffWithResult(Object result) {
			handleBizCode((FunctionBeans) result);
		}

		/**
		 * queryInsuranceActivity takes no arguments here; the result's biz_code decides whether
		 * insurance fees are queried.
		 */
		public FunctionBeans requestBizCode(Void... params) {
			return AppEnvService.getInstance().apiService.queryInsuranceActivity();
		}

		/**
		 * A failed result or an empty biz_code both leave bizCode null, and the status check still
		 * follows.
		 */
		public void handleBizCode(FunctionBeans result) {
			if (result != null && result.isSuccess()) {
				if (TextUtils.isEmpty(result.getBiz_code())) {
					bizCode = null;
				}
				else {
					bizCode = result.getBiz_code();
				}
			}
			else {
				bizCode = null;
			}
			new BusinessStatusTask(mActivity).isAllowNull(true).executeFast(new Void[0]);
		}
	}
	
	/**
	 * 提交订单
	 */
	private class SubmitOrderTask extends LoadingTask {

		/**
		 * The amount submitted, kept so handleOrderResult can pass it on as FLAG_PRICE.
		 */
		private String _amount;

		public SubmitOrderTask(Activity ctx) {
			super(ctx);
		}

		@Override
		public Object doInBackground(Object[] params) {
			return submitOrder((String[]) params);
		}

		@Override
		public void doStuffWithResult(Object result) {
			handleOrderResult((OrderResult) result);
		}

		/**
		 * Runs in the background and reads the shared state: busiCode, fundMode, requestParams,
		 * feeD0, feeT1, insureFee and insureNotifyUrl.
		 */
		public OrderResult submitOrder(String... params) {
			_amount = params[0];

			// The feature string is busiCode, a dash, then the member id, for example "A-1001".
			String _feature = busiCode + "-" + AppEnvService.getInstance().user.getMemberId();
			// "mercId" is only added for the custom types, since requestParams is null for the
			// default types.
			if (requestParams != null) {
				if (selectedMerchant != null) {
					requestParams.put("mercId", selectedMerchant.getMerchantId());
				}
			}

			// Insurance is flagged as "1" only when an insurance fee was kept; otherwise null is
			// sent. requestParams goes as a JSON string or null.
			return AppEnvService.getInstance().apiService.createOrder(fundMode, _amount, "" + AppEnvService.getInstance().user.getMemberId(), "" + AppEnvService.getInstance().user.getMemberId(), requestParams == null ? null : requestParams.toString(), AppEnvService.getInstance().user.getTermId(), AppEnvService.getInstance().user.getTermMac(),
					_feature, null, busiCode, null, "0", AppEnvService.getInstance().busiInfo.getSerialNo(), AppEnvService.getInstance().appExtra, feeD0, feeT1, insureFee != null ? "1" : null, insureNotifyUrl);
		}

		/**
		 * A null busiInfo means the flow has already ended, so the result is dropped.
		 */
		public void handleOrderResult(OrderResult result) {
			if (AppEnvService.getInstance().busiInfo == null) {
				return;
			}

			// A null result or code -1 shows the generic load-failure text. Code 29 ends the flow
			// with an invalid-token code. Any other failure shows the server message.
			if (result != null && result.code != -1) {
				if (result.isSuccess()) {
					AppEnvService.getInstance().busiInfo.setTradeNo(result.getTrade_no());
					// Set before leaving, so onResume ends the flow with an interrupt if the user
					// comes back to this screen.
					is_submit = true;

					Bundle bd = new Bundle();
					// fundMode 0 sends the immediate bill type with TYPE_PAY_VAILDMCR. Any other
					// value sends the normal bill type with TYPE_PAY_NONE.
					if (fundMode == 0) {
						bd.putSerializable("FLAG_TYPE_BILL", AppConstants.FundType.TYPE_GETFUND_JISU);
						bd.putSerializable("FLAG_SWIPE", AppConstants.ActionType.TYPE_PAY_VAILDMCR);
					}
					else {
						bd.putSerializable("FLAG_TYPE_BILL", AppConstants.FundType.TYPE_GETFUND_PUTONG);
						bd.putSerializable("FLAG_SWIPE", AppConstants.ActionType.TYPE_PAY_NONE);
					}

					bd.putString("FLAG_PRICE", _amount);
					bd.putString("FLAG_ORDER_NO", result.getTrade_no());
					bd.putSerializable("FLAG_OPEMODE", AppEnvService.getInstance().busiInfo.getOpemodeType());

					// TYPE_MOBILE_NFC opens page 175; every other operation mode opens page 35,
					// both with the same bundle.
					if (AppEnvService.getInstance().busiInfo.getOpemodeType() == TYPE_OPEMODE.TYPE_MOBILE_NFC) {
						UiEnvService.getInstance().startPage(175, bd);
					} else {
						UiEnvService.getInstance().startPage(35, bd);
					}
				}
				else if (result.code == 29) {
					ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_TOKEN);
				}
				else {
					UiEnvService.getInstance().showToast(HomeActivity.this, result.getMsg());
				}
			}
			else {
				UiEnvService.getInstance().showToast(HomeActivity.this, HomeActivity.this.getResources().getString(R.string.load_fail_paysdk));
			}
		}
	}

	
	/**
	 * Started only in initData for the default-select type. It fills the service-time label of the
	 * immediate option.
	 */
	private class ServiceTimeTask extends LoadingTask {

		public ServiceTimeTask(Activity ctx) {
			super(ctx);
		}

		@Override
		public Object doInBackground(Object[] params) {
			return requestServiceTime((Void[]) params);
		}

		@Override
		public void doStuffWithResult(Object result) {
			handleServiceTime((ServiceTime) result);
		}

		/**
		 * Queries the trade time with the fixed code "3023".
		 */
		public ServiceTime requestServiceTime(Void... params) {
			return AppEnvService.getInstance().apiService.getTradeTime("3023");
		}

		/**
		 * A null result is ignored silently. A failure shows the server message and leaves the
		 * label empty.
		 */
		public void handleServiceTime(ServiceTime result) {
			if (result != null) {
				if (result.isSuccess()) {
					tv_jishi_time.setText("服务时限 " + result.getServiceTime());
				}
				else {
					UiEnvService.getInstance().showToast(HomeActivity.this, result.getMsg());
				}
			}
		}
	}

	
	/**
	 * Computes the base fee for busiCode and sets currentFee, which the submit check and the order
	 * depend on.
	 */
	private class FeeQueryTask extends LoadingTask {

		public FeeQueryTask(Activity ctx, boolean isAllowNull, boolean isDepartNull, boolean isCancel) {
			super(ctx, isAllowNull, isDepartNull, isCancel);
		}

		@Override
		public Object doInBackground(Object[] params) {
			return requestFee((Void[]) params);
		}

		@Override
		public void doStuffWithResult(Object result) {
			handleFee((FeeObject) result);
		}

		/**
		 * The amount comes from busiInfo, not from tvPrice. initViews fills tvPrice from the same
		 * value.
		 */
		public FeeObject requestFee(Void... params) {
			return AppEnvService.getInstance().apiService.calculateFee(AppEnvService.getInstance().user.getMemberId() + "", AppEnvService.getInstance().busiInfo.getAmount(), 
					busiCode, AppEnvService.getInstance().user.getTermId());
		}

		/**
		 * The outcomes are: success stores and renders the fee; code 29 ends with an invalid
		 * token; codes 10, -999, -1 or a null result use emptyFee; any other failure sets null,
		 * which blocks submit.
		 */
		public void handleFee(FeeObject result) {
			if (result != null && result.code != -1) {
				if (result.isSuccess()) {
					currentFee = result;
					
					// 渲染费率
					if (lin_secondary_fee.getVisibility() == View.VISIBLE) {
						// The secondary row is visible only when checkFeeParams found a fixed fee,
						// so the fixed value is shown instead of the queried one.
						showFee(selectedFee, tv_secondary_fee, tv_secondary_actual_arrival);
					}
					else {
						showFee(currentFee.getFee(), tv_fee, tv_actual_arrival);
					}

				}
				else if (result.code == 29) {
					ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_TOKEN);
				}
				else if (result.code == 10 || result.code == -999) {
					// With emptyFee, submit still proceeds, and the primary fee texts are blanked.
					currentFee = emptyFee;
					tv_fee.setText("");
					tv_actual_arrival.setText("");
				}
				else {
					// Only this outcome leaves currentFee null and shows the server message.
					// Submit then reports "业务不符合规范".
					currentFee = null;
					tv_fee.setText("");
					tv_actual_arrival.setText("");
					UiEnvService.getInstance().showToast(HomeActivity.this, result.getMsg());
				}
			}
			else {
				// A null result or code -1 is treated like an empty fee rather than as a failure.
				currentFee = emptyFee;
				tv_fee.setText("");
				tv_actual_arrival.setText("");
			}
		}
	}

	/**
	 * Runs only when bizCode is set. It decides insureFee and then starts FeeQueryTask, so the
	 * base fee is always rendered after the insurance fee is known.
	 */
	private class InsureFeeQueryTask extends LoadingTask {

		public InsureFeeQueryTask(Activity ctx, boolean isAllowNull, boolean isDepartNull, boolean isCancel) {
			super(ctx, isAllowNull, isDepartNull, isCancel);
		}

		@Override
		public Object doInBackground(Object[] params) {
			return requestInsureFee((Void[]) params);
		}

		@Override
		public void doStuffWithResult(Object result) {
			handleInsureFee((FeeObject) result);
		}

		public FeeObject requestInsureFee(Void... params) {
			return AppEnvService.getInstance().apiService.calculateFee(AppEnvService.getInstance().user.getMemberId() + "", AppEnvService.getInstance().busiInfo.getAmount(),
					bizCode, AppEnvService.getInstance().user.getTermId());
		}

		/**
		 * The result is kept only when it succeeded and its fee parses to a value above zero. An
		 * empty fee, "0" or a fee that does not parse all clear insureFee.
		 */
		public void handleInsureFee(FeeObject result) {
			if (result != null && result.code != -1) {
				if (result.isSuccess()) {
					insureFee = result;
					try {
						// A fee of "0.00" gives 0, which is not above zero, so no insurance is
						// shown or flagged on the order.
						if (TextUtils.isEmpty(insureFee.getFee()) || Double.parseDouble(insureFee.getFee()) <= 0) {
							insureFee = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
						insureFee = null;
					}
				} else if (result.code == 29) {
					// An invalid token ends the flow and returns before FeeQueryTask starts.
					ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_TOKEN);
					return;
				} else {
					insureFee = null;
				}
			} else {
				insureFee = null;
			}
			// Every other path reaches here, so the base fee query always follows the insurance
			// query.
			new FeeQueryTask(mActivity, false, false, true).isAllowNull(true).executeFast(new Void[0]);
		}
	}

	
	/**
	 * Started from initData for custom merchant types when a recommend type and a location exist.
	 * It preselects one merchant from a nearby list.
	 */
	private class MerchantRecommendTask extends LoadingTask {

		private TYPE_RCMD_MERCHANT mode;

		public MerchantRecommendTask(Activity ctx, TYPE_RCMD_MERCHANT mode) {
			super(ctx);
			this.mode = mode;
		}

		@Override
		public Object doInBackground(Object[] params) {
			return requestMerchants((String[]) params);
		}

		@Override
		public void doStuffWithResult(Object result) {
			handleMerchants((MerchantInfoSet) result);
		}

		/**
		 * params holds longitude and latitude in that order. The industry code is null when
		 * busiInfo has no industry info.
		 */
		public MerchantInfoSet requestMerchants(String... params) {
			IndustryInfo industryInfo = AppEnvService.getInstance().busiInfo.getIndustryInfo();
			String industryCode = industryInfo == null ? null : industryInfo.getIndustryCode();
			// The arguments passed are the industry code, the location, the strings "1" and "30",
			// the operation mode code, the terminal id and the amount.
			return AppEnvService.getInstance().apiService.getMerchantList(industryCode, null, params[0], params[1], null, "1", "30", 
					AppEnvService.getInstance().busiInfo.getOpemodeType().code, 
					AppEnvService.getInstance().user.getTermId(), null, AppEnvService.getInstance().busiInfo.getAmount());
		}

		/**
		 * An empty list leaves the selection unchanged. Code 29 ends the flow. Other failures show
		 * the server message, or the load-failure text for null or -1.
		 */
		public void handleMerchants(MerchantInfoSet result) {
			if (result != null && result.code != -1) {
				if (result.isSuccess()) {
					List<MerchantInfo> dataList = result.getMerchants();
					if (dataList != null && dataList.size() > 0) {
						// TYPE_FIRST takes the first merchant. TYPE_RANDOM picks a uniform index
						// below the size, for example 0 to 4 for five merchants. Any other mode
						// keeps the existing selection.
						if (mode == TYPE_RCMD_MERCHANT.TYPE_FIRST) {
							selectedMerchant = dataList.get(0);
						}
						else if (mode == TYPE_RCMD_MERCHANT.TYPE_RANDOM) {// 随机
							int i = new Random().nextInt(dataList.size());
							selectedMerchant = dataList.get(i);
						}
						
						// The displayed name and the enabled close icon match what the picker
						// result sets, so submit and clearing treat a recommended merchant like a
						// picked one.
						if (selectedMerchant != null) {
							tv_merchant.setText(selectedMerchant.getMerchantName());
							iv_operate.setImageResource(R.drawable.icon_close_paysdk);
							iv_operate.setClickable(true);
						}
					}
				}
				else if (result.code == 29) {
					ErrorHandler.finishWithCode(RET_CODE.RET_CODE_INVALID_TOKEN);
				}
				else {
					UiEnvService.getInstance().showToast(HomeActivity.this, result.getMsg());
				}
			}
			else {
				UiEnvService.getInstance().showToast(HomeActivity.this, HomeActivity.this.getResources().getString(R.string.load_fail_paysdk));
			}
		}
	}
}
