/*
 * Fills in and sends a car-loan application. onCreate reads the mode from the extras, prefills the
 * fields and keeps the car type id and record id. commit validates the inputs and the login, posts
 * the form, and on success replaces this screen with the photo-upload screen, passing the id the
 * server returns. mIsEdit decides both the ExecPro value and whether the merchant's details
 * overwrite the form.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midano.qmwallet.R;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.model.CarHnadRecordBean;
import com.midano.qmwallet.model.HandCarCommitBean;
import com.midano.qmwallet.model.HandCarInfoBean;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.OkHttpNew;

import org.json.JSONObject;

import java.util.Map;

/**
 * 购车申请: the car-loan application form. A new application comes from the car details
 * ("CAR_FLAG", the car); an application being edited comes from its state screen ("sqstate", the
 * record, with "issqstate" 1). The form is sent with 1090 (ExecPro 0 new, 1 edit); the reply's
 * Data is the application's id, under which the photos are then uploaded.
 */
public class CarHandShenQingActivity extends BaseActivity {

    private EditText mName, mPhone, mIdCard, mAddress;
    /**
     * Both start empty, so a new application sends an empty record id, and a launch without a car
     * sends an empty car type id.
     */
    private String mCarTypeId = "";
    private String mRecordId = "";
    /**
     * Equals 1 only when the "issqstate" extra is 1; any other value, or no extra, is treated as a
     * new application.
     */
    private int mIsEdit;
    private final Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handcar_shenqing);
        setTitle("购车申请", "", true);
        mName = (EditText) findViewById(R.id.name);
        mPhone = (EditText) findViewById(R.id.phone);
        mIdCard = (EditText) findViewById(R.id.idcard);
        mAddress = (EditText) findViewById(R.id.address);
        TextView carType = (TextView) findViewById(R.id.car_type);
        findViewById(R.id.commit_btn).setOnClickListener(this);

        mIsEdit = getIntent().getIntExtra("issqstate", 0);
        CarHnadRecordBean record = (CarHnadRecordBean) getIntent().getSerializableExtra("sqstate");
        HandCarInfoBean.InfoBean1.InfoBean2 car = (HandCarInfoBean.InfoBean1.InfoBean2) getIntent().getSerializableExtra("CAR_FLAG");
        // Edit mode needs both the flag and the record. With the flag but no record, the car
        // branch may still set the car type, yet mIsEdit stays 1, so the request goes out as an
        // edit with an empty record id.
        if (mIsEdit == 1 && record != null) {
            mRecordId = record.getID() + "";
            mCarTypeId = record.getCarTypeID() == null ? "" : record.getCarTypeID();
            carType.setText(record.getTypeName() == null ? "" : record.getTypeName());
            mName.setText(record.getName());
            mPhone.setText(record.getPhoneNumber());
            mIdCard.setText(record.getIDCardNumber());
            mAddress.setText(record.getAddress());
        } else if (car != null && car.getCarType() != null) {
            mCarTypeId = car.getCarType().getID() + "";
            carType.setText(car.getCarType().getTypeName() == null ? "" : car.getCarType().getTypeName());
        }
        // Runs after the car branch and, for new applications only, overwrites name, phone and ID
        // number with the logged-in merchant's. The address is left for the user to type.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && mIsEdit != 1) {
            mName.setText(WholeConfig.mLoginBean.getMerchant().getName());
            mPhone.setText(WholeConfig.mLoginBean.getMerchant().getPhoneNumber());
            mIdCard.setText(WholeConfig.mLoginBean.getMerchant().getIDCardNo());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.commit_btn) {
            commit();
        }
    }

    private void commit() {
        String name = mName.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String idCard = mIdCard.getText().toString().trim();
        String address = mAddress.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请输入姓名");
            return;
        }
        if (phone.length() != 11) {
            ToastUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        // Only the length is checked: 15 or 18 characters pass, so a 17-character entry is
        // rejected, but the characters themselves are never inspected.
        if (idCard.length() != 15 && idCard.length() != 18) {
            ToastUtils.showToast(this, "请输入正确的身份证号");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(this, "请输入地址");
            return;
        }
        // Checked last, so a user who is not logged in sees input errors first.
        if (WholeConfig.mLoginBean == null || WholeConfig.mLoginBean.getMerchant() == null) {
            ToastUtils.showToast(this, "请先登录");
            return;
        }
        String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        long transTyp = EncryptionHelper.getDate();
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1090");
        // Same scheme as AccountModel.send: the key is the MD5 of "1090" followed by the time
        // value sent in TrasnTimeSpan.
        map.put("TransKey", EncryptionHelper.md5("1090" + transTyp));
        map.put("TrasnTimeSpan", "" + transTyp);
        // ExecPro is 1 for an edit and 0 otherwise. The record id goes last and is empty for a new
        // application.
        HandCarCommitBean bean = new HandCarCommitBean(mIsEdit == 1 ? 1 : 0, merchantNo, mCarTypeId, name, phone, idCard, address, mRecordId);
        OkHttpNew.post(map, mGson.toJson(bean), new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(CarHandShenQingActivity.this, errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt gives 0 when nResul is absent or not a number, so such a reply takes
                    // the toast branch instead of throwing.
                    if (object.optInt("nResul") == 1) {
                        // If Data is absent, the record id is used instead, which is empty for a
                        // new application.
                        String id = object.optString("Data", mRecordId);
                        startActivity(new Intent(CarHandShenQingActivity.this, CarHandRealInfoActivity.class).putExtra("upimg", id));
                        finish();
                    } else {
                        // optString gives an empty string when sMessage is absent.
                        ToastUtils.showToast(CarHandShenQingActivity.this, object.optString("sMessage"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
