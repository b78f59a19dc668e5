/*
 * Shows a merchant's payment QR code and lets the user save it to the gallery. initData takes the
 * pay URL from the GalleryBean.DataBean passed as the data extra and draws it as a 250dp square QR
 * image. The save button captures the whole scan layout, not just the image, and inserts it into
 * MediaStore when camera and storage permissions are both granted; otherwise it requests them.
 */
package com.midano.qmwallet.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.midano.qmwallet.home.model.GalleryBean;
import com.midano.qmwallet.utils.Is;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ZXingUtils;

/**
 * 支付二维码
 */
public class JwxfPayCodeActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView mSaveTxt;
    private ImageView mScanImg;
    private PercentRelativeLayout mScanLayout;
    private GalleryBean.DataBean mDataBean;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(MResource.getIdByName(this,  "layout","activity_jwxf_paycode"));
        initView();
        initData();
    }

    private void initView(){
        mSaveTxt=findViewById(MResource.getIdByName(this,"id","right_title2"));
        mSaveTxt.setOnClickListener(this);
        mScanImg=findViewById(MResource.getIdByName(this, "id", "scan_image"));
        findViewById(MResource.getIdByName(this, "id", "image_return")).setOnClickListener(this);
        mScanLayout = findViewById(MResource.getIdByName(this, "id", "scan_layout"));
    }

    private void initData(){
        mDataBean= (GalleryBean.DataBean) getIntent().getSerializableExtra("data");
        // Falls back to an empty URL when no bean was passed or its pay URL is empty.
        if(mDataBean!=null && !TextUtils.isEmpty(mDataBean.getMerchantPass().getPayUrl())){
            mUrl=mDataBean.getMerchantPass().getPayUrl();
        }else{
            mUrl="";
        }
        // Both sides are 250dp converted to pixels, e.g. 500px at density 2, so the code keeps the
        // same physical size across screens.
        mScanImg.setImageBitmap(new ZXingUtils().createQRImage((Is.isNoEmptyAll(mUrl)?mUrl:""),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,250f,getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,250f,getResources().getDisplayMetrics()),null));
    }

    private void save(){
        // Camera and storage write must both be granted already. If either is missing, both are
        // requested with code 10000 and nothing is saved on this tap.
        if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
            mScanLayout.setDrawingCacheEnabled(true);
            // Copies the drawing cache into a new bitmap before disabling it, since turning the
            // cache off releases the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(mScanLayout.getDrawingCache());
            mScanLayout.setDrawingCacheEnabled(false);
            // insertImage returns the new image's URI as a string, or null when the insert fails,
            // and that decides the message below. The title is the app name and the description is
            // 普通支付.
            String save_result= MediaStore.Images.Media.insertImage(getContentResolver(),bitmap,
                    getResources().getString(MResource.getIdByName(this,"string","app_name")),"普通支付");
            if(Is.isNoEmpty(save_result)){
                Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"保存失败",Toast.LENGTH_SHORT).show();
            }
        }else{
            ActivityCompat.requestPermissions((Activity)mContext,
                    new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},10000);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the back arrow closes the screen and the
        // right title saves the image.
        super.onClick(v);
        if(v.getId()==MResource.getIdByName(this,"id","image_return")){
            finish();
        }else if(v.getId()==MResource.getIdByName(this,"id","right_title2")){//保存图片
            save();
        }
    }
}
