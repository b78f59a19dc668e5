/*
 * Shows the merchant number and one picture per path taken from the intent, and on submit posts a
 * 1087 request with the merchant id and the path list as the Gson JSON of UpAllOnBean. A reply
 * with nResul 1 confirms the submission, opens MerchantPayActivity when IsRecharge is "0", and
 * closes the screen; any other reply, a failure or a parse error only shows a message and leaves
 * the screen open.
 */
package com.midano.qmwallet.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midano.qmwallet.BaseActivity;
import com.midano.qmwallet.bean.UpAllOnBean;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商家认证: the business merchant just applied for (extras "merchantID", "merchantNO") is certified
 * with the merchant's verified pictures (extra "list", their paths), sent with 1087. With
 * "IsRecharge" "0" the service fee is paid next.
 */
public class BusinessCertificationActivity extends BaseActivity {
    private ArrayList<String> mImages;
    private String mMerchantID, mMerchantNO, mIsRecharge;
    private Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_business_certification"));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "title"))).setText("商家认证");
        findViewById(MResource.getIdByName(this, "id", "left_return")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImages = getIntent().getStringArrayListExtra("list");
        // A missing list becomes empty, so the loop below draws nothing and commit refuses to
        // send.
        if (mImages == null) mImages = new ArrayList<>();
        mMerchantID = getIntent().getStringExtra("merchantID");
        mMerchantNO = getIntent().getStringExtra("merchantNO");
        mIsRecharge = getIntent().getStringExtra("IsRecharge");
        ((TextView) findViewById(MResource.getIdByName(this, "id", "merchant_no"))).setText(mMerchantNO);
        LinearLayout imageLayout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "image_layout"));
        for (String path : mImages) {
            ImageView image = new ImageView(this);
            // Width 0 with weight 1 gives every picture an equal share of the row; for example,
            // three paths take a third each.
            image.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An empty path still adds its ImageView, which stays blank.
            if (!TextUtils.isEmpty(path)) {
                // Paths starting with "http" load as given; any other path is treated as relative,
                // so "a/b.jpg" becomes PHOTO_URI + "a/b.jpg".
                Picasso.with(this).load(path.startsWith("http") ? path : UrlConfig.PHOTO_URI + path).into(image);
            }
            imageLayout.addView(image);
        }
        findViewById(MResource.getIdByName(this, "id", "submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        // With no pictures nothing is sent, and the user is asked to finish real-name verification
        // first.
        if (mImages.isEmpty()) {
            ToastUtils.showToast(this, "请先完成实名认证");
            return;
        }
        // One time reading feeds both TransKey and TrasnTimeSpan, so the two always agree; for
        // time 12345, TrasnTimeSpan is "12345" and TransKey is the md5 of "108712345".
        long time = EncryptionHelper.getDate();
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1087");
        map.put("TransKey", EncryptionHelper.md5("1087" + time));
        map.put("TrasnTimeSpan", time + "");
        // The map and the JSON body go to OkHttpNew.post, and the reply arrives in one of the two
        // callbacks below.
        OkHttpNew.post(map, mGson.toJson(new UpAllOnBean(mMerchantID, mImages)), new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                // A null or empty error text falls back to the fixed failure message.
                ToastUtils.showToast(BusinessCertificationActivity.this, TextUtils.isEmpty(errmsg) ? "认证失败" : errmsg);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only nResul 1 counts as success; getInt throws when the key is missing or
                    // not numeric, and that case lands in the catch below.
                    if (object.getInt("nResul") != 1) {
                        ToastUtils.showToast(BusinessCertificationActivity.this, object.optString("sMessage", "认证失败"));
                        return;
                    }
                } catch (Exception e) {
                    // Malformed JSON is handled like a failed reply: the toast is shown and the
                    // screen stays open.
                    ToastUtils.showToast(BusinessCertificationActivity.this, "认证失败");
                    return;
                }
                ToastUtils.showToast(BusinessCertificationActivity.this, "资料已提交");
                // Payment opens only for "0"; a null or any other IsRecharge value skips it.
                if ("0".equals(mIsRecharge)) {
                    startActivity(new Intent(BusinessCertificationActivity.this, MerchantPayActivity.class)
                            .putExtra("merchantNo", mMerchantNO));
                }
                // Closes in both cases, so backing out of the payment screen does not return here.
                finish();
            }
        });
    }
}
