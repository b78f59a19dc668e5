/*
 * Shows a shop's details from the intent's MyCardOutBean and runs an NFC tag-binding flow inside a
 * popup. UnionpayTag2 is set up first and calls getTextViewData when a tag is read; the handler
 * then either toasts a status code or stores the tag id, shows it and relabels the popup button to
 * 确定. Pressing that button asks the presenter to bind the tag id to the logged-in merchant, and
 * bindCardSuccess writes the returned string back to the tag, opening MyTouchCardActivity when the
 * write reports "100". Pressing the button before a tag is read, sureReturn and onDestroy all
 * close NFC and dismiss the popup.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.MyTouchCardActivity;
import com.midano.qmwallet.bean.MyCardOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MarketInfoContract;
import com.midano.qmwallet.mvp.presenter.MarketInfoPresenter;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.UnionpayTag2;
import com.midano.qmwallet.utils.ViewHelper;

/**
 * mvp view层
 */
public class MarketInfoView extends BaseView implements View.OnClickListener, MarketInfoContract.View, UnionpayTag2.OnUpgradeClick {

    private View mView;
    private TextView mStoreName;
    private TextView mMerchantType;
    private TextView mArea;
    private MyCardOutBean mBean;
    private MarketInfoPresenter mPresenter;
    private LayoutInflater mInflater;
    TextView mCardNo;
    Button mBtn;
    /**
     * 0 until the popup has been shown once, then 1.
     */
    private int mType = 0;
    UnionpayTag2 mUnionpayTag;
    /**
     * Tag id from the last successful read; null until the handler stores one, and onClick will
     * not bind without it.
     */
    private String mUid;
    /**
     * Copied from the intent bean and passed unchanged to bindCard.
     */
    private int mSort;
    PopupWindow mPop;

