/*
 * Merchant detail screen whose content depends on the type extra. Type "1" hides the amount text,
 * swaps in a notice and shows a clickable bottom line that opens a contact dialog. Any other value
 * keeps the layout's defaults. The confirm button forwards the same type to JwxfXiaDanActivity.
 */
package com.midano.qmwallet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midano.qmwallet.utils.MResource;

public class JwxfXfxqActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBottomTxt, mNoticeTxt;
    private Context mContext;
    private String mType;
    private TextView mXfjeTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(MResource.getIdByName(JwxfXfxqActivity.this, "layout", "activity_jwxf_spxq"));
        setTitle("商户详情", "", true);
        initView();
        initData();
    }

    private void initView() {
        mBottomTxt = (TextView) findViewById(MResource.getIdByName(this, "id", "bottom_txt"));
        mNoticeTxt = (TextView) findViewById(MResource.getIdByName(this,"id","notice_txt"));
        findViewById(MResource.getIdByName(this, "id", "sure_btn")).setOnClickListener(this);
        mXfjeTxt = (TextView) findViewById(MResource.getIdByName(this, "id", "xfje_text"));
    }

    private void callPhone() {
        // Only the first item of the lianxi_type3 array does anything. It opens a QQ chat URI
        // built from the qqid string resource, and if starting it throws, for example when no app
        // handles the scheme, a toast is shown instead.
        AlertDialog.Builder builder3 = new AlertDialog.Builder(mContext, 3);
        builder3.setTitle("联系客服");
        builder3.setItems(MResource.getIdByName(mContext, "array", "lianxi_type3"),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    try {
                        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin="+getResources().getString(MResource.getIdByName(mContext,"string","qqid"))+"&version=1";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                    } catch (Exception e) {
                        Toast.makeText(mContext, "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder3.show();
    }

    private void initData() {
        mType = getIntent().getStringExtra("type");
        // Type "0", null or any value other than "1" skips this block, so bottom_txt keeps its
        // layout visibility and gets no click listener.
        if (!TextUtils.isEmpty(mType) && "1".equals(mType)) {
            mXfjeTxt.setVisibility(View.GONE);
            mNoticeTxt.setText("刷卡消费500-1000泰铢，发货一盒洗衣片(低于500泰铢不发货)");
            mBottomTxt.setVisibility(View.VISIBLE);
            SpannableStringBuilder style = new SpannableStringBuilder("消费成功后请联系客服发货");
            // The span covers characters 6 up to 10, exclusive, which are the four characters
            // 联系客服, and tints them with colorPrimary.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(MResource.getIdByName(this, "color", "colorPrimary"))), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBottomTxt.setText(style);
            mBottomTxt.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == MResource.getIdByName(this, "id", "sure_btn")) {
            // A missing extra becomes an empty string before forwarding, so the next screen always
            // receives a non-null type.
            if (TextUtils.isEmpty(mType)) {
                mType = "";
            }
            startActivity(new Intent(this, JwxfXiaDanActivity.class).putExtra("type",mType));
        }else if (v.getId() == MResource.getIdByName(this, "id", "bottom_txt")){
            callPhone();
        }
    }

}
