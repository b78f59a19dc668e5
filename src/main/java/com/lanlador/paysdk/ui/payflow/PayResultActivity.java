/*
 * Displays a payment outcome taken from intent extras and reports that outcome through the shared
 * BusiInfo. onCreate reads the extras, then runs bindViews, updateResultView and showPrintDialog
 * in that order, because the latter two use the views bindViews looks up. When the device class is
 * DeviceClass_SkbBluetooth, the payment succeeded and a PrintBill was passed, a confirm dialog and
 * a PrintBillPosFlow are prepared; tapping the print label shows the dialog, and confirming starts
 * the flow. The back key and the submit and back-image clicks call applyResult before finishing,
 * while the buy and home labels finish and go home without it.
 */
package com.lanlador.paysdk.ui.payflow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.BusiInfo;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.beans.PrintBill;
import com.lanlador.paysdk.framework.core.AppConstants;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiUiHandler;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceEnum;
import com.lanlador.paysdk.framework.mposdriver.posflow.AttachParam;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.posflow.PosFlow;
import com.lanlador.paysdk.framework.mposdriver.posflow.impl.PrintBillPosFlow;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;
import com.lanlador.paysdk.framework.mposdriver.vo.PrintBillVO;
import com.lanlador.paysdk.framework.ui.ExActivity;

