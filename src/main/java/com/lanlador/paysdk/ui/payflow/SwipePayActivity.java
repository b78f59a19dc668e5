/*
 * Drives the card-reader screen. It reads the action type, amount, order number, receiving card
 * and mode from the launching intent, then builds one of three PosFlow variants (pay, balance
 * query, card-number read) around a DevApi created for the current device model, and starts it.
 * The flow reports back through a DevApiUiHandler that updates the tip text and reader animation.
 * It also calls a listener that this activity answers by checking the reader's KSN against the
 * user's POS id and by running background tasks for key signing and card-number lookup. A finished
 * flow hands card data to the next page, runs a card check or balance query first, or returns the
 * card number to the caller. Flow callbacks write the shared fields cardInfo and deviceMismatch,
 * which onActivityResult and onDestroy read later.
 */
package com.lanlador.paysdk.ui.payflow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.beans.BankCard;
import com.lanlador.paysdk.framework.beans.BankCardInfo;
import com.lanlador.paysdk.framework.beans.BlanceResult;
import com.lanlador.paysdk.framework.beans.CardIdentifyResult;
import com.lanlador.paysdk.framework.beans.DevSignDoubleKeyResult;
import com.lanlador.paysdk.framework.beans.DevSignResult;
import com.lanlador.paysdk.framework.beans.DevSignWorkkey;
import com.lanlador.paysdk.framework.beans.General;
import com.lanlador.paysdk.framework.core.AppConstants;
import com.lanlador.paysdk.framework.core.AppConstants.ActionType;
import com.lanlador.paysdk.framework.core.AppConstants.FundType;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.util.LogUtil;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApiEnum;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.BtDevApi;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiUiHandler;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;
import com.lanlador.paysdk.framework.mposdriver.model.ModelDrawable;
import com.lanlador.paysdk.framework.mposdriver.posflow.AttachParam;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.posflow.PosFlow;
import com.lanlador.paysdk.framework.mposdriver.posflow.callback.CheckDevCallback;
import com.lanlador.paysdk.framework.mposdriver.posflow.callback.PreProcessCardInfoCallback;
import com.lanlador.paysdk.framework.mposdriver.posflow.callback.SignTpkCallback;
import com.lanlador.paysdk.framework.mposdriver.posflow.impl.SwiperBalancePosFlow;
import com.lanlador.paysdk.framework.mposdriver.posflow.impl.SwiperGetCardNoPosFlow;
import com.lanlador.paysdk.framework.mposdriver.posflow.impl.SwiperPayPosFlow;
import com.lanlador.paysdk.framework.mposdriver.vo.BankCardInfoVO;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;
import com.lanlador.paysdk.framework.mposdriver.vo.SignTpkVO;
import com.lanlador.paysdk.framework.mposdriver.widget.btscandialog.BtDevScanDialog;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.util.CommonUtil;
import com.lanlador.paysdk.widget.dialog.LoadingTask;

/**
 *
 * @describe 刷卡界面
 */
