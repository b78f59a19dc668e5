/*
 * Shows a pay_url as a QR image made by ZXingUtils, with the payee name and the amount after a
 * yuan sign, all taken from intent extras. It starts no presenter.
 */
package com.midano.qmwallet.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;

import com.midano.qmwallet.mvp.base.BaseActivity;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.utils.ZXingUtils;

/**
 * 支付二维码：an order's pay_url as a QR code to scan, with the payee and the amount.
 * Extras "url", "title" (the channel), "name" and "money".
 */
public class PayCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_pay_code"));
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"), "", true);
        ViewHelper.setText(this, MResource.getIdByName(this, "id", "name"), intent.getStringExtra("name"));
        // A missing money extra shows as "¥null", because string concatenation turns null into
        // that text.
        ViewHelper.setText(this, MResource.getIdByName(this, "id", "money"), "¥" + intent.getStringExtra("money"));
        String url = intent.getStringExtra("url");
        // Converts 250dp to pixels for the screen's density, for example 750 px at density 3. The
        // same size is used for width and height so the code is square, and a null url is encoded
        // as an empty string.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250f, getResources().getDisplayMetrics());
        ((ImageView) findView(MResource.getIdByName(this, "id", "scan_image")))
                .setImageBitmap(new ZXingUtils().createQRImage(url == null ? "" : url, size, size, null));
    }

    /**
     * Left empty because this screen has no presenter to create.
     */
    @Override
    protected void initPresenters() {
    }
}
