/*
 * Shows a fixed-amount payment screen and starts an order through one of three payment channels.
 * onCreate sets the item label and amount from the intent extras. It also reads the merchant
 * number from the global login state. A tap on a channel builds a JyBean from that state and hands
 * it to MainFgPresenter. The IMainFgView callbacks getWXInfo, getYlInfo and getZFBInfo parse the
 * JSON reply. The first two open PayCodeActivity with the returned pay_url. getZFBInfo passes the
 * returned ciphertext to the Alipay PayTask on a worker thread, and the result comes back to the
 * UI thread through mHandler.
 */
package com.midano.qmwallet.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.midano.qmwallet.BaseActivity;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.home.model.JyBean;
import com.midano.qmwallet.home.presenter.MainFgPresenter;
import com.midano.qmwallet.home.view.IMainFgView;
import com.midano.qmwallet.home.view.PayCodeActivity;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.PayResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户服务
 */

public class MerchantPayActivity extends BaseActivity implements IMainFgView, View.OnClickListener {
    /**
     * Message.what tag for the Alipay result; payZfb sets it and mHandler switches on it, so both
     * must use this same constant.
     */
    private static final int SDK_PAY_FLAG = 1;
    private PercentRelativeLayout image_return, pl_wx, pl_zfb;
    private MainFgPresenter mainFgPresenter;
    private PercentRelativeLayout mYinLianLayout;
    /**
     * Stays empty when there is no login, no merchant or no merchant number, and is sent as is in
     * every order.
     */
    private String merchantNo = "";
    private boolean iscarhand;
    private TextView type, money;
    /**
     * Amount as bare digits with no currency sign or unit, e.g. "2000" while the money label shows
     * "￥2000元"; set once in onCreate and reused for the order and for PayCodeActivity.
     */
    private String mMoney = "";
    /**
     * Null when the TypeName extra is absent; passed straight into each JyBean.
     */
    private String mTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts, views and strings in this class are looked up by resource type and name through
        // MResource rather than by generated ids.
        setContentView(MResource.getIdByName(this, "layout", "activity_merchant_service"));
        mainFgPresenter = new MainFgPresenter(this, this);

        // When this flag is true, the type and money extras are ignored and the label and amount
        // are forced to the values below.
        iscarhand = getIntent().getBooleanExtra("isinfromcarhand", false);
        String title = getIntent().getStringExtra("title");
        String mType = getIntent().getStringExtra("type");
        String mMoneyIn = getIntent().getStringExtra("money");
        mTypeName = getIntent().getStringExtra("TypeName");
        TextView mTitle_Text = (TextView) findViewById(MResource.getIdByName(this, "id", "title"));
        if (!TextUtils.isEmpty(title)) {
            mTitle_Text.setText(title);
        }
        pl_wx = (PercentRelativeLayout) findViewById(MResource.getIdByName(this, "id", "pl_wx"));
        pl_zfb = (PercentRelativeLayout) findViewById(MResource.getIdByName(this, "id", "pl_zfb"));
        type = (TextView) findViewById(MResource.getIdByName(this, "id", "type"));
        money = (TextView) findViewById(MResource.getIdByName(this, "id", "money"));
        mYinLianLayout = (PercentRelativeLayout) findViewById(MResource.getIdByName(this, "id", "pl_yl"));
        if (iscarhand) {
            type.setText("汽车定金");
            money.setText("￥2000元");
            mMoney = "2000";
        } else {
            // Fallbacks: with no extras the screen shows "商户购码" and "￥38元" and mMoney is "38";
            // with money "99" it shows "￥99元" and mMoney is "99".
            if (!TextUtils.isEmpty(mType)) {
                type.setText(mType);
            } else {
                type.setText("商户购码");
            }
            if (!TextUtils.isEmpty(mMoneyIn)) {
                money.setText("￥" + mMoneyIn + "元");
                mMoney = mMoneyIn;
            } else {
                money.setText("￥38元");
                mMoney = "38";
            }
        }