    public MarketInfoView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }


    public void setmPresenter(MarketInfoPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_market_info, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mStoreName = (TextView) ViewHelper.findView(mView, R.id.store_name);
        mMerchantType = (TextView) ViewHelper.findView(mView, R.id.merchant_type);
        mArea = (TextView) ViewHelper.findView(mView, R.id.area);
    }

    private void initData() {
        // NFC is set up before the bean check, so mUnionpayTag exists for closeNfc even when the
        // bean is missing.
        initNFC(mContext);
        mBean = (MyCardOutBean) ((Activity) mContext).getIntent().getSerializableExtra("bean");
        if (null != mBean) {
            if (!TextUtils.isEmpty(mBean.getMerchName())) {
                mStoreName.setText(mBean.getMerchName());
            } else {
                mStoreName.setText("");
            }
            if (!TextUtils.isEmpty(mBean.getCustomMccTypeName())) {
                mMerchantType.setText(mBean.getCustomMccTypeName());
            } else {
                mMerchantType.setText("");
            }
            if (!TextUtils.isEmpty(mBean.getProviceName())) {
                if (!TextUtils.isEmpty(mBean.getCityName())) {
                    // Province and city are joined with no separator; a city without a province is
                    // never shown.
                    mArea.setText(mBean.getProviceName() + mBean.getCityName());
                } else {
                    mArea.setText(mBean.getProviceName());
                }
            } else {
                mArea.setText("");
            }
            mSort = mBean.getSort();
        } else {
            // Without a bean the fields keep their inflated text and mSort stays 0; the handler
            // also rejects tag reads in this case.
            ToastUtils.showToast(mContext, "请从APP内部我的碰碰商铺进入！");
        }
    }

    /**
     * Called by the host activity. The popup waits for the first focus gain, when mView is
     * attached to a window and can anchor it, and mType stops it from being shown again.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && mType == 0) {
            showPopWindow();
            mType = 1;
        }
    }

    private void showPopWindow() {
        View rootView = mInflater.inflate(R.layout.pop_nfc_info, null);
        mBtn = (Button) ViewHelper.findView(rootView, R.id.btn);
        ViewHelper.setOnClickListener(rootView, R.id.btn, this);
        ViewHelper.setOnClickListener(rootView, R.id.card_no, this);
        mCardNo = (TextView) ViewHelper.findView(rootView, R.id.card_no);
        mPop = PopWindowUtil.showPopWindow(rootView, mView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            // The label becomes 确定 only after the handler has read a tag id, so the button text
            // doubles as the state flag.
            if (mBtn.getText().toString().equals("确定")) {
                // If no merchant number is known the click does nothing; otherwise the merchant
                // number, tag id, the fixed "4001" and mSort go to the presenter.
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                    if (!TextUtils.isEmpty(mUid)) {
                        mPresenter.bindCard(WholeConfig.mLoginBean.getMerchant().getMerchantNo(), mUid, "4001", mSort);
                    } else {
                        ToastUtils.showToast(mContext, "重新获取卡号!");
                    }
                }
            } else {
                // Before a tag is read the button acts as cancel: NFC is closed, the popup
                // dismissed and the activity finished.
                mUnionpayTag.closeNfc();
                mPop.dismiss();
                ((Activity) mContext).finish();
            }
        }
    }


    /**
     * Registers this view as the OnUpgradeClick listener, which is how getTextViewData gets
     * called.
     */
    public void initNFC(Context mContext) {
        mUnionpayTag = new UnionpayTag2();
        mUnionpayTag.initNFC(mContext);
        mUnionpayTag.setOnUpgradeClick(this);
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * this view; tag handling and view updates run there instead of inside the NFC callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 111) {
                if (mBean == null) {
                    ToastUtils.showToast(mContext, "请从APP内部我的碰碰商铺进入！");
                    return;
                }
                // getTagId returns either a tag id or one of the status codes 100 to 107. Those
                // codes only show a toast; mUid is set only when a tag id is read.
                final String uid = mUnionpayTag.getTagId();
                switch (uid) {
                    case "100":
                        Toast.makeText(mContext, "写入数据成功", Toast.LENGTH_SHORT).show();
                        break;
                    case "101":
                        Toast.makeText(mContext, "标签只能读取数据", Toast.LENGTH_SHORT).show();
                        break;
                    case "102":
                        Toast.makeText(mContext, "标签不是NDEf格式的标签", Toast.LENGTH_SHORT).show();
                        break;
                    case "103":
                        Toast.makeText(mContext, "写入标签数据超过标签可写入最大值", Toast.LENGTH_SHORT).show();
                        break;
                    case "104":
                        Toast.makeText(mContext, "手机不支持nfc功能 或手机未打开nfc", Toast.LENGTH_SHORT).show();
                        break;
                    case "105":
                        Toast.makeText(mContext, "标签tag连接失败,请将手机放到标签上面", Toast.LENGTH_SHORT).show();
                        break;
                    case "106":
                        Toast.makeText(mContext, "标签设置只读模式失败", Toast.LENGTH_SHORT).show();
                        break;
                    case "107":
                        Toast.makeText(mContext, "未知错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Any value other than the listed codes is taken as a tag id: it is shown
                        // in the popup and the button switches to bind mode.
                        mUid = uid;
                        mCardNo.setText(mUid);
                        mCardNo.setTextColor(Color.parseColor("#FFFFFF"));
                        mCardNo.setBackgroundResource(R.drawable.shap_blue);
                        mBtn.setText("确定");
                        mBtn.setBackgroundResource(R.drawable.shap_blue);

                        break;
                }
            }
        }
    };

    public void onResume() {

    }

    public void onPause() {

    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * mPop is null if the window never gained focus, hence the check.
     */
    public void onDestroy() {
        mUnionpayTag.closeNfc();
        if (null != mPop) {
            mPop.dismiss();
        }
    }

    /**
     * Writes the string returned by the bind request onto the tag. Only code "100" closes NFC and
     * moves on to MyTouchCardActivity; the other listed codes only toast, and an unlisted code
     * does nothing. An empty result is reported as a failed write without touching the tag.
     */
    @Override
    public void bindCardSuccess(final String trim) {
        if (!TextUtils.isEmpty(trim)) {
            final String code = mUnionpayTag.writeDataToTag(trim + "");
            switch (code) {
                case "100":
                    Toast.makeText(mContext, "写入数据成功", Toast.LENGTH_SHORT).show();
                    mUnionpayTag.closeNfc();
                    mContext.startActivity(new Intent(mContext, MyTouchCardActivity.class));
                    break;
                case "101":
                    Toast.makeText(mContext, "标签只能读取数据", Toast.LENGTH_SHORT).show();
                    break;
                case "102":
                    Toast.makeText(mContext, "标签不是NDEf格式的标签", Toast.LENGTH_SHORT).show();
                    break;
                case "103":
                    Toast.makeText(mContext, "写入标签数据超过标签可写入最大值", Toast.LENGTH_SHORT).show();
                    break;
                case "104":
                    Toast.makeText(mContext, "手机不支持nfc功能 或手机未打开nfc", Toast.LENGTH_SHORT).show();
                    break;
                case "105":
                    Toast.makeText(mContext, "标签tag连接失败,请将手机放到标签上面", Toast.LENGTH_SHORT).show();
                    break;
                case "106":
                    Toast.makeText(mContext, "标签设置只读模式失败", Toast.LENGTH_SHORT).show();
                    break;
                case "107":
                    Toast.makeText(mContext, "未知错误", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            Toast.makeText(mContext, "写入数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tag-read callback from UnionpayTag2; it only posts message 111 so the handler does the work.
     */
    @Override
    public void getTextViewData() {
        handler.sendEmptyMessage(111);
    }

    /**
     * Same cleanup as onDestroy, then finishes the activity.
     */
    public void sureReturn() {
        mUnionpayTag.closeNfc();
        if (null != mPop) {
            mPop.dismiss();
        }
        ((Activity) mContext).finish();
    }
}
