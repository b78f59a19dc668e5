/*
 * Drives a credit-card verification screen: the card number arrives in the launch extras and is
 * shown read-only, and the user fills in holder name, ID number and phone, requests an SMS code,
 * then submits all five values. One shared TextWatcher keeps the submit control's Boolean tag in
 * step with whether every field is filled, and the submit handler reads that tag. The SMS task
 * starts a countdown on the code button. The verify task stores the server code in lastResultCode
 * and sets up the state dialog, and the dialog's buttons later branch on that stored code.
 * isZhenxinFlow changes how the screen exits on back and after a successful result.
 */
package com.lanlador.paysdk.ui.card;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.beans.FourPyCodeResult;
import com.lanlador.paysdk.framework.beans.General;
import com.lanlador.paysdk.framework.beans.User;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.core.AppConstants.AgreementType;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.framework.util.StringValidator;
import com.lanlador.paysdk.widget.dialog.LoadingTask;

public class AddCardFirstActivity extends ExActivity implements View.OnClickListener {
	private EnumClass.TYPE_OPEMODE operationMode;
	/** 最后一次认证结果的code */
	private int lastResultCode = -1;

	/**
	 * These three buttons live inside the state dialog, not the activity layout. goButton is shown
	 * alone, or buttonGroup (holding goOnButton and goPhotoButton) is shown in its place,
	 * depending on the last result code.
	 */
	private Button goButton, goOnButton, goPhotoButton;
	private TextView getCodeText, smsCodeEdit, stateDescription, submitText;
	private EditText holderNameEdit, idNumberEdit, phoneEdit, cardNumberEdit;
	private ImageView holderClearIcon, idNumberClearIcon, phoneClearIcon, stateImage;
	private Dialog messageDialog;
	private TextView messageText;

	private String cardNumber;
	/**
	 * Non-null only after a successful SMS request; onDestroy cancels it so later ticks don't
	 * write to getCodeText.
	 */
	private SendCodeCountdown countDownTimer;
	private Dialog stateDialog, identifyTipDialog;