public class PayResultActivity extends ExActivity implements
		View.OnClickListener {
	
	private final static String TAG = "PayResultActivity";
	private String titleText;
	/**
	 * Defaults to true, so a missing FLAG_SUCCESS extra is treated as a successful payment: smile
	 * icon, and RET_CODE_PAY_SUCCESS in applyResult.
	 */
	private boolean success = true;
	private int code;
	private String resultMsg;
	private String detailMsg;
	private PrintBill printBill;
	/**
	 * Set only by the presence of the "cardNum" key; its value is never read. Shows the query
	 * layout on success.
	 */
	private boolean hasCardNum = false;
	
	/**
	 * Stays null until showPrintDialog builds the print flow, so it remains null when the print
	 * conditions fail or no driver is found.
	 */
	private PosFlow posFlow;
	/**
	 * Created only on the print path; onClick checks it for null before showing it.
	 */
	private AlertDialog printDialog;

	public TextView backHomeView;
	public TextView buyView;
	public TextView resultView;
	public TextView detailView;
	public LinearLayout queryLayout;
	public ImageView iconView;
	public TextView submitView;
	public TextView printView;
	public TextView titleView;
	public ImageView backImage;
	public TextView telView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proc_result_paysdk);
		Intent intent = getIntent();

		// The activity expects to be started with extras. Each field is set only when its key is
		// present and otherwise keeps its default: success true, code 0, strings and printBill
		// null.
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
		if (data.containsKey("FLAG_PRINT_BILL")) {
			printBill = (PrintBill) data.getSerializable("FLAG_PRINT_BILL");
		}
		if (data.containsKey("cardNum")) {
			this.hasCardNum = true;
		}
		// 读取参数后再绑定视图，标题和结果文字才能显示
		bindViews();
		updateResultView();
		showPrintDialog();
	}

	/**
	 * Builds the dialog before posFlow exists. The button listener reads the posFlow field only at
	 * click time, and by then it has been assigned further down in this method.
	 */
	private void showPrintDialog() {
		// 手刷蓝牙设备&&交易成功->打印提示对话框
		if (AppEnvService.getInstance().deviceModel.getDevClass() == DeviceEnum.EnumDeviceClass.DeviceClass_SkbBluetooth
				&& success && printBill != null) {
			// The label is made visible and clickable only here, so on every other path it keeps
			// the visibility it has in the layout.
			printView = (TextView) findViewById(R.id.tvPrint);
			printView.setVisibility(View.VISIBLE);
			printView.setOnClickListener(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					R.style.MyDialogTheme_paysdk);
			builder.setMessage("确定打印回单？").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							dialogInterface.dismiss();
							// Null means no flow was built, which is reported as printing not
							// being supported; valid() returning false stops the flow before
							// start() is called.
							if (posFlow != null) {
								if (posFlow.valid()) {
									posFlow.start();
								} else {
									UiEnvService.getInstance().showToast(
											PayResultActivity.this, "效验失败,流程终止");
								}
							} else {
								UiEnvService.getInstance().showToast(
										PayResultActivity.this, "当前设备不支持打印");
								Log.e(TAG, "当前设备不支持打印");
							}

						}
					}).setNegativeButton("取消", null);
			// Created but not shown here; it appears only when the print label is tapped.
			printDialog = builder.create();

			// 完成并初始化驱动实例
			DevApi devApi = AppEnvService.getInstance().mposDriver
					.getDevApiFactory()
					.createDevApi(AppEnvService.getInstance().deviceModel);
			// Without a driver the activity finishes at once; the dialog is already built, but
			// posFlow stays null.
			if (devApi == null) {
				UiEnvService.getInstance().showToast(this, "内部错误,未找到驱动!");
				finish();
				return;
			}

			// 构造打印模块所需参数
			AttachParam printAttach = new AttachParam();
			// PrintBillVO.obtain takes the ten bill fields by position, so this argument order has
			// to match its parameters.
			printAttach.setPrintBill(PrintBillVO.obtain(printBill
					.getProductName(), printBill.getOrderNo(), printBill
					.getTermNo(), printBill.getMemberNo(), printBill
					.getMemberName(), printBill.getCardNo(), printBill.getDate(), printBill
					.getTransType(), printBill.getAmount(), printBill
					.getReason()));
			// Tips and the finish and interrupt messages are shown as toasts, while step, text and
			// animation callbacks are ignored.
			posFlow = new PrintBillPosFlow(devApi, this,
					new DevApiUiHandler(this) {

						@Override
						public void handlerShowTip(Message msg) {
							UiEnvService.getInstance().showToast(PayResultActivity.this,
									String.valueOf(msg.obj));
						}

						@Override
						public void handlerShowText(Message msg) {
						}

						@Override
						public void handlerShowAnimation(Message msg) {
						}
					}, printAttach) {

				@Override
				public void flowStep(FlowEnum.EnumFlowStep enumFlowStep) {
				}

				@Override
				public void flowFinished(CommonVO vo) {
					UiEnvService.getInstance().showToast(PayResultActivity.this,
							vo.getMsg());
				}

				@Override
				public void flowInterrupted(CommonVO vo) {
					UiEnvService.getInstance().showToast(PayResultActivity.this,
							vo.getMsg());
				}
			};
		}
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(titleText);
		backImage = (ImageView) findViewById(R.id.img_back);
		// Hidden, and given no click listener in this method.
		backImage.setVisibility(View.INVISIBLE);
		resultView = (TextView) findViewById(R.id.tv_result);
		detailView = (TextView) findViewById(R.id.tv_detail);
		resultView.setText(resultMsg);
		telView = (TextView) findViewById(R.id.tv_tel);
		// 要让文字有下划线加一行代码
		telView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		telView.setOnClickListener(this);
		queryLayout = (LinearLayout) findViewById(R.id.lin_goQuery);
		submitView = (TextView) findViewById(R.id.tvSubmit);
		submitView.setOnClickListener(this);
		printView = (TextView) findViewById(R.id.tvPrint);
		iconView = (ImageView) findViewById(R.id.ivIcon);
		buyView = (TextView) findViewById(R.id.tv_buy);
		buyView.setOnClickListener(this);
		backHomeView = (TextView) findViewById(R.id.btn_back_home);
		backHomeView.setOnClickListener(this);
	}

	/**
	 * The icon depends on success, and the detail text is set in both branches. The query layout
	 * is shown only when the payment succeeded and "cardNum" was passed.
	 */
	private void updateResultView() {
		if (success) {
			iconView.setBackgroundResource(R.drawable.image_smileface_paysdk);
			detailView.setText(detailMsg);
			if (hasCardNum)
				queryLayout.setVisibility(View.VISIBLE);
		} else {
			iconView.setBackgroundResource(R.drawable.image_cryface_paysdk);
			detailView.setText(detailMsg);
		}

		// 如果是极速或普通结算
		if (AppConstants.fundType == AppConstants.FundType.TYPE_GETFUND_JISU
				|| AppConstants.fundType == AppConstants.FundType.TYPE_GETFUND_PUTONG) {

			// This fund-type branch overrides the earlier choices: it hides the detail and query
			// views even when hasCardNum is set, and it replaces the title. On success the result
			// text is fixed; on failure it stays resultMsg.
			backImage.setVisibility(View.GONE);
			detailView.setVisibility(View.GONE);
			queryLayout.setVisibility(View.GONE);
			if (success) {
				titleView.setText("交易成功");
				resultView.setText("交易成功");
			} else {
				titleView.setText("交易失败");
				resultView.setText(resultMsg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The back image and the submit label take the same path: report the result, then close.
		if (v.getId() == R.id.img_back) {
			applyResult();
			finish();
		} else if (v.getId() == R.id.tvSubmit) {
			applyResult();
			finish();
		} else if (v.getId() == R.id.tv_tel) {
			String phoneNumer = getResources().getString(R.string.demand_tel1_paysdk);
			// Dashes are stripped from the resource number before the URI is built; for example
			// "123-456" becomes "tel:123456".
			phoneNumer = phoneNumer.replaceAll("-", "");
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + phoneNumer));
			/* 调用拨号程序 */
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The DIAL action only opens the dialer with the number filled in, so no call is
			// placed here.
			startActivity(phoneIntent);
		} else if (v.getId() == R.id.tvPrint) {
			// Null unless the print path finished building it, so on other devices or on failure
			// the tap is ignored.
			if (printDialog != null) {
				printDialog.show();
			}
		} else if (v.getId() == R.id.tv_buy) {
			// The buy and home labels skip applyResult, so busiInfo is not updated on these paths.
			finish();
			UiEnvService.getInstance().backToHome();
		} else if (v.getId() == R.id.btn_back_home) {
			finish();
			UiEnvService.getInstance().backToHome();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not close the
		// activity a second time after applyResult.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			applyResult();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes the code and message into the shared BusiInfo and then notifies ErrorHandler with
	 * that same object. On failure the message is resultMsg, which is null when FLAG_RESULT_MSG
	 * was absent.
	 */
	private void applyResult() {
		BusiInfo busiInfo = AppEnvService.getInstance().busiInfo;
		if (success) {
			busiInfo.setRetCode(EnumClass.RET_CODE.RET_CODE_PAY_SUCCESS);
			busiInfo.setRetMsg(EnumClass.RET_CODE.RET_CODE_PAY_SUCCESS.msg);
		} else {
			busiInfo.setRetCode(EnumClass.RET_CODE.RET_CODE_PAY_FAILED);
			busiInfo.setRetMsg(resultMsg);
		}
		ErrorHandler.notifyResult(AppEnvService.getInstance().busiInfo);
	}

}
