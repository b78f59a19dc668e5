/*
 * Shows a payment receipt built from the trade details passed in the launching intent, then
 * uploads a screenshot of that receipt with the signature image. onCreate reads the intent extras
 * and decodes the signature, then initView binds views and screen metrics before initData chooses
 * between the receipt and an error panel. On a "00" code, a two-second timer starts uploadStub,
 * which captures the ScrollView on the UI thread and uploads the result on a worker thread.
 * Results come back through runOnUiThread, which either shows a confirmation dialog or retries.
 * NFCTool is set up in onResume, receives new intents, and is released in onDestroy.
 */
package com.pos.fuyu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaifu.interfaces.NFCToolListener;
import com.kaifu.model.Result;
import com.kaifu.model.TradeData;
import com.kaifu.nfctool.NFCTool;
import com.pos.fuyu.module.ResultModule;
import com.pos.fuyu.module.TradeModule;
import com.pos.fuyu.utils.AmountUtils;
import com.pos.fuyu.utils.Base64Util;
import com.pos.fuyu.utils.HideUtil;
import com.pos.fuyu.utils.ResourceUtil;
import com.pos.fuyu.widgets.LoadingDialog;

import java.io.ByteArrayOutputStream;

public class StubActivity extends Activity implements NFCToolListener{

    private NFCTool nfcTool;
    /**
     * Signature image decoded from the "signature_data" extra and placed into the receipt's
     * ImageView by showStub.
     */
    private Bitmap bitmap;
    /**
     * Count of failed upload attempts, raised on the worker thread and read on the UI thread to
     * stop retrying after three failures.
     */
    private int uploadCount = 0;
    private LoadingDialog loadingDialog;
    private CountDownTimer uploadTimer;
    private ScrollView mSV;
    private RelativeLayout mErrorRL;
    private TextView mErrorMsg;
    private ResultModule stub_module;
    private TradeModule pos_pay_module;
    private float scale;
    private int widthPixels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_stub"));

        nfcTool = NFCTool.getInstance(this);

        // Both "signature_data" and "code_msg" must be present, because they are dereferenced
        // below without checks.
        byte[] signatureData = getIntent().getByteArrayExtra("signature_data");
        String codeMsg = getIntent().getStringExtra("code_msg");
        stub_module = (ResultModule) getIntent().getSerializableExtra("stub_module");
        pos_pay_module = (TradeModule) getIntent().getSerializableExtra("pos_pay_module");

        bitmap = BitmapFactory.decodeByteArray(signatureData, 0, signatureData.length);

