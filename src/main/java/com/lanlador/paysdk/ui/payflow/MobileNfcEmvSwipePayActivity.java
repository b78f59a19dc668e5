/*
 * Runs a card payment or card lookup by reading a bank card through the phone's own NFC reader.
 * onCreate reads the launch extras and builds the views. It then enables NFC and, if needed,
 * starts a background task that fetches this member's encrypted track and PIN keys into the static
 * signTpk. While the activity is resumed, foreground dispatch routes each tapped card to
 * onNewIntent, which starts a read on a worker thread. The reader's listener posts results to the
 * main-thread handler. For payments, the handler opens the PIN keyboard; its payTask encrypts the
 * PIN, packs everything into a BankCardInfo and moves on through notifyPayResult.
 */
package com.lanlador.paysdk.ui.payflow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.beans.BankCardInfo;
import com.lanlador.paysdk.framework.beans.DevSignDoubleKeyResult;
import com.lanlador.paysdk.framework.beans.General;
import com.lanlador.paysdk.framework.core.AppConstants;
import com.lanlador.paysdk.framework.core.AppConstants.ActionType;
import com.lanlador.paysdk.framework.core.AppConstants.FundType;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.vo.BankCardInfoVO;
import com.lanlador.paysdk.framework.mposdriver.vo.SignTpkVO;
import com.lanlador.paysdk.framework.mposdriver.widget.keyboard.PayKeyboradDialog;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.framework.mposdriver.mac.CipherUtil;
import com.lanlador.paysdk.framework.util.DigestUtil;
import com.lanlador.paysdk.widget.dialog.LoadingTask;
import com.hx.nfc.library.intel.RANFCController;
import com.hx.nfc.library.intel.RANFCControllerListener;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Screen that waits for a tapped card. The card is handled by the mode given in the FLAG_SWIPE
 * extra: payment modes read track and IC data and ask for a PIN, while TYPE_GET_CARDNUMBER returns
 * only the card number.
 */
public class MobileNfcEmvSwipePayActivity extends ExActivity implements View.OnClickListener {
	private static final String LOG_TAG = "MobileNfcEmvSwipePayActivity";

	/**
	 * The two message codes below are the only values the handler acts on; any other what value is
	 * ignored.
	 */
	private final static int STATE_READ_CARD = 0x1001;//读卡

	private final static int STATE_ON_ERROR_CODE = 0x002;//错误码

	/**
	 * Static, so the keys fetched by SignTpkTask are shared with any later instance of this
	 * activity. onNewIntent will not start a read while this is still null.
	 */
	private static SignTpkVO signTpk;


	/**
	 * Set in onDestroy so that a card intent arriving afterwards does not create a controller or
	 * start a read.
	 */
	private boolean destroyed = false;

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmdd");

	private NfcAdapter nfcAdapter;

	private PendingIntent pendingIntent;

	/**
	 * 设置刷卡模式,付款(需要进行密码输入过程),仅用来读取信息不需要验证密码
	 */
	private AppConstants.ActionType swipeMode;
	/**
	 * Filled from the FLAG_CARDNUMBER extra; the read-card handler uses its own local of the same
	 * name taken from the card data.
	 */
	private String cardNumber = "";

	/**
	 * 付款金额
	 */
	private String price;
	/**
	 * 订单号
	 */
	private String orderNo;
	/**
	 * 备注内容
	 */
	private String memo = "";
	/**
	 * 会员号与设备key的摘要,用于解密工作密钥
	 */
	private String sessionDigest;

	private ImageView shuakaImage;
	private TextView titleView;
	private ImageView backImage;
	private TextView messageView;
	private ImageView dialImage;

	/**
	 * 银行卡信息
	 */
	private BankCardInfoVO cardInfoVO;
	private PayKeyboradDialog payKeyboardDialog;

	/**
	 * 操作模式
	 */
	private EnumClass.TYPE_OPEMODE opeMode = EnumClass.TYPE_OPEMODE.TYPE_MOBILE_NFC;

	private RANFCController nfcController;

