/*
 * Runs one card payment from a TradeModule passed in the intent. The confirm button checks NFC and
 * the module's fields, then a background thread hands a TradeData to the shared NFC tool. The
 * tool's callbacks post numbered Messages to the main-thread handler, which appends progress
 * lines, opens the PIN dialog, arms its commit button and finally opens the result screen. PIN
 * entry is a handshake over pwdStatus, msgStatus and mPwd: onInputPin blocks its caller until the
 * signature screen returns or the dialog is closed, then returns the transformed PIN. Outcomes
 * also go to the static PosPayListener, which must be registered before the trade ends.
 */
package com.pos.fuyu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaifu.interfaces.NFCToolListener;
import com.kaifu.model.Result;
import com.kaifu.model.TradeData;
import com.kaifu.nfctool.NFCTool;
import com.pos.fuyu.adapter.TimeBaseAdapter;
import com.pos.fuyu.keyboard.KeyboardUtil;
import com.pos.fuyu.listener.PosPayListener;
import com.pos.fuyu.module.ResultModule;
import com.pos.fuyu.module.TradeModule;
import com.pos.fuyu.utils.AmountUtils;
import com.pos.fuyu.utils.ResourceUtil;
import com.pos.fuyu.widgets.LoadingDialog;
import com.pos.fuyu.widgets.MyDividerItemDecoration;
import com.pos.fuyu.widgets.MyPwdEditText;

import java.util.ArrayList;

/**
 * Serves as the NFCToolListener for the tool obtained with this activity in onCreate, so every
 * card and trade event arrives through the callbacks below.
 */
public class ProcessActivity extends Activity implements NFCToolListener {

    //请求签名的requestCode
    public static int REQUEST_CODE = 0;
    //请求签名的resultCode
    public static int RESULT_CODE = 1;

    //全局监听
    static PosPayListener listener;
    /**
     * Static, so one tool reference is shared by every instance of this screen; it is fetched
     * again in each onCreate and released in onDestroy.
     */
    static NFCTool nfcTool;

    private RecyclerView mRV;
    //项目列表默认没有数据
    private ArrayList<String> list = null;
    /**
     * Wraps the same list object created in initData, so adding to list and then calling
     * notifyDataSetChanged is how new progress lines appear.
     */
    private TimeBaseAdapter adapter;

    //手机像素密度
    private float scale;

    //手机宽度
    private int widthPixels;

    //请求信息的数据
    private TradeModule module;

    //回调信息的数据
    private ResultModule resultModule;

    /**
     * Shown once a signature comes back and dismissed when the trade result arrives; onDestroy
     * only drops the reference.
     */
    private LoadingDialog loadingDialog;

    //签名成功时的数据
    private byte[] signatureResult;

    /**
     * Commit button of the most recent PIN dialog; it gets a click listener only when handler
     * message 3 arrives.
     */
    private TextView mCommit;

    //密码弹框
    private Dialog dialog;

    //密码
    private String mPwd = "";

    //调起输入密码的状态
    private volatile boolean pwdStatus = true;

    //点击事件的状态
    private boolean clickCount = true;

    //隐藏密码弹框的状态
    private boolean msgStatus = true;

    //交易结果计数，为1时下一条进度消息先清空列表
    private int count = 0;

    //注册监听回调
    public static void setPosPayListener(PosPayListener listener) {
        ProcessActivity.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts, ids and styles in this class are looked up by name string through ResourceUtil,
        // so these names must match the resource names exactly.
        setContentView(ResourceUtil.getLayoutId(this, "activity_process"));
        nfcTool = NFCTool.getInstance(this);
        //初始化请求的数据
        module = (TradeModule) getIntent().getSerializableExtra("module");
        initView();
        // Creates the list and adapter, which must exist before any handler message, since every
        // case that adds a line uses them.
        initData();
    }

    //初始化视图
    private void initView() {
        ((TextView) findViewById(ResourceUtil.getId(this, "mMoney"))).setText(
                AmountUtils.changeF2Y(ProcessActivity.this, module.getTranAmount()) + "元");
        findViewById(ResourceUtil.getId(this, "mBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(ResourceUtil.getId(this, "mConfirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap goes through pay, which starts nothing while clickCount is false.
                pay(module);
            }
        });