	private LinearLayout buttonGroup;
	private InputMethodManager inputMethodManager;
	/** 启动参数含 zhenxin_sign 时为 true，返回键和认证成功后走不同的退出方式 */
	private boolean isZhenxinFlow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched once here and used after each SMS-code step to toggle the soft keyboard.
		inputMethodManager =
				(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.add_card_firststep_paysdk);
		Bundle bundle = getIntent().getExtras();
		// Each key is checked on its own, so a missing cardNum leaves cardNumber null while the
		// other flags still apply.
		if (bundle!=null&&bundle.containsKey("zhenxin_sign")){
			isZhenxinFlow=true;
		}
		if (bundle != null && bundle.containsKey("cardNum")) {
			cardNumber = bundle.getString("cardNum");
		}
		if (bundle!=null&&bundle.containsKey("FLAG_OPEMODE")){
			operationMode= (EnumClass.TYPE_OPEMODE) bundle.getSerializable("FLAG_OPEMODE");
		}
		// Order matters: the three dialogs must exist before showIdentifyTipIfNeeded may show
		// identifyTipDialog, and initViews must run first because the dialog handlers later write
		// into its EditTexts.
		initViews();
		initStateDialog();
		initIdentifyTipDialog();
		initMessageDialog();
		showIdentifyTipIfNeeded();
	}

	/** 显示用户信息确认的对话框 */
	private void showIdentifyTipIfNeeded() {
		User user = AppEnvService.getInstance().user;
		// The tip appears only when the user state is 4, a member id exists and a name is set.
		// The tv_mine handler then copies the name, phone and ID number into the form.
		if (user.getState() == 4 && user.getMemberId() != 0 && !user.getName().equals("")) {
			identifyTipDialog.show();
		}
	}

	private void initMessageDialog() {
		messageDialog = new Dialog(this, R.style.Transparent_paysdk);
		View contentView = View.inflate(this, R.layout.message_dialog_paysdk, null);
		messageText = (TextView) contentView.findViewById(R.id.message_desription);
		contentView.findViewById(R.id.btn_message_on).setOnClickListener(this);
		contentView.findViewById(R.id.btn_message_pai).setOnClickListener(this);
		messageDialog.setContentView(contentView);
		messageDialog.setCancelable(true);
	}

	private void initIdentifyTipDialog() {
		identifyTipDialog = new Dialog(this, R.style.Transparent_paysdk);
		View contentView = View.inflate(this, R.layout.card_identify_tip_paysdk, null);
		contentView.findViewById(R.id.tv_no_mine).setOnClickListener(this);
		contentView.findViewById(R.id.tv_mine).setOnClickListener(this);
		identifyTipDialog.setContentView(contentView);
		identifyTipDialog.setCancelable(false);
	}

	private void initStateDialog() {
		stateDialog = new Dialog(this, R.style.Transparent_paysdk);
		View contentView = View.inflate(this, R.layout.add_cardientify_state_dialog_paysdk, null);
		stateImage = (ImageView) contentView.findViewById(R.id.iv_state_img);
		stateDescription = (TextView) contentView.findViewById(R.id.tv_desription);
		goButton = (Button) contentView.findViewById(R.id.btn_go);
		goButton.setOnClickListener(this);
		buttonGroup = (LinearLayout) contentView.findViewById(R.id.mul_bt);
		goOnButton = (Button) contentView.findViewById(R.id.btn_go_on);
		goPhotoButton = (Button) contentView.findViewById(R.id.btn_go_pai);
		goOnButton.setOnClickListener(this);
		goPhotoButton.setOnClickListener(this);
		stateDialog.setContentView(contentView);
		stateDialog.setCancelable(true);
	}

	private void initViews() {
		cardNumberEdit = (EditText) findViewById(R.id.ed_cardofnumber_1);
		// The formatter is attached before setText, so the card number passed in already shows
		// with spaces inserted after each group of four digits.
		addSpaceFormatter(cardNumberEdit);
		cardNumberEdit.setText(cardNumber);
		// The card number is read-only here; it can only come from the cardNum extra.
		cardNumberEdit.setEnabled(false);
		cardNumberEdit.setFocusable(false);
		submitText = (TextView) findViewById(R.id.btnSubmit);
		// The tag starts as Boolean false so the (Boolean) cast in the submit handler works before
		// any text changes.
		submitText.setTag(false);
		submitText.setOnClickListener(this);

		holderNameEdit = (EditText) findViewById(R.id.ed_cardHolder);
		idNumberEdit = (EditText) findViewById(R.id.ed_cardofnumber_sf);
		phoneEdit = (EditText) findViewById(R.id.ed_cardofnumber_tel);
		smsCodeEdit = (EditText) findViewById(R.id.edTel);
		getCodeText = (TextView) findViewById(R.id.tvGet);
		// getCodeText's tag is 1 while a code may be requested and 0 while the countdown runs; it
		// is reset to 1 when the countdown reaches zero.
		getCodeText.setTag(1);
		getCodeText.setOnClickListener(this);
		findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "信用卡认证协议");
				bundle.putString("url", AgreementType.URL_YINHANGKARENZHENG.getRuleUrl());
				UiEnvService.getInstance().startPage(68, bundle);
			}
		});
		// textWatcher is a field initializer, so it already exists when initViews runs during
		// onCreate; all five inputs share it, so any edit re-evaluates the submit state.
		cardNumberEdit.addTextChangedListener(textWatcher);
		smsCodeEdit.addTextChangedListener(textWatcher);
		phoneEdit.addTextChangedListener(textWatcher);
		findViewById(R.id.img_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("信用卡认证");

		// Both this link and tv_missInfo open page 81 with the card number as shown, spaces
		// included.
		findViewById(R.id.to_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("cardNum", cardNumberEdit.getText().toString());
				UiEnvService.getInstance().startPage(81, bundle);
			}
		});
		holderClearIcon = (ImageView) findViewById(R.id.iv_name);
		idNumberClearIcon = (ImageView) findViewById(R.id.iv_sfz);
		phoneClearIcon = (ImageView) findViewById(R.id.iv_phone);
		holderClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holderNameEdit.setText("");
			}
		});
		idNumberClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				idNumberEdit.setText("");
			}
		});
		phoneClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
			}
		});
		findViewById(R.id.tv_missInfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("cardNum", cardNumberEdit.getText().toString());
				UiEnvService.getInstance().startPage(81, bundle);
			}
		});
		holderNameEdit.addTextChangedListener(textWatcher);
		idNumberEdit.addTextChangedListener(textWatcher);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: in the isZhenxinFlow case the whole SDK is exited,
		// otherwise only this screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isZhenxinFlow){
				UiEnvService.getInstance().exitSdk();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			// The img_back button calls onBackPressed directly and does not go through the
			// onKeyDown branch above.
			onBackPressed();
		} else if (v.getId() == R.id.btnSubmit) {
			// The name and card number are trimmed for the emptiness check, but the ID number,
			// phone and SMS code are not, so a field holding only spaces passes here and is caught
			// by the space check below.
			if (this.cardNumberEdit.getText().toString().trim().length() <= 0 ||
					this.holderNameEdit.getText().toString().trim().length() <= 0 ||
					this.idNumberEdit.getText().toString().length() <= 0 ||
					this.phoneEdit.getText().toString().length() <= 0 ||
					this.smsCodeEdit.getText().toString().length() <= 0) {
				UiEnvService.getInstance().showMessage(this, "请检查信息是否填写完整");
				return;
			}
			// This duplicates the emptiness test using the state kept by textWatcher, which counts
			// untrimmed lengths.
			if (!(Boolean) submitText.getTag()) {
				UiEnvService.getInstance().showMessage(this, "请检查信息是否填写完整");
				return;
			}
			// Only the length is checked; an 11-character phone is accepted without any digit
			// check.
			if (this.phoneEdit.getText().toString().length() != 11) {
				UiEnvService.getInstance().showMessage(this, "请输入正确的手机号码");
				return;
			}
			if (holderNameEdit.getText().toString().contains(" ") ||
					idNumberEdit.getText().toString().contains(" ") ||
					phoneEdit.getText().toString().contains(" ") ||
					smsCodeEdit.getText().toString().contains(" ")) {
				UiEnvService.getInstance().showMessage(this, "请检查输入信息是否包含空格");
				return;
			}
			if (!StringValidator.isChinese(holderNameEdit.getText().toString().trim())) {
				UiEnvService.getInstance().showMessageDialog(this, "户名只能输入中文", "");
				return;
			}
			// Trimmed length must be exactly 15 or 18; for example a 17-character ID is rejected
			// here before any request is sent.
			if (idNumberEdit.getText().toString().trim().length() != 15 && idNumberEdit.getText().toString().trim()
					.length() != 18) {
				UiEnvService.getInstance().showMessageDialog(this, "身份证格式不正确", "");
				return;
			}
			if (!idNumberEdit.getText().toString().trim().equals("")) {
				if (idNumberEdit.getText().toString().contains(" ")) {
					UiEnvService.getInstance().showMessage(this, "身份证号不能有空格");
					return;
				}
			}
			// A trailing lowercase x is rewritten as X in the field, so the value read a few lines
			// below is the uppercased one; the setText also fires textWatcher again.
			if (idNumberEdit.getText().toString().endsWith("x")) {
				StringBuffer editable = new StringBuffer(idNumberEdit.getText().toString());
				editable.deleteCharAt(editable.length() - 1);
				editable.append("X");
				idNumberEdit.setText(editable.toString());
			}

			VerifyCardTask task = new VerifyCardTask(AddCardFirstActivity.this);
			// Parameter order must match VerifyCardTask.doInBackground: card number with all
			// spaces removed, ID number, name, phone, SMS code.
			task.executeFast(new String[]{
					this.cardNumberEdit.getText().toString().trim().contains(" ") ?
							this.cardNumberEdit.getText().toString().trim().replaceAll(" ", "") :
							this.cardNumberEdit.getText().toString().trim(),
					idNumberEdit.getText().toString(),
					holderNameEdit.getText().toString(),
					phoneEdit.getText().toString(), smsCodeEdit.getText().toString()
			});
		}
		else if (v.getId() == R.id.btn_go) {
			// lastResultCode is only updated when a verify response arrives with a code other than
			// -1, so before any such response it is still -1 and falls to the default case.
			switch (lastResultCode) {
				case 49:
					stateDialog.dismiss();
					break;
				case 41:
					stateDialog.dismiss();
					break;
				case 42:
				// For 42 and 44 the next page is opened and the dialog is then closed by the
				// isShowing check below.
				case 44://系统维护中，转到拍照认证
					Bundle bundle = new Bundle();
					bundle.putString("cardNum", cardNumberEdit.getText().toString());
					UiEnvService.getInstance().startPage(81, bundle);
					break;
				case 43:
					stateDialog.dismiss();
					break;
				case 45:
					stateDialog.dismiss();
					break;
				// Code 0 is the success exit: in the isZhenxinFlow case the caller gets RESULT_OK
				// and this screen finishes, otherwise the SDK is exited.
				case 0:
					if (isZhenxinFlow){
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						UiEnvService.getInstance().exitSdk();

					}
					break;
				default:
					stateDialog.dismiss();
					break;
			}
			// The dialog is closed after every case, so it does not stay open over the next page
			// or the finishing screen.
			if (stateDialog.isShowing()) {
				stateDialog.dismiss();
			}
		} else if (v.getId() == R.id.tvGet) {
			// Same checks as for submit but without the SMS code, because the code is what this
			// request obtains.
			if (cardNumberEdit.getText().toString().trim().length() <= 0 ||
					holderNameEdit.getText().toString().trim().length() <= 0 ||
					idNumberEdit.getText().toString().length() <= 0 ||
					phoneEdit.getText().toString().length() <= 0) {
				UiEnvService.getInstance().showMessage(this, "请检查信息是否填写完整");
				return;
			}
			if (phoneEdit.getText().toString().length() != 11) {
				UiEnvService.getInstance().showMessage(this, "请输入正确的手机号码");
				return;
			}
			if (holderNameEdit.getText().toString().contains(" ") ||
					idNumberEdit.getText().toString().contains(" ") ||
					phoneEdit.getText().toString().contains(" ")) {
				UiEnvService.getInstance().showMessage(this, "请检查输入信息是否包含空格");
				return;
			}
			if (!StringValidator.isChinese(holderNameEdit.getText().toString().trim())) {
				UiEnvService.getInstance().showMessageDialog(this, "户名只能输入中文", "");
				return;
			}
			if (idNumberEdit.getText().toString().trim().length() != 15 && idNumberEdit.getText().toString().trim()
					.length() != 18) {
				UiEnvService.getInstance().showMessageDialog(this, "身份证格式不正确", "");
				return;
			}
			if (!idNumberEdit.getText().toString().trim().equals("")) {
				if (idNumberEdit.getText().toString().contains(" ")) {
					UiEnvService.getInstance().showMessage(this, "身份证号不能有空格");
					return;
				}
			}
			if (idNumberEdit.getText().toString().endsWith("x")) {
				StringBuffer editable = new StringBuffer(idNumberEdit.getText().toString());
				editable.deleteCharAt(editable.length() - 1);
				editable.append("X");
				idNumberEdit.setText(editable.toString());
			}

			// Only the phone number is sent; the other fields are validated here but not passed to
			// the task.
			SendSmsCodeTask task = new SendSmsCodeTask(AddCardFirstActivity.this);
			task.executeFast(new String[]{phoneEdit.getText().toString()});
		} else if (v.getId() == R.id.btn_go_on) {
			if (stateDialog.isShowing()) {
				stateDialog.dismiss();
			}
		} else if (v.getId() == R.id.btn_go_pai) {
			Bundle bundle = new Bundle();
			bundle.putString("cardNum", cardNumberEdit.getText().toString());
			UiEnvService.getInstance().startPage(81, bundle);
			if (stateDialog.isShowing()) {
				stateDialog.dismiss();
			}
		} else if (v.getId() == R.id.tv_no_mine) {
			identifyTipDialog.dismiss();
		} else if (v.getId() == R.id.tv_mine) {
			// Fields are filled only from non-empty user data (name, non-zero phone, ID number),
			// and each setText runs textWatcher, so the submit and clear-icon states update.
			User user = AppEnvService.getInstance().user;
			if (!user.getName().equals("")) {
				holderNameEdit.setText(user.getName());
			}
			if (user.getPhone() != 0) {
				phoneEdit.setText(String.valueOf(user.getPhone()));
			}
			if (!user.getUid().equals("")) {
				idNumberEdit.setText(user.getUid());
			}

			// After filling the form the tip is closed and focus moves to the SMS field, the one
			// input the user data cannot supply.
			identifyTipDialog.dismiss();
			smsCodeEdit.setFocusable(true);
			smsCodeEdit.requestFocus();
			this.onClick(smsCodeEdit);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (v.getId() == R.id.btn_message_on) {
			messageDialog.dismiss();
		} else if (v.getId() == R.id.btn_message_pai) {
			Bundle bundle = new Bundle();
			bundle.putString("cardNum", cardNumberEdit.getText().toString());
			UiEnvService.getInstance().startPage(81, bundle);
			messageDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled so its onTick no longer writes to views of a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// The state dialog is closed so it is not left attached to the window of a finished
		// activity.
		if (stateDialog.isShowing()) {
			stateDialog.dismiss();
		}
	}

	private void dismissDialogs() {
		super.onDestroy();
		if (stateDialog.isShowing()) {
			stateDialog.dismiss();
		}
	}

	/**
	 * Drives the code button's countdown text; all work happens in onTick, and the timer cancels
	 * itself once the shown value reaches zero.
	 */
	class SendCodeCountdown extends CountDownTimer {
		long time = 0l;

		public SendCodeCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// With a 62000 ms timer, the first tick gives about 61999 / 1000 - 2 = 59, following
			// the 60 set when the request succeeds, and the value 0 comes when about 2000 to 2999
			// ms remain.
			time = millisUntilFinished / 1000 - 2;
			if (time < 0) {
				return;
			}
			getCodeText.setText(time + "");
			// At zero the timer is cancelled early and the button goes back to clickable, tag 1
			// and its request-code label, so onFinish has nothing left to do.
			if (countDownTimer != null && time == 0) {
				countDownTimer.cancel();
				getCodeText.setClickable(true);
				getCodeText.setTag(1);
				getCodeText.setText("获取验证码");
			}
		}
	}

	/**
	 * Requests an SMS code for the phone number passed as params[0] and, on success, starts the
	 * resend countdown.
	 */
	private class SendSmsCodeTask extends LoadingTask {
		public SendSmsCodeTask(Activity activity) {
			super(activity);
		}

		@Override
		public Object doInBackground(Object[] params) {
			String phone = (String) params[0];
			return AppEnvService.getInstance().apiService.getActivationCode(AppEnvService.getInstance().defaultCode, phone);
		}

		@Override
		public void doStuffWithResult(Object data) {
			General result = (General) data;
			// A null result or code -1 shows only the generic load-failure text; the countdown is
			// not started, so the user can ask again at once.
			if (result == null || result.code == -1) {
				UiEnvService.getInstance().showMessage(AddCardFirstActivity.this,
						AddCardFirstActivity.this.getString(R.string.load_fail_paysdk));
				return;
			}
			if (result.isSuccess()) {
				getCodeText.setTag(0);
				getCodeText.setText("60");
				getCodeText.setClickable(false);
				// 62000 ms rather than 60000 because onTick subtracts 2 seconds from the remaining
				// time, so the countdown still shows about 60 seconds.
				countDownTimer = new SendCodeCountdown(62000, 1000);
				countDownTimer.start();
				smsCodeEdit.setFocusable(true);
				smsCodeEdit.requestFocus();
				onClick(smsCodeEdit);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				// A refused request shows the server message in messageDialog, whose buttons
				// either close it or open page 81 with the card number.
				messageText.setText(result.msg);
				messageDialog.show();
			}
		}
	}

	/**
	 * Sends the five form values plus the current user's member id for verification, then shows
	 * the outcome in the state dialog.
	 */
	private class VerifyCardTask extends LoadingTask {
		public VerifyCardTask(Activity activity) {
			super(activity);
		}

		@Override
		public Object doInBackground(Object[] params) {
			String cardNum = (String) params[0];
			String idcardNum = (String) params[1];
			String name = (String) params[2];
			String tele = (String) params[3];
			String smsCode = (String) params[4];
			User user = AppEnvService.getInstance().user;
			// The ID number, name, phone and SMS code go as typed; an empty string is passed
			// between the ID number and the name, and the member id is sent as text.
			return AppEnvService.getInstance().apiService.verifyFourElements(AppEnvService.getInstance().defaultCode,
					cardNum, idcardNum, "", name, String
							.valueOf(user.getMemberId()), tele, smsCode);
		}

		@Override
		public void doStuffWithResult(Object data) {
			FourPyCodeResult result = (FourPyCodeResult) data;
			// On null or code -1 lastResultCode keeps its previous value, so the state dialog's go
			// button keeps acting on the earlier response.
			if (result == null || result.getCode() == -1) {
				UiEnvService.getInstance().showMessage(AddCardFirstActivity.this,
						AddCardFirstActivity.this.getString(R.string.load_fail_paysdk));
				return;
			}
			int code = result.getCode();
			// Saved before branching because the go-button handler in onClick reads it after the
			// dialog is shown.
			lastResultCode = code;
			if (result.isSuccess()) {
				stateImage.setImageResource(R.drawable.card_identify_success_paysdk);
				stateDescription.setText("认证成功");
				goButton.setText("确定");
				// For codes 45, 41, 43 and 49 the two-button group replaces goButton; for example
				// a successful result with code 0 shows only goButton, labelled to confirm.
				if (lastResultCode == 45 || lastResultCode == 41 || lastResultCode == 43 || lastResultCode == 49) {
					buttonGroup.setVisibility(View.VISIBLE);
					goButton.setVisibility(View.GONE);
				} else {
					buttonGroup.setVisibility(View.GONE);
					goButton.setVisibility(View.VISIBLE);
				}
				stateDialog.show();
			} else {
				// Each known failure code sets its own image, text and button label; codes not
				// listed here show the server message as a toast instead of the dialog.
				if (code == 45) {
					stateImage.setImageResource(R.drawable.card_identify_failed_paysdk);
					stateDescription.setText("已锁卡，请联系客服");
					goButton.setText("确定");
					goButton.setTag(0);
					if (lastResultCode == 45 || lastResultCode == 41 || lastResultCode == 43 || lastResultCode == 49) {
						buttonGroup.setVisibility(View.VISIBLE);
						goButton.setVisibility(View.GONE);
					} else {
						buttonGroup.setVisibility(View.GONE);
						goButton.setVisibility(View.VISIBLE);
					}
					stateDialog.show();
				} else if (code == 49) {
					stateImage.setImageResource(R.drawable.card_identify_failed_paysdk);
					stateDescription.setText("验证码输入错误");
					goButton.setText("重新输入");
					goButton.setTag(0);
					if (lastResultCode == 45 || lastResultCode == 41 || lastResultCode == 43 || lastResultCode == 49) {
						buttonGroup.setVisibility(View.VISIBLE);
						goButton.setVisibility(View.GONE);
					} else {
						buttonGroup.setVisibility(View.GONE);
						goButton.setVisibility(View.VISIBLE);
					}
					stateDialog.show();
				} else if (code == 41 || code == 43) {
					stateImage.setImageResource(R.drawable.card_identify_failed_paysdk);
					stateDescription.setText("您填写的持卡人信息与银行预留信息不匹配，请核对后再提交");
					goButton.setText("确定");
					goButton.setTag(0);
					if (lastResultCode == 45 || lastResultCode == 41 || lastResultCode == 43 || lastResultCode == 49) {
						buttonGroup.setVisibility(View.VISIBLE);
						goButton.setVisibility(View.GONE);
					} else {
						buttonGroup.setVisibility(View.GONE);
						goButton.setVisibility(View.VISIBLE);
					}
					stateDialog.show();
				} else if (code == 42 || code == 44) {
					stateImage.setImageResource(R.drawable.card_identify_warn_paysdk);
					stateDescription.setText("系统维护中，请进行人工认证。");
					goButton.setText("马上认证");
					goButton.setTag(0);
					if (lastResultCode == 45 || lastResultCode == 41 || lastResultCode == 43 || lastResultCode == 49) {
						buttonGroup.setVisibility(View.VISIBLE);
						goButton.setVisibility(View.GONE);
					} else {
						buttonGroup.setVisibility(View.GONE);
						goButton.setVisibility(View.VISIBLE);
					}
					stateDialog.show();
				} else {
					UiEnvService.getInstance().showMessage(AddCardFirstActivity.this, result.msg);
				}
				// The remaining-attempts warning is shown for any failure whose re_v_count is
				// non-zero and at most 2, in addition to the dialog or toast above.
				if (result.getRe_v_count() != 0 && result.getRe_v_count() <= 2) {
					UiEnvService.getInstance().showMessage(AddCardFirstActivity.this, "认证错误五次后将锁卡，还有" + result
							.getRe_v_count() +
									"次机会");
				}
			}
		}
	}

	/**
	 * Shared by all five inputs, so it recomputes everything from the current field contents
	 * rather than from the edited text s.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Lengths are untrimmed here, so a field holding only spaces counts as filled and
			// enables submit.
			if (cardNumberEdit.getText().toString().length() > 0 && holderNameEdit
					.getText().toString().length() > 0 && idNumberEdit.getText().toString().length() > 0 &&
					smsCodeEdit.getText().toString().length() > 0 && phoneEdit.getText().toString().length() > 0) {
				submitText.setTag(true);
				submitText.setEnabled(true);
			} else {
				submitText.setTag(false);
				submitText.setEnabled(false);
			}
			// The name and ID clear icons also require the field to be enabled; the phone icon
			// depends only on its text.
			if (holderNameEdit.isEnabled() && holderNameEdit.getText().toString().length() > 0) {
				holderClearIcon.setVisibility(View.VISIBLE);
			} else {
				holderClearIcon.setVisibility(View.INVISIBLE);
			}
			if (phoneEdit.getText().toString().length() > 0) {
				phoneClearIcon.setVisibility(View.VISIBLE);
			} else {
				phoneClearIcon.setVisibility(View.INVISIBLE);
			}
			if (idNumberEdit.isEnabled() && idNumberEdit.getText().toString().length() > 0) {
				idNumberClearIcon.setVisibility(View.VISIBLE);
			} else {
				idNumberClearIcon.setVisibility(View.INVISIBLE);
			}
		}
	};

	/** 银行卡号每四位插入一个空格 */
	public void addSpaceFormatter(EditText editText) {
		// Keeps the card number in groups of four digits and moves the cursor forward by the
		// number of spaces added since the previous text. Entering a fifth digit, for example,
		// turns 1234 into "1234 5".
		editText.addTextChangedListener(new TextWatcher() {
			private char[] chars;
			// State is carried from beforeTextChanged to afterTextChanged: the old length, its
			// space count in countBefore, and in temp a copy of the new text.
			int length_before = 0;
			int length_after = 0;
			boolean isDel = false;
			int selEndIndex = 0;
			private StringBuffer temp = new StringBuffer();
			private int countBefore = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// temp is emptied before every change so it ends up holding only the text given to
				// onTextChanged.
				length_before = s.length();
				if (temp.length() > 0) {
					temp.delete(0, temp.length());
				}
				countBefore = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						countBefore++;
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reformatting is marked only when the length changed and the new text is longer
				// than 3 characters, so shorter text is left as typed.
				length_after = s.length();
				temp.append(s.toString());
				// 格式化时 setText 会再次进入这里，此时清掉标记避免重复格式化
				if (length_after != length_before && length_after > 3 && !isDel) {
					isDel = true;
					return;
				}
				isDel = false;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// isDel marks the pass that reformats; during the setText below the nested
				// callbacks clear it, so that pass leaves the text alone.
				if (isDel) {
					selEndIndex = editText.getSelectionEnd();
					int index = 0;
					// All existing spaces are removed first so groups are rebuilt from digits
					// alone, whatever was typed or deleted.
					while (index < temp.length()) {
						if (temp.charAt(index) == ' ') {
							temp.deleteCharAt(index);
						} else {
							index++;
						}
					}
					int indexCurrent = 0;

					// Positions 4, 9, 14 and 19 already count the spaces inserted before them,
					// giving gaps after digits 4, 8, 12 and 16; 20 digits become 1234 5678 9012
					// 3456 7890.
					for (int i = 0; i < temp.length(); i++) {
						if (i == 4 || i == 9 || i == 14 || i == 19) {
							temp.insert(i, ' ');
							indexCurrent++;
						}
					}
					// The cursor moves only when more spaces exist than before; for example going
					// from 1234 (0 spaces) to "1234 5" (1 space) moves it one place further.
					if (indexCurrent > countBefore) {
						selEndIndex += (indexCurrent - countBefore);
					}
					chars = new char[temp.length()];
					temp.getChars(0, temp.length(), chars, 0);
					String str = temp.toString();
					// The cursor is clamped to the new text's bounds before the text is set, so
					// setSelection gets a valid index.
					if (selEndIndex > str.length()) {
						selEndIndex = str.length();
					} else if (selEndIndex < 0) {
						selEndIndex = 0;
					}
					// This setText runs all TextWatchers on the field again, including the shared
					// textWatcher, which updates the submit state from the formatted text.
					editText.setText(str);
					Editable etable = editText.getText();
					Selection.setSelection(etable, selEndIndex);
					isDel = false;
				}
			}
		});
	}

}
