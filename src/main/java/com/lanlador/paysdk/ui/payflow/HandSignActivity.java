/*
 * Full-screen signature screen for a card payment. The user draws on a TouchCanvasView. Confirming
 * with more than two strokes stores the bitmap in AppEnvService.logoBitmap and starts a chain of
 * DialogTasks: RequestPayTask pays the order, and on success QueryBillDetailTask fetches the bill
 * detail. SubmitSignTask then uploads the signature as Base64 and opens result page 38 or 39. If
 * the upload fails, the image is written as a JPEG under signDir and recorded in the database as a
 * failed sign image. Price, order number and card info come from intent extras and are passed on
 * in the result bundle.
 */
package com.lanlador.paysdk.ui.payflow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.BusiInfo;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.beans.BankCardInfo;
import com.lanlador.paysdk.framework.beans.BillDetailInfo;
import com.lanlador.paysdk.framework.beans.General;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.framework.util.Base64Encoder;
import com.lanlador.paysdk.framework.mposdriver.util.DateFormats;
import com.lanlador.paysdk.framework.util.BitmapCompressor;
import com.lanlador.paysdk.util.CommonUtil;
import com.lanlador.paysdk.widget.dialog.DialogTask;
import com.lanlador.paysdk.widget.view.TouchCanvasView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * @description 手签界面
 */
public class HandSignActivity extends ExActivity implements View.OnClickListener {
	private static final String TAG = "HandSignActivity";

	private TextView priceView;
	private TextView cardNoView;
	private TextView okButton, clearButton;
	private TouchCanvasView signView = null;
	private Paint paint = null;
	private String price;
	private String orderNo; // 订单号
	private BankCardInfo cardInfo; // 银行卡信息
	private ImageView backButton;
	private TextView titleView;
	private TextView handSignHint;// 手签提示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏电池栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout is set after the no-title feature and the fullscreen flags, because Android
		// requires window features to be requested before content is set.
		setContentView(R.layout.handsignre_vertical_paysdk);
		initViews();
		initPaint();
		// 获取订单信息
		Bundle bundle = getIntent().getExtras();
		// Each extra is read only when present, so a missing one leaves its field null; showInfo
		// skips the card number when cardInfo is null.
		if (bundle.containsKey("FLAG_PRICE"))
			price = bundle.getString("FLAG_PRICE");
		if (bundle.containsKey("FLAG_ORDER_NO"))
			orderNo = bundle.getString("FLAG_ORDER_NO");
		if (bundle.containsKey("cardinfo"))
			cardInfo = (BankCardInfo) bundle.getSerializable("cardinfo");

