/*
 * Course introduction screen: it shows a course's image and a price button, both taken from the
 * KnowledgeOutBean passed in the "bean" intent extra. Tapping the button opens
 * KnowledgePayActivity, passing the same bean on. The image is loaded asynchronously with Picasso.
 * The context must be an Activity because the extra is read through its intent.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.KnowledgePayActivity;
import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.Picasso;

/**
 * 描述：课程介绍
 */
public class CourseIntroductionView extends BaseView implements View.OnClickListener {

    private LayoutInflater mInflater;
    private View mView;
    private ImageView mImagBg;
    private Button mBtn;
    private KnowledgeOutBean mBean;

    public CourseIntroductionView(Context mContext) {
        super(mContext);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_course_introduction, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mImagBg = (ImageView) ViewHelper.findView(mView, R.id.img_bg);
        mBtn = (Button) ViewHelper.findView(mView, R.id.btn);
        ViewHelper.setOnClickListener(mView, R.id.btn, this);
    }

    private void initData() {
        // With no "bean" extra, mBean stays null, nothing is filled, and the button click forwards
        // that null bean.
        mBean = (KnowledgeOutBean) ((Activity) mContext).getIntent().getSerializableExtra("bean");
        if (mBean != null) {
            if (!TextUtils.isEmpty(mBean.getImageUrl()))
                Picasso.with(mContext).load(mBean.getImageUrl()).into(mImagBg);
            if (!TextUtils.isEmpty(mBean.getProductMoney())) {
                // The price string is parsed as a double and formatted to two decimals, e.g. "9.9"
                // becomes "¥9.90学习".
                double mMoney = Double.valueOf(mBean.getProductMoney());
                mBtn.setText("¥" + String.format("%.2f", mMoney) + "学习");
            } else
                mBtn.setText("");
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn) {
            mContext.startActivity(new Intent(mContext, KnowledgePayActivity.class).putExtra("bean", mBean));
        } else if (id == R.id.img_back) {
            ((Activity) mContext).finish();
        }

    }
}
