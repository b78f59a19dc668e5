/*
 * Lets the user supply a QR code image, either as a new camera photo or a picked gallery image,
 * and decodes it on a background thread. The decoded text is kept in mUrl and redrawn as a QR
 * bitmap in mEwmImg. The upload button sends that text with the logged-in merchant number through
 * the presenter, and the hosting activity is finished on success. Request codes 1 (camera) and 2
 * (gallery) are shared between the permission requests and startActivityForResult. The activity's
 * onActivityResult and onRequestPermissionsResult results must be routed into the same-named
 * methods here for the flow to continue.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.midano.qmwallet.activity.UpEwmActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.UpEwmOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.UpEwmContract;
import com.midano.qmwallet.mvp.presenter.UpEwmPresenter;
import com.midano.qmwallet.utils.Is;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.Utils;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.utils.ZXingUtils;

import java.io.File;

public class UpEwmView extends BaseView implements UpEwmContract.View, View.OnClickListener{

    private LayoutInflater mInflater;
    private View mView;

    private UpEwmPresenter mPresenter;
    /**
     * Must be set through setData before a photo or pick starts, because takePhoto, choose and the
     * permission callback all start activities through it.
     */
    private com.midano.qmwallet.activity.UpEwmActivity mActivity;

    private PopupWindow mPop;
    private ImageView mEwmImg;
    /**
     * Path of the camera output file, taken from mFile1 once the capture returns.
     */
    private String mPath1;
    /**
     * Filesystem path of the gallery image, resolved in onActivityResult.
     */
    private String mPath2;
    /**
     * Kept across calls so the output file name can be rebuilt when getNowDataMark returns empty;
     * it starts empty, which gives the name "_ewm.jpg".
     */
    private String mTimeNow = "";
    private File mFile1;
    /**
     * Last decoded QR text, written by the decode thread; upData refuses to upload while it is
     * empty.
     */
    private String mUrl = "";


    public UpEwmView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(UpEwmPresenter presenter) {
        this.mPresenter = presenter;
    }

    public void setData(UpEwmActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public View obtainRootView() {
        // The root must be inflated before initView, since every lookup and listener goes through
        // mView.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_upewm"), null);
        initView();
        initData();
        return mView;
    }

    private void initView(){
        mEwmImg = (ImageView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "ewm_img"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "center_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
    }

    private void initData(){

    }

    // pop
    private void showPop() {
        View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "pop_bottom_select"), null);
        ViewHelper.setOnClickListener(view, MResource.getIdByName(mContext, "id", "part_1"), this);
        ViewHelper.setOnClickListener(view, MResource.getIdByName(mContext, "id", "part_2"), this);
        ViewHelper.setOnClickListener(view, MResource.getIdByName(mContext, "id", "part_3"), this);
        // The popup is kept so the part_1, part_2 and part_3 clicks can dismiss it.
        mPop = PopWindowUtil.showPopWindow(view, mView);
    }

    private void play() {
        // A missing camera permission triggers a request with code 1; case 1 of
        // onRequestPermissionsResult calls takePhoto once CAMERA, the first entry, is granted.
        // Below Android M no request is made.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(
                        (Activity) mContext,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }
        } else {
            this.takePhoto();
        }
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String time = Utils.getNowDataMark();
        // If the time mark comes back empty, the previous mTimeNow is reused, so the file name
        // stays stable.
        if (!TextUtils.isEmpty(time)) {
            mTimeNow = time;
        }
        // For a mark of "X" the camera writes to "X_ewm.jpg" in the external storage root; mFile1
        // remembers it for onActivityResult.
        mFile1 = new File(Environment.getExternalStorageDirectory(), mTimeNow + "_ewm.jpg");
        //第二个参数为 包名.fileProvider
        Uri pictureUri = Uri.fromFile(mFile1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pictureUri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileProvider", mFile1);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
        // Code 1 routes the result to the first branch of onActivityResult.
        mActivity.startActivityForResult(intent, 1);
    }

    private void choose() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only grantResults[0], the read permission, is checked when code 2 comes back.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Code 2 routes the picked image to the second branch of onActivityResult.
            mActivity.startActivityForResult(intent, 2);
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled capture or pick keeps the code already read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // When mFile1 survives, the photo is decoded straight from its absolute path.
            if (mFile1 != null) {
                mPath1 = mFile1.getAbsolutePath().toString();
                getAndUpEwm(mPath1);
            } else {
                // With mFile1 gone, the same name is rebuilt from mTimeNow and an empty file is
                // created; only its path is recorded, and no decode starts here.
                if (TextUtils.isEmpty(mTimeNow)) {
                    String time = Utils.getNowDataMark();
                    if (!TextUtils.isEmpty(time)) {
                        mTimeNow = time;
                    }
                }
                mFile1 = new File(Environment.getExternalStorageDirectory(), mTimeNow + "_ewm.jpg");
                try {
                    boolean b = mFile1.createNewFile();
                    if (b) {
                        mPath1 = mFile1.getAbsolutePath().toString();
                    } else {
                        showToast("保存失败！请重新拍照");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                // The MediaStore DATA column turns the picked content URI into a filesystem path
                // that the decoder can read.
                Cursor c = mContext.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                mPath2 = c.getString(columnIndex);
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // If the query throws, the URI's own path is tried instead; if that also
                    // fails, mPath2 keeps its earlier value.
                    mPath2 = data.getData().getPath();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(mContext, "选择图片失败", Toast.LENGTH_SHORT).show();
                }
            }
            // Runs even after a failed lookup; a null or empty mPath2 ends in the failure toast
            // inside getAndUpEwm.
            getAndUpEwm(mPath2);
        }
    }

    public void getAndUpEwm(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The loading view is shown here and dismissed on both the success and the failure
            // branch.
            showLoadingView();
            //子线程中解析二维码
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Decoding runs on a new thread, and the result is posted to the main handler
                    // because the ImageView and toasts must be touched on the main thread.
                    mUrl = QRCodeDecoder.syncDecodeQRCode(path);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(mUrl)) {
                                // The 200dp size becomes pixels through the display density; at a
                                // density of 3.0 the bitmap is 600x600.
                                dismissLoadingView();
                                //生成
                                Bitmap bt = new ZXingUtils().createQRImage(Is.isNoEmptyAll(mUrl) ? mUrl : "",
                                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, mContext.getResources().getDisplayMetrics())
                                        , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, mContext.getResources().getDisplayMetrics()), null);
                                mEwmImg.setImageBitmap(bt);
                            } else {
                                dismissLoadingView();
                                showToast("解析二维码失败！");
                            }
                        }
                    });
                }
            }) .start();
        } else {
            showToast("解析二维码失败！");
        }
    }
    /**
     * Only grantResults[0] is checked, so case 1 depends on CAMERA and case 2 on read storage
     * being granted.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        this.takePhoto();
                    }
                }
                break;
            case 2:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent2.setType("image/*");
                        mActivity.startActivityForResult(intent2, 2);
                    }
                }
                break;
        }
    }

    private void upData() {
        // Uploading needs a logged-in merchant with a non-empty merchant number; otherwise a
        // login-error toast is shown and nothing is sent.
        if (WholeConfig.mLoginBean == null || WholeConfig.mLoginBean.getMerchant() == null) {
            showToast("出现错误，请检查是否登录");
            return;
        }
        if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            if (TextUtils.isEmpty(mUrl)) {
                showToast("二维码不能为空，请选择添加二维码");
                return;
            }
            // The merchant number and the decoded text, not the image, are what the presenter
            // uploads.
            UpEwmOnBean bean = new UpEwmOnBean(merchantNo, mUrl);
            mPresenter.upEwm(bean);
        } else {
            showToast("出现错误，请检查是否登录");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Ids are looked up by name at runtime, so they are compared with if/else rather than
        // switch constants.
        if (viewId == MResource.getIdByName(mContext, "id", "center_layout")) {
            showPop();
        } else if (viewId == MResource.getIdByName(mContext, "id", "btn")) {
            upData();
        } else if(viewId == MResource.getIdByName(mContext, "id", "part_1")){
            //拍照
            if (mPop != null) {
                mPop.dismiss();
            }
            this.play();
        }else if(viewId == MResource.getIdByName(mContext, "id", "part_2")){
            if (mPop != null) {
                mPop.dismiss();
            }
            this.choose();
        }else if(viewId == MResource.getIdByName(mContext, "id", "part_3")){
            if (mPop != null) {
                mPop.dismiss();
            }
        }

    }

    /**
     * mContext must be an Activity here, because a successful upload casts it to Activity and
     * finishes it.
     */
    @Override
    public void upEwmSuccess() {
        ((Activity)(mContext)).finish();
    }
}
