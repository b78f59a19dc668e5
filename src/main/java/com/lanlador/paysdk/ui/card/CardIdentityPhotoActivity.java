/*
 * Collects a bank card number and two camera photos and uploads them together for card
 * verification. The number comes from two text fields, from intent extras, or from a returned
 * BankCardInfo; a spacing watcher groups its digits in fours while typing. Each tap on a photo
 * area opens a tip dialog whose button launches the camera into a fixed temp file, and
 * onActivityResult decodes, scales, compresses and size-checks the image into shared bitmap and
 * byte fields. The submit button's tag, set to 1 once both photos are accepted, gates validation
 * and the CardVerifyTask, which base64-encodes both byte arrays and calls the upload service.
 */
package com.lanlador.paysdk.ui.card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.beans.BankCardInfo;
import com.lanlador.paysdk.framework.beans.General;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.core.AppConstants.AgreementType;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.framework.util.Base64Encoder;
import com.lanlador.paysdk.util.CommonUtil;
import com.lanlador.paysdk.widget.dialog.LoadingTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Screen state is kept in fields shared between the click handlers, the camera results and the
 * background task.
 */
public class CardIdentityPhotoActivity extends ExActivity {
	private final static String LOG_TAG = CardIdentityPhotoActivity.class.getSimpleName();// 日志标签
	/**
	 * Request codes passed to startActivityForResult by the two tip dialogs and matched again in
	 * onActivityResult to tell which photo came back.
	 */
	private static final int REQUEST_FRONT_PHOTO = 101; // 拍正面 开关记录
	private static final int REQUEST_BACK_PHOTO = 102; // 拍反面 开关记录


	private EditText cardNumberInput;//银行卡卡号输入1
	private EditText cardNumberConfirm;//银行卡卡号输入2

	/**
	 * Set only from a returned scan result; when it holds a masked PAN longer than 10 characters,
	 * submit checks the confirm field against that PAN instead of only comparing the two fields.
	 */
	private BankCardInfo bankCardInfo; // 卡扫描回调索要的实例变量
	/**
	 * Rebuilt from the confirm field with spaces removed just before CardVerifyTask runs, so the
	 * upload gets digits only.
	 */
	private String cardNumber; // 用户提交后的银行卡卡号
	private ImageView backButton;//返回按钮
	private LinearLayout idPicLayout;//身份证正面布局
	private ImageView idPicView;//身份证正面图片
	private LinearLayout myPicLayout;//手持身份证布局
	private ImageView myPicView;//手持身份证图片
	/**
	 * Its tag drives the click handler: 0 (the initial value) ignores clicks, 1 validates and
	 * submits, 2 finishes the activity.
	 */
	private TextView submitButton; //提交按钮
	private TextView agreementIcon;
	private TextView agreeText; // 同意条款

	/**
	 * Made visible once the matching photo has been accepted.
	 */
	private TextView myPicRetip;
	private TextView idPicRetip;

	// 添加头像提示操作
	private Dialog idPicTipDialog; // 提示界面-身份证正面
	private Dialog myPicTipDialog; // 提示界面-手持身份证
	/**
	 * JPEG bytes at quality 100, filled in onActivityResult and base64-encoded by CardVerifyTask.
	 */
	private byte[] idPicBytes; // 身份证正面照片数组
	private byte[] myPicBytes; // 手持身份证照片数组
	/**
	 * Checked first on submit; when false, submission stops with a toast.
	 */
	private boolean agreed = true; // 是否同意协议,默认同意
	private Bitmap idPicBitmap = null; // 身份证正面照片
	private Bitmap myPicBitmap = null; // 手持身份证照片

	/**
	 * Stays -1 unless the extras carry "cardNum"; any other value makes the back button finish
	 * this screen instead of exiting the SDK. Bundle.getInt gives 0 when "fromAct" is absent,
	 * which also counts as set.
	 */
	private int fromActCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// initTipDialogs must run before initViews, because it is where agreementIcon is looked up
		// and initViews attaches a listener to it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_identity_photo_paysdk);

		initTipDialogs(); // 初始化对话框

		initViews();
		// 获取银行卡卡号
		Bundle extras = getIntent().getExtras();
		// A "cardNo" extra only prefills both fields, which stay editable.
		if (extras != null && extras.containsKey("cardNo")) {
			cardNumber = extras.getString("cardNo");
			cardNumberInput.setText(cardNumber);
			cardNumberConfirm.setText(cardNumber);
		}

