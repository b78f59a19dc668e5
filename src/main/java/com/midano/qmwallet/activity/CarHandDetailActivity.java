/*
 * Shows one car passed as the serialised "CAR_FLAG" extra. initData loads the cover image and
 * writes the car type's name, price and loan terms into the layout. The apply button hands the
 * same car object on to the application form. Without a car, the screen stays as laid out and the
 * button does nothing.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.model.HandCarInfoBean;
import com.midano.qmwallet.utils.MResource;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 车辆详情: one car of the car list ("CAR_FLAG" extra), with its price and loan terms; the button
 * opens the application form for this car.
 */
public class CarHandDetailActivity extends BaseActivity {

    private HandCarInfoBean.InfoBean1.InfoBean2 mCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handcar_detail);
        setTitle("车辆详情", "", true);
        mCar = (HandCarInfoBean.InfoBean1.InfoBean2) getIntent().getSerializableExtra("CAR_FLAG");
        initData();
        findViewById(R.id.apply_btn).setOnClickListener(this);
    }

    private void initData() {
        if (mCar == null) {
            return;
        }
        // A null image list skips the picture entirely. An image with purpose 0 but an empty URL
        // is passed over in favour of the next one.
        List<HandCarInfoBean.InfoBean1.InfoBean2.InfoBean4> images = mCar.getImagURL();
        if (images != null) {
            // The cover is the first image whose annex purpose is 0, as in the car list.
            for (HandCarInfoBean.InfoBean1.InfoBean2.InfoBean4 image : images) {
                if (image.getAnnexPurpose() == 0 && !TextUtils.isEmpty(image.getUrl())) {
                    // If no image qualifies, car_img keeps the layout's picture. If loading fails,
                    // the car_ima_default drawable, looked up by name, is shown instead.
                    Picasso.with(this).load(image.getUrl()).error(MResource.getIdByName(this, "drawable", "car_ima_default"))
                            .into((ImageView) findViewById(R.id.car_img));
                    break;
                }
            }
        }
        HandCarInfoBean.InfoBean1.InfoBean2.InfoBean3 car = mCar.getCarType();
        // With no car type, every text view keeps its layout text. A null name or remark becomes
        // an empty string, while the numbers are joined to their labels exactly as they come.
        if (car != null) {
            ((TextView) findViewById(R.id.car_name)).setText(car.getTypeName() == null ? "" : car.getTypeName());
            ((TextView) findViewById(R.id.car_price)).setText("车价：" + car.getPrice() + "元");
            ((TextView) findViewById(R.id.car_firstpay)).setText("首付：" + car.getFirstPay() + "元");
            ((TextView) findViewById(R.id.car_monthpay)).setText("月供：" + car.getMonthPay() + "元");
            ((TextView) findViewById(R.id.car_period)).setText("期数：" + car.getPeriodNumber() + "期");
            ((TextView) findViewById(R.id.car_remark)).setText(car.getRemark() == null ? "" : car.getRemark());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so the base activity sees every click. The null check stops a
        // screen with no car from opening the form.
        if (v.getId() == R.id.apply_btn && mCar != null) {
            startActivity(new Intent(this, CarHandShenQingActivity.class).putExtra("CAR_FLAG", mCar));
        }
    }
}
