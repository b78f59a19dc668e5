/*
 * Changes the merchant's password. The phone comes from the "phone" extra and is only displayed,
 * the three password fields are checked on submit, and one 1004 request carries the phone with the
 * new and old passwords. The screen closes once the server accepts.
 */
package com.midano.qmwallet.Other.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midano.qmwallet.Other.model.AccountModel;
import com.midano.qmwallet.bean.PswOnBean;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.utils.MResource;

/**
 * 修改密码：以旧密码换新密码，PswOnBean(1004, type "1")。Extra "phone": the merchant's phone.
 */
public class ModifyPwdActivity extends BaseActivity {

    private String mPhone;
    private EditText mOldPwd, mPwd, mPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_modify_pwd"));
        setTitle("修改密码", "", true);
        // The request always uses this extra, not anything the phone_no view shows later.
        mPhone = getIntent().getStringExtra("phone");
        ((TextView) findView(MResource.getIdByName(this, "id", "phone_no"))).setText(mPhone);
        mOldPwd = findView(MResource.getIdByName(this, "id", "old_password"));
        mPwd = findView(MResource.getIdByName(this, "id", "password"));
        mPwd2 = findView(MResource.getIdByName(this, "id", "password_two"));
        findViewById(MResource.getIdByName(this, "id", "submit")).setOnClickListener(this);
    }

    @Override
    protected void initPresenters() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == MResource.getIdByName(this, "id", "submit")) {
            String oldPwd = mOldPwd.getText().toString().trim();
            String pwd = mPwd.getText().toString().trim();
            // Old and new passwords must both be at least six characters after trimming. A
            // five-character old password stops here, before the confirmation is compared.
            if (oldPwd.length() < 6 || pwd.length() < 6) {
                ToastUtils.showToast(this, "密码长度不正确");
            } else if (!pwd.equals(mPwd2.getText().toString().trim())) {
                ToastUtils.showToast(this, "两次输入的密码不一致");
            } else {
                // Sends the phone, the new password and the old one in that order, followed by "1"
                // and "1".
                AccountModel.send(this, "1004", new PswOnBean(mPhone, pwd, oldPwd, "1", "1"), () -> {
                    ToastUtils.showToast(this, "密码修改成功");
                    finish();
                });
            }
        } else {
            super.onClick(view);
        }
    }
}