        // Both levels are null-checked, so a missing login or merchant leaves merchantNo as "".
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean merchant = WholeConfig.mLoginBean.getMerchant();
                if (!TextUtils.isEmpty(merchant.getMerchantNo())) {
                    merchantNo = merchant.getMerchantNo();
                }
            }
        }
        pl_wx.setOnClickListener(this);
        pl_zfb.setOnClickListener(this);
        mYinLianLayout.setOnClickListener(this);
        image_return = (PercentRelativeLayout) findViewById(MResource.getIdByName(this, "id", "left_return"));
        image_return.setOnClickListener(this);
    }

    @Override
    public void getWXInfo(String info) {
        Log.d("zanZQ", "getWXInfo: " + info);
        // A null or empty reply, text that is not JSON, and a missing "code" key (getString throws
        // JSONException) all end in the same "下单失败！" toast.
        if (info != null && !info.equals("")) {
            try {
                JSONObject object = new JSONObject(info);
                String code = object.getString("code");
                // Only code "00" counts as success; pay_url must then be present, or getString
                // throws and the catch shows the failure toast.
                if (code.equals("00")) {
                    Toast.makeText(this, "下单成功", Toast.LENGTH_SHORT).show();
                    if (iscarhand) {
                        // PayCodeActivity receives the payment URL, the channel title string, the
                        // name string and the same mMoney shown on this screen.
                        startActivity(new Intent(this, PayCodeActivity.class)
                                .putExtra("url", object.getString("pay_url"))
                                .putExtra("title", getResources().getString(MResource.getIdByName(this, "string", "home_wx")))
                                .putExtra("name", getResources().getString(MResource.getIdByName(this, "string", "zfgsmc")))
                                .putExtra("money", mMoney));
                    } else {
                        startActivity(new Intent(this, PayCodeActivity.class)
                                .putExtra("url", object.getString("pay_url"))
                                .putExtra("title", getResources().getString(MResource.getIdByName(this, "string", "home_wx")))
                                .putExtra("name", getResources().getString(MResource.getIdByName(this, "string", "zfgsmc")))
                                .putExtra("money", mMoney));
                    }

                } else {
                    // The reply's msg is shown on a failed order; a missing msg key throws into
                    // the catch, and an empty one falls back to "下单失败！".
                    String msg = object.getString("msg");
                    if (msg == null || msg.equals("")) msg = "下单失败！";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "下单失败！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "下单失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getZFBInfo(String info) {
        if (info != null && !info.equals("")) {
            try {
                JSONObject object = new JSONObject(info);
                String code = object.getString("code");
                // code, ciphertext and msg must all be present or getString throws; unlike the
                // other channels, success here is decided by ciphertext, not by code.
                String ciphertext = object.getString("ciphertext");
                String msg = object.getString("msg");
                // A JSON null read through getString comes back as the text "null", so that string
                // is treated as no ciphertext.
                if (!TextUtils.isEmpty(ciphertext) && !"null".equals(ciphertext)) {
                    payZfb(ciphertext);
                } else {
                    if (msg == null || msg.equals("")) msg = "下单失败！";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(this, "下单失败！", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "下单失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getKJInfo(String info) {

    }

    /**
     * Same flow as getWXInfo; only the title resource differs (home_YL).
     */
    @Override
    public void getYlInfo(String info) {
        if (info != null && !info.equals("")) {
            try {
                JSONObject object = new JSONObject(info);
                String code = object.getString("code");
                if (code.equals("00")) {
                    Toast.makeText(this, "下单成功", Toast.LENGTH_SHORT).show();
                    if (iscarhand) {
                        startActivity(new Intent(this, PayCodeActivity.class)
                                .putExtra("url", object.getString("pay_url"))
                                .putExtra("title", getResources().getString(MResource.getIdByName(this, "string", "home_YL")))
                                .putExtra("name", getResources().getString(MResource.getIdByName(this, "string", "zfgsmc")))
                                .putExtra("money", mMoney));
                    } else {
                        startActivity(new Intent(this, PayCodeActivity.class)
                                .putExtra("url", object.getString("pay_url"))
                                .putExtra("title", getResources().getString(MResource.getIdByName(this, "string", "home_YL")))
                                .putExtra("name", getResources().getString(MResource.getIdByName(this, "string", "zfgsmc")))
                                .putExtra("money", mMoney));
                    }

                } else {
                    String msg = object.getString("msg");
                    if (msg == null || msg.equals("")) msg = "下单失败！";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(this, "下单失败！", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "下单失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so the no-arg Handler binds to
     * the main looper and handleMessage can show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MerchantPayActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(MerchantPayActivity.this, FirstActivity.class));
                    } else {
                        // Every other status, including a cancelled payment, gets the same failure
                        // toast.
                        Toast.makeText(MerchantPayActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the payment UI returns, so it runs on a new thread and posts its result
     * map to mHandler instead of touching views directly.
     */
    private void payZfb(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MerchantPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);

        payThread.start();

    }

    @Override
    public void onClick(View v) {
        // Ids are compared against name lookups made on each click, so this is an if-else chain
        // rather than a switch.
        int mMyId = v.getId();
        if (mMyId == MResource.getIdByName(this, "id", "pl_wx")) {
            // The three channel orders differ only in the fourth constructor argument ("Z0", "A0",
            // "Y0"); amount and merchant number come from onCreate.
            mainFgPresenter.WXTrans(new JyBean(mMoney, "QMC0000000008", 1, "Z0", 1, 4, "", merchantNo, 1, mTypeName));

        } else if (mMyId == MResource.getIdByName(this, "id", "pl_zfb")) {
            mainFgPresenter.ZFBTrans(new JyBean(mMoney, "QMC0000000008", 1, "A0", 1, 4, "", merchantNo, 1, mTypeName));
        } else if (mMyId == MResource.getIdByName(this, "id", "left_return")) {
            finish();
        } else if (mMyId == MResource.getIdByName(this, "id", "pl_yl")) {
            mainFgPresenter.yLTrans(new JyBean(mMoney, "QMC0000000008", 1, "Y0", 1, 4, "", merchantNo, 1, mTypeName));
        }
    }
}