        initView();
        initData(codeMsg);
    }

    private int dip2px(float dpValue) {
        // Converts dp to pixels, adding 0.5 so the int cast rounds to nearest; at density 3.0,
        // 32dp gives 96.5 and becomes 96.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取ScrollView对应的组件都加起来的真实的高
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        //获取ScrollView实际高度
        int h = 0;
        // Adds up every child's laid-out height so the bitmap covers the full scrollable content
        // rather than only the visible viewport.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        //创建对应大小的bitmap
        Bitmap screenshot = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas cv = new Canvas(screenshot);
        scrollView.draw(cv);
        return screenshot;
    }

    private void initData(String codeMsg) {
        // Only the text before the first "-" is checked as the result code; for "00-ok" the code
        // is "00", while any other code shows the whole string as the error message.
        String[] split = codeMsg.split("-");
        String code = split[0];
        if ("00".equals(code)) {
            mSV.setVisibility(View.VISIBLE);
            showStub();
            loadingDialog.show();

            // The upload runs once, 2000 ms after showStub has filled the views, so the child
            // heights it measures belong to the populated layout; onTick does nothing.
            uploadTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    uploadStub();
                }
            }.start();
        } else {
            mSV.setVisibility(View.GONE);
            mErrorRL.setVisibility(View.VISIBLE);
            mErrorMsg.setText(codeMsg);
        }
    }

    private void initView() {
        findViewById(ResourceUtil.getId(this, "mBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSV = (ScrollView) findViewById(ResourceUtil.getId(this, "mSV"));
        mErrorRL = (RelativeLayout) findViewById(ResourceUtil.getId(this, "mErrorRL"));
        mErrorMsg = (TextView) findViewById(ResourceUtil.getId(this, "mErrorMsg"));

        DisplayMetrics psr = this.getResources().getDisplayMetrics();
        scale = psr.density;
        widthPixels = psr.widthPixels;
        // Non-cancelable, so the user cannot dismiss it while an upload is in progress; it is
        // closed only by the success or final-failure path.
        loadingDialog = new LoadingDialog.Builder(this).setMessage("加载中...").setCancelable(false).create();
    }

    /**
     * Confirmation dialog shown after a successful upload; its confirm button fills the receipt
     * again and closes the dialog.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, ResourceUtil.getStyleId(this, "DialogTheme"));
        View layout = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "dialog_layout_stub"), null);
        TextView mCommit = (TextView) layout.findViewById(ResourceUtil.getId(this, "mCommit"));

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        //设置窗口入场/出场动画
        window.setWindowAnimations(ResourceUtil.getStyleId(this, "dialog_anim_style"));
        // The dialog spans the screen width minus 32dp, for example 1080 − 96 = 984 px at density
        // 3.0.
        window.setLayout(widthPixels - dip2px(32), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStub();
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills every receipt field from stub_module, except the trace number and date, which come
     * from pos_pay_module, and masks the card number through HideUtil.
     */
    private void showStub() {
        TextView stub_name = (TextView) findViewById(ResourceUtil.getId(this, "stub_name"));
        TextView stub_mer_num = (TextView) findViewById(ResourceUtil.getId(this, "stub_mer_num"));
        TextView stub_dev_num = (TextView) findViewById(ResourceUtil.getId(this, "stub_dev_num"));
        TextView stub_bank = (TextView) findViewById(ResourceUtil.getId(this, "stub_bank"));
        TextView stub_card = (TextView) findViewById(ResourceUtil.getId(this, "stub_card"));
        TextView stub_tradle_type = (TextView) findViewById(ResourceUtil.getId(this, "stub_tradle_type"));
        TextView stub_batch_num = (TextView) findViewById(ResourceUtil.getId(this, "stub_batch_num"));
        TextView stub_certificate_num = (TextView) findViewById(ResourceUtil.getId(this, "stub_certificate_num"));
        TextView stub_authorization_code = (TextView) findViewById(ResourceUtil.getId(this, "stub_authorization_code"));
        TextView stub_consult_code = (TextView) findViewById(ResourceUtil.getId(this, "stub_consult_code"));
        TextView stub_date = (TextView) findViewById(ResourceUtil.getId(this, "stub_date"));
        TextView stub_money = (TextView) findViewById(ResourceUtil.getId(this, "stub_money"));
        ImageView iv = (ImageView) findViewById(ResourceUtil.getId(this, "stub_iv"));

        stub_name.setText(stub_module.getMerchantName());
        stub_mer_num.setText(stub_module.getMerchantId());
        stub_dev_num.setText(stub_module.getTermNo());
        stub_bank.setText(stub_module.getIss());
        stub_card.setText(HideUtil.hideCardNo(stub_module.getCardNo()));
        stub_tradle_type.setText(stub_module.getAcq());
        stub_batch_num.setText(stub_module.getBatchNo());
        stub_authorization_code.setText(stub_module.getVoucherNo());
        stub_consult_code.setText(stub_module.getReferNO());
        stub_money.setText("RMB "+ AmountUtils.changeF2Y(this, stub_module.getAmount()) + " 元");

        stub_certificate_num.setText(pos_pay_module.getSystrace());
        // Date and time are joined with no separator; uploadStub removes the "-" and ":"
        // characters from these same values when it builds the request.
        stub_date.setText(pos_pay_module.getTxnDate().concat(pos_pay_module.getTxnTime()));

        iv.setImageBitmap(bitmap);
    }

    private void uploadStub() {
        // Hides the error panel, then takes the screenshot on the calling thread, which is the UI
        // thread both from the timer and from each retry.
        mErrorRL.setVisibility(View.GONE);
        final Bitmap bitmap = getBitmapByView(mSV);
        // retry until the screenshot is available
        if (bitmap == null) {
            uploadStub();
            return;
        }
        // The network call in uploadSignature runs off the main thread, and each view change is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                TradeData tradeData = new TradeData();
                tradeData.setUserId(pos_pay_module.getMemberCode());
                tradeData.setSendDate(pos_pay_module.getTxnDate().replace("-",""));//授权流水日期
                tradeData.setSendTime(pos_pay_module.getTxnTime().replace(":",""));//授权流水时间
                Log.d("交易流水号",pos_pay_module.getSystrace());
                tradeData.setSendSeqId(pos_pay_module.getSystrace());//授权流水号
                tradeData.setRemark(pos_pay_module.getOrderCode());//备注 传输订单号

                // The full receipt is encoded as a JPEG at quality 100, then Base64-encoded into
                // the request's image field.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                tradeData.setImageData(Base64Util.encode(baos.toByteArray()));

                final Result uploadResult = nfcTool.uploadSignature(tradeData);

                if ("00".equals(uploadResult.getRespCode())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy sets loadingDialog to null, so this check stops UI work
                            // once the activity has been destroyed.
                            if (loadingDialog == null) {
                                return;
                            }
                            loadingDialog.dismiss();
                            showDialog();
                        }
                    });
                } else {
                    // Each failure adds one; failures 1 and 2 start another full uploadStub, and
                    // the third shows the server message, so there are at most three attempts.
                    uploadCount++;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (loadingDialog == null) {
                                return;
                            }
                            if (uploadCount < 3) {
                                uploadStub();
                            } else {
                                showToast(uploadResult.getRespMsg());
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The NFCToolListener callbacks are left empty here, and onInputPin returns null, because this
     * screen only uses NFCTool for the signature upload.
     */
    @Override
    public void onWaitingCard() {

    }

    @Override
    public void onTrading() {

    }

    @Override
    public String onInputPin(String CardNo) {
        return null;
    }

    @Override
    public void onReadingCard() {

    }

    @Override
    public void onCardDetected() {

    }

    @Override
    public void onReadCardSuccess(String cardData) {

    }

    @Override
    public void onReSwipeCard() {

    }

    @Override
    public void onMessage(String Msg) {

    }

    @Override
    public void onTradeResult(Result result, Result.TradeType tradeType) {

    }

    @Override
    public void onNfcDisabled() {

    }

    @Override
    public void onNfcEnabled() {

    }
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards new intents to NFCTool so it can handle NFC events delivered to this activity.
        nfcTool.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NFC setup runs on every resume, so it is redone each time the activity comes back to the
        // foreground.
        nfcTool.initNFC(this);
    }

    @Override
    protected void onDestroy() {
        nfcTool.release();
        if (uploadTimer != null) {
            // Cancelling the timer prevents onFinish from starting an upload after the activity is
            // gone.
            uploadTimer.cancel();
        }
        super.onDestroy();
        if(loadingDialog!=null) {
            loadingDialog = null;
        }
    }
}
