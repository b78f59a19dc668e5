/*
 * Registers a new account from a phone number, an SMS code, the password typed twice and an
 * optional recommender. The send button requests a code. Submit validates the form, verifies the
 * code with 1001 and, only when that succeeds, sends the registration with 1002, after which the
 * screen closes. A recommender passed in as "tjr" is filled in but stays editable.
 */
package com.midano.qmwallet.Other.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.midano.qmwallet.Other.model.AccountModel;
import com.midano.qmwallet.bean.CkeckOnBean;
import com.midano.qmwallet.bean.RandomCodeOnBean;
import com.midano.qmwallet.bean.RegisterOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.utils.MResource;

/**
 * 注册：短信验证码(1000)，校验验证码(1001)后提交 RegisterOnBean(1002)。
 * Extras: "1" is 0 from the login screen, 1 from a share page; "tjr" is the recommender's phone.
 */
public class RegisterActivity extends BaseActivity {

    private EditText mPhone, mCode, mPwd, mPwd2, mTjr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_register"));
        setTitle("注册", "", true);
        mPhone = findView(MResource.getIdByName(this, "id", "phone_no"));
        mCode = findView(MResource.getIdByName(this, "id", "code"));
        mPwd = findView(MResource.getIdByName(this, "id", "password"));
        mPwd2 = findView(MResource.getIdByName(this, "id", "password_two"));
        mTjr = findView(MResource.getIdByName(this, "id", "tjr"));
        String tjr = getIntent().getStringExtra("tjr");
        // Only a non-empty extra is written, so an absent one leaves the field as the layout
        // defines it.
        if (!TextUtils.isEmpty(tjr)) {
            mTjr.setText(tjr);
        }
        findViewById(MResource.getIdByName(this, "id", "send")).setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "submit")).setOnClickListener(this);
    }

    @Override
    protected void initPresenters() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        final String phone = mPhone.getText().toString().trim();
        if (id == MResource.getIdByName(this, "id", "send")) {
            if (phone.length() != 11) {
                ToastUtils.showToast(this, "手机号码格式不正确");
                return;
            }
            // Same request as on the forgot-password screen, but with "1" as the third argument.
            AccountModel.send(this, "1000", new RandomCodeOnBean("1", phone, "1", APPConfig.AgentID + ""),
                    () -> ToastUtils.showToast(this, "短信已发送"));
        } else if (id == MResource.getIdByName(this, "id", "submit")) {
            String code = mCode.getText().toString().trim();
            final String pwd = mPwd.getText().toString().trim();
            // Validation stops at the first failure: an 11-character phone, a non-empty code, a
            // password of six or more characters, then a matching confirmation. The recommender is
            // never checked and may be empty.
            if (phone.length() != 11) {
                ToastUtils.showToast(this, "手机号码格式不正确");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(this, "请输入验证码");
            } else if (pwd.length() < 6) {
                ToastUtils.showToast(this, "密码长度不正确");
            } else if (!pwd.equals(mPwd2.getText().toString().trim())) {
                ToastUtils.showToast(this, "两次输入的密码不一致");
            } else {
                // Built before the code check, so it holds the field values from this click. The
                // phone fills two of its arguments, and the recommender is sent exactly as typed.
                final RegisterOnBean bean = new RegisterOnBean(pwd, phone, mTjr.getText().toString().trim(), "1", phone, APPConfig.AgentID + "");
                AccountModel.send(this, "1001", new CkeckOnBean(phone, code),
                        () -> AccountModel.send(this, "1002", bean, () -> {
                            ToastUtils.showToast(this, "注册成功");
                            finish();
                        }));
            }
        } else {
            super.onClick(view);
        }
    }
}