	/**
	 * Created in initViews on the main thread, so messages sent from the reader's callbacks are
	 * handled on that thread, where views and dialogs may be touched.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras must be read before initViews, because the title choice there depends on
		// swipeMode. initNfc comes after initViews because the keyboard callback writes to
		// messageView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_pay_paysdk);
		readIntentExtras();
		// Without a POS id, the activity hands off to page 4 and closes without touching NFC.
		if ((AppEnvService.getInstance().user.getPosId() == null)
				|| (AppEnvService.getInstance().user.getPosId().length() == 0)) {
			//PosId无效
			UiEnvService.getInstance().startPage(4, null);
			finish();
		} else {
			initViews();
			initNfc();
		}

	}

	/**
	 * Each value is overwritten only when its key is present, so field defaults such as the empty
	 * memo and TYPE_MOBILE_NFC survive. The static AppConstants.fundType is reset to TYPE_NONE
	 * when FLAG_TYPE_BILL is absent, but is left untouched when there are no extras at all.
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("FLAG_SWIPE")) {
				swipeMode = (ActionType) extras.getSerializable("FLAG_SWIPE");
			}
			if (extras.containsKey("FLAG_TYPE_BILL")) {
				AppConstants.fundType = (FundType) extras
						.getSerializable("FLAG_TYPE_BILL");
			} else {
				AppConstants.fundType = FundType.TYPE_NONE;
			}
			if (extras.containsKey("FLAG_PRICE")) {
				price = extras.getString("FLAG_PRICE");
			}
			if (extras.containsKey("FLAG_ORDER_NO")) {
				orderNo = extras.getString("FLAG_ORDER_NO");
			}
			if (extras.containsKey("FLAG_CARDNUMBER")) {
				cardNumber = extras.getString("FLAG_CARDNUMBER");
			}
			if (extras.containsKey("FLAG_MEMO")) {
				memo = extras.getString("FLAG_MEMO");
			}
			if (extras.containsKey("FLAG_OPEMODE")) {
				opeMode = (EnumClass.TYPE_OPEMODE) extras.getSerializable("FLAG_OPEMODE");
			}
		}
	}

	/**
	 * Any missing or disabled NFC adapter closes the activity before the keyboard, key fetch and
	 * digest are set up. Later code therefore assumes those exist only when a card can actually
	 * arrive.
	 */
	private void initNfc() {
		nfcAdapter = NfcAdapter.getDefaultAdapter(this.getApplicationContext());
		if (nfcAdapter == null) {
			UiEnvService.getInstance().showToast(this, "手机不支持NFC");
			finish();
			return;
		}

		if (!(nfcAdapter.isEnabled())) {
			UiEnvService.getInstance().showToast(this, "请在系统设置中先启用NFC功能");
			// ACTION_NFC_SETTINGS exists only from API 16, so older devices just see the toast.
			if (Build.VERSION.SDK_INT >= 16) {
				startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
			}
			finish();
			return;
		}
		// The PendingIntent targets this same activity class, so foreground dispatch delivers each
		// detected tag back here through onNewIntent.
		pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, getClass()), 0);



		payKeyboardDialog = new PayKeyboradDialog(this) {
			@Override
			public void payTask(String input) {
				// The PIN must be exactly six characters, which matches the fixed "06" length
				// prefix that encryptPin writes into the PIN block.
				if (payKeyboardDialog.getPassWord().equals("")
						|| payKeyboardDialog.getPassWord().length() != 6) {
					UiEnvService.getInstance().showToast(MobileNfcEmvSwipePayActivity.this, "请正确输入密码");
					payKeyboardDialog.clearPassWord();
				} else {
					messageView.setText("正在处理,请稍候...");
					payKeyboardDialog.dismiss();
					// cardInfoVO is set by the read-card handler before the keyboard is shown, so
					// it holds the card just read. The encrypted PIN is attached before
					// buildCardInfo copies the fields.
					cardInfoVO.setEncPin(encryptPin(cardInfoVO.getMaskedPAN(),input));
					notifyPayResult(buildCardInfo(cardInfoVO, memo));
				}
			}

			@Override
			public void passWordForget() {
			}

			@Override
			public void interrupt() {
				ErrorHandler.finishWithCode(EnumClass.RET_CODE.RET_CODE_INTERRUPT);
			}
		}.builder();


		String user_no = String.valueOf(AppEnvService.getInstance().user.getMemberId());
		// Keys are fetched only when DevApi reports none for this member. SignTpkTask sets that
		// flag after a successful fetch.
		if (!DevApi.isTpk(user_no)) {
			new SignTpkTask(this, user_no).executeFast();
		}
		// The digest of member id plus device key serves as the key that unwraps the track and PIN
		// keys in encryptTrack2 and encryptPin.
		sessionDigest = DigestUtil.digest((user_no + AppEnvService.getInstance().deviceKey).getBytes());
	}


	/**
	 * The title depends on swipeMode: the payment modes get the pay title and the query or
	 * card-number modes get the lookup title. Any other mode keeps the layout's default.
	 */
	private void initViews() {
		shuakaImage = (ImageView) findViewById(R.id.img_shuaka);
		AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_mobile_nfc);
		shuakaImage.setImageDrawable(anim);
		anim.start();

		titleView = (TextView) findViewById(R.id.tv_title);
		backImage = (ImageView) findViewById(R.id.img_back);
		messageView = (TextView) findViewById(R.id.tv_message);
		messageView.setText("请打开手机NFC，并将卡片贴近手机");
		dialImage = (ImageView) findViewById(R.id.img_dial);
		backImage.setOnClickListener(this);
		dialImage.setOnClickListener(this);
		dialImage.setVisibility(View.VISIBLE);

		View nfcview=findViewById(R.id.layout_mobile_nfc);
		nfcview.setVisibility(View.VISIBLE);
		if (swipeMode == ActionType.TYPE_PAY_NONE || swipeMode == ActionType.TYPE_PAY_VAILDMCR) {
			titleView.setText(getResources().getString(R.string.cswpierpay_paysdk));
		} else if (swipeMode == ActionType.TYPE_QUERY_BALANCE || swipeMode == ActionType.TYPE_GET_CARDNUMBER) {
			titleView.setText(getResources().getString(R.string.cswpiergetnumber_paysdk));
		}
		initHandler();
	}

	/**
	 * Every case runs inside one try, so an exception while handling card data is only logged, and
	 * the screen keeps waiting for another card.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
						case STATE_ON_ERROR_CODE: {
							Log.d(LOG_TAG, "STATE_ON_ERROR_CODE");
							// The error text is the reader's error code in hex, as built in
							// nfcListener.onError, for example code 26 gives "1a".
							String showCode = (String) msg.obj;
							Log.d(LOG_TAG, showCode);
							UiEnvService.getInstance().showToast(MobileNfcEmvSwipePayActivity.this, showCode);
							finish();
							break;
						}
						case STATE_READ_CARD: {
							Log.d(LOG_TAG, "STATE_READ_RFCARD");
							Map<String, String> res = (Map<String, String>) msg.obj;
							String cardNumber = res.get("CARDNUMBER");
							String track2Length = null;
							String encTrack = null;

							String expired = null;
							String crdSeq = null;
							String icData = null;
							// Payment modes need every field; if one is empty, the read is only
							// logged and no keyboard appears, so the user can tap again.
							if (swipeMode == ActionType.TYPE_PAY_NONE || swipeMode == ActionType.TYPE_PAY_VAILDMCR) {
								String signId = AppEnvService.getInstance().user.getPosId();
								track2Length = res.get("TRACK2LENGTH");
								// The track is encrypted right away, so the plain TRACK2 value is
								// never stored on the card object.
								encTrack = encryptTrack2(res.get("TRACK2"));
								expired = res.get("EXPIRED");
								crdSeq = res.get("CRDSQN");
								icData = res.get("ICDATA");
								if (TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(encTrack)
										|| TextUtils.isEmpty(expired) || TextUtils.isEmpty(crdSeq)
										|| TextUtils.isEmpty(icData)) {
									Log.d(LOG_TAG, "无效卡信息");
								} else {
									cardInfoVO = BankCardInfoVO.obtainIcMobileNfc(signId, cardNumber, null, track2Length,
											encTrack, expired, crdSeq, icData, null);
									messageView.setText("请输入密码");
									payKeyboardDialog.clearPassWord();
									if (!isFinishing()) {
										payKeyboardDialog.show();
									}
								}
							} else if (swipeMode == ActionType.TYPE_QUERY_BALANCE) {
								UiEnvService.getInstance().showToast(MobileNfcEmvSwipePayActivity.this, "不支持的方式");
								finish();
							}else if (swipeMode == ActionType.TYPE_GET_CARDNUMBER) {
								// The masked number goes back to the caller on the launching
								// intent with result code 0x111, marked as an IC card.
								Intent intent = getIntent();
								BankCardInfo cardinfo = new BankCardInfo();
								cardinfo.setMaskedPAN(cardNumber);
								cardinfo.setCardtype(BankCardInfo.CardType.Ic);
								intent.putExtra("cardinfo", cardinfo);
								setResult(0x111, intent);
								finish();
							}
							break;
						}
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(LOG_TAG, e.toString());
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Copies the reader's value object into the BankCardInfo that later pages take. Card types
	 * other than the three mapped ones leave the card type unset. The memo comes from the launch
	 * extras, not from the card.
	 */
	public BankCardInfo buildCardInfo(BankCardInfoVO cardInfoVO, String memo) {
		BankCardInfo cardInfo = new BankCardInfo();
		cardInfo.setMaskedPAN(cardInfoVO.getMaskedPAN());
		cardInfo.setEncWorkingKey(cardInfoVO.getEncWorkingKey());
		cardInfo.setTrack2Length(cardInfoVO.getTrack2Length());
		cardInfo.setTrack3Length(cardInfoVO.getTrack3Length());
		cardInfo.setEncTrack2(cardInfoVO.getEncTrack2());
		cardInfo.setEncTrack3(cardInfoVO.getEncTrack3());
		cardInfo.setExpiryDate(cardInfoVO.getExpiryDate());
		cardInfo.setEncPin(cardInfoVO.getEncPin());
		if (cardInfoVO.getCardType() == BankCardInfoVO.CardType.UnKnow) {
			cardInfo.setCardtype(BankCardInfo.CardType.UnKown);
		} else if (cardInfoVO.getCardType() == BankCardInfoVO.CardType.Mcr) {
			cardInfo.setCardtype(BankCardInfo.CardType.Mcr);
		} else if (cardInfoVO.getCardType() == BankCardInfoVO.CardType.Ic) {
			cardInfo.setCardtype(BankCardInfo.CardType.Ic);
		}
		cardInfo.setKsn(cardInfoVO.getKsn());
		cardInfo.setMemo(memo);
		// A14 is filled from the same expiry date as setExpiryDate.
		cardInfo.setA14(cardInfoVO.getExpiryDate());
		cardInfo.setA23(cardInfoVO.getA23());
		cardInfo.setA55(cardInfoVO.getA55());
		cardInfo.setOpeType(cardInfoVO.getOpeMode().code);
		return cardInfo;
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		} else if (v.getId() == R.id.img_dial) {
			String phonenum = this.getResources().getString(R.string.demand_kefu_paysdk);
			// Hyphens are removed from the service number so the dialer receives digits only.
			phonenum = phonenum.replaceAll("-", "");
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phonenum));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	// NFC前台分发在检测到卡片时会调用onNewIntent
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new controller is made for every tag intent, and it replaces any earlier one, which
		// onDestroy is then no longer able to cancel.
		if (!destroyed) {
			nfcController = RANFCController.createInstance(this, intent, nfcListener);
			if (signTpk == null) {
				UiEnvService.getInstance().showToast(this, "正在准备数据，请稍候");
			} else {
				// readTag runs on its own thread, and its results return through nfcListener and
				// the handler, not through this thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Date date = new Date();
						// Both strings are formatted from the same Date, as six-digit values the
						// reader takes with the price and the "2" argument.
						String unpredictableNumber = dateFormat.format(date);
						String postransactionInformation = timeFormat.format(date);
						nfcController.readTag(price,"2",unpredictableNumber,postransactionInformation);
					}
				}).start();
			}

		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			// The null filter arrays make this activity receive every tag type while it is in the
			// foreground. Dispatch must be enabled only while resumed, which is why it is paired
			// with onPause.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	public void onDestroy() {
		// A read still running on the worker thread is cancelled, so it does not report into a
		// destroyed activity.
		if(nfcController!=null){
			boolean isReading = nfcController.isReading();
			Log.d(LOG_TAG, "onDestroy,isReading " + isReading);
			if (isReading) {
				nfcController.cancelReadTag();
			}
		}

		destroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back finishes directly, without setting a result or calling ErrorHandler.
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Payment modes hand the card, price and order number to page 37 and close. The balance-query
	 * mode ends the flow with the invalid-mode code. Other modes do nothing here.
	 */
	private void notifyPayResult(BankCardInfo cardInfo) {
		if (swipeMode == ActionType.TYPE_PAY_NONE || swipeMode == ActionType.TYPE_PAY_VAILDMCR) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("cardinfo", cardInfo);
			bundle.putString("FLAG_PRICE", price);
			bundle.putString("FLAG_ORDER_NO", orderNo);
			UiEnvService.getInstance().startPage(37, bundle);
			finish();
		} else if (swipeMode == ActionType.TYPE_QUERY_BALANCE) {
			UiEnvService.getInstance().showToast(MobileNfcEmvSwipePayActivity.this, "不支持的方式");
			ErrorHandler.finishWithCode(EnumClass.RET_CODE.RET_CODE_INVALID_OPEMODE);
		}
	}

	/**
	 * Pads the track with "F" to a multiple of 16 hex characters (8 bytes) before the DES call, as
	 * NoPadding needs. For example, a 37-character track gets 11 pads to reach 48. A length that
	 * is already a multiple of 16 still gets 16 more.
	 */
	private String encryptTrack2(String track2) {
		int remainder = (track2.length()) % 16;
		int pfLength = 16 - remainder;
		for (int i = pfLength; i > 0; i--) {
			track2 = track2 + "F";
		}
		// The stored track key is itself encrypted, so it is first decrypted with sessionDigest
		// and then used as the key for the track.
		String tak = decryptHexDes(signTpk.getTak(), sessionDigest);
		track2 = encryptHexDes(track2, tak);
		return track2;
	}

	/**
	 * Builds the PIN block by XOR of two 16-hex-digit blocks. The PAN block is "0000" plus the 12
	 * digits that come before the last PAN digit; for a 19-digit PAN, startIndex is 6 and
	 * substring(6, 18) is taken. The PIN block is "06", the six digits, then eight F's. The PAN
	 * must be at least 13 characters long and made of digits.
	 */
	private String encryptPin(String maskedPAN, String pinBlockplain) {
		int startIndex = maskedPAN.length() - 13;
		maskedPAN = "0000" + maskedPAN.substring(startIndex, startIndex + 12);
		// PIN块格式: 06 + 密码 + F填充
		pinBlockplain = "06" + pinBlockplain + "FFFFFFFF";
		// 与卡号块组合得到明文PIN块
		String pinResult = CipherUtil
				.xorHex(maskedPAN, pinBlockplain);
		// 解密得到PIK
		String pik = decryptHexDes(signTpk.getPik(), sessionDigest);
		// 用PIK加密PIN块
		pinResult = encryptHexDes(pinResult, pik);
		return pinResult;
	}

	/**
	 * hex格式根据Key进行3DES加密
	 *
	 * @param msg 加密原数据
	 * @param key 加密key
	 * @return 加密密文
	 */
	public static String encryptHexDes(String msg, String key) {
		// The result is upper-case hex, which is the form the decrypted keys are also passed in.
		return bytesToHex(desEncrypt(hexToBytes(msg), hexToBytes(key)))
				.toUpperCase();
	}

	/**
	 * hex格式根据Key进行3DES解密
	 *
	 * @param msg 解密原数据
	 * @param key 解密key
	 * @return 解密明文
	 */
	public static String decryptHexDes(String msg, String key) {
		return bytesToHex(desDecrypt(hexToBytes(msg), hexToBytes(key)))
				.toUpperCase();
	}

	/**
	 * 16进制字符串转字节数组
	 */
	public static byte[] hexToBytes(String hexString) {
		// The input must have an even length; an odd length makes the last substring call throw.
		// Every pair must be valid hex.
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length(); i += 2) {
			bytes[i / 2] = (byte) Integer.parseInt(
					hexString.substring(i, i + 2), 16);
		}
		return bytes;
	}

	/**
	 * 字节数组转16进制字符串
	 */
	public static String bytesToHex(byte[] bytes) {
		String hex = "";
		for (int i = 0; i < bytes.length; i++) {
			// The shift is masked with 0x0F so that negative bytes still give one nibble. For
			// example, byte 0xAB gives "a" then "b". The output is lower case, and the callers
			// above change it to upper case.
			hex = hex
					+ Integer.toString(((int) bytes[i]) >> 4 & 0x0F, 16);
			hex = hex + Integer.toString((((int) bytes[i]) & 0x0F) & 0x0F, 16);
		}
		return hex;
	}

	/**
	 * 将8字节或者16字节的DES密钥，展开成24字节
	 */
	private static byte[] expandToDesKey(byte desKey[]) {
		// An 8-byte key K becomes K|K|K, which makes 3DES behave as single DES. A 16-byte key
		// K1|K2 becomes K1|K2|K1. A 24-byte key is copied unchanged.
		byte[] key = new byte[24];
		if (desKey.length == 8) {
			for (int i = 0; i < 8; i++) {
				key[i] = desKey[i];
				key[i + 8] = desKey[i];
				key[i + 16] = desKey[i];
			}
		} else if (desKey.length == 16) {
			System.arraycopy(desKey, 0, key, 0, 16);
			for (int i = 0; i < 8; i++) {
				key[i] = desKey[i];
				key[i + 16] = desKey[i];
			}
		} else if (desKey.length == 24) {
			for (int i = 0; i < 24; i++) {
				key[i] = desKey[i];
			}
		}
		return key;
	}

	public static byte[] desEncrypt(byte plainText[], byte key[]) {
		key = expandToDesKey(key);
		SecretKey deskey = new SecretKeySpec(key, "DESede");
		try {
			// ECB with NoPadding needs input that is a multiple of 8 bytes. If it is not, or the
			// cipher cannot be set up, the exception is printed and null is returned.
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			return cipher.doFinal(plainText);
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] desDecrypt(byte[] cipherText, byte key[]) {
		key = expandToDesKey(key);
		SecretKey deskey = new SecretKeySpec(key, "DESede");
		try {
			// Same mode and key expansion as desEncrypt, so text encrypted there decrypts here.
			// The null-on-failure behavior is the same.
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			return cipher.doFinal(cipherText);
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * The reader may call these callbacks from its worker thread. Card data and errors are
	 * therefore only packed into messages for the handler, and the two detection callbacks just
	 * log.
	 */
	private RANFCControllerListener nfcListener = new RANFCControllerListener() {
		@Override
		public void onDectedCard() {
			Log.d(LOG_TAG, "onDectedCard");
		}

		@Override
		public void onCancelCard() {
			Log.d(LOG_TAG, "onCancelCard");
		}

		@Override
		public void onReturnCardInfo(Map<String, String> cardInfo) {
			Log.d(LOG_TAG, "onReturnCardInfo");
			Message message = handler.obtainMessage();
			message.what = STATE_READ_CARD;
			message.obj = cardInfo;
			handler.sendMessage(message);
		}

		@Override
		public void onError(int errorCode) {
			Log.d(LOG_TAG, "onError,errorCode:" + Integer.toString(errorCode, 16));
			Message message = handler.obtainMessage();
			message.what = STATE_ON_ERROR_CODE;
			message.obj = Integer.toString(errorCode, 16);
			handler.sendMessage(message);
		}
	};

	/**
	 * Fetches this member's track and PIN keys behind a loading dialog. In every outcome it leaves
	 * signTpk non-null. Failures also end the flow with the invalid-mode code.
	 */
	private class SignTpkTask extends LoadingTask<Void, General> {

		private String member_no;

		public SignTpkTask(Activity activity, String member_no) {
			super(activity);
			this.member_no = member_no;
		}

		@Override
		public General doInBackground(Void... params) {
			return AppEnvService.getInstance().apiService.getMemberDoubleWorkKey(member_no);
		}

		@Override
		public void doStuffWithResult(General result) {
			if (result == null || result.getCode() == -1) {
				signTpk = SignTpkVO.obtainFailed(getResources().getString(R.string.load_fail_paysdk));
				ErrorHandler.finishWithCode(EnumClass.RET_CODE.RET_CODE_INVALID_OPEMODE);
			} else {
				if (result.isSuccess()) {
					DevSignDoubleKeyResult tpk = (DevSignDoubleKeyResult) result;
					String pinKey = tpk.getPinkey();

					// Each key string holds the encrypted key in its first 32 hex characters (16
					// bytes) and a check value in characters 32 to 40. The string must therefore
					// be at least 40 characters long.
					String tpkCheckValue = pinKey.substring(32, 40);
					String tpkDigest = pinKey.substring(0, 32);

					String trackKey = tpk.getTrackkey();
					String takCheckValue = trackKey.substring(32, 40);
					String takDigest = trackKey.substring(0, 32);

					signTpk = SignTpkVO.obtain(takDigest, takCheckValue, tpkDigest, tpkCheckValue, takDigest, takCheckValue);
					// Records that keys exist for this member, so initNfc skips the fetch next
					// time.
					DevApi.setTpk(true, member_no);
				} else {
					signTpk = SignTpkVO.obtainFailed("设备网络签到失败");
					ErrorHandler.finishWithCode(EnumClass.RET_CODE.RET_CODE_INVALID_OPEMODE);
				}
			}
		}

	}

}