		showInfo();
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		signView = (TouchCanvasView) findViewById(R.id.myView);
		signView.setHandSignViewListener(new TouchCanvasView.HandSignListener() {
			@Override
			public boolean onTouch(MotionEvent event) {
				// The hint is hidden once drawing starts and shown again by the clear button.
				handSignHint.setVisibility(View.GONE);
				return false;
			}
		});
		priceView = (TextView) findViewById(R.id.tv_price);
		cardNoView = (TextView) findViewById(R.id.tv_cardno);
		okButton = (TextView) findViewById(R.id.tv_ok);
		clearButton = (TextView) findViewById(R.id.tv_clear);
		titleView=(TextView)findViewById(R.id.tv_title);
		titleView.setText("签购单签名");
		backButton=(ImageView)findViewById(R.id.img_back);
		backButton.setOnClickListener(this);
		handSignHint = (TextView) findViewById(R.id.hand_sign_txt);
		okButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}
	
	/**
	 * 初始化paint
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Round caps and joins with a 12-pixel width give smooth, thick strokes on the signature
		// canvas.
		paint.setStrokeWidth(12);
		// 设置画笔
		signView.setPaint(paint);
		signView.setDefault_data_imagepath(AppEnvService.getInstance().defaultImagePath);
	}

	/**
	 * 显示交易
	 */
	private void showInfo() {
		priceView.setText("￥" + price);
		// The card number is formatted only when the masked PAN is longer than 10 characters;
		// otherwise the view keeps its layout text.
		if (cardInfo != null && cardInfo.getMaskedPAN().length() > 10) {
			cardNoView.setText(CommonUtil.formatCardNumber(cardInfo.getMaskedPAN()));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back){
			finish();
		} else if (v.getId() == R.id.tv_ok) {
			if (signView.isDrawn()) {
				// More than two strokes means at least three, which matches the rule in the toast
				// (a connected stroke counts as one).
				if (signView.getStrokeNum() > 2) {
					// Stored globally because SubmitSignTask reads it only later, after the
					// payment and the bill query have finished.
					AppEnvService.getInstance().logoBitmap = signView.getBottomBitmap();
					// Disabling the button keeps a second tap from sending another payment request
					// while this one runs.
					okButton.setEnabled(false);
					okButton.setText("提交中...");
					new RequestPayTask(this).executeFast(new String[0]);
				} else {
					UiEnvService.getInstance().showToast(
							this,
							"签名无效，请楷体书写，至少包括三画（连笔算一画）");
				}
			} else {
				UiEnvService.getInstance()
						.showToast(this, "请在空白区域手写签名!!!");
			}
		} else if (v.getId() == R.id.tv_clear) {
			signView.clearCanvas();
			handSignHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 发起支付线程
	 */
	private class RequestPayTask extends DialogTask {

		public RequestPayTask(Activity activity) {
			super(activity);
		}

		@Override
		public Object doInBackground(Object[] params) {
			return requestPay((String[]) params);
		}

		@Override
		public void doStuffWithResult(Object result) {
			handlePayResult((General) result);
		}

		public General requestPay(String... params) {
			// 获取地理位置
			String location = AppEnvService.getInstance().locService.getLocation() != null
					? AppEnvService.getInstance().locService.getLocation().getLatitude() + ","
							+ AppEnvService.getInstance().locService.getLocation().getLongitude()
					: ",";
			return AppEnvService.getInstance().apiService.payOrder(
					"PAY_IPOS", cardInfo, orderNo, location);
		}

		public void handlePayResult(General result) {
			// A null result or code -1 only shows a load-failure toast; no page is opened and the
			// activity stays on screen.
			if (result == null || result.getCode() == -1) {
				UiEnvService
						.getInstance().showToast(HandSignActivity.this, getString(R.string.load_fail_paysdk));
			} else {
				// The pay date is recorded for every answered request, success or not, and set
				// again in the success branch.
				AppEnvService.getInstance().busiInfo.setPayDate(DateFormats.formatDateTime(new Date()));
				if (result.isSuccess()) {
					BusiInfo busiInfo = AppEnvService.getInstance().busiInfo;
					busiInfo.setRetCode(EnumClass.RET_CODE.RET_CODE_PAY_SUCCESS);
					busiInfo.setRetMsg(EnumClass.RET_CODE.RET_CODE_PAY_SUCCESS.msg);
					busiInfo.setTradeNo(orderNo);
					busiInfo.setPayDate(DateFormats.formatDateTime(new Date()));

					// 成功后查询账单详情
					Bundle bundle = new Bundle();
					bundle.putString(
							"title",
							getResources().getString(
									R.string.cswpierpay_paysdk));
					bundle.putBoolean("FLAG_SUCCESS", true);
					bundle.putInt(
							"FLAG_CODE",
							result.getCode());
					bundle.putString(
							"FLAG_RESULT_MSG", "交易成功");
					bundle.putString(
							"FLAG_DETAIL_MSG", "");
					bundle.putString(
							"FLAG_PRICE", price);
					bundle.putString(
							"FLAG_ORDER_NO", orderNo);
					bundle.putSerializable(
							"cardinfo", cardInfo);
					// The success path goes on to the bill query, and isAllowNull(true) is set;
					// handleBillDetail treats a null result like a failed query.
					new QueryBillDetailTask(mActivity, bundle).isAllowNull(true).executeFast(new Void[0]);
				} else if (result.getCode() == 29) {
					ErrorHandler.handleRetCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("title",getResources().getString(R.string.cswpierpay_paysdk));
					bundle.putBoolean("FLAG_SUCCESS", false);
					bundle.putInt("FLAG_CODE",result.getCode());
					// An empty server message falls back to the generic "交易失败" text.
					if(!TextUtils.isEmpty(result.getMsg())){
						bundle.putString("FLAG_RESULT_MSG", result.getMsg());
					}else{
						bundle.putString("FLAG_RESULT_MSG", "交易失败");
					}
					bundle.putString("FLAG_DETAIL_MSG", "交易遇到问题,请稍后查询订单状态或致电客服核实");
					// Any other failure skips the bill query and the signature upload, opens page
					// 39 directly and closes this screen.
					UiEnvService.getInstance().startPage(39, bundle);
					UiEnvService.getInstance().showToast(HandSignActivity.this, result.getMsg());
					finish();
				}
			}
		}

	}
	
	/**
	 * 保存签名到文件
	 */
	private void saveSignature(Bitmap bmp, String tradeId) {
		// Creates signDir when missing. The file is named after the trade id, so a retry for the
		// same order overwrites the earlier image.
		File file1 = new File(AppEnvService.getInstance().signDir);
		if (!file1.isDirectory()) {
			file1.mkdirs();
		}
		File file = new File(AppEnvService.getInstance().signDir + File.separator
				+ tradeId + ".jpg");
		try {
			FileOutputStream stream = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			stream.flush();
			stream.close();
			// Called only after the JPEG is written and closed without an exception, so the
			// database never lists a signature whose file failed to save.
			AppEnvService.getInstance().dbService.saveFailedSignImage(tradeId, EnumClass.IMAGE_TYPE.TYPE_SIGN.name()
			);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 应用背景色
	 */
	private Bitmap applyBackgroundColor(Bitmap bitmap, int color) {
		// RGB_565 has no alpha channel, so the fill colour is drawn first and the signature on
		// top; transparent parts of the strokes bitmap end up as the background colour, white
		// here.
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(color);
		canvas.drawBitmap(bitmap, 0, 0, null);

		return newBitmap;
	}
	
	/**
	 * 上传签名数据
	 * 
	 */
	private class SubmitSignTask extends DialogTask {
		private Bundle resultBundle;
		/**
		 * Kept as a field so that handleSignResult can save the same white-backed image when the
		 * upload fails.
		 */
		private Bitmap signBitmap;

		public SubmitSignTask(Activity activity,Bundle bundle) {
			super(activity);
			this.resultBundle=bundle;
		}
		@Override
		public Object doInBackground(Object[] params) {
			return uploadSign((String[]) params);
		}

		@Override
		public void doStuffWithResult(Object result) {
			handleSignResult((General) result);
		}

		public General uploadSign(String... params) {
			General general = null;
			// Without a stored bitmap no request is made and null is returned, which
			// handleSignResult treats as a failed upload.
			if (AppEnvService.getInstance().logoBitmap != null) {
				signBitmap = applyBackgroundColor(AppEnvService.getInstance().logoBitmap, Color.WHITE);
				ByteArrayOutputStream baos = BitmapCompressor.compress(signBitmap, 100);
				// The JPEG-compressed bytes are Base64-encoded and sent with the order number and
				// the TYPE_SIGN image type name.
				String base64data = new Base64Encoder().encode(baos.toByteArray());
				try {
					baos.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				general = AppEnvService.getInstance().apiService.uploadSignImage(base64data, orderNo, EnumClass.IMAGE_TYPE.TYPE_SIGN.name());
			} else {
				Log.e(TAG, "signdata 无法转成bitmap");
			}

			return general;
		}

		public void handleSignResult(General result) {
			// A null result, code -1 and an unsuccessful response all keep the image locally; in
			// every case the result page still opens afterwards.
			if (result == null || result.getCode() == -1) {
				saveSignature(signBitmap, orderNo);
			} else if (!result.isSuccess()) {
				saveSignature(signBitmap, orderNo);
			}
			// Page 38 is chosen when QueryBillDetailTask added "billdetailinfo" to the bundle,
			// otherwise page 39.
			UiEnvService.getInstance().startPage(resultBundle.containsKey("billdetailinfo") ? 38 : 39, resultBundle);
			finish();
		}
		
	}
	
	/**
	 * 查询账单详情返回数据
	 * 
	 */
	private class QueryBillDetailTask extends DialogTask {
		private Bundle resultBundle;
		public QueryBillDetailTask(Activity activity, Bundle bundle) {
			super(activity);
			this.resultBundle=bundle;
		}
		@Override
		public Object doInBackground(Object[] params) {
			return queryBillDetail((Void[]) params);
		}
		@Override
		public void doStuffWithResult(Object result) {
			handleBillDetail((BillDetailInfo) result);
		}
		public BillDetailInfo queryBillDetail(Void... params) {
			return AppEnvService.getInstance().apiService.getSignImageInfo(orderNo);
		}
		public void handleBillDetail(BillDetailInfo result) {
			// A failed bill query does not block the flow: the signature is still uploaded, and
			// with no "billdetailinfo" in the bundle the result page is 39.
			if (result == null||result.getCode()==-1) {
				new SubmitSignTask(mActivity,resultBundle).isAllowNull(true).executeFast(new String[0]);
			} else if (result.isSuccess()) {
				resultBundle.putSerializable("billdetailinfo", result);
				// On success the signature is uploaded and the result page is then opened with
				// the bill detail.
				new SubmitSignTask(mActivity,resultBundle).isAllowNull(true).executeFast(new String[0]);
			} else if (result.code == 29) {
				// Code 29 ends the chain here, with no signature upload and no result page.
				ErrorHandler.handleRetCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
			}else{
				// Other unsuccessful codes are handled like a failed query: the signature is
				// uploaded and page 39 opens.
				new SubmitSignTask(mActivity,resultBundle).isAllowNull(true).executeFast(new String[0]);
			}
		}
	}
}
