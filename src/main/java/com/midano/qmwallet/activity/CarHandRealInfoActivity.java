/*
 * Captures five photos with the system camera, uploads each one as soon as it is taken, and then
 * submits the five identifiers the server returned in one final request. Tapping a big image view
 * opens a popup (createPw) that checks storage and camera permission and starts
 * ACTION_IMAGE_CAPTURE with an output file for that slot. onActivityResult tells the slots apart
 * by request codes 1 to 5, decodes the slot's file and calls upload. When an upload succeeds,
 * refreshData shows the thumbnail in the matching small view and stores the returned Data string
 * as the big view's content description, which is the state submit later reads. submit refuses to
 * send while any slot still holds its placeholder description "1" to "5", and on success it opens
 * CarHandSqStateActivity and finishes. The slot number, the requs field and the request code are
 * the same value 1 to 5 throughout, so all three must stay in step.
 */
package com.midano.qmwallet.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.model.CarHandUpImgBean;
import com.midano.qmwallet.model.CarHandUpSingleImgBean;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.midano.qmwallet.utils.ReadImgToBinary2;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the five capture views and the submit button, and
 * onClick looks up each id by name through MResource on every click.
 */
public class CarHandRealInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Big tappable views, one per slot. Each opens the capture popup, and its content description
     * holds either the slot's placeholder digit or the server's identifier for the uploaded photo;
     * submit reads the value from there.
     */
    private ImageView mImag1,mImag2,mImag3,mImag4,mImag5;
    /**
     * Small views that only display the uploaded thumbnail; no listener is attached to them.
     */
    private ImageView mImags1,mImags2,mImags3,mImags4,mImags5;
    private Button mBtn;
    /**
     * Has the same value as mFlag1, so it is both the camera-permission request code and slot 1's
     * capture request code; onActivityResult adds 1 to 4 to it for slots 2 to 5.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;//拍照
    private Context mContext;
    /**
     * Slot numbers 1 to 5, used as activity request codes, as the value of requs and as switch
     * labels in refreshData; the switch cases need them to stay compile-time constants.
     */
    private static final int mFlag1 = 1,mFlag2 = 2, mFlag3 = 3, mFlag4 = 4, mFlag5 = 5;
    private PercentRelativeLayout mLoding;
    private PopupWindow pw;
    /**
     * Files the camera writes into, one per slot. createPw and onRequestPermissionsResult set them
     * before launching the camera, and onActivityResult rebuilds a null one from the same name.
     */
    private File file1, file2, file3, file4,file5;
    /**
     * Decoded previews kept from onActivityResult until refreshData displays them after the upload
     * succeeds.
     */
    private Bitmap bitmap1,bitmap2,bitmap3,bitmap4,bitmap5;
    /**
     * Slot picked in the last popup, kept so that a camera-permission grant can start capture for
     * that slot; it stays 0 until a popup has been opened.
     */
    private int requs = 0;
    /**
     * Identifiers gathered by submit in slot order 1 to 5.
     */
    private ArrayList<String> mListUP = new ArrayList<>();

    /**
     * Id passed in by the caller under the "upimg" extra; it is sent with every single-image
     * upload and with the final submission.
     */
    private String mOutCarID;
    private Gson mGson = new Gson();
    private Handler mHandler = new Handler();
    /**
     * Inflates the layout by name, reads the caller's id and sets the title before initView,
     * because initView looks up views inside that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this,"layout","activity_handcar_realinfo"));
        this.mContext = this;
        // getStringExtra gives null when the extra is absent, and that value is passed to the
        // beans unchanged.
        mOutCarID=getIntent().getStringExtra("upimg");
        setTitle(getResources().getString(MResource.getIdByName(this,"string","commitimg")),"",true);
        initView();
    }

    /**
     * Binds all the views and registers clicks on the five big views and the button.
     */
    private void initView(){
        mLoding = (PercentRelativeLayout)findViewById(MResource.getIdByName(this,"id","tip_ddsq"));
        mImag1 =(ImageView)findViewById(MResource.getIdByName(this,"id","img_1"));
        mImag2 =(ImageView)findViewById(MResource.getIdByName(this,"id","img_2"));
        mImag3 =(ImageView)findViewById(MResource.getIdByName(this,"id","img_3"));
        mImag4 =(ImageView)findViewById(MResource.getIdByName(this,"id","img_4"));
        mImag5 =(ImageView)findViewById(MResource.getIdByName(this,"id","img_5"));
        mImags1 =(ImageView)findViewById(MResource.getIdByName(this,"id","img_s1"));
        mImags2 =(ImageView)findViewById(MResource.getIdByName(this,"id","img_s2"));
        mImags3 =(ImageView)findViewById(MResource.getIdByName(this,"id","img_s3"));
        mImags4 =(ImageView)findViewById(MResource.getIdByName(this,"id","img_s4"));
        mImags5 =(ImageView)findViewById(MResource.getIdByName(this,"id","img_s5"));
        mBtn=(Button)findViewById(MResource.getIdByName(this,"id","submit"));
        mImag1.setOnClickListener(this);
        mImag2.setOnClickListener(this);
        mImag3.setOnClickListener(this);
        mImag4.setOnClickListener(this);
        mImag5.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }
    /**
     * Each big view opens the popup with its own title string, sample drawable and slot number;
     * slots 3 and 4 share the same sample drawable, and the submit id sends everything.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int mMyid = v.getId();
        // Ids are resolved by name in each comparison, so a renamed resource would match no branch
        // and the tap would do nothing.
        if (mMyid == MResource.getIdByName(this,"id","img_1")){
            createPw(getString(MResource.getIdByName(mContext, "string", "car_text1")), MResource.getIdByName(mContext, "drawable", "tip_sfzz"),mFlag1);
        }else if (mMyid == MResource.getIdByName(this,"id","img_2")){
            createPw(getString(MResource.getIdByName(mContext, "string", "car_text2")), MResource.getIdByName(mContext, "drawable", "tip_sfzf"),mFlag2);
        }else if (mMyid == MResource.getIdByName(this,"id","img_3")){
            createPw(getString(MResource.getIdByName(mContext, "string", "car_text3")), MResource.getIdByName(mContext, "drawable", "tip_jszf"),mFlag3);
        }else if (mMyid == MResource.getIdByName(this,"id","img_4")){
            createPw(getString(MResource.getIdByName(mContext, "string", "car_text4")), MResource.getIdByName(mContext, "drawable", "tip_jszf"),mFlag4);
        }else if (mMyid == MResource.getIdByName(this,"id","img_5")){
            createPw(getString(MResource.getIdByName(mContext, "string", "car_text5")), MResource.getIdByName(mContext, "drawable", "tip_yhkz"),mFlag5);
        }else if (mMyid == MResource.getIdByName(this,"id","submit")){
            submit();
        }
    }

    /**
     * Handles the camera result for each slot. The photo is read from the file passed as
     * EXTRA_OUTPUT and the returned data intent is never read. A cancelled capture (resultCode not
     * RESULT_OK) leaves the slot unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is slot 1; the later branches map codes 2 to 5 to slots 2 to 5 in the
        // same way.
        if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            // The field is normally set before the camera starts. When it is null here, the path
            // is rebuilt from the same name and the file must exist and be non-empty before it is
            // used.
            if (file1 == null) {
                // The name is the integer id of a drawable resource followed by the slot digit, so
                // the five files sit side by side in external storage and differ only by that
                // digit; retaking a slot overwrites its file.
                this.file1 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext,"drawable","tip_sfzz") + "1" + ".jpg");
                try {
                    // A missing or zero-length file counts as a failed capture.
                    boolean b = this.file1.exists() && this.file1.length() > 0;
                    if (b) {
                        String fullPath = this.file1.getAbsolutePath().toString();
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        // Decodes the file scaled to the view's current size and uploads it; the
                        // bitmap only appears on screen after the upload succeeds.
                        bitmap1 = ReadImgToBinary2.getBitmap(fullPath, mImag1.getWidth(), mImag1.getHeight());
                        upload(file1,"1",mFlag1,bitmap1);
                    } else {
                        // Setting the description back to the slot digit marks the slot as empty,
                        // so submit will ask for this photo again.
                        mImag1.setContentDescription("1");
                        Toast.makeText(this, "保存失败！请重新拍照", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Usual path: the file was named before capture, so it is decoded and uploaded
                // without the existence check.
                String fullPath = file1.getAbsolutePath().toString();
                bitmap1 = ReadImgToBinary2.getBitmap(fullPath, mImag1.getWidth(), mImag1.getHeight());
                upload(file1,"1",mFlag1,bitmap1);
            }

        } else if (requestCode == TAKE_PHOTO_REQUEST_CODE + 1 && resultCode == RESULT_OK) {
            // Slot 2 follows the same steps as slot 1 with file2, bitmap2 and placeholder "2";
            // slots 3 to 5 below repeat them.
            if (file2 == null) {
                this.file2 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext,"drawable","tip_sfzz") + "2" + ".jpg");
                try {
                    boolean b = this.file2.exists() && this.file2.length() > 0;
                    if (b) {
                        String fullPath = this.file2.getAbsolutePath().toString();
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        bitmap2 = ReadImgToBinary2.getBitmap(fullPath, mImag2.getWidth(), mImag2.getHeight());
                        upload(file2,"2",mFlag2,bitmap2);
                    } else {
                        mImag2.setContentDescription("2");
                        Toast.makeText(this, "保存失败！请重新拍照", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String fullPath = file2.getAbsolutePath().toString();
                bitmap2 = ReadImgToBinary2.getBitmap(fullPath, mImag2.getWidth(), mImag2.getHeight());
                upload(file2, "2",mFlag2,bitmap2);
            }
        }else if (requestCode==TAKE_PHOTO_REQUEST_CODE + 2 && resultCode==RESULT_OK){
            if (file3 == null) {
                this.file3 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext,"drawable","tip_sfzz") + "3" + ".jpg");
                try {
                    boolean b = this.file3.exists() && this.file3.length() > 0;
                    if (b) {
                        String fullPath = this.file3.getAbsolutePath().toString();
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        bitmap3 = ReadImgToBinary2.getBitmap(fullPath, mImag3.getWidth(), mImag3.getHeight());
                        upload(file3, "3",mFlag3,bitmap3);
                    } else {
                        mImag3.setContentDescription("3");
                        Toast.makeText(this, "保存失败！请重新拍照", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String fullPath = file3.getAbsolutePath().toString();
                bitmap3 = ReadImgToBinary2.getBitmap(fullPath, mImag3.getWidth(), mImag3.getHeight());
                upload(file3, "3",mFlag3,bitmap3);
            }
        }else if (requestCode==TAKE_PHOTO_REQUEST_CODE + 3 && resultCode==RESULT_OK){
            if (file4 == null) {
                this.file4 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext,"drawable","tip_sfzz") + "4" + ".jpg");
                try {
                    boolean b = this.file4.exists() && this.file4.length() > 0;
                    if (b) {
                        String fullPath = this.file4.getAbsolutePath().toString();
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        bitmap4 = ReadImgToBinary2.getBitmap(fullPath, mImag4.getWidth(), mImag4.getHeight());
                        upload(file4, "4",mFlag4,bitmap4);
                    } else {
                        mImag4.setContentDescription("4");
                        Toast.makeText(this, "保存失败！请重新拍照", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String fullPath = file4.getAbsolutePath().toString();
                bitmap4 = ReadImgToBinary2.getBitmap(fullPath, mImag4.getWidth(), mImag4.getHeight());
                upload(file4, "4",mFlag4,bitmap4);
            }
        }else if (requestCode==TAKE_PHOTO_REQUEST_CODE + 4 && resultCode==RESULT_OK){
            // Slot 5 is the last branch; any other request code, or a result other than RESULT_OK,
            // falls through and has no effect.
            if (file5 == null) {
                this.file5 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext,"drawable","tip_sfzz") + "5" + ".jpg");
                try {
                    boolean b = this.file5.exists() && this.file5.length() > 0;
                    if (b) {
                        String fullPath = this.file5.getAbsolutePath().toString();
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        bitmap5 = ReadImgToBinary2.getBitmap(fullPath, mImag5.getWidth(), mImag5.getHeight());
                        upload(file5, "5",mFlag5,bitmap5);
                    } else {
                        mImag5.setContentDescription("5");
                        Toast.makeText(this, "保存失败！请重新拍照", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String fullPath = file5.getAbsolutePath().toString();
                bitmap5 = ReadImgToBinary2.getBitmap(fullPath, mImag5.getWidth(), mImag5.getHeight());
                upload(file5, "5",mFlag5,bitmap5);
            }
        }
    }

    /**
     * Uploads one photo right after capture. It shows the loading view, dims the window, builds
     * the signed headers, wraps the encoded image in a single-image bean and posts it. Both
     * callbacks hide the loading view and restore full alpha before doing anything else. When
     * nResul is 1 the response goes to refreshData with type, the slot number, which picks the
     * views to update.
     */
    public void upload(File uploadFile,final String num,final int type,Bitmap bitmap5) {
        mLoding.setVisibility(View.VISIBLE);
        backgroundAlpha(0.7f);
        // The image is encoded from the file path, the 400 by 400 bounds and the decoded bitmap,
        // and the resulting string is carried in the bean.
        final String imageBuf = ReadImgToBinary2.imgToBase64(uploadFile.getAbsolutePath(),400,400,bitmap5,null);
        // The key is the MD5 of the type code followed by the timestamp. For a timestamp of 123456
        // the hashed text is "1009123456", and the same timestamp is sent as TrasnTimeSpan so the
        // two values match.
        long transTyp = EncryptionHelper.getDate();
        String transTy = "1009" + transTyp;
        final String transKe = EncryptionHelper.md5(transTy);
        // TransType 1009 marks this single-image request; submit uses 1091 for the final one.
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1009");
        map.put("TransKey", transKe);
        map.put("TrasnTimeSpan", "" + transTyp);
        // The bean holds the encoded image, the slot digit as text, the caller's id and a fixed
        // "1".
        CarHandUpSingleImgBean bean = new CarHandUpSingleImgBean(imageBuf,num,mOutCarID,"1");
        String value = mGson.toJson(bean);
        OkHttpNew.post(map, value, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                mLoding.setVisibility(View.GONE);
                backgroundAlpha(1f);
                // An empty error message shows no toast; only the screen is restored.
                if (!TextUtils.isEmpty(errmsg)){
                    ToastUtils.showToast(mContext,errmsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                mLoding.setVisibility(View.GONE);
                backgroundAlpha(1f);
                // An empty body is ignored. A body that is not JSON, or has no nResul, ends in the
                // catch and is only logged.
                if (!TextUtils.isEmpty(response)){
                    try {
                        JSONObject object=new JSONObject(response);
                        // Any other nResul shows the server's sMessage and leaves the slot as it
                        // was, so that photo has to be taken again.
                        if (object.getInt("nResul")==1) {
                            refreshData(response, type);
                        }else {
                            ToastUtils.showToast(mContext,object.getString("sMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //   更新界面
    private void refreshData(String info,int type) {
        // Called only from upload's success path, after nResul has already been checked as 1, so
        // it parses the same text again to read Data. If Data cannot be read, sDataDiGui stays
        // null and null becomes the description. It shows the slot's bitmap in the small view and
        // stores the identifier on the big view, where submit looks for it.
        String sDataDiGui = null;
        try {
            if (info == null || info.equals("")) {
                Toast.makeText(this, "上传图片失败，请重新上传", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonObject = new JSONObject(info);
            int status_log = jsonObject.getInt("nResul");
            if (status_log == 1) {
                sDataDiGui = jsonObject.getString("Data");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Repeats the restore the callback already did, so the window ends at full alpha whichever
        // path reaches here.
        backgroundAlpha(1f);

        // type is the slot number from upload; a value outside 1 to 5 changes nothing.
        switch (type){
            case mFlag1:
                mImags1.setImageBitmap(bitmap1);
                mImag1.setContentDescription(sDataDiGui);
                break;
            case mFlag2:
                mImags2.setImageBitmap(bitmap2);
                mImag2.setContentDescription(sDataDiGui);
                break;
            case mFlag3:
                mImags3.setImageBitmap(bitmap3);
                mImag3.setContentDescription(sDataDiGui);
                break;
            case mFlag4:
                mImags4.setImageBitmap(bitmap4);
                mImag4.setContentDescription(sDataDiGui);
                break;
            case mFlag5:
                mImags5.setImageBitmap(bitmap5);
                mImag5.setContentDescription(sDataDiGui);
                break;
        }


    }

    /**
     * Builds and shows the capture prompt for one slot. If neither storage-related permission is
     * granted, it requests both with code 10000 and returns without a popup;
     * onRequestPermissionsResult does not act on that code, so the user taps the slot again after
     * granting. Otherwise it records the slot in requs and shows a popup with the title and sample
     * image, and the popup's button checks camera permission and launches the camera.
     */
    private void createPw(String title,int photo,final int requestCode) {

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity)mContext, new String []{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, 10000);
            return;
        }
        // Set before the popup appears because a camera-permission result arrives without the
        // slot, and this field lets it pick the right file and request code.
        requs = requestCode;
        View popView0 = LayoutInflater.from(this).inflate(MResource.getIdByName(this,"layout","pw_tip"), null);
        TextView tip_title = (TextView) popView0.findViewById(MResource.getIdByName(this,"id","tip_title"));
        tip_title.setText(title);
        ImageView tip_photo = (ImageView) popView0.findViewById(MResource.getIdByName(this,"id","tip_photo"));
        tip_photo.setImageResource(photo);
        Button submit = (Button) popView0.findViewById(MResource.getIdByName(this,"id","submit"));


        // Width is the screen width times 5, then divided by 7, and height is half the screen
        // height; multiplying first stops integer division from turning 5/7 into 0. On a 1080 by
        // 1920 screen this gives 771 by 960. The last argument makes the popup focusable.
        pw = new PopupWindow(popView0, getResources().getDisplayMetrics().widthPixels * 5 / 7, getResources().getDisplayMetrics().heightPixels / 2, true);
        pw.setOutsideTouchable(false);
        pw.setBackgroundDrawable(new BitmapDrawable());

        // The button either asks for camera permission or starts capture, and in both cases it
        // then dismisses the popup; the dismiss listener restores full alpha.
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Without camera permission the request uses TAKE_PHOTO_REQUEST_CODE, and
                // onRequestPermissionsResult then starts capture for requs. Below Android M no
                // request is made and the tap only closes the popup.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA},
                                TAKE_PHOTO_REQUEST_CODE);
                    }
                } else {
                    // Each branch names the slot's file, turns it into a URI and starts
                    // ACTION_IMAGE_CAPTURE with the slot number as request code, which
                    // onActivityResult uses to tell the slots apart.
                    if (requestCode == mFlag1) {
                        Intent intentBc1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        file1 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext, "drawable", "tip_sfzz") + "1" + ".jpg");
                        Uri uri1;
                        // On the FileProvider path the authority is the packagename string plus
                        // ".fileprovider". It must match a provider declared for that authority,
                        // otherwise getUriForFile throws. The read-grant flag is added to the
                        // intent along with it.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            intentBc1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri1 = FileProvider.getUriForFile(mContext, getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileprovider", file1);
                        } else {
                            uri1 = Uri.fromFile(file1);
                        }
                        // The camera writes the full image to this URI, which is why
                        // onActivityResult reads the file and not the returned intent.
                        intentBc1.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
                        startActivityForResult(intentBc1, requestCode);
                    }else if (requestCode == mFlag2){
                        Intent intentBc2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        file2 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext, "drawable", "tip_sfzz") + "2" + ".jpg");
                        Uri uri2;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                            intentBc2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri2 = FileProvider.getUriForFile(mContext, getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileprovider", file2);
                        } else {
                            uri2 = Uri.fromFile(file2);
                        }
                        intentBc2.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
                        startActivityForResult(intentBc2, requestCode);
                    }else if (requestCode == mFlag3){
                        Intent intentBc3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        file3 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext, "drawable", "tip_sfzz") + "3" + ".jpg");
                        Uri uri3;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                            intentBc3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri3 = FileProvider.getUriForFile(mContext, getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileprovider", file3);
                        } else {
                            uri3 = Uri.fromFile(file3);
                        }
                        intentBc3.putExtra(MediaStore.EXTRA_OUTPUT, uri3);
                        startActivityForResult(intentBc3, requestCode);
                    }else if (requestCode == mFlag4){
                        Intent intentBc4 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        file4 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext, "drawable", "tip_sfzz") + "4" + ".jpg");
                        Uri uri4;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                            intentBc4.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri4 = FileProvider.getUriForFile(mContext, getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileprovider", file4);
                        } else {
                            uri4 = Uri.fromFile(file4);
                        }
                        intentBc4.putExtra(MediaStore.EXTRA_OUTPUT, uri4);
                        startActivityForResult(intentBc4, requestCode);
                    }else if (requestCode == mFlag5){
                        Intent intentBc5 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        file5 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext, "drawable", "tip_sfzz") + "5" + ".jpg");
                        Uri uri5;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                            intentBc5.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri5 = FileProvider.getUriForFile(mContext, getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileprovider", file5);
                        } else {
                            uri5 = Uri.fromFile(file5);
                        }
                        intentBc5.putExtra(MediaStore.EXTRA_OUTPUT, uri5);
                        startActivityForResult(intentBc5, requestCode);
                    }
                }
                // Runs in every case, including after a permission request, so the popup never
                // stays open behind the permission dialog.
                pw.dismiss();
            }
        });
        // Dims the window while the popup is shown; the dismiss listener below sets the alpha back
        // to 1.
        backgroundAlpha(0.7f);
        pw.showAtLocation(popView0, Gravity.CENTER, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Only TAKE_PHOTO_REQUEST_CODE is handled. On a grant it repeats the popup button's capture
     * launch for the slot held in requs, so the user does not need to press the button again. The
     * storage request with code 10000 gets no handling here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            // Only the first result is checked, and it is the camera, since that request asks for
            // the camera alone.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // requs is 0 until a popup has been opened, and 0 matches no branch, so nothing is
                // launched.
                if (requs == mFlag1){
                    Intent intentBc1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    file1 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext, "drawable", "tip_sfzz") + "1" + ".jpg");
                    Uri uri1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                        intentBc1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri1 = FileProvider.getUriForFile(mContext, getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileprovider", file1);
                    } else {
                        uri1 = Uri.fromFile(file1);
                    }
                    intentBc1.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
                    // requs is also the request code, the same value createPw would have used for
                    // this slot.
                    startActivityForResult(intentBc1, requs);
                }else if (requs == mFlag2){
                    Intent intentBc2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    file2 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext, "drawable", "tip_sfzz") + "2" + ".jpg");
                    Uri uri2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                        intentBc2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri2 = FileProvider.getUriForFile(mContext, getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileprovider", file2);
                    } else {
                        uri2 = Uri.fromFile(file2);
                    }
                    intentBc2.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
                    startActivityForResult(intentBc2, requs);
                }else if (requs == mFlag3){
                    Intent intentBc3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    file3 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext, "drawable", "tip_sfzz") + "3" + ".jpg");
                    Uri uri3;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                        intentBc3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri3 = FileProvider.getUriForFile(mContext, getResources().getString(MResource.getIdByName(mContext, "string", "packagename")) + ".fileprovider", file3);
                    } else {
                        uri3 = Uri.fromFile(file3);
                    }
                    intentBc3.putExtra(MediaStore.EXTRA_OUTPUT, uri3);
                    startActivityForResult(intentBc3, requs);
                }else if (requs == mFlag4){
                    Intent intentBc4 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    file4 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext, "drawable", "tip_sfzz") + "4" + ".jpg");
                    Uri uri4;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                        intentBc4.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri4 = FileProvider.getUriForFile(mContext, getResources().getString(MResource.getIdByName(this, "string", "packagename")) + ".fileprovider", file4);
                    } else {
                        uri4 = Uri.fromFile(file4);
                    }
                    intentBc4.putExtra(MediaStore.EXTRA_OUTPUT, uri4);
                    startActivityForResult(intentBc4, requs);
                }else if (requs == mFlag5){
                    Intent intentBc5 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    file5 = new File(Environment.getExternalStorageDirectory(), MResource.getIdByName(mContext, "drawable", "tip_sfzz") + "5" + ".jpg");
                    Uri uri5;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                        intentBc5.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri5 = FileProvider.getUriForFile(mContext, getResources().getString(MResource.getIdByName(this, "string", "packagename")) + ".fileprovider", file5);
                    } else {
                        uri5 = Uri.fromFile(file5);
                    }
                    intentBc5.putExtra(MediaStore.EXTRA_OUTPUT, uri5);
                    startActivityForResult(intentBc5, requs);
                }
            } else {
                // A denial only shows a toast; the popup is already closed, so the user starts
                // again from the slot view.
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == TAKE_PHOTO_REQUEST_CODE ) {
            // 摄像头权限申请
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 用户授予了权限
                Toast.makeText(this, "相机已获得授权！", Toast.LENGTH_SHORT).show();
            } else {// 用户拒绝授权
                Toast.makeText(this, "相机未获得授权！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    ///设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window by setting its alpha: 0.7 while the popup or
        // a request is in progress and 1 when it ends. Every path that dims must later reach a
        // call with 1, or the screen stays dim.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Sends the five identifiers in one request. Slots are checked in order 1 to 5, and the first
     * whose description still equals its placeholder digit stops the submit with a toast naming
     * that photo, so only the first missing slot is reported.
     */
    private void submit(){
        // Cleared first so that identifiers from an earlier, failed submit are not sent twice.
        mListUP.clear();

        // An uploaded slot holds the server's Data string here; any value other than the digit
        // counts as done and is added to the list.
        if (mImag1.getContentDescription().toString().equals("1")){
            Toast.makeText(this, "请拍摄身份证正面照", Toast.LENGTH_SHORT).show();
            return;
        }else {
            mListUP.add(mImag1.getContentDescription().toString());
        }
        if (mImag2.getContentDescription().toString().equals("2")){
            Toast.makeText(this, "请拍摄身份证反面照", Toast.LENGTH_SHORT).show();
            return;
        }else {
            mListUP.add(mImag2.getContentDescription().toString());
        }
        if (mImag3.getContentDescription().toString().equals("3")){
            Toast.makeText(this, "请拍摄驾驶证正面照", Toast.LENGTH_SHORT).show();
            return;
        }else {
            mListUP.add(mImag3.getContentDescription().toString());
        }
        if (mImag4.getContentDescription().toString().equals("4")){
            Toast.makeText(this, "请拍摄驾驶证反面照", Toast.LENGTH_SHORT).show();
            return;
        }else {
            mListUP.add(mImag4.getContentDescription().toString());
        }
        if (mImag5.getContentDescription().toString().equals("5")){
            Toast.makeText(this, "请拍摄银行卡正面照", Toast.LENGTH_SHORT).show();
            return;
        }else {
            mListUP.add(mImag5.getContentDescription().toString());
        }
        // Shown before the request is built; both callbacks below hide it and restore alpha.
        mLoding.setVisibility(View.VISIBLE);
        backgroundAlpha(0.7f);
        if (mListUP.size()==5){
            // Same signing as in upload but with transaction type 1091: the MD5 of "1091" followed
            // by the timestamp, with the timestamp also sent on its own.
            long transTyp = EncryptionHelper.getDate();
            String transTy = "1091" + transTyp;
            String transKe = EncryptionHelper.md5(transTy);
            Map<String,String> map = new ArrayMap<>();
            map.put("TransType", "1091");
            map.put("TransKey", transKe);
            map.put("TrasnTimeSpan", "" + transTyp);
            // The list keeps slot order, so the server receives the identifiers for slots 1 to 5
            // in that order.
            CarHandUpImgBean bean = new CarHandUpImgBean(mListUP,mOutCarID);
            String value = mGson.toJson(bean);
            OkHttpNew.post(map, value, new HttpCallback() {
                @Override
                public void onFailure(String errmsg) {
                    mLoding.setVisibility(View.GONE);
                    backgroundAlpha(1f);
                    if (!TextUtils.isEmpty(errmsg)){
                        ToastUtils.showToast(mContext,errmsg);
                    }
                }

                @Override
                public void onSuccess(String response) {
                    mLoding.setVisibility(View.GONE);
                    backgroundAlpha(1f);
                    if (!TextUtils.isEmpty(response)){
                        try {
                            JSONObject object = new JSONObject(response);
                            int nRes = object.getInt("nResul");
                            String message = object.getString("sMessage");
                            if (nRes==1){
                                // On success it opens the status screen with intype "1", then
                                // finishes so that going back does not return to this form.
                                startActivity(new Intent(mContext,CarHandSqStateActivity.class).putExtra("intype","1"));
                                ToastUtils.showToast(mContext,"提交成功");
                                finish();
                            }else {
                                ToastUtils.showToast(mContext,message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }else{
            mLoding.setVisibility(View.GONE);
        }


    }
}
