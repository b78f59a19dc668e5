/*
 * Shows a sales slip built from intent extras (card info, bill details, price, order number),
 * snapshots the signature layout as a bitmap and uploads it in the background. onCreate reads the
 * extras, binds and fills the views, captures signLayout with BitmapCompressor.fromView, and only
 * then starts SignUploadTask, which reads signBitmap and orderNo. The upload compresses the
 * bitmap, Base64-encodes it and sends it through apiService; on a null, -1 or unsuccessful result,
 * the bitmap is written as a JPEG named after orderNo and recorded in dbService. The go button
 * forwards the result extras to page 39 through UiEnvService.startPage.
 */
package com.lanlador.paysdk.ui.payflow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.UiEnvService;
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
import com.lanlador.paysdk.widget.dialog.LoadingTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Date;

public class SaleSlipActivity extends ExActivity implements
		View.OnClickListener {
	private static final String TAG = "SaleSlipActivity";
	private String titleText;
	/**
	 * Defaults to false, so a missing FLAG_SUCCESS extra is forwarded as a failure.
	 */
	private boolean success;
	private int code;
	private String resultMsg;
	private String detailMsg;
	private String price;
	private String orderNo;
	private BankCardInfo cardInfo;

	private BillDetailInfo billDetail;
	private TextView titleView;

	private TextView merchantNameView;
	private TextView merchantNumView;
	private TextView terminalNumView;

	private TextView fromBankView;
	private TextView toBankView;
	private TextView payMemberView;
	private TextView cardInfoView;
	private TextView cardValidView;
	private TextView batchView;
	private TextView voucherView;
	private TextView authTimeView;
	private TextView referenceView;
	private TextView tradeTimeView;
	private TextView tradeNumView;

	private ImageView signImage; // 电子签名图片

	/**
	 * Captured once in onCreate and then read by the background upload and by saveSignImage.
	 */
	private Bitmap signBitmap;

	private LinearLayout signLayout; // 绘制Bitmap的Layout
	private TextView goButton;
	/**
	 * Two fixed decimals, so a price of "12.5" shows as "12.50".
	 */
	private static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat(
			"#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_slip_paysdk);

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (data.containsKey("title")) {
			titleText = data.getString("title");
		}
		if (data.containsKey("FLAG_SUCCESS")) {
			success = data.getBoolean("FLAG_SUCCESS");
		}
		if (data.containsKey("FLAG_CODE")) {
			code = data.getInt("FLAG_CODE");
		}
		if (data.containsKey("FLAG_RESULT_MSG")) {
			resultMsg = data.getString("FLAG_RESULT_MSG");
		}
		if (data.containsKey("FLAG_DETAIL_MSG")) {
			detailMsg = data.getString("FLAG_DETAIL_MSG");
		}
		if (data.containsKey("FLAG_PRICE")) {
			price = data.getString("FLAG_PRICE");
		}
		if (data.containsKey("FLAG_ORDER_NO")) {
			orderNo = data.getString("FLAG_ORDER_NO");
		}
		if (data.containsKey("cardinfo")) {
			this.cardInfo = (BankCardInfo) data
					.getSerializable("cardinfo");
		}
		if (data.containsKey("billdetailinfo")) {
			this.billDetail = (BillDetailInfo) data
					.getSerializable("billdetailinfo");
		}

		// Views must be bound before fillDetails writes to them. fillDetails needs both "cardinfo"
		// and "billdetailinfo" in the extras.
		bindViews();
		fillDetails(billDetail);
		signBitmap = BitmapCompressor.fromView(signLayout);

		// The empty String array reaches uploadSign as params, which it does not read.
		new SignUploadTask(this).isAllowNull(true).executeFast(new String[0]);
	}

	private void bindViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.qgd_paysdk));
		merchantNameView = (TextView) findViewById(R.id.tv_merchant_name_n);
		merchantNumView = (TextView) findViewById(R.id.tv_merchant_num_n);
		terminalNumView = (TextView) findViewById(R.id.tv_terminal_num_n);
		fromBankView = (TextView) findViewById(R.id.tv_frombank_name_n);
		toBankView = (TextView) findViewById(R.id.tv_tobank_name_n);
		cardValidView = (TextView) findViewById(R.id.tv_card_valid_time);
		payMemberView = (TextView) findViewById(R.id.tv_card_pay_member_n);
		cardInfoView = (TextView) findViewById(R.id.tv_card_info_n);
		batchView = (TextView) findViewById(R.id.tv_pici_n);
		voucherView = (TextView) findViewById(R.id.tv_pingzhen_n);
		authTimeView = (TextView) findViewById(R.id.tv_shouquan_time);
		referenceView = (TextView) findViewById(R.id.tv_cankao_n);
		tradeTimeView = (TextView) findViewById(R.id.tv_trade_time_n);
		tradeNumView = (TextView) findViewById(R.id.tv_trade_num_new);

		signImage = (ImageView) findViewById(R.id.iv_img);

		try {
			// The iv_img view is given AppEnvService.logoBitmap. Any exception here only shows a
			// toast, and binding continues.
			Bitmap logoBitmap = AppEnvService.getInstance().logoBitmap;
			signImage.setImageBitmap(logoBitmap);
		} catch (Exception e) {
			UiEnvService.getInstance().showToast(this, "获取签名失败");
			e.printStackTrace();
		}

		signLayout = (LinearLayout) findViewById(R.id.lin_signPic);
		goButton = (TextView) findViewById(R.id.btnGo);
		goButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		} else if (v.getId() == R.id.btnGo) {
			// 跳转到支付结果界面
			Bundle bundle = new Bundle();
			// The bundle repeats the keys read in onCreate except billdetailinfo, so the next page
			// gets the card info but not the bill details.
			bundle.putString("title", titleText);
			bundle.putBoolean("FLAG_SUCCESS", success);
			bundle.putInt("FLAG_CODE", code);
			bundle.putString("FLAG_RESULT_MSG", resultMsg);
			bundle.putString("FLAG_DETAIL_MSG", detailMsg);
			bundle.putString("FLAG_PRICE", price);
			bundle.putString("FLAG_ORDER_NO", orderNo);
			bundle.putSerializable("cardinfo", cardInfo);
			UiEnvService.getInstance().startPage(39,
					bundle);
		}
	}

	/**
	 * The trade time shown is the device clock at display time, not a value taken from the bill.
	 */
	public void fillDetails(BillDetailInfo billDetail) {
		merchantNameView.setText(billDetail.getAccptr_name());
		merchantNumView.setText(billDetail.getAccptr_id());
		terminalNumView.setText(billDetail.getTermnl_id());

		fromBankView.setText(billDetail.getBank_name());
		payMemberView.setText(billDetail.getOperating_code());
		cardInfoView.setText(CommonUtil.formatCardNumber(cardInfo.getMaskedPAN()));
		cardValidView.setText(formatValidDate(cardInfo.getA14()));
		batchView.setText(formatBatchNo(billDetail.getBatch_no()));
		voucherView.setText(billDetail.getTrade_sn());
		toBankView.setText(billDetail.getAcquirer());
		authTimeView.setText(billDetail.getAuthorization_code());
		referenceView.setText(billDetail.getReaturn_code());
		tradeTimeView.setText(DateFormats.formatDateTime(new Date()));
		try {
			// Unparseable prices fall back to the raw text plus a unit suffix: "100" shows as
			// "100.00", while "abc" shows as "abc元".
			tradeNumView.setText(AMOUNT_FORMAT.format(Double
					.parseDouble(price)));
		} catch (Exception e) {
			tradeNumView.setText(price + "元");
		}
	}

	// 保存签名图片到本地
	private void saveSignImage(Bitmap signdata, String filename) {
		// Creates signDir when it is missing. The file is signDir/<filename>.jpg, so orderNo "X1"
		// gives X1.jpg.
		File file = new File(AppEnvService.getInstance().signDir);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		File signFile = new File(AppEnvService.getInstance().signDir
				+ File.separator + filename + ".jpg");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(signFile);
			signdata.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 图片质量为100
			fos.flush();
			fos.close();
			// 存放到数据库
			AppEnvService.getInstance().dbService.saveFailedSignImage(filename,
					EnumClass.IMAGE_TYPE.TYPE_SALESLIP
							.name());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * doInBackground runs uploadSign, and doStuffWithResult casts the returned object to General
	 * for onUploadResult.
	 */
	private class SignUploadTask extends LoadingTask {
		public SignUploadTask(Activity context) {
			super(context);
		}

		@Override
		public Object doInBackground(Object[] arg0) {
			return uploadSign((String[]) arg0);
		}

		@Override
		public void doStuffWithResult(Object result) {
			onUploadResult((General) result);
		}

		public General uploadSign(String... params) {
			General gen = null;

			// Returns null when there is no bitmap, which onUploadResult handles the same way as a
			// network failure.
			if (signBitmap != null) {
				byte[] data = null;
				// bitmap--->string---->上传
				ByteArrayOutputStream baut = BitmapCompressor
						.compress(signBitmap, 100);
				data = baut.toByteArray();
				String signdata = new Base64Encoder().encode(data);
				try {
					baut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 开始上传
				gen = AppEnvService.getInstance().apiService.uploadSignImage(
						signdata, orderNo, EnumClass.IMAGE_TYPE.TYPE_SALESLIP
								.name());

			} else {
				Log.e(TAG, "signdata 无法转成bitmap");
			}

			return gen;
		}

		public void onUploadResult(General gen) { // 保存签名图片到本地
			// A null result or code -1 means the upload did not go through; any other result is
			// still saved locally unless isSuccess() is true.
			if (gen == null || gen.getCode() == -1) {
				saveSignImage(signBitmap, orderNo);
				// 联网失败,存在本地
			} else {
				if (!gen.isSuccess()) {
					saveSignImage(signBitmap, orderNo);
				}
			}
		}
	}

	// 把有效日期的四位字符串转换成两个分开的字符段例如：1120 -> 20/11
	private String formatValidDate(String date) {
		if (date == null || date.equals("")) {
			return "";
		}
		String validDate = "";
		StringBuffer sb = new StringBuffer();
		try {
			char[] c = date.toCharArray();
			// Only the first four characters are used; shorter input throws, and the catch returns
			// "". For example "2507xyz" becomes "25/07" and then "07/25".
			for (int i = 0; i < 4; i++) {
				sb.append(c[i]);
			}
			sb.insert(2, "/");
			String[] s = sb.toString().split("/");
			validDate = s[1] + "/" + s[0];
			return validDate;
		} catch (Exception e) {
			return "";
		}
	}

	// 把批次号前边补0，使得长度为6位
	private String formatBatchNo(String batchNo) {
		try {
			StringBuffer sb = new StringBuffer(batchNo);
			// Reversing, appending zeros and reversing back adds the zeros in front: "123" becomes
			// "321000" and then "000123". Values of six or more characters come back unchanged,
			// and null throws and returns null.
			sb.reverse();
			int blankNum = sb.length();
			for (int i = 0; i < 6 - blankNum; i++) {
				sb.append("0");
			}
			return sb.reverse().toString();
		} catch (Exception e) {
			return batchNo;
		}
	}
}