public class SwipePayActivity extends ExActivity implements OnClickListener {
	private final static String TAG = "SwipePayActivity";
	private ImageView imgSwipe, imgBack, imgDial;
	private TextView tvTitle, tvMessage;
	private LinearLayout layoutNfc;
	/**
	 * Selects which PosFlow is built and how a finished flow is dispatched. It stays null when
	 * FLAG_SWIPE is absent; then no flow is built and the screen closes with an internal-error
	 * toast.
	 */
	private AppConstants.ActionType swipeType;
	private String price;
	private String orderNo;
	/**
	 * Only TYPE_NFC changes behavior: it shows the NFC panel, asks the device for NFC mode and
	 * rejects a card that was read any other way.
	 */
	private EnumClass.TYPE_OPEMODE opeMode;
	private PosFlow posFlow;
	private DevApi devApi;
	/**
	 * Set in onDestroy so that handler messages arriving after teardown are dropped instead of
	 * touching views.
	 */
	private boolean destroyed = false;
	/**
	 * Masked number of the receiving card; the empty default makes the same-card check in the pay
	 * flow never match.
	 */
	private String cardNumber = "";
	/**
	 * Copied into every BankCardInfo built by toBankCardInfo.
	 */
	private String memo = "";
	/**
	 * Set by checkDev2 when the reader's KSN differs from the user's POS id, so that onDestroy
	 * disconnects that reader.
	 */
	private boolean deviceMismatch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置视图
		this.setContentView(R.layout.swipe_pay_paysdk);
		// 获取传递过来的参数信息
		readIntentExtras();
		// Without a POS id there is nothing for checkDev2 to compare the reader's KSN against, so
		// page 4 is opened instead and no views or flow are set up.
		if (null != AppEnvService.getInstance().user.getPosId()
				&& AppEnvService.getInstance().user.getPosId().length() != 0) {
			// 绑定视图
			bindViews();
			// 流程开始
			startPosFlow();
		} else {
			UiEnvService.getInstance().startPage(4, null);
			finish();
		}
	}

	/*
	 * readIntentExtras()
	 * 
	 * @describe 获取传递过来的参数信息
	 */
	private void readIntentExtras() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("FLAG_SWIPE")) {
				swipeType = (ActionType) bundle.getSerializable("FLAG_SWIPE");
			}
			// fundType is static and shared, so it is reset to TYPE_NONE when the extra is absent;
			// otherwise a value from an earlier launch would carry over.
			if (bundle.containsKey("FLAG_TYPE_BILL")) {
				AppConstants.fundType = (FundType) bundle.getSerializable("FLAG_TYPE_BILL");
			} else {
				AppConstants.fundType = FundType.TYPE_NONE;
			}
			if (bundle.containsKey("FLAG_PRICE")) {
				price = bundle.getString("FLAG_PRICE");
			}
			if (bundle.containsKey("FLAG_ORDER_NO")) {
				orderNo = bundle.getString("FLAG_ORDER_NO");
			}
			if (bundle.containsKey("FLAG_CARDNUMBER")) {
				cardNumber = bundle.getString("FLAG_CARDNUMBER");
			}
			if (bundle.containsKey("FLAG_MEMO")) {
				memo = bundle.getString("FLAG_MEMO");
			}
			if (bundle.containsKey("FLAG_OPEMODE")) {
				opeMode = (EnumClass.TYPE_OPEMODE) bundle.getSerializable("FLAG_OPEMODE");
			}
		}
	}

	/*
	 * startPosFlow()
	 * 
	 * @describe PosFlow 开始
	 */
	private void startPosFlow() {
		// Receives tip, text and animation messages from the PosFlow; every callback returns early
		// once destroyed is set.
		DevApiUiHandler uiHandler = new DevApiUiHandler(this) {
			@Override
			public void handlerShowTip(Message msg) {
				if (destroyed == true) {
					return;
				}
				UiEnvService.getInstance().showToast(SwipePayActivity.this, String.valueOf(msg.obj));
			}

			@Override
			public void handlerShowText(Message msg) {
				if (destroyed == true) {
					return;
				}
				tvMessage.setText(String.valueOf(msg.obj));
			}

			@Override
			public void handlerShowAnimation(Message msg) {
				if (destroyed == true) {
					return;
				}
				// msg.obj must be an Integer here. The plug-in/power-on code also replaces the
				// message text, then falls through to the normal animation update.
				if (((Integer) msg.obj).intValue() == FlowEnum.EnumAnim.PlsPlugOrOnDev.getCode()) {
					Message tmp = obtainMessage();
					tmp.obj = "努力搜索设备中";
					handlerShowText(tmp);
				}
				DeviceModel deviceModel = AppEnvService.getInstance().deviceModel;
				if (deviceModel == null) {
					return;
				}
				// The code goes through String and parseInt, so msg.obj must print as a whole
				// number.
				ModelDrawable modelDrawable = deviceModel.getDrawableForAnim(FlowEnum.EnumAnim
						.GetEnumAnim(Integer.parseInt(String.valueOf(msg.obj))));
				// Stops any running frame animation before the drawable is replaced, so the old
				// animation does not keep ticking.
				if (imgSwipe.getDrawable() != null && imgSwipe.getDrawable() instanceof AnimationDrawable) {
					((AnimationDrawable) imgSwipe.getDrawable()).stop();
				}
				// A model without a drawable for this step leaves the current image in place,
				// already stopped.
				if (modelDrawable != null) {
					Drawable drawable = modelDrawable.getDrawable(SwipePayActivity.this);
					imgSwipe.setImageDrawable(drawable);
					if (drawable instanceof AnimationDrawable) {
						AnimationDrawable mAnim = (AnimationDrawable) imgSwipe.getDrawable();
						// Starting only when not yet running avoids restarting the animation from
						// its first frame.
						if (!mAnim.isRunning()) {
							mAnim.start();
						}
					}
				}
			}
		};
		// The factory picks a driver for the device model; a null result means no driver matches,
		// and the screen closes.
		devApi = AppEnvService.getInstance().mposDriver.getDevApiFactory().createDevApi(
				AppEnvService.getInstance().deviceModel);
		if (devApi == null) {
			UiEnvService.getInstance().showToast(SwipePayActivity.this, "内部错误,未找到驱动!");
			finish();
			return;
		}
		// Bluetooth drivers get a scan dialog bound to this activity, through which the device is
		// searched for.
		if (devApi instanceof BtDevApi) {
			((BtDevApi) devApi).setBtDevScanViewHolder(new BtDevScanDialog(this, devApi.getDeviceModel()));
		}
		// Both pay types share one flow; they differ only in whether a card check runs before
		// dispatch.
		if (swipeType == ActionType.TYPE_PAY_NONE || swipeType == ActionType.TYPE_PAY_VAILDMCR) {
			AttachParam attachParam = new AttachParam();
			attachParam.setPrice(price);
			if (opeMode == EnumClass.TYPE_OPEMODE.TYPE_NFC) {
				attachParam.setOpeMode(DevApiEnum.TYPE_OPEMODE.NFC);
				layoutNfc.setVisibility(View.VISIBLE);
			} else {
				layoutNfc.setVisibility(View.GONE);
			}
			// The listener answers the flow's requests: checkDev is answered at once by checkDev2,
			// while signTpk and preProcessCardInfo run background tasks that reply through the
			// given callback when the server answers.
			posFlow = new SwiperPayPosFlow(devApi, SwipePayActivity.this, uiHandler, attachParam,
					new SwiperPayPosFlow.SwiperPayPosFlowRequstDataListener() {
						@Override
						public void checkDev(String ksn, CheckDevCallback callback) {
							checkDev2(ksn, callback);
						}

						@Override
						public void signTpk(String ksn, DevApiEnum.TYPE_SIGNTPK type, SignTpkCallback callback) {
							new SignTpkTask(SwipePayActivity.this, ksn, type, callback).execute();
						}

						@Override
						public void preProcessCardInfo(BankCardInfoVO vo,
								DevApiEnum.TYPE_PREPROCESS_CARDINFO type,
								PreProcessCardInfoCallback callback) {
							new GetCardNoTask(SwipePayActivity.this, vo, type, callback).executeFast();
						}
					}) {
				@Override
				public void flowStep(FlowEnum.EnumFlowStep step) {

				}

				@Override
				public void flowInterrupted(CommonVO response) {
					if (response != null) {
						if (response.getMsg() != null) {
							UiEnvService.getInstance().showToast(SwipePayActivity.this, response.getMsg());
						}
					}
					// Any interruption closes the screen; a toast is shown only when the response
					// carries a message.
					SwipePayActivity.this.finish();
				}

				@Override
				public void flowFinished(BankCardInfoVO vo) {
					// The paying card must differ from the receiving card, compared by exact
					// string equality of masked PANs; a match closes the screen.
					if (cardNumber.length() > 0 && vo.getMaskedPAN().equals(cardNumber)) {
						UiEnvService.getInstance().showToast(SwipePayActivity.this, "支付银行卡不能与收款银行卡相同");
						tvMessage.setText("支付银行卡不能与收款银行卡相同");
						SwipePayActivity.this.finish();
					} else if (opeMode == EnumClass.TYPE_OPEMODE.TYPE_NFC
							&& vo.getOpeMode() != BankCardInfoVO.OpeMode.Nfc) {
						UiEnvService.getInstance().showToast(SwipePayActivity.this, "操作方式不符");
						tvMessage.setText("操作方式不符");
						ErrorHandler.handleRetCode(EnumClass.RET_CODE.RET_CODE_INVALID_OPEMODE);
					} else {
						// With TYPE_PAY_VAILDMCR and an empty A55, the card is first checked by
						// VaildCardTask, which later dispatches or opens page 84; otherwise it is
						// dispatched at once.
						if (swipeType == ActionType.TYPE_PAY_VAILDMCR
								&& TextUtils.isEmpty(vo.getA55())) {
							BankCardInfo bankCardInfo = toBankCardInfo(vo, memo);
							new VaildCardTask(SwipePayActivity.this).isAllowNull(true).executeFast(
									bankCardInfo);
						} else {
							BankCardInfo bankCardInfo = toBankCardInfo(vo, memo);
							dispatchCardInfo(bankCardInfo);
						}
					}
				}
			};
		} else if (swipeType == ActionType.TYPE_QUERY_BALANCE) {
			// The balance flow takes no AttachParam; its finished card data goes to
			// dispatchCardInfo, which runs BalanceTask.
			posFlow = new SwiperBalancePosFlow(devApi, SwipePayActivity.this, uiHandler, null,
					new SwiperBalancePosFlow.SwiperBalancePosFlowRequstDataListener() {
						@Override
						public void checkDev(String ksn, CheckDevCallback callback) {
							checkDev2(ksn, callback);
						}

						@Override
						public void signTpk(String ksn, DevApiEnum.TYPE_SIGNTPK type, SignTpkCallback callback) {
							new SignTpkTask(SwipePayActivity.this, ksn, type, callback).execute();
						}

						@Override
						public void preProcessCardInfo(BankCardInfoVO vo,
								DevApiEnum.TYPE_PREPROCESS_CARDINFO type,
								PreProcessCardInfoCallback callback) {
							new GetCardNoTask(SwipePayActivity.this, vo, type, callback).executeFast();
						}
					}) {

				@Override
				public void flowStep(FlowEnum.EnumFlowStep step) {

				}

				@Override
				public void flowInterrupted(CommonVO response) {
					if (response != null) {
						if (response.getMsg() != null) {
							UiEnvService.getInstance().showToast(SwipePayActivity.this, response.getMsg());
						}
					}
					SwipePayActivity.this.finish();
				}

				@Override
				public void flowFinished(BankCardInfoVO vo) {
					BankCardInfo bankCardInfo = toBankCardInfo(vo, memo);
					dispatchCardInfo(bankCardInfo);
				}
			};
		} else if (swipeType == ActionType.TYPE_GET_CARDNUMBER) {
			// This flow takes no request listener, so no KSN check, key signing or card-number
			// lookup goes through this activity.
			posFlow = new SwiperGetCardNoPosFlow(devApi, SwipePayActivity.this, uiHandler, null) {
				@Override
				public void flowStep(FlowEnum.EnumFlowStep step) {

				}

				@Override
				public void flowInterrupted(CommonVO response) {
					if (response != null) {
						if (response.getMsg() != null) {
							UiEnvService.getInstance().showToast(SwipePayActivity.this, response.getMsg());
						}
					}
					SwipePayActivity.this.finish();
				}

				@Override
				public void flowFinished(BankCardInfoVO vo) {
					// The card number is returned to the caller rather than sent onward: result
					// code 273 with a BankCardInfo holding only the masked PAN and card type.
					Intent intent = SwipePayActivity.this.getIntent();
					BankCardInfo info = new BankCardInfo();
					info.setMaskedPAN(vo.getMaskedPAN());
					// Card types other than Mcr and Ic leave the card type unset.
					if (BankCardInfoVO.CardType.Mcr == vo.getCardType()) {
						info.setCardtype(BankCardInfo.CardType.Mcr);
					} else if (BankCardInfoVO.CardType.Ic == vo.getCardType()) {
						info.setCardtype(BankCardInfo.CardType.Ic);
					}
					intent.putExtra("cardinfo", info);
					SwipePayActivity.this.setResult(273, intent);
					SwipePayActivity.this.finish();
				}
			};
		}
		// A flow that fails valid() shows a toast but is never started; the screen stays open.
		if (posFlow != null) {
			if (posFlow.valid()) {
				posFlow.start();
			} else {
				UiEnvService.getInstance().showToast(SwipePayActivity.this, "效验失败,流程终止");
			}
		} else {
			UiEnvService.getInstance().showToast(SwipePayActivity.this, "内部错误!");
			Log.e(TAG, "内部错误!");
			finish();
		}
	}

	/*
	 * bindViews()
	 * 
	 * @describe 绑定视图
	 */
	private void bindViews() {
		imgSwipe = (ImageView) findViewById(R.id.img_shuaka);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		imgBack = (ImageView) findViewById(R.id.img_back);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		imgDial = (ImageView) findViewById(R.id.img_dial);
		layoutNfc = (LinearLayout) findViewById(R.id.layout_nfc);
		// Maps each link view id to a URL and title and opens page 68 with them; ids not listed
		// leave url null, so nothing opens.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = null, title = null;
				if (v.getId() == R.id.tv_applePay) {
					url = "http://cn.unionpay.com/zt/2016/127198856/pages/web/ApplePay.html?v=20180225";
					title = "Apple Pay";
				} else if (v.getId() == R.id.tv_miPay) {
					url = "http://cn.unionpay.com/zt/2016/127198856/pages/web/MiPay.html?v=20180225";
					title = "小米Pay";
				} else if (v.getId() == R.id.tv_huaweiPay) {
					url = "http://cn.unionpay.com/zt/2016/127198856/pages/web/HuaweiPay.html?v=20180225";
					title = "华为Pay";
				} else if (v.getId() == R.id.tv_sanxingPay) {
					url = "http://cn.unionpay.com/zt/2016/127198856/pages/web/SamsungPay.html?v=20180225";
					title = "三星Pay";
				} else if (v.getId() == R.id.tv_meizuPay) {
					url = "http://cn.unionpay.com/zt/2016/127198856/pages/web/MeizuPay.html?v=20180225";
					title = "魅族Pay";
				} else if (v.getId() == R.id.tv_morePay) {
					url = "http://cn.unionpay.com/zt/2016/127198856/pages/web/HCE.html?v=20180225";
					title = "更多";
				}
				if (!TextUtils.isEmpty(url)) {
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("title", title);
					UiEnvService.getInstance().startPage(68, bundle);
				}
			}
		};
		// styleAsLink returns its argument, so styling and attaching the listener chain on one
		// line.
		styleAsLink((TextView) findViewById(R.id.tv_applePay)).setOnClickListener(onClickListener);
		styleAsLink((TextView) findViewById(R.id.tv_miPay)).setOnClickListener(onClickListener);
		styleAsLink((TextView) findViewById(R.id.tv_huaweiPay)).setOnClickListener(onClickListener);
		styleAsLink((TextView) findViewById(R.id.tv_sanxingPay)).setOnClickListener(onClickListener);
		styleAsLink((TextView) findViewById(R.id.tv_meizuPay)).setOnClickListener(onClickListener);
		styleAsLink((TextView) findViewById(R.id.tv_morePay)).setOnClickListener(onClickListener);
		imgBack.setOnClickListener(this);
		imgDial.setOnClickListener(this);
		imgDial.setVisibility(View.VISIBLE);
		// Any other swipeType leaves the title from the layout unchanged.
		if (swipeType == ActionType.TYPE_PAY_NONE || swipeType == ActionType.TYPE_PAY_VAILDMCR) {
			tvTitle.setText(getResources().getString(R.string.cswpierpay_paysdk));
		} else if (swipeType == ActionType.TYPE_QUERY_BALANCE || swipeType == ActionType.TYPE_GET_CARDNUMBER) {
			tvTitle.setText(getResources().getString(R.string.cswpiergetnumber_paysdk));
		}
	}

	private TextView styleAsLink(TextView tv) {
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv.setTextColor(Color.BLUE);
		return tv;
	}

	/*
	 * toBankCardInfo(BankCardInfoVO vo, String memo)
	 * 
	 * @describe 将PosFlow后生成的BankCardInfoVO转成BankCardInfo
	 * 
	 * @param vo
	 * 
	 * @param memo
	 * 
	 * @return
	 */
	public BankCardInfo toBankCardInfo(BankCardInfoVO vo, String memo) {
		// Copies the reader's card fields one by one; vo.getOpeMode() must be non-null because its
		// code is read.
		BankCardInfo bankCardInfo = new BankCardInfo();
		bankCardInfo.setMaskedPAN(vo.getMaskedPAN());
		bankCardInfo.setEncWorkingKey(vo.getEncWorkingKey());
		bankCardInfo.setTrack2Length(vo.getTrack2Length());
		bankCardInfo.setTrack3Length(vo.getTrack3Length());
		bankCardInfo.setEncTrack2(vo.getEncTrack2());
		bankCardInfo.setEncTrack3(vo.getEncTrack3());
		bankCardInfo.setExpiryDate(vo.getExpiryDate());
		bankCardInfo.setEncPin(vo.getEncPin());
		// Only UnKnow, Mcr and Ic are mapped; any other reader card type leaves the card type
		// unset.
		if (vo.getCardType() == BankCardInfoVO.CardType.UnKnow) {
			bankCardInfo.setCardtype(BankCardInfo.CardType.UnKown);
		} else if (vo.getCardType() == BankCardInfoVO.CardType.Mcr) {
			bankCardInfo.setCardtype(BankCardInfo.CardType.Mcr);
		} else if (vo.getCardType() == BankCardInfoVO.CardType.Ic) {
			bankCardInfo.setCardtype(BankCardInfo.CardType.Ic);
		}
		bankCardInfo.setKsn(vo.getKsn());
		bankCardInfo.setMemo(memo);
		bankCardInfo.setA14(vo.getA14());
		bankCardInfo.setA23(vo.getA23());
		bankCardInfo.setA55(vo.getA55());
		bankCardInfo.setOpeType(vo.getOpeMode().code);
		return bankCardInfo;
	}

	@Override
	public void onClick(View v) {
		// 返回监听
		if (v.getId() == R.id.img_back) {
			this.finish();
			return;
		}
		if (v.getId() == R.id.img_dial) {
			// 拨打电话
			String tel = getResources().getString(R.string.demand_kefu_paysdk).replaceAll("-", "");
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// 设备不一致时断开连接
		if (deviceMismatch) {
			// Only a reader rejected by checkDev2 is disconnected here; a matching reader's
			// connection is left as it is.
			devApi.disconnectDev();
		}
		if (posFlow != null) {
			// The flow is stopped before destroyed is set and before super.onDestroy runs.
			posFlow.stop();
		}
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debug("result", (Object) (resultCode + ""));
		switch (requestCode) {
		// Returns from page 84 opened by VaildCardTask; only RESULT_OK passes the stored cardInfo
		// on, and any other result leaves the screen waiting.
		case REQUEST_CODE_VERIFY:
			if (resultCode == RESULT_OK) // 验证通过
			dispatchCardInfo(cardInfo);
			break;
		}
	}

	/**
	 * Written by VaildCardTask.doInBackground so that onActivityResult can dispatch the same card
	 * after verification.
	 */
	BankCardInfo cardInfo;
	/**
	 * Request code passed with page 84 so that its result is recognized in onActivityResult.
	 */
	private static final int REQUEST_CODE_VERIFY = 4368;

	/**
	 * Pay types open page 37 with the card, price and order number and close this screen; a
	 * balance query runs BalanceTask instead; any other type does nothing.
	 */
	private void dispatchCardInfo(BankCardInfo cardInfo) {
		if (swipeType == ActionType.TYPE_PAY_NONE || swipeType == ActionType.TYPE_PAY_VAILDMCR) {
			Bundle b = new Bundle();
			b.putSerializable("cardinfo", cardInfo);
			b.putString("FLAG_PRICE", price);
			b.putString("FLAG_ORDER_NO", orderNo);
			UiEnvService.getInstance().startPage(37, b);
			finish();
		} else if (swipeType == ActionType.TYPE_QUERY_BALANCE) {
			new BalanceTask(this).executeFast(cardInfo);
		}
	}

	/*
	 * checkDev2(String ksn, CheckDevCallback callback)
	 * 
	 * @describe PosFlow检查设备
	 * 
	 * @param ksn
	 * 
	 * @param callback
	 */
	public void checkDev2(String ksn, CheckDevCallback callback) {
		// 检查设备是否与当前启用设备一致
		CommonVO commonVO;
		// The check is an exact, case-sensitive equality between the reader's KSN and the stored
		// POS id; the callback is invoked synchronously on either outcome.
		if (null != AppEnvService.getInstance().user
				&& null != AppEnvService.getInstance().user.getPosId()
				&& AppEnvService.getInstance().user.getPosId().equals(ksn)) {
			commonVO = CommonVO.obtainSuccessed();
		} else {
			commonVO = CommonVO.obtainFailed("此设备与当前启用设备不一致,请更换设备");
			deviceMismatch = true;
		}
		callback.callback(commonVO);
	}

	/**
	 * Fetches working keys for the reader in the background and converts the server answer into a
	 * SignTpkVO for the flow's callback.
	 */
	private class SignTpkTask extends LoadingTask<Void, General> {
		private String ksn;
		private DevApiEnum.TYPE_SIGNTPK signTpkType;
		private SignTpkCallback callback;

		public SignTpkTask(Activity context, String ksn,
				DevApiEnum.TYPE_SIGNTPK signTpkType, SignTpkCallback signTpkCallback) {
			super(context);
			this.ksn = ksn;
			this.signTpkType = signTpkType;
			this.callback = signTpkCallback;
		}

		@Override
		public General doInBackground(Void... params) {
			// SINGLE and DOUBLE call the server; any other type builds a failed result locally
			// without a network call.
			if (signTpkType == DevApiEnum.TYPE_SIGNTPK.SINGLE) {
				return AppEnvService.getInstance().apiService.getWorkKey(ksn);
			} else if (signTpkType == DevApiEnum.TYPE_SIGNTPK.DOUBLE) {
				return AppEnvService.getInstance().apiService.getDoubleWorkKey(ksn);
			} else {
				DevSignWorkkey devSignWorkkey = new DevSignWorkkey();
				devSignWorkkey.setSuccess(false);
				devSignWorkkey.setMsg("不需要签到");
				return devSignWorkkey;
			}
		}

		@Override
		public void doStuffWithResult(General result) {
			SignTpkVO signTpkVO;
			// A code of -1 is treated like a null result and reported with the load-failure
			// string.
			if (null != result && result.getCode() != -1) {
				if (result.isSuccess()) {
					if (result instanceof DevSignResult) {
						String tpk = ((DevSignResult) result).getTpk();
						// The tpk string must be at least 40 characters, or substring throws:
						// chars 0–31 become epkey and chars 32–39 become tmk, e.g. a 40-char value
						// splits 32 + 8. The same pair fills all three slots of SignTpkVO.obtain.
						String tmk = tpk.substring(32, 40);
						String epkey = tpk.substring(0, 32);
						signTpkVO = SignTpkVO.obtain(epkey, tmk, epkey, tmk,
								epkey, tmk);
					} else if (result instanceof DevSignDoubleKeyResult) {
						DevSignDoubleKeyResult dsdkResult = (DevSignDoubleKeyResult) result;
						String pinkey = dsdkResult.getPinkey();
						// Both keys split the same way as in the single-key case; the track pair
						// fills the first and last two slots and the pin pair the middle two.
						String pinmk = pinkey.substring(32, 40);
						String pinepk = pinkey.substring(0, 32);
						String trackkey = dsdkResult.getTrackkey();
						String trackmk = trackkey.substring(32, 40);
						String trackepk = trackkey.substring(0, 32);
						signTpkVO = SignTpkVO.obtain(trackepk, trackmk, pinepk,
								pinmk, trackepk, trackmk);
					} else {
						// Reached for a successful result of any other General subtype.
						signTpkVO = SignTpkVO.obtainFailed("未知签到类型");
					}
				} else {
					signTpkVO = SignTpkVO.obtainFailed("设备网络签到失败");
				}
			} else {
				signTpkVO = SignTpkVO
						.obtainFailed(SwipePayActivity.this
								.getResources()
								.getString(
										R.string.load_fail_paysdk));
			}
			callback.callback(signTpkVO);
		}
	}

	private class GetCardNoTask extends LoadingTask<Void, BankCard> {
		private BankCardInfoVO vo;
		private DevApiEnum.TYPE_PREPROCESS_CARDINFO preProcessCardInfoType;
		private PreProcessCardInfoCallback callback;

		public GetCardNoTask(Activity context, BankCardInfoVO vo,
				DevApiEnum.TYPE_PREPROCESS_CARDINFO preProcessCardInfoType,
				PreProcessCardInfoCallback callback) {
			super(context);
			this.vo = vo;
			this.preProcessCardInfoType = preProcessCardInfoType;
			this.callback = callback;
		}

		@Override
		public BankCard doInBackground(Void... params) {
			// Both BBPOS64 variants send the same reader fields; only the last argument differs,
			// "mac" or null. Other types return a failed BankCard locally.
			if (preProcessCardInfoType == DevApiEnum.TYPE_PREPROCESS_CARDINFO.BBPOS64MAC) {
				return AppEnvService.getInstance().apiService.queryBankCard(vo.getKsn(),
						vo.getEncWorkingKey(), vo.getEncTrack2(), "mac");
			} else if (preProcessCardInfoType == DevApiEnum.TYPE_PREPROCESS_CARDINFO.BBPOS64) {
				return AppEnvService.getInstance().apiService.queryBankCard(vo.getKsn(),
						vo.getEncWorkingKey(), vo.getEncTrack2(), null);
			} else {
				BankCard bankCard = new BankCard();
				bankCard.setSuccess(false);
				bankCard.setMsg("不需要预处理");
				return bankCard;
			}
		}

		@Override
		public void doStuffWithResult(BankCard result) {
			String detail = "获取卡号信息失败";
			// On success with a valid card number, vo is updated in place and the same object goes
			// back; otherwise vo is replaced by a failed VO carrying the server message or the
			// default text.
			if (null != result && result.getCode() != -1) {
				if (result.isSuccess()
						&& CommonUtil.isValid(result.getCardNumber())) {

					vo.setMaskedPAN(result.getCardNumber());
				} else {
					vo = BankCardInfoVO.obtainFailed(result.getMsg() != null ? result
							.getMsg() : detail);
				}
			} else {
				vo = BankCardInfoVO.obtainFailed(result.getMsg() != null ? result
						.getMsg() : detail);

			}
			this.callback.callback(vo);
		}
	}

	private class VaildCardTask extends
			LoadingTask<BankCardInfo, CardIdentifyResult> {

		public VaildCardTask(Activity context) {
			super(context);
		}

		@Override
		public CardIdentifyResult doInBackground(BankCardInfo... params) {
			// Stores the card in the outer field so that it outlives this task for
			// onActivityResult; memberId is turned into a string by concatenating it with an empty
			// string.
			cardInfo = params[0];
			return AppEnvService.getInstance().apiService.checkBankCard(cardInfo.getMaskedPAN(), ""
					+ AppEnvService.getInstance().user.getMemberId());
		}

		@Override
		public void doStuffWithResult(CardIdentifyResult result) {
			// A failed or rejected check does not block payment: the card is dispatched as if no
			// check had run.
			if (null == result || result.getCode() == -1) {

				dispatchCardInfo(cardInfo);
				return;
			}
			if (!result.isSuccess()) {
				dispatchCardInfo(cardInfo);
				return;
			}
			int recommand = result.getSgsiCode();
			int verifyType = result.getVerifyType();
			int status = result.getStatus();
			String memo = result.getMemo();
			// verifyType 2 dispatches, 1 branches on status, 0 opens page 84 for a result; any
			// other verifyType or status does nothing and leaves the screen open.
			if (verifyType == 2) {// 不需要认证
				dispatchCardInfo(cardInfo);
			} else if (verifyType == 1) {// 需要认证
				// Statuses 0 and 3 open page 84 with REQUEST_CODE_VERIFY, so a RESULT_OK later
				// dispatches cardInfo; status 3 also passes the server memo as detail.
				if (status == 0) {
					Bundle b = new Bundle();
					b.putInt("zhenxin_sign", status);
					b.putInt("zhenxin_recommand", recommand);
					b.putString("cardNum", cardInfo.getMaskedPAN());
					b.putSerializable("FLAG_OPEMODE", opeMode);
					UiEnvService.getInstance().startPageForResult(84, b,
							REQUEST_CODE_VERIFY);
				} else if (status == 1) {
					Bundle b = new Bundle();
					b.putInt("zhenxin_sign", status);
					b.putString("cardNum", cardInfo.getMaskedPAN());
					b.putSerializable("FLAG_OPEMODE", opeMode);
                    UiEnvService.getInstance().startPage(84, b);
				} else if (status == 3) {
					Bundle b = new Bundle();
					b.putInt("zhenxin_recommand", recommand);
					b.putInt("zhenxin_sign", status);
					b.putString("cardNum", cardInfo.getMaskedPAN());
					b.putString("detail", memo);
					b.putSerializable("FLAG_OPEMODE", opeMode);
                    UiEnvService.getInstance().startPageForResult(84, b,
                            REQUEST_CODE_VERIFY);
				} else if (status == 2) {
					dispatchCardInfo(cardInfo);
				}
			} else if (verifyType == 0) {// 需要认证
				Bundle b = new Bundle();
				b.putInt("zhenxin_recommand", recommand);
				b.putInt("zhenxin_sign", 0);
				b.putString("cardNum", cardInfo.getMaskedPAN());
				b.putSerializable("FLAG_OPEMODE", opeMode);
                UiEnvService.getInstance().startPageForResult(84, b,
                        REQUEST_CODE_VERIFY);
			}
		}
	}

	/**
	 * Queries the balance of the swiped card and routes the answer to page 40 on success or page
	 * 39 on failure, closing this screen in every case except an invalid token.
	 */
	private class BalanceTask extends LoadingTask<BankCardInfo, BlanceResult> {
		BankCardInfo bcInfo;

		public BalanceTask(Activity context) {
			super(context);
		}

		@Override
		public BlanceResult doInBackground(BankCardInfo... infos) {
			// Keeps the card so that doStuffWithResult can show its masked PAN.
			bcInfo = infos[0];
			return AppEnvService.getInstance().apiService.getBalance(bcInfo);
		}

		@Override
		public void doStuffWithResult(BlanceResult result) {
			if (null != result && result.getCode() != -1) {
				// A result counts as success when isSuccess is true or the message equals the
				// literal success text.
				if (result.isSuccess() || "成功".equals(result.getMsg())) {
					Bundle bundle = new Bundle();
					bundle.putFloat("money", result.getAmount());
					bundle.putString("cardnumber", bcInfo.getMaskedPAN()
							.toString());
					UiEnvService.getInstance().startPage(40, bundle);
					SwipePayActivity.this.finish();
				} else { // 查询失败
					// Code 29 goes to the invalid-token handler and this screen stays open.
					if (29 == result.getCode()) {
						ErrorHandler.handleRetCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
					} else {
						// The detail joins code and message, e.g. code 5 with message "X" gives
						// "[5]X".
						Bundle bundle = new Bundle();
						bundle.putString("FLAG_RESULT_MSG", "查询失败");
						bundle.putString("FLAG_DETAIL_MSG",
								"[" + result.getCode() + "]" + result.getMsg());
						bundle.putBoolean("FLAG_SUCCESS", false);
						UiEnvService.getInstance().startPage(39,
								bundle);
						SwipePayActivity.this.finish();
					}
				}
			} else {
				// A null result or code -1 reports the load-failure string on page 39.
				Bundle bundle = new Bundle();
				bundle.putString("FLAG_RESULT_MSG", "查询失败");
				bundle.putString("FLAG_DETAIL_MSG", SwipePayActivity.this.getResources().getString(
										R.string.load_fail_paysdk));
				bundle.putBoolean("FLAG_SUCCESS", false);
				UiEnvService.getInstance().startPage(39,
						bundle);
				SwipePayActivity.this.finish();
			}
		}
	}
}
