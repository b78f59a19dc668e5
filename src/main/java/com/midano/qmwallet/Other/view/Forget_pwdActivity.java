/*
 * Resets a forgotten password in two clicks. The send button asks for an SMS code for the typed
 * phone. The submit button checks the form, verifies the code with 1001 and, only when that
 * succeeds, sends the new password with 1004. The screen closes once the reset is accepted, and
 * each step goes through AccountModel.send, whose success callback carries the next step.
 */
package com.midano.qmwallet.Other.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.midano.qmwallet.Other.model.AccountModel;
import com.midano.qmwallet.bean.CkeckOnBean;
import com.midano.qmwallet.bean.ForgetPwdOnBean;
import com.midano.qmwallet.bean.RandomCodeOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.utils.MResource;

/**
 * 忘记密码：短信验证码(1000)，校验验证码(1001)后以 ForgetPwdOnBean 重设密码(1004, type "2")。
 */
public class Forget_pwdActivity extends BaseActivity {

    private EditText mPhone, mCode, mPwd, mPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_forget_pwd"));
        setTitle("忘记密码", "", true);
        mPhone = findView(MResource.getIdByName(this, "id", "phone_no"));
        mCode = findView(MResource.getIdByName(this, "id", "code"));
        mPwd = findView(MResource.getIdByName(this, "id", "password"));
        mPwd2 = findView(MResource.getIdByName(this, "id", "password_two"));
        findViewById(MResource.getIdByName(this, "id", "send")).setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "submit")).setOnClickListener(this);
    }

    @Override
    protected void initPresenters() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Read and trimmed before the branch, so both buttons check the same value. Only its
        // length is tested, so any 11 characters pass.
        final String phone = mPhone.getText().toString().trim();
        if (id == MResource.getIdByName(this, "id", "send")) {
            if (phone.length() != 11) {
                ToastUtils.showToast(this, "手机号码格式不正确");
                return;
            }
            // The third argument is "3" here, where registration passes "1". The success toast
            // only means the server answered nResul 1.
            AccountModel.send(this, "1000", new RandomCodeOnBean("1", phone, "3", APPConfig.AgentID + ""),
                    () -> ToastUtils.showToast(this, "短信已发送"));
        } else if (id == MResource.getIdByName(this, "id", "submit")) {
            String code = mCode.getText().toString().trim();
            final String pwd = mPwd.getText().toString().trim();
            // Checks run in order and stop at the first failure: phone length, a non-empty code, a
            // password of at least six characters, then a matching confirmation.
            if (phone.length() != 11) {
                ToastUtils.showToast(this, "手机号码格式不正确");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(this, "请输入验证码");
            } else if (pwd.length() < 6) {
                ToastUtils.showToast(this, "密码长度不正确");
            } else if (!pwd.equals(mPwd2.getText().toString().trim())) {
                ToastUtils.showToast(this, "两次输入的密码不一致");
            } else {
                AccountModel.send(this, "1001", new CkeckOnBean(phone, code),
                        () -> AccountModel.send(this, "1004", new ForgetPwdOnBean(phone, pwd, "", "2", "1"), () -> {
                            ToastUtils.showToast(this, "密码重置成功");
                            finish();
                        }));
            }
        } else {
            super.onClick(view);
        }
    }
}