        mRV = findViewById(ResourceUtil.getId(this, "mRV"));
        // 计算手机信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        scale = dm.density;
        widthPixels = dm.widthPixels;
        //正在加载
        loadingDialog = new LoadingDialog.Builder(this).setMessage("加载中")
                .setCancelable(false).create();
    }

    //初始化数据
    private void initData() {
        list = new ArrayList<>();
        // 默认垂直方向
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRV.setLayoutManager(layoutManager);
        mRV.setHasFixedSize(true);
        // 设置分隔线
        mRV.addItemDecoration(new MyDividerItemDecoration(this));
        adapter = new TimeBaseAdapter(this, list);
        mRV.setAdapter(adapter);
    }

    //----------------------------------------------------交易处理 begin----------------------------------------------------

    //是否为空
    public static boolean isEmptyString(String string) {
        // True for null, "" and whitespace-only text such as "  ", so a field of spaces counts as
        // missing.
        return (null == string || string.trim().length() == 0);
    }

    //发起交易
    public void pay(final TradeModule tm) {
        // A null adapter means the device has no NFC at all. A disabled adapter instead opens the
        // system NFC settings, and the user must tap again after returning.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            showTip("当前设备不支持NFC功能");
            return;
        }
        if (!nfcAdapter.isEnabled()) {
            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            startActivity(intent);
            return;
        }

        // All twelve module fields are required; a single blank one stops the payment before any
        // thread starts or clickCount changes.
        if (isEmptyString(tm.getMemberCode()) ||
                isEmptyString(tm.getSystrace()) ||
                isEmptyString(tm.getTxnDate()) ||
                isEmptyString(tm.getTxnTime()) ||
                isEmptyString(tm.getTranAmount()) ||
                isEmptyString(tm.getOrderCode()) ||
                isEmptyString(tm.getNetCode()) ||
                isEmptyString(tm.getManufacturer()) ||
                isEmptyString(tm.getDeviceType()) ||
                isEmptyString(tm.getSerialNum()) ||
                isEmptyString(tm.getLocation()) ||
                isEmptyString(tm.getIp())
                ) {
            Toast.makeText(this, "请检查上传参数是否为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // clickCount is a one-shot gate. It is cleared here and in onWaitingCard and set again
        // only after onInputPin returns, so taps in between start no new trade.
        if (clickCount) {
            clickCount = false;
            // nfcTool.pay runs off the main thread, so work triggered from here reaches views only
            // through handler or runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TradeData data = new TradeData();
                    data.setAmount(tm.getTranAmount());
                    data.setUserId(tm.getMemberCode());//唯一标识
                    data.setSendDate(tm.getTxnDate());
                    data.setSendTime(tm.getTxnTime());
                    data.setSendSeqId(tm.getSystrace());//流水号
                    Log.d("交易流水号", tm.getSystrace());

                    data.setRemark(tm.getOrderCode());
                    data.setNetCode(tm.getNetCode());//网络编码
                    data.setNetCodeEnable(true);
                    data.setManufacturer(tm.getManufacturer());//制造商
                    data.setDeviceType(tm.getDeviceType());//设备型号
                    data.setSerialNum(tm.getSerialNum());//序列号
                    data.setLocation(tm.getLocation());
                    data.setIp(tm.getIp());

                    nfcTool.pay(data);
                }
            }).start();
        }

    }

    //提示
    public void showTip(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //签名完成后执行
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SignatureActivity returns result code 1 after a finished signature. That ends the wait
        // loop in onInputPin by clearing pwdStatus, and resets msgStatus for the next prompt. Any
        // other result for the same request code, such as the default cancel from the back button,
        // shows the PIN dialog again.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            signatureResult = data.getByteArrayExtra("signature_result");
            pwdStatus = false;
            msgStatus = true;
            loadingDialog.show();
        } else if (requestCode == REQUEST_CODE && dialog != null) {
            //取消签名时重新显示密码弹框
            dialog.show();
        }
    }

    //在主线程处理回调消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 appends a line. 2 appends a line, first clearing the list once a
            // trade result has been counted, and opens the PIN dialog for "请输入密码". 3 arms the
            // dialog's commit button. 4 appends the result and moves to the result screen. 5 shows
            // the unbound-card notice and closes this screen.
            switch (msg.what) {
                case 1:
                    Log.d("输出", (String) msg.obj);
                    list.add((String) msg.obj);
                    adapter.notifyDataSetChanged();
                    //保证最后一条出现在屏幕上,不脱离
                    mRV.scrollToPosition(adapter.getItemCount() - 1);
                    break;
                case 2:
                    // count is 1 right after onTradeResult, so the next step message starts a
                    // fresh list; resetting it to 0 keeps later lines of that trade.
                    if (count == 1) {
                        list.clear();
                        count = 0;
                    }
                    list.add((String) msg.obj);
                    adapter.notifyDataSetChanged();
                    //保证最后一条出现在屏幕上,不脱离
                    mRV.scrollToPosition(adapter.getItemCount() - 1);
                    // Only this exact text, sent by onInputPin, opens the PIN dialog; each call
                    // replaces the dialog field with a new dialog.
                    if ("请输入密码".equals(msg.obj)) {
                        dialog();
                    }
                    break;
                case 3:
                    Log.d("输出2", (String) msg.obj);
                    // Relies on dialog() having run already: onInputPin sends message 3 only after
                    // its message 2 with the PIN prompt, and this handler processes both in order.
                    mCommit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // The signature screen's answer comes back to onActivityResult, which
                            // either ends the PIN wait or shows this dialog again.
                            doSignature();
                        }
                    });
                    break;
                case 4:
                    Log.d("输出3", (String) msg.obj);
                    list.add((String) msg.obj);
                    adapter.notifyDataSetChanged();
                    //保证最后一条出现在屏幕上,不脱离
                    mRV.scrollToPosition(adapter.getItemCount() - 1);
                    // Starts the result screen and finishes this one, so nothing after a trade
                    // result is shown here.
                    tradeResultDialog((String) msg.obj);
                    break;
                case 5:
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProcessActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("该卡未进行绑定，暂不支持该卡交易！");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    builder.show();
                    break;
            }
        }
    };

    //签名的点击事件
    private void doSignature() {
        // REQUEST_CODE is 0, the value onActivityResult checks for.
        startActivityForResult(new Intent(this, SignatureActivity.class), REQUEST_CODE);
    }


    @Override
    public void onReadingCard() {
        Message message = new Message();
        message.what = 1;
        message.obj = "读卡中。。。";
        handler.sendMessage(message);
    }

    @Override
    public void onReadCardSuccess(String music) {
        Message message = new Message();
        message.what = 1;
        message.obj = "读卡成功";
        handler.sendMessage(message);
    }

    @Override
    public void onCardDetected() {
        Message message = new Message();
        message.what = 1;
        message.obj = "识别到卡片";
        handler.sendMessage(message);
    }

    @Override
    public void onWaitingCard() {
        Message message = new Message();
        message.what = 2;
        message.obj = "等待读卡";
        handler.sendMessage(message);
        // Keeps further pay taps from starting a trade until onInputPin has returned.
        clickCount = false;

    }

    @Override
    public void onReSwipeCard() {
        Message message = new Message();
        message.what = 2;
        message.obj = "请重新放卡";
        handler.sendMessage(message);
    }

    @Override
    public void onTrading() {
        Message message = new Message();
        message.what = 2;
        message.obj = "交易中请稍后....";
        handler.sendMessage(message);
    }

    @Override
    public void onTradeResult(final Result result, Result.TradeType tradeType) {
        // The loading dialog is a view, so it is dismissed through runOnUiThread rather than on
        // the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
        String msg;
        String code = result.getRespCode();
        String respMsg = result.getRespMsg();
        // "00" is the only code treated as success. For example, code "00" with message "ok"
        // yields "00-ok", which message 4 shows and passes on to the result screen; failures are
        // formatted the same way.
        if ("00".equals(code)) {
            msg = code.concat("-").concat(respMsg);
            //赋值
            resultModule = new ResultModule();
            resultModule.setMerchantId(result.getMerchantId());
            resultModule.setMerchantName(result.getMerchantName());
            resultModule.setTermNo(result.getTermNo());
            resultModule.setAcq(result.getAcq());
            resultModule.setIss(result.getIss());
            resultModule.setBatchNo(result.getBatchNo());
            resultModule.setVoucherNo(result.getVoucherNo());
            resultModule.setReferNO(result.getReferNo());
            resultModule.setAmount(result.getAmount());
            resultModule.setCardNo(result.getCardNo());

            // If no listener is registered, the outcome is only shown on screen.
            if (listener != null) {
                listener.success(code, respMsg, resultModule);
            }
        } else {
            msg = code.concat("-").concat(respMsg);
            if (listener != null) {
                listener.fail(code, respMsg);
            }
        }
        Message message = new Message();
        message.what = 4;
        message.obj = msg;
        handler.sendMessage(message);

        // Prepares for a following trade. count makes the next step message clear the list, and
        // pwdStatus plus an empty mPwd re-arm the PIN wait.
        count++;
        pwdStatus = true;
        mPwd = "";
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public String onInputPin(String result) {
        Message message = new Message();
        message.what = 2;
        message.obj = "请输入密码";
        handler.sendMessage(message);
        // Blocks the calling thread until pwdStatus turns false, which happens when the signature
        // returns or the dialog's close button is tapped. While 1 to 5 characters are entered it
        // only keeps looping. Once mPwd is empty or holds 6 or more characters, it sends message 3
        // a single time (guarded by msgStatus), which makes the commit button active.
        while (pwdStatus) {
            if (mPwd.length() < 6 && !TextUtils.isEmpty(mPwd)) {
                pwdStatus = true;
            } else {
                if (msgStatus) {
                    Message message1 = new Message();
                    message1.what = 3;
                    message1.obj = "隐藏dialog";
                    handler.sendMessage(message1);
                    msgStatus = false;
                }
            }
        }
        // Reopens pay for another tap now that the PIN step is over.
        clickCount = true;
        // After the close button, mPwd is "", so the tool receives an empty string.
        return decrypt(mPwd);
    }

    @Override
    public void onNfcDisabled() {
        Message message = new Message();
        message.what = 1;
        message.obj = "手机NFC未开启";
        handler.sendMessage(message);
    }

    @Override
    public void onNfcEnabled() {
        Message message = new Message();
        message.what = 1;
        message.obj = "手机NFC已开启";
        handler.sendMessage(message);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Card intents delivered to this activity are forwarded to the tool.
        nfcTool.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, including the return from the signature screen or from NFC
        // settings.
        nfcTool.initNFC(this);
    }

    //交易结果弹框
    private void tradeResultDialog(String msg) {
        // signatureResult is null unless a signature finished while this screen was alive;
        // resultModule is null unless the code was "00".
        Intent intent = new Intent(this, StubActivity.class);
        intent.putExtra("signature_data", signatureResult);
        intent.putExtra("code_msg", msg);
        intent.putExtra("stub_module", resultModule);
        intent.putExtra("pos_pay_module", module);
        startActivity(intent);
        finish();
    }

    //----------------------------------------------------交易处理 end----------------------------------------------------


    //----------------------------------------------------密码弹框开始----------------------------------------------------
    private void dialog() {
        // 自定义布局
        dialog = new Dialog(this, ResourceUtil.getStyleId(this, "DialogTheme"));
        View dialogWindow = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "dialog_layout"), null);
        //输入密码的输入框
        MyPwdEditText passwordEditText = dialogWindow.findViewById(ResourceUtil.getId(this, "mPET"));
        ImageView imageView = dialogWindow.findViewById(ResourceUtil.getId(this, "mClose"));
        //弹框金额
        TextView tvAmount = dialogWindow.findViewById(ResourceUtil.getId(this, "mAmount"));
        //提交
        mCommit = dialogWindow.findViewById(ResourceUtil.getId(this, "mCommit"));

        tvAmount.setText("金额".concat(AmountUtils.changeF2Y(this, module.getTranAmount())).concat("元"));

        dialog.setContentView(dialogWindow);
        //点击外部无效
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);    //此处可以设置dialog显示的位置
        window.setWindowAnimations(ResourceUtil.getStyleId(this, "dialog_anim_style"));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  //设置窗口Window宽高;
        dialog.show();

        passwordEditText.setOnTextChangeListener(new MyPwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Each edit copies the whole field text into mPwd, which the loop in onInputPin
                // polls.
                mPwd = text;
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing empties mPwd and clears pwdStatus so onInputPin returns at once, then
                // finishes the screen.
                dialog.dismiss();
                mPwd = "";
                pwdStatus = false;
                finish();
            }
        });

        //数字键盘
        KeyboardUtil keyboardUtil = new KeyboardUtil(this, dialogWindow);
        keyboardUtil.initKeyboard(1, "1", passwordEditText);
    }

    // 将dip转换为px。
    private int dip2px(float dip) {
        // Rounds to the nearest pixel. For example, 10 dip at scale 1.5 gives 15 + 0.5 = 15.5,
        // which truncates to 15; 3 dip at 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dip * scale + 0.5F);
    }

    //解密
    private String decrypt(String result) {
        // The characters 8, 9, x, c, X and C pass through unchanged; every other character is
        // XORed with 3. For example, "1234" becomes "2107": 0x31→0x32, 0x32→0x31, 0x33→0x30,
        // 0x34→0x37. Empty input gives "".
        char arr[] = result.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            String str = Character.toString(arr[i]);
            if ("8".equals(str) || "9".equals(str) || "x".equals(str) || "c".equals(str) || "X".equals(str) || "C".equals(str)) {
                continue;
            } else {
                arr[i] = (char) (arr[i] ^ 0x3);
            }
        }
        return new String(arr);
    }

    //释放NFC并清除弹框引用
    @Override
    protected void onDestroy() {
        // Releases the tool before the base teardown; the static field keeps the reference until
        // the next onCreate replaces it.
        nfcTool.release();
        super.onDestroy();

        // Only the references are cleared here; neither dialog is dismissed.
        if (loadingDialog != null) {
            loadingDialog = null;
        }

        if (dialog != null) {
            dialog = null;
        }
    }

//----------------------------------------------------密码弹框结束----------------------------------------------------
}