		// Checked after "cardNo", so when both extras exist this value wins and both fields are
		// locked against editing.
		if (extras != null && extras.containsKey("cardNum")) {
			cardNumber = extras.getString("cardNum");
			fromActCode = extras.getInt("fromAct");
			cardNumberInput.setText(cardNumber);
			cardNumberConfirm.setText(cardNumber);
			cardNumberInput.setEnabled(false);
			cardNumberInput.setFocusable(false);
			cardNumberConfirm.setEnabled(false);
			cardNumberConfirm.setFocusable(false);
		}
	}

	/**
	 * 初始化前提条件提示界面
	 */
	private void initTipDialogs() {
		// 对话框1 正面
		View videCardCentent = LayoutInflater.from(this).inflate(R.layout.tip_dialog_paysdk, null);
		// Both tip dialogs use the same layout and differ only in the image, the temp file name
		// and the request code.
		ImageView ivTip_videCard = (ImageView) videCardCentent.findViewById(R.id.img_tip);
		ivTip_videCard.setImageResource(R.drawable.tip_photo_front_paysdk);
		// Hides the tip, then builds a capture intent that asks the camera app to write the full
		// image to temp1.jpg.
		videCardCentent.findViewById(R.id.goPictures).setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {
							try {
								idPicTipDialog.hide();
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

								// Extra asking the camera app to open in portrait orientation.
								intent.putExtra("android.intent.extra.screenOrientation",
										ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

								// Only with mounted storage is an output file given; otherwise the
								// camera returns just a small bitmap in the "data" extra, which
								// onActivityResult reads in its else branch.
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									try {

										// The info directory is created on demand so the camera
										// can write into it.
										File fileDir = new File(AppEnvService.getInstance().infoDir);
										if (!fileDir.isDirectory()) {
											fileDir.mkdirs();
										}
										// onActivityResult rebuilds this same path to read the
										// photo and deletes the file afterwards.
										File f = new File(AppEnvService.getInstance().infoDir
												+ File.separator + "temp1.jpg");
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
											Uri contentUri = FileProvider.getUriForFile(CardIdentityPhotoActivity.this, getPackageName() + ".fileprovider", f);
											intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
										} else {
											intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

										}

									} catch (Exception e) {
										// A failure here leaves the intent without EXTRA_OUTPUT,
										// and the camera is still launched below.
										e.printStackTrace();
									}
								}
								// Launched whether or not an output file was attached.
								startActivityForResult(intent, REQUEST_FRONT_PHOTO);
							} catch (Exception e) {
								Log.e(LOG_TAG, "btnCamera##" + e.toString());

							}
						}
					});

		idPicTipDialog = new Dialog(this, R.style.Transparent_paysdk);

		idPicTipDialog.setContentView(videCardCentent);

		// 对话框2 背面

		View seriCheckCentent = LayoutInflater.from(this).inflate(R.layout.tip_dialog_paysdk, null);
		ImageView ivTip_seriCheck = (ImageView) seriCheckCentent.findViewById(R.id.img_tip);
		ivTip_seriCheck.setImageResource(R.drawable.tip_photo_behind_paysdk);
		seriCheckCentent.findViewById(R.id.goPictures).setOnClickListener(new View.OnClickListener() {

							public void onClick(View view) {
								try {
									myPicTipDialog.hide();

									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

									intent.putExtra("android.intent.extra.screenOrientation",
											ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										try {

											File fileDir = new File(AppEnvService.getInstance().infoDir);
											if (!fileDir.isDirectory()) {
												fileDir.mkdirs();
											}
											File f = new File(AppEnvService.getInstance().infoDir
													+ File.separator + "temp2.jpg");
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
												Uri contentUri = FileProvider.getUriForFile(CardIdentityPhotoActivity.this, getPackageName() + ".fileprovider", f);
												intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
											} else {
												intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									startActivityForResult(intent, REQUEST_BACK_PHOTO);
								} catch (Exception e) {
									Log.e(LOG_TAG, "btnCamera##" + e.toString());

								}
							}
						});
		myPicTipDialog = new Dialog(this, R.style.Transparent_paysdk);
		myPicTipDialog.setContentView(seriCheckCentent);

		// These views are found here rather than in initViews, which relies on agreementIcon
		// already being assigned.
		agreementIcon = (TextView) findViewById(R.id.icon_agreement);
		myPicRetip = (TextView) findViewById(R.id.ivMyPic_retip);
		idPicRetip = (TextView) findViewById(R.id.ivIdPic_retip);

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		((TextView) findViewById(R.id.tv_title)).setText("信用卡认证");

		backButton = (ImageView) findViewById(R.id.img_back);
		cardNumberInput = (EditText) findViewById(R.id.ed_cardofnumber_1);
		cardNumberConfirm = (EditText) findViewById(R.id.ed_cardofnumber_2);
		// Both fields get the same grouping watcher, so text typed the same way in each compares
		// equal, spaces included.
		addSpacingWatcher(cardNumberInput);
		addSpacingWatcher(cardNumberConfirm);
		idPicView = (ImageView) findViewById(R.id.ivIdPic);
		myPicView = (ImageView) findViewById(R.id.ivMyPic);
		myPicLayout = (LinearLayout) findViewById(R.id.btnMyPic);
		idPicLayout = (LinearLayout) findViewById(R.id.btnIdPic);
		agreeText = (TextView) findViewById(R.id.tv_agree);
		// Opens the agreement page through UiEnvService with a title and the rule URL from
		// AgreementType.
		agreeText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Bundle parm = new Bundle();
				parm.putString("title", "信用卡认证协议");
				parm.putString("url", AgreementType.URL_YINHANGKARENZHENG.getRuleUrl());

				UiEnvService.getInstance().startPage(
						68,
						parm);
			}
		});
		submitButton = (TextView) findViewById(R.id.btnSubmit);
		// Submit does nothing until both photos have been accepted and onActivityResult sets the
		// tag to 1.
		submitButton.setTag(0);

		// Separate from the spacing watcher: emptying the first field drops any scanned card info,
		// so submit goes back to comparing the two typed fields.
		cardNumberInput.addTextChangedListener(new TextWatcher() {
			//在cardNumberInput中当改变输入框的号码时清除bankCardInfo和cardNum
			@Override
			public void onTextChanged(CharSequence s,
									  int start,
									  int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s,
										  int start,
										  int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() == 0) {
					bankCardInfo = null;
					cardNumber = null;
				}
			}
		});

		/**
		 * 返回按钮动作
		 */
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opened with a "cardNum" extra, the screen just closes back to its caller;
				// otherwise the whole SDK flow is left.
				if(fromActCode != -1){
					finish();
				}else{
					UiEnvService.getInstance().exitSdk();
				}

			}
		});

		/**
		 * 提交按钮动作
		 */
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 判断提交按钮的状态
				if ((Integer) v.getTag() == 1) {
					// 是否同意协议
					if (agreed == false) {
						UiEnvService.getInstance().showToast(CardIdentityPhotoActivity.this,
								"未同意磁条卡认证协议无法提交");
						return;
					}
					// 判断卡号
					if (bankCardInfo != null && bankCardInfo.getMaskedPAN() != null
							&& bankCardInfo.getMaskedPAN().length() > 10) {
						// 判断两次输入的卡号是否相同
						if (bankCardInfo.getMaskedPAN().equals(cardNumberConfirm.getText().toString().trim().replaceAll(" ", ""))
								&& cardNumberConfirm.getText().toString().trim().equals(cardNumberInput.getText()
										.toString().trim())) {

						} else {
							// Reached when the confirm text without spaces differs from the
							// scanned PAN, or the two trimmed fields differ from each other.
							UiEnvService.getInstance().showMessageDialog(CardIdentityPhotoActivity.this, "两次输入的卡号不匹配", "");
							return;
						}

					} else {
						// 判断两次输入的卡号是否相同
						if (cardNumberConfirm.getText().toString().trim().equals("")) {
							// With no usable scanned PAN, only the confirm field is tested for
							// emptiness; an empty first field then fails the equality check below.
							UiEnvService.getInstance().showMessageDialog(CardIdentityPhotoActivity.this, "请输入银行卡卡号", "");
							return;

						} else {
							// Compared with spaces kept; after this passes, spaces are stripped
							// from the confirm text, e.g. "6222 0212 3456 7890" becomes
							// "6222021234567890" in cardNumber.
							if (cardNumberInput.getText().toString().trim().equals(cardNumberConfirm.getText().toString().trim())) {

							} else {
								UiEnvService.getInstance().showMessageDialog(CardIdentityPhotoActivity.this, "两次输入的卡号不匹配", "");
								return;
							}
						}
					}

					// 去掉空格后的卡号
					cardNumber = cardNumberConfirm.getText()
							.toString()
							.trim()
							.contains(" ") ? cardNumberConfirm.getText()
							.toString()
							.trim()
							.replaceAll(" ", "")
							: cardNumberConfirm.getText()
							.toString()
							.trim();
					// 提交
					new CardVerifyTask(CardIdentityPhotoActivity.this).executeFast();
				} else if ((Integer) v.getTag() == 2) {
					// Tag 2 closes the screen instead of submitting.
					finish();
				}
			}
		});

		/**
		 * 身份证点击事件
		 */
		idPicLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera is launched from the dialog's button, not directly from this tap.
				idPicTipDialog.show();
			}
		});

		/**
		 * 手持身份证点击事件
		 */
		myPicLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myPicTipDialog.show();
			}
		});

		/**
		 * 同意协议
		 */
		agreementIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed captures skip both photo branches and fall through to the enable
		// check at the end.
		if (requestCode == REQUEST_FRONT_PHOTO && resultCode == Activity.RESULT_OK) {
			try {
				// Must match the file name given to the camera in the front tip dialog.
				String actualPath = AppEnvService.getInstance().infoDir + File.separator + "temp1.jpg";
				// Storage state is checked again here: if mounted, the full image is read from the
				// temp file; if not, only the thumbnail extra is available.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {

						BitmapFactory.Options op = new BitmapFactory.Options();

						// First pass fills only the image bounds in op, without allocating pixels,
						// so the sample size can be chosen before the real decode.
						op.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(actualPath, op);

						// CommonUtil derives the sample size from those bounds, -1 and 800 * 800
						// (640000).
						op.inSampleSize =
								CommonUtil.calculateInSampleSize(op, -1, 800 * 800);
						op.inJustDecodeBounds = false;
						// Second pass decodes the downsampled pixels; a missing or unreadable file
						// leaves idPicBitmap null and leads to the "拍照失败" toast.
						idPicBitmap = BitmapFactory.decodeFile(actualPath, op);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Without an output file or a thumbnail there is nothing to show, so the
					// method returns before the final enable check.
					if (data == null
							|| data.getExtras() == null) {
						return;
					}
					idPicBitmap =
							(Bitmap) data.getExtras()
									.get("data");
				}
				if (idPicBitmap != null) {
					ByteArrayOutputStream baos = null;
					try {
						baos = new ByteArrayOutputStream(1024);
						// Quality 100 keeps the most detail and gives the largest bytes, which the
						// 5 MB limit below then bounds.
						idPicBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						idPicBytes = null;
						idPicBytes = baos.toByteArray();

						// 5 * 1024 * 1024 = 5242880 bytes; above that only a toast appears, and
						// the preview, hint and tag are left unchanged.
						if (idPicBytes.length <= 5 * 1024 * 1024) {
							idPicView.setImageBitmap(idPicBitmap);
							idPicRetip.setVisibility(View.VISIBLE);
							// Whichever photo is accepted second sets tag 1, since each branch
							// checks that the other bitmap exists.
							if (null != myPicBitmap) {
								// 两张图片都存在，提交状态改为 有效
								submitButton.setTag(1);
								submitButton.setEnabled(true);
							}
						} else {
							// 单张图片大于5MB
							UiEnvService.getInstance().showToast(this, getString(R.string.upload_image_large_paysdk));
						}

					} catch (Exception e) {
						e.printStackTrace();

					} finally {
						try {
							if (baos != null) {
								baos.close();
							}
							// The temp file is removed whether or not compression worked, so each
							// capture starts from a fresh file.
							CommonUtil.deleteFile(actualPath);

						} catch (IOException i) {
							i.printStackTrace();
							Log.e(LOG_TAG, "onActivityResult1##" + i.toString());
						}
					}
				} else {
					UiEnvService.getInstance().showToast(this, "拍照失败");
				}
			} catch (Exception ex) {
				Log.e(LOG_TAG, "onActivityResult#1#" + ex.toString());
			}
		} else if (requestCode == REQUEST_BACK_PHOTO && resultCode == Activity.RESULT_OK) {
			try {
				String actualPath = AppEnvService.getInstance().infoDir + File.separator + "temp2.jpg";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						BitmapFactory.Options op = new BitmapFactory.Options();
						op.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(actualPath, op);
						op.inSampleSize =CommonUtil.calculateInSampleSize(op, -1, 800 * 800);
						op.inJustDecodeBounds = false;

						myPicBitmap = BitmapFactory.decodeFile(actualPath, op);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (data == null
							|| data.getExtras() == null) {
						return;
					}
					myPicBitmap =
							(Bitmap) data.getExtras()
									.get("data");
				}

				if (myPicBitmap != null) {
					ByteArrayOutputStream baos = null;
					try {
						baos = new ByteArrayOutputStream(1024);
						myPicBitmap.compress(Bitmap.CompressFormat.JPEG,
								100, baos);
						myPicBytes = null;
						myPicBytes = baos.toByteArray();

						if (myPicBytes.length <= 5 * 1024 * 1024) {
							myPicView.setImageBitmap(myPicBitmap);
							myPicRetip.setVisibility(View.VISIBLE);
							if (null != idPicBitmap) {
								// 两张图片都存在，提交状态改为 有效
								submitButton.setTag(1);
								submitButton.setEnabled(true);
							}
						} else {
							// 单张图片大于5MB
							UiEnvService.getInstance().showToast(this, getString(R.string.upload_image_large_paysdk));
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (baos != null) {
								baos.close();
							}
							CommonUtil.deleteFile(actualPath);

						} catch (IOException i) {
							i.printStackTrace();
							Log.e(LOG_TAG, "onActivityResult1##" + i.toString());
						}
					}
				} else {
					UiEnvService.getInstance().showToast(this, "拍照失败");
				}
			} catch (Exception ex) {
				Log.e(LOG_TAG, "onActivityResult#2#" + ex.toString());
			}
		} else if( requestCode == 274
				&& resultCode == 273){
			// 扫描回来的卡号是否符合要求
			bankCardInfo = (BankCardInfo)data.getSerializableExtra("cardinfo");
			// Only a PAN longer than 10 characters is copied into both fields; setText fires the
			// spacing watchers, so the fields show it grouped.
			if (bankCardInfo != null && bankCardInfo.getMaskedPAN() != null
					&& bankCardInfo.getMaskedPAN().length() > 10) {
				cardNumberInput.setText(bankCardInfo.getMaskedPAN());// 设置到控件上
				cardNumberConfirm.setText(bankCardInfo.getMaskedPAN());
			}
		}

		// Recomputed after every result, including cancelled ones, so the enabled state follows
		// whether both bitmaps exist.
		if (idPicBitmap != null && myPicBitmap != null) {

			submitButton.setEnabled(true);
		} else {

			submitButton.setEnabled(false);
		}
	}

	/**
	 * 为输入框增加空格
	 */
	public void addSpacingWatcher(final EditText editText) {
		// Rewrites the field into groups of four separated by spaces. beforeTextChanged records
		// the old length and space count, onTextChanged copies the whole new text into digitBuffer
		// and decides whether to format, and afterTextChanged strips spaces, reinserts them and
		// moves the cursor. Typing a fifth digit into "1234" gives "12345"; its length differs
		// from 4 and exceeds 3, so it becomes "1234 5" with the cursor moved from 5 to 6.
		editText.addTextChangedListener(new TextWatcher() {
			// 改变之前输入框的字符长度
			int prevLength = 0;
			int newLength = 0;
			// 是否要格式化处理
			boolean formatPending = false;
			int cursorPosition = 0;
			// 有效数字数组
			private StringBuffer digitBuffer = new StringBuffer();
			int spaceCount = 0;

			// 字符数组
			private char[] charBuffer;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				// The old length lets onTextChanged tell a same-length replacement, which is left
				// alone, from an insertion or deletion.
				prevLength = s.length();
				// 每次操作前先清空输入数字数组
				if (digitBuffer.length() > 0) {
					digitBuffer.delete(0, digitBuffer.length());
				}
				spaceCount = 0;
				// 统计空格个数
				for (int i = 0; i < s.length(); i++) {
					// Counted before the edit so afterTextChanged can shift the cursor by however
					// many spaces formatting adds.
					if (s.charAt(i) == ' ') {
						spaceCount++;
					}
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				newLength = s.length();
				// 添加上一次输入操作成功后的有效字符
				digitBuffer.append(s.toString());
				// Deletions change the length too, so they are reformatted once the text exceeds 3
				// characters; only same-length replacements and short texts skip it.
				if (newLength == prevLength) {// 删除情况 或者 字符更新情况
					formatPending = false;
				} else if (newLength > 3 && !formatPending) {
					// 添加字符,并且要格式化
					formatPending = true;
				} else {
					formatPending = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (formatPending) {

					cursorPosition = editText.getSelectionEnd();
					// 去掉所有空格
					int j = 0;
					// j advances only when no character is removed, so consecutive spaces are all
					// deleted.
					while (j < digitBuffer.length()) {
						if (digitBuffer.charAt(j) == ' ') {
							digitBuffer.deleteCharAt(j);
						} else {
							j++;
						}
					}
					int spaceCount2 = 0;
					for (int i = 0; i < digitBuffer.length(); i++) {
						// The loop runs over the growing buffer, so these indexes already count
						// earlier inserted spaces; 16 digits become "1234 5678 9012 3456", and the
						// fourth space at 19 appears only when more digits follow.
						if (i == 4 || i == 9 || i == 14 || i == 19) {
							digitBuffer.insert(i, ' ');
							spaceCount2++;
						}
					}
					// When formatting removes spaces, for example after a deletion, the cursor is
					// not moved back.
					if (spaceCount2 > spaceCount) {
						cursorPosition = cursorPosition + (spaceCount2 - spaceCount);
					}
					charBuffer = new char[digitBuffer.length()];
					digitBuffer.getChars(0, digitBuffer.length(), charBuffer, 0);
					// 字符串这里有变化
					String str = digitBuffer.toString();
					// Clamped to the new text because the shifted position can run past the end.
					if (cursorPosition > str.length())
						cursorPosition = str.length();
					else if (cursorPosition < 0)
						cursorPosition = 0;
					editText.setText(str);
					// Set cursor
					Selection.setSelection(editText.getText(), cursorPosition);
					formatPending = false;
				}
			}
		});
	}

	/**
	 * 卡片认证服务类
	 */
	private class CardVerifyTask extends LoadingTask {
		/**
		 * The value returned by doInBackground is passed to doStuffWithResult and cast to General
		 * there.
		 */
		public CardVerifyTask(Activity c) {
			super(c);
		}

		@Override
		public Object doInBackground(Object[] para) {
			return requestCardVerify();
		}

		@Override
		public void doStuffWithResult(Object res) {
			handleVerifyResult((General) res);
		}

		/**
		 * 提交银行卡认证
		 */
		public General requestCardVerify(Void... paras) {
			General commonRes = null;

			final Base64Encoder ec = new Base64Encoder();
			// Reads the byte arrays filled in onActivityResult for the front and held-card photos.
			String base64Front = ec.encode(idPicBytes);
			String base64Behind = ec.encode(myPicBytes);

			// 调用接口：银行卡认证接口
			commonRes =
					AppEnvService.getInstance().apiService.uploadBankCard(
							cardNumber,
							base64Front,
							base64Behind);
			return commonRes;
		}

		/**
		 * 处理结果
		 */
		public void handleVerifyResult(General res) {
			// A null result and code -1 are both shown as a load failure; code 0 shows a success
			// toast and leaves the SDK.
			if (res != null && res.code != -1) {
				if (res.code == 0) {
					// 成功信息
					UiEnvService.getInstance().showToast(CardIdentityPhotoActivity.this, "提交成功");
					UiEnvService.getInstance().exitSdk();

				} else if (res.code == 29) {
					// Code 29 is passed to ErrorHandler as RET_CODE_INVALID_TOKEN; any other code
					// shows the server's msg as a toast.
					ErrorHandler.handleRetCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
				} else {
					UiEnvService.getInstance().showToast(CardIdentityPhotoActivity.this, res.msg);
				}
			}else{
				UiEnvService.getInstance().showToast(CardIdentityPhotoActivity.this,getString(R.string.load_fail_paysdk));
			}
		}
	}
}
