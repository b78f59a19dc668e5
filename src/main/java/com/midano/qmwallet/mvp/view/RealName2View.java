/*
 * Runs a four-step identity check: the front of the ID card, the back of the ID card, a bank card,
 * and a photo of the user holding the ID card. The field mStep (1 to 4) chooses the labels,
 * placeholder image, progress lines, checks and upload type for the current step. onClick starts a
 * capture for that step, and onActivityResult loads the captured file and, for the card steps,
 * runs Baidu OCR to fill in the text fields. nextClick checks the step, then either uploads
 * through the presenter or calls updateSingleSuccess directly. updateSingleSuccess saves the step
 * into mNeedBean and the per-step lists, then redraws for the next step; sureReturn redraws for
 * the previous one. The host activity must pass on activity results, permission results and
 * instance-state calls, because every capture and permission request is started on it.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.midano.qmwallet.App;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.RealNameTxtActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.RealNeedBean;
import com.midano.qmwallet.bean.RealUpOnBean;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.RealName2Contract;
import com.midano.qmwallet.mvp.presenter.RealName2Presenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.ReadImgToBinary2;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class RealName2View extends BaseView implements View.OnClickListener, RealName2Contract.View {
    /**
     * Set by the constructor, so getIntance returns the most recently built view, or null before
     * any has been built.
     */
    private static RealName2View mIntance;
    private RealName2Presenter mPresenter;
    private LayoutInflater mInflater;
    private View mView;
    /**
     * Current step, from 1 to 4. sureReturn, nextClick, updateSingleSuccess, onActivityResult,
     * onClick and the OCR callbacks all branch on it.
     */
    private int mStep = 1;
    /**
     * Filled from the login bean in initData and stays empty when the bean has no merchant number;
     * it is sent with every upload.
     */
    private String mMerchantNo = "";
    /**
     * Set by either access-token callback. checkTokenStatus reads it before the ID-front and
     * bank-card scans start.
     */
    private boolean mHasGotToken = false;
    private ImageView mCardImg;
    private TextView mCard1Txt, mName1Txt, mAdress1;
    private LinearLayout mLinearShow, mAdressLin;
    private ImageView mImg2, mImg3, mImg4, mPlayImg;
    private View mLine1, mLine2, mLine3, mAdressLine;
    private EditText mAdressTxt, mCardNo, mNameTxt;
    private TextView mIndexTxt;
    private Button mBtn;
    /**
     * Location of the front ID image passed to the next screen. It is a server URL when mIsNet is
     * true and a local file path after a new capture at step 1, which sets mIsNet to false.
     */
    private String mFontPath;
    private boolean mIsNet = true;
    /**
     * File for the current step's image. A scan sets it before the camera starts; a step change
     * resets it from mNeedBean's paths, or to null. Uploads and onActivityResult read it.
     */
    private File mPath;
    // 已上传图片的名称
    private ArrayList<String> mImagList = new ArrayList<>();
    /**
     * Collects the text and images of each finished step. sureReturn and updateSingleSuccess read
     * it back to refill the fields when the user moves between steps.
     */
    private RealNeedBean mNeedBean;
    /**
     * The front and back of the ID card share this request code; onActivityResult tells them apart
     * by the content-type extra the camera returns.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_BANKCARD = 111;
    private static final int REQUEST_CODE_PLAYPHOTO = 1;
    /**
     * True once a step has an image, either captured here or found on the server. nextClick will
     * not leave a step whose flag is false.
     */
    private boolean mHasImg1, mHasImg2, mHasImg3, mHasImg4;
    /**
     * Absolute path of the newest capture target. It is saved in the instance state so
     * onActivityResult can rebuild mPath after the activity is recreated.
     */
    private String mImageFilePath;
    /**
     * True when the step has a new local capture. nextClick uploads only for those steps and
     * otherwise moves on with the server URL already stored.
     */
    private boolean mChange1, mChange2, mChange3, mChange4;
    private Bitmap mStep1Bitmap, mStep2Bitmap, mStep3Bitmap, mStep4Bitmap;
    /**
     * Server image names from the login data, filled by initImage and empty when there is none.
     * They are numbered by screen step (3 = bank card, 4 = hand-held); the server digit is 4 for
     * the bank card and 3 for the hand-held photo.
     */
    private String mUrl1 ="", mUrl2="", mUrl3="", mUrl4="";

    // 服务器返回的图片Url list
    private ArrayList<String> mImagUrlList = new ArrayList<>();
    // 每一步的图片文件
    private ArrayList<File> mFileList = new ArrayList<>();
    // 每一步的图片
    private ArrayList<Bitmap> mBitmapList = new ArrayList<>();
    private Bitmap mBitmap;

    /**
     * Type codes for updateSingleSuccess. Each also marks a 1-based slot in the per-step lists
     * (index flag - 1), and the list slot follows mStep, not the type.
     */
    private static final int mFlag_1 = 1;
    private static final int mFlag_2 = 2;
    private static final int mFlag_3 = 3;
    private static final int mFlag_4 = 4;



    /**
     * Only registers the instance and gets an inflater. No views exist until obtainRootView runs.
     */
    public RealName2View(Context context) {
        super(context);
        mIntance = this;
        mInflater = LayoutInflater.from(mContext);
    }

    public static RealName2View getIntance() {
        return mIntance;
    }

    public void setPresenter(RealName2Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * initView must run before initData, because initData writes into the EditTexts that initView
     * finds.
     */
    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_realname2, null);
        initView();
        initData();
        return mView;
    }
    /**
     * Does nothing when the bitmap is null or when the views have not been built yet.
     */
    public void setBitMap(Bitmap bitMap){
       if (bitMap != null) {
           if (mCardImg != null)  mCardImg.setImageBitmap(bitMap);
       }
    }
    // 退回上一步，第一步时关闭页面
    public void sureReturn () {
        // Starts by hiding the play button and showing the text rows; the branch for step 3 then
        // hides the rows again.
        mPlayImg.setVisibility(View.GONE);
        mLinearShow.setVisibility(View.VISIBLE);
        if (mStep == 4) {
            mName1Txt.setText("银行");
            mCard1Txt.setText("卡号");
            if (!TextUtils.isEmpty(mNeedBean.getCardName())) {
                mNameTxt.setText(mNeedBean.getCardName());
            } else {
                mNameTxt.setText("");
            }
            if (!TextUtils.isEmpty(mNeedBean.getCardNo())) {
                mCardNo.setText(mNeedBean.getCardNo());
            } else {
                mCardNo.setText("");
            }
            // For the bank-card step, the button is enabled only when both the bank name and the
            // card number are non-empty after trimming.
            if (!TextUtils.isEmpty(mNameTxt.getText().toString().trim())
                    && !TextUtils.isEmpty(mCardNo.getText().toString().trim())) {
                btnState(true);
            } else {
                btnState(false);
            }
            // Slot 2 holds the bank-card bitmap, and it exists only if step 3 was finished before.
            // Otherwise the placeholder drawable is shown.
            if (mNeedBean.getBitmaps() != null && mNeedBean.getBitmaps().size() > 2
                    && mNeedBean.getBitmaps().get(2) != null) {
                mCardImg.setImageBitmap(mNeedBean.getBitmaps().get(2));
            } else {
                mCardImg.setImageResource(MResource.getIdByName(mContext, "drawable",
                        "icon_real_bankcard"));
            }
            // Puts back the bank-card file from the earlier pass, so a later upload or re-read
            // uses that file and not the hand-held photo from the step being left.
            if (mNeedBean != null && mNeedBean.getPaths() != null && mNeedBean.getPaths().size() > 2) {
                mPath = mNeedBean.getPaths().get(2);
            } else {
                mPath = null;
            }
            mIndexTxt.setText("点击银行卡拍照");
            mLine1.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "line_real"));
            mLine2.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "line_real"));
            mLine3.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "color_9"));
            mImg2.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_2_yes"));
            mImg3.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_3_yes"));
            mImg4.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_4_no"));

            mStep = 3;
        } else if (mStep == 3) {
            mPlayImg.setVisibility(View.GONE);
            // INVISIBLE keeps the space of the text rows in the layout, while the address row is
            // removed with GONE because only step 1 uses it.
            mLinearShow.setVisibility(View.INVISIBLE);
            mAdressLin.setVisibility(View.GONE);
            mAdressLine.setVisibility(View.GONE);
            mName1Txt.setText("有效期");
            mCard1Txt.setText("发证机关");
            if (!TextUtils.isEmpty(mNeedBean.getIdTime())) {
                mNameTxt.setText(mNeedBean.getIdTime());
            } else {
                mNameTxt.setText("");
            }
            if (!TextUtils.isEmpty(mNeedBean.getIdBanLiPlace())) {
                mCardNo.setText(mNeedBean.getIdBanLiPlace());
            } else {
                mCardNo.setText("");
            }
            // On the ID-back step, the button depends only on whether a back image exists, not on
            // the validity or authority text.
            if (mHasImg2) {
                btnState(true);
            } else {
                btnState(false);
            }
            if (mNeedBean.getBitmaps() != null && mNeedBean.getBitmaps().size() > 1
                    && mNeedBean.getBitmaps().get(1) != null) {
                mCardImg.setImageBitmap(mNeedBean.getBitmaps().get(1));
            } else {
                mCardImg.setImageResource(MResource.getIdByName(mContext, "drawable",
                        "icon_real_idback"));
            }
            if (mNeedBean != null && mNeedBean.getPaths() != null && mNeedBean.getPaths().size() > 1) {
                mPath = mNeedBean.getPaths().get(1);
            } else {
                mPath = null;
            }
            mIndexTxt.setText("点击进行扫描身份证");
            mLine1.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "line_real"));
            mLine2.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "color_9"));
            mLine3.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "color_9"));
            mImg2.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_2_yes"));
            mImg3.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_3_no"));
            mImg4.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_4_no"));
            mStep = 2;
        } else if (mStep == 2) {
            // The address row is shown only on step 1, so it is made visible again when returning
            // there.
            mAdressLin.setVisibility(View.VISIBLE);
            mAdressLine.setVisibility(View.VISIBLE);
            mName1Txt.setText("姓名：");
            mCard1Txt.setText("身份证号：");
            mAdress1.setText("户籍住址：");
            if (!TextUtils.isEmpty(mNeedBean.getIdName())) {
                mNameTxt.setText(mNeedBean.getIdName());
            } else {
                mNameTxt.setText("");
            }
            if (!TextUtils.isEmpty(mNeedBean.getIdNo())) {
                mCardNo.setText(mNeedBean.getIdNo());
            } else {
                mCardNo.setText("");
            }
            if (!TextUtils.isEmpty(mNeedBean.getIdAdress())) {
                mAdressTxt.setText(mNeedBean.getIdAdress());
            } else {
                mAdressTxt.setText("");
            }
            // Step 1 needs all three fields (name, ID number and address) to be non-empty before
            // the button is enabled.
            if (!TextUtils.isEmpty(mNameTxt.getText().toString().trim())
                    && !TextUtils.isEmpty(mCardNo.getText().toString().trim())
                    && !TextUtils.isEmpty(mAdressTxt.getText().toString().trim())) {
                btnState(true);
            } else {
                btnState(false);
            }
            if (mNeedBean.getBitmaps() != null && mNeedBean.getBitmaps().size() > 0
                    && mNeedBean.getBitmaps().get(0) != null) {
                mCardImg.setImageBitmap(mNeedBean.getBitmaps().get(0));
            } else {
                mCardImg.setImageResource(MResource.getIdByName(mContext, "drawable",
                        "icon_real_idcard"));
            }
            if (mNeedBean != null && mNeedBean.getPaths() != null && mNeedBean.getPaths().size() > 0) {
                mPath = mNeedBean.getPaths().get(0);
            } else {
                mPath = null;
            }
            mIndexTxt.setText("点击进行扫描身份证");
            mLine1.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "color_9"));
            mLine2.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "color_9"));
            mLine3.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "color_9"));
            mImg2.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_2_no"));
            mImg3.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_3_no"));
            mImg4.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_4_no"));
            mStep = 1;
        } else if (mStep == 1) {
            ((Activity)mContext).finish();
        }

    }

    /**
     * Resolves every view by resource name through MResource. Clicks on the button, the card image
     * and the play image are all routed to onClick.
     */
    private void initView() {
        mPlayImg = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_play"));
        mAdress1 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "adress_1"));
        mLinearShow = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "lin_txt_show"));
        mCardImg = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_card"));
        mCard1Txt = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "card_1"));
        mName1Txt = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "name_1"));
        mAdressTxt = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "adress_txt"));
        mAdressLin = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "adress_lin"));
        mAdressLine = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line_adress"));
        mImg2 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_2"));
        mImg3 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_3"));
        mImg4 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_4"));
        mLine1 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line1"));
        mLine2 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line2"));
        mLine3 = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "line3"));
        mCardNo = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "card_no"));
        mNameTxt = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "name_edit"));
        mIndexTxt = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "scan_index"));
        mBtn = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "btn"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "img_card"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "img_play"), this);
    }

    /**
     * Starts the OCR token request, creates mNeedBean, fills step 1 and the stored bank values
     * from the login data, and then filters and maps the server image list.
     */
    private void initData() {
        initAccessTokenWithAkSk();
        mNeedBean = new RealNeedBean();
        // When there is no login bean, nothing is filled in, the fields stay empty and the button
        // ends up disabled.
        if (WholeConfig.mLoginBean != null) {
            if (WholeConfig.mLoginBean.getMerchant() != null
                    && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                LoginOutBean.MerchantBean merchantBean = WholeConfig.mLoginBean.getMerchant();
                mMerchantNo = merchantBean.getMerchantNo();
                if (!TextUtils.isEmpty(merchantBean.getName())) {
                    mNameTxt.setText(merchantBean.getName().trim());
                    mNeedBean.setIdName(merchantBean.getName().trim());
                }
                if (!TextUtils.isEmpty(merchantBean.getIDCardNo())) {
                    mCardNo.setText(merchantBean.getIDCardNo().trim());
                    mNeedBean.setIdNo(merchantBean.getIDCardNo().trim());
                }
                if (!TextUtils.isEmpty(merchantBean.getDetailAddress())) {
                    mAdressTxt.setText(merchantBean.getDetailAddress().trim());
                    mNeedBean.setIdAdress(merchantBean.getDetailAddress().trim());
                }
            }
            if (WholeConfig.mLoginBean.getBankInfo() != null) {
                LoginOutBean.BankInfoBean bankInfoBean = WholeConfig.mLoginBean.getBankInfo();
                if (!TextUtils.isEmpty(bankInfoBean.getCardNo())) {
                    // The bank values go only into mNeedBean; they are shown when
                    // updateSingleSuccess or sureReturn opens the bank-card step.
                    mNeedBean.setCardNo(bankInfoBean.getCardNo().trim());
                }
            }
            if (WholeConfig.mLoginBean.getBank_stlno() != null) {
                LoginOutBean.BankStlnoBean bankInfoBean = WholeConfig.mLoginBean.getBank_stlno();
                if (!TextUtils.isEmpty(bankInfoBean.getBANK())) {
                    mNeedBean.setCardName(bankInfoBean.getBANK().trim());
                }
            }
        }
        if (!TextUtils.isEmpty(mNameTxt.getText().toString().trim())
                && !TextUtils.isEmpty(mCardNo.getText().toString().trim())
                && !TextUtils.isEmpty(mAdressTxt.getText().toString().trim())) {
            btnState(true);
        } else {
            btnState(false);
        }
        // mImagUrlList is a copy of the login bean's list, so the removals below leave that list
        // as it is.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getImagelistUrl() != null) {
            mImagUrlList = new ArrayList<>(WholeConfig.mLoginBean.getImagelistUrl());
            if (mImagUrlList != null && mImagUrlList.size() > 0) {
                for (int i = 0; i < mImagUrlList.size(); i++) {
                    String url = mImagUrlList.get(i);
                    // Takes the two characters just before the last four. For "abc_1.jpg" (length
                    // 9), substring(3, 7) is "_1", which has an underscore and is kept; for
                    // "abcd1.jpg" it is "d1", so the entry is removed.
                    if (!TextUtils.isEmpty(url) && url.length() >= 6) {
                        String e = url.substring(url.length()-6, url.length()-4);
                        if (!TextUtils.isEmpty(e)) {
                            if (!e.contains("_")){ // 取不到下划线的，直接移除
                                // remove(Object) takes out the first equal string. The i-- makes
                                // the loop check the entry that moves into slot i.
                                mImagUrlList.remove(mImagUrlList.get(i));
                                i--;
                            }
                        }
                    }
                }
            }
        }
        // Must run before the mUrl1 check below, because it is what sets mUrl1 to mUrl4.
        initImage();
        // A front image found on the server counts as captured for step 1. mChange1 stays false,
        // so nextClick moves on without uploading it again.
        if (!TextUtils.isEmpty(mUrl1) && !TextUtils.isEmpty(UrlConfig.PHOTO_URI)) {
            mFontPath = UrlConfig.PHOTO_URI+mUrl1;
            mIsNet = true;
            mHasImg1 = true;
            // Resizes to 252x160 and skips both the memory and the network cache, so the image is
            // fetched again each time; the ID placeholder is shown if loading fails.
            Picasso.with(mContext).load(UrlConfig.PHOTO_URI + mUrl1).resize(252, 160)
                    .error(MResource.getIdByName(mContext, "drawable", "icon_real_idcard"))
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(mCardImg);
        }
    }

    /**
     * For each URL of five or more characters, the character just before the last four is the slot
     * digit. All other entries with the same digit are deleted, so the earliest entry for each
     * digit is kept; the kept URL is then stored in the mUrl field for that slot.
     */
    private void initImage (){
        String path = "";
        String endPath = "";
        for (int i = 0; i < mImagUrlList.size(); i ++) {
            String url = mImagUrlList.get(i);
            if (TextUtils.isEmpty(url) || url.length() < 5) {
                continue;
            }
            path = url;
            // For "x_3.jpg" (length 7), substring(2, 3) gives "3", which maps to slot 2 and sets
            // mUrl4.
            endPath = url.substring(url.length()-5,url.length()-4);
            // 移除末位编号相同的其它图片
            for (int j = 0; j < mImagUrlList.size(); j ++) {
                if (i == j) {
                    continue;
                } else {
                    String s = mImagUrlList.get(j);
                    if (TextUtils.isEmpty(s) || s.length() < 5) {
                        continue;
                    }
                    String string = s.substring(s.length()-5,s.length()-4);
                    if (string.equals(endPath)) {
                        // j (and i, when the removed entry came before it) steps back after the
                        // removal, so the entry that shifts into slot j is still checked.
                        mImagUrlList.remove(j);
                        // If the removed entry was before i, every later entry shifts down one
                        // place, so i moves back as well to keep pointing at the same URL.
                        if (j < i) {
                            i--;
                        }
                        j--;
                    }
                }
            }
            // Digits 1 to 4 map to slots 0 to 3. Any other character leaves -1, so no URL field is
            // set for that entry.
            int sing = -1;
            switch (endPath) {
                case "1":
                    sing = 0;
                    break;
                case "2":
                    sing = 1;
                    break;
                case "3":
                    sing = 2;
                    break;
                case "4":
                    sing = 3;
                    break;
                default:
                    break;
            }
            switch (sing) {
                case 0:
                    if (!TextUtils.isEmpty(path)) {
                        mUrl1 = path;
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(path)) {
                        mUrl2 = path;
                    }
                    break;
                // Server digit 3 goes to mUrl4 and digit 4 goes to mUrl3. This matches nextClick,
                // which uploads the bank card (step 3) as "4" and the hand-held photo (step 4) as
                // "3".
                case 2:
                    if (!TextUtils.isEmpty(path)) {
                        mUrl4 = path;
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(path)) {
                        mUrl3 = path;
                    }
                    break;
            }
        }
    }

    /**
     * Sets up native camera scanning with the license held by the OCR singleton. On failure, the
     * numeric error code is posted through MainHandler and shown as a toast.
     */
    private void initTokenScan() {
        CameraNativeHelper.init(mContext, OCR.getInstance().getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        switch (errorCode) {
                            case 10:
                            case 11:
                            case 12:
                                break;
                            default:
                                String.valueOf(errorCode);
                                break;
                        }
                        int ec = errorCode;
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                showToast("" + ec);
                            }
                        });
                    }
                });
    }
    /**
     * On success, sets mHasGotToken and only then calls initTokenScan, because native scanning
     * needs the license obtained with the token. Both initData and checkTokenStatus call this.
     */
    private void initAccessTokenWithAkSk() {
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                mHasGotToken = true;
                initTokenScan();
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();

                // The error callback is posted through MainHandler, so the toast with the SDK's
                // message is shown from that handler.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("获取token失败,失败原因："+error.getMessage());
                    }
                });
            }
        }, App.getInstance().getApplicationContext());
    }

    /**
     * 身份证识别
     */
    private void idCardScan() {
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(mContext, CameraActivity.class);
        // Both fields are set before the camera starts, because onActivityResult reads the
        // captured image from this file.
        mPath = CommonUtils.getSaveFile(CommonUtils.getSDPath(mContext), "id_card");
        mImageFilePath = mPath.getAbsolutePath();
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                mImageFilePath);
        intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                true);
        intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL,
                true);
        // 设置身份证正反面
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
        ((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }
    /**
     * The permission request with code 3 is asynchronous, so the method goes on to open the camera
     * in both cases; onRequestPermissionsResult does nothing for code 3. This scan does not check
     * the token.
     */
    private void idCardBackScan() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},3);
        }
        Intent intent = new Intent(mContext, CameraActivity.class);
        mPath = CommonUtils.getSaveFile(CommonUtils.getSDPath(mContext), "id_card_back");
        mImageFilePath = mPath.getAbsolutePath();
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                mImageFilePath);
        intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                true);
        intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL,
                true);
        // 设置身份证正反面
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
        ((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }
    /**
     * 银行卡识别
     */
    private void bankCarkScan() {
        // Same permission step as the back scan, but the token is checked before the camera opens.
        // No native-scanning flags are set, and the result comes back under REQUEST_CODE_BANKCARD.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    3
            );
        }
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(mContext, CameraActivity.class);
        mPath = CommonUtils.getSaveFile(CommonUtils.getSDPath(mContext), "bank_card");
        mImageFilePath = mPath.getAbsolutePath();
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                mImageFilePath);
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                CameraActivity.CONTENT_TYPE_BANK_CARD);
        ((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_BANKCARD);
    }
    /**
     * Returns the current flag. When it is false, it shows a toast and starts another token
     * request, so the caller gives up and the user has to tap again after the token arrives.
     */
    private boolean checkTokenStatus() {
        if (!mHasGotToken) {
            showToast("正在获取Token,请稍后重试");
            initAccessTokenWithAkSk();
        }
        return mHasGotToken;
    }

    /**
     * Enabled and focusable always change together, and the background drawable switches to match.
     */
    private void btnState(boolean isAble) {
        mBtn.setEnabled(isAble);
        mBtn.setFocusable(isAble);
        if (isAble) {
            mBtn.setBackgroundResource(MResource.getIdByName(mContext, "drawable",
                    "rectangle_blue"));
        } else {
            mBtn.setBackgroundResource(MResource.getIdByName(mContext, "drawable",
                    "shap_unclik"));
        }
    }

    /**
     * Sends the file to ID-card OCR with direction detection and image quality 20. Results are
     * posted through MainHandler and applied according to mStep at the time the callback runs:
     * step 1 fills name, ID number and address, and step 2 fills validity period and issuing
     * authority.
     */
    private void recIDCard(String idCardSide, String filePath) {
        showLoadingView();
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(final IDCardResult result) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingView();
                        if (result != null) {
                            // Any non-null result enables the button, even when none of the fields
                            // it holds are filled in.
                            btnState(true);
                            if (mStep == 1) {
                                if (result.getName() != null && !TextUtils.isEmpty(result.getName().toString())) {
                                    mNameTxt.setText(result.getName().toString());
                                }
                                if (result.getIdNumber() != null && !TextUtils.isEmpty(result.getIdNumber().toString())) {
                                    mCardNo.setText(result.getIdNumber().toString());
                                }
                                if (result.getAddress() != null && !TextUtils.isEmpty(result.getAddress().toString())) {
                                    mAdressTxt.setText(result.getAddress().toString());
                                }
                            } else if (mStep == 2) {
                                if (result.getSignDate() != null && result.getExpiryDate() != null
                                        && !TextUtils.isEmpty(result.getSignDate().toString()) && !TextUtils.isEmpty(result.getExpiryDate().toString())) {
                                    String s2 = "";
                                    String s3 = result.getSignDate().toString();
                                    String s4 = result.getExpiryDate().toString();
                                    // A date of eight or more characters becomes dotted, for
                                    // example "20150101" becomes "2015.01.01". The joined value
                                    // such as "2015.01.01-2025.01.01" is built only when both
                                    // dates were reformatted; otherwise s2 stays empty.
                                    if (s3.length() >= 8) {
                                        s3 = s3.substring(0, 4) + "." + s3.substring(4, 6) + "." + s3.substring(6, 8);
                                    }
                                    if (s4.length() >= 8) {
                                        s4 = s4.substring(0, 4) + "." + s4.substring(4, 6) + "." + s4.substring(6, 8);
                                    }
                                    if (s3.length() > 8 && s4.length() > 8) {
                                        s2 = s3 + "-" + s4;
                                    }
                                    // Runs even when s2 is empty, which clears the validity field.
                                    mNameTxt.setText(s2);
                                }
                                if (result.getIssueAuthority() != null && !TextUtils.isEmpty(result.getIssueAuthority().toString())) {
                                    mCardNo.setText(result.getIssueAuthority().toString());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(OCRError error) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingView();
                        // Any OCR failure gives the same unclear-image toast; fields filled
                        // earlier are left unchanged.
                        showToast("图片不清晰，请重新扫描");
                    }
                });
            }
        });
    }

    /**
     * Another way to get a token: it sets the flag but does not call initTokenScan. It is reached
     * only from onRequestPermissionsResult for request codes other than 3 to 7.
     */
    private void initAccessToken() {
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                mHasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("licence方式获取token失败");
                    }
                });
            }
        }, App.getInstance());
    }


    /**
     * Shows the loading view, checks the current step, copies the displayed bitmap into that
     * step's field, and then either uploads or moves on. Every early return dismisses the loading
     * view first.
     */
    private void nextClick() {
        showLoadingView();
        String name = mNameTxt.getText().toString().trim();
        String cardNo = mCardNo.getText().toString().trim();
        if (mStep == 1) {
            if (TextUtils.isEmpty(name)) {
                showToast("姓名不能为空");
                dismissLoadingView();
                return;
            }
            if (TextUtils.isEmpty(cardNo)) {
                showToast("身份证号不能为空");
                dismissLoadingView();
                return;
            }
            if (!mHasImg1) {
                showToast("请扫描身份证正面");
                dismissLoadingView();
                return;
            }
            // The cast fails when the ImageView holds a drawable that is not a BitmapDrawable, or
            // holds none. The exception is caught and mStep1Bitmap keeps its earlier value.
            try {
                mStep1Bitmap = ((BitmapDrawable) mCardImg.getDrawable()).getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (mStep == 2) {
            // The ID-back step checks only for an image; its text fields may be empty.
            if (!mHasImg2) {
                showToast("请扫描身份证反面");
                dismissLoadingView();
                return;
            }
            try {
                mStep2Bitmap = ((BitmapDrawable) mCardImg.getDrawable()).getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mStep == 3) {
            if (TextUtils.isEmpty(name)) {
                dismissLoadingView();
                showToast("银行不能为空");
                return;
            }
            if (TextUtils.isEmpty(cardNo)) {
                showToast("卡号不能为空");
                dismissLoadingView();
                return;
            }
            if (!mHasImg3) {
                showToast("请拍摄银行卡正面");
                dismissLoadingView();
                return;
            }
            try {
                mStep3Bitmap = ((BitmapDrawable) mCardImg.getDrawable()).getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ( mStep == 4) {
            if (!mHasImg4) {
                showToast("请拍摄手持身份证正面");
                dismissLoadingView();
                return;
            }
            try {
                mStep4Bitmap = ((BitmapDrawable) mCardImg.getDrawable()).getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dismissLoadingView();
        }

        // 图片有改动时上传，否则直接进入下一步
        if (mStep == 1) {
            if (mChange1) {
                if (mPath != null ) {
                    mImageFilePath = mPath.getAbsolutePath();
                    // The image is encoded as Base64 by ReadImgToBinary2 from the current step's
                    // file, with the 400 and 400 arguments.
                    RealUpOnBean bean = new RealUpOnBean(ReadImgToBinary2.imgToBase64(mImageFilePath, 400, 400, mBitmap, null),
                            "1",mMerchantNo);
                    mPresenter.updateSingle(bean, 1);
                }
            } else {
                dismissLoadingView();
                // With nothing new to upload, the existing server URL is passed on. Steps 3 and 4
                // pass mFlag_4 and mFlag_3, so step 3 opens the hand-held step and step 4 opens
                // the next screen.
                updateSingleSuccess(mFlag_1,mUrl1);
            }
        } else if (mStep == 2) {
            if (mChange2) {
                if (mPath != null) {
                    mImageFilePath = mPath.getAbsolutePath();
                    RealUpOnBean bean = new RealUpOnBean(ReadImgToBinary2.imgToBase64(mImageFilePath, 400, 400, mBitmap, null),
                            "2", mMerchantNo);
                    mPresenter.updateSingle(bean, 2);
                }
            } else {
                dismissLoadingView();
                updateSingleSuccess(mFlag_2,mUrl2);
            }
        } else if (mStep == 3) {
            if (mChange3) {
                if (mPath != null) {
                    mImageFilePath = mPath.getAbsolutePath();
                    RealUpOnBean bean = new RealUpOnBean(ReadImgToBinary2.imgToBase64(mImageFilePath, 400, 400, mBitmap, null),
                            "4", mMerchantNo);
                    mPresenter.updateSingle(bean, 4);
                }
            } else {
                dismissLoadingView();
                updateSingleSuccess(mFlag_4,mUrl3);
            }
        } else if (mStep == 4) {
            if (mChange4) {
               if (mPath != null) {
                   mImageFilePath = mPath.getAbsolutePath();
                   RealUpOnBean bean = new RealUpOnBean(ReadImgToBinary2.imgToBase64(mImageFilePath, 400, 400, mBitmap, null),
                           "3", mMerchantNo);
                   mPresenter.updateSingle(bean, 3);
               }
            } else {
                dismissLoadingView();
                updateSingleSuccess(mFlag_3,mUrl4);
            }
        } else {
            dismissLoadingView();
        }
    }
    /**
     * @param type  1 身份证反面  2  银行  3 下一个界面  4 手持身份证
     */
    @Override
    public void updateSingleSuccess(int type, String url) {
       String name = mNameTxt.getText().toString();
       String card = mCardNo.getText().toString();
        if (mStep == 1) {
            // This if has no braces and controls the whole if/else below it, so an empty URL
            // leaves mImagList unchanged.
            if (!TextUtils.isEmpty(url))
                if (mImagList.size() > mFlag_1 - 1){
                    mImagList.set(mFlag_1 - 1, url);
                } else {
                    mImagList.add(url);
                }
            String adress = mAdressTxt.getText().toString();

            mNeedBean.setIdName(name);
            mNeedBean.setIdNo(card);
            mNeedBean.setIdAdress(adress);

            if (mFileList.size() > mFlag_1 - 1) {
                mFileList.set(mFlag_1 - 1, mPath);
            } else {
                mFileList.add(mPath);
            }
            if (mBitmapList.size() > mFlag_1 - 1) {
                mBitmapList.set(mFlag_1 - 1, mStep1Bitmap);
            } else {
                mBitmapList.add(mStep1Bitmap);
            }
        } else if (mStep == 2) {
            if (!TextUtils.isEmpty(url)) {
                if (mImagList.size()>mFlag_2 - 1) {
                    mImagList.set(mFlag_2 - 1, url);
                } else {
                    mImagList.add(url);
                }
            }
            // On step 2 the name field holds the validity period and the card field holds the
            // issuing authority, so they are stored as such.
            mNeedBean.setIdTime(name);
            mNeedBean.setIdBanLiPlace(card);

            if (mFileList.size() > mFlag_2 - 1) {
                mFileList.set(mFlag_2 - 1, mPath);
            } else {
                mFileList.add(mPath);
            }
            if (mBitmapList.size() > mFlag_2 - 1) {
                mBitmapList.set(mFlag_2 - 1, mStep2Bitmap);
            } else {
                mBitmapList.add(mStep2Bitmap);
            }
        } else if (mStep == 3) {
            if (!TextUtils.isEmpty(url)) {
                if (mImagList.size() > mFlag_3 - 1) {
                    mImagList.set(mFlag_3 - 1, url);
                } else {
                    mImagList.add(url);
                }
            }
            mNeedBean.setCardName(name);
            mNeedBean.setCardNo(card);

            if (mFileList.size() > mFlag_3 - 1) {
                mFileList.set(mFlag_3 - 1, mPath);
            } else {
                mFileList.add(mPath);
            }
            if (mBitmapList.size() > mFlag_3 - 1) {
                mBitmapList.set(mFlag_3 - 1, mStep3Bitmap);
            } else {
                mBitmapList.add(mStep3Bitmap);
            }
        } else if (mStep == 4) {
            if (!TextUtils.isEmpty(url)) {
                if (mImagList.size() > mFlag_4 - 1) {
                    mImagList.set(mFlag_4 - 1, url);
                } else {
                    mImagList.add(url);
                }
            }
            if (mFileList.size() > mFlag_4 - 1) {
                mFileList.set(mFlag_4 - 1, mPath);
            } else {
                mFileList.add(mPath);
            }
            if (mBitmapList.size() > mFlag_4 - 1) {
                mBitmapList.set(mFlag_4 - 1, mStep4Bitmap);
            } else {
                mBitmapList.add(mStep4Bitmap);
            }
        }

        // The lists are stored in mNeedBean so that sureReturn and the step set up below can read
        // each step's bitmap and file back.
        mNeedBean.setmImagName(mImagList);
        mNeedBean.setPaths(mFileList);
        mNeedBean.setBitmaps(mBitmapList);
        // Sets up step 2. The image shown is the locally captured bitmap in slot 1, or else the
        // server image mUrl2, or else the placeholder; mHasImg2 becomes true only in the first two
        // cases.
        if (type == mFlag_1) {  // 1 身份证反面
            mAdressLin.setVisibility(View.GONE);
            mAdressLine.setVisibility(View.GONE);
            mLinearShow.setVisibility(View.INVISIBLE);
            mPlayImg.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mNeedBean.getIdTime())) {
                mNameTxt.setText(mNeedBean.getIdTime());
            } else {
                mNameTxt.setText("");
            }
            if (!TextUtils.isEmpty(mNeedBean.getIdBanLiPlace())) {
                mCardNo.setText(mNeedBean.getIdBanLiPlace());
            } else {
                mCardNo.setText("");
            }
            if (mNeedBean.getBitmaps() != null && mNeedBean.getBitmaps().size() > 1
                    && mNeedBean.getBitmaps().get(1) != null) {
                mCardImg.setImageBitmap(mNeedBean.getBitmaps().get(1));
                mHasImg2 = true;
            } else if (!TextUtils.isEmpty(mUrl2) && !TextUtils.isEmpty(UrlConfig.PHOTO_URI)){
                Picasso.with(mContext).load(UrlConfig.PHOTO_URI + mUrl2 ).resize(252, 160)
                        .error(MResource.getIdByName(mContext, "drawable", "icon_real_idback"))
                        .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(mCardImg);
                mHasImg2 = true;
            } else {
                mCardImg.setImageResource(MResource.getIdByName(mContext, "drawable",
                        "icon_real_idback"));
            }
            if (mHasImg2) {
                btnState(true);
            } else {
                btnState(false);
            }
            mIndexTxt.setText("点击进行扫描身份证反面");
            mLine1.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "line_real"));
            mImg2.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_2_yes"));
            // Puts back the back-side file from an earlier pass, or null, so a new scan or upload
            // does not use the front-side file.
            if (mNeedBean.getPaths() != null && mNeedBean.getPaths().size() > 1) {
                mPath = mNeedBean.getPaths().get(1);
            } else {
                mPath = null;
            }
            mStep = 2;
        } else if (type == mFlag_2) {
            // Sets up step 3. Bank name and card number come from mNeedBean, which initData filled
            // from the login data and which step 3 updates on later passes.
            mLinearShow.setVisibility(View.VISIBLE);
            mPlayImg.setVisibility(View.GONE);
            mName1Txt.setText("银行");
            mCard1Txt.setText("卡号");
            if (!TextUtils.isEmpty(mNeedBean.getCardName())) {
                mNameTxt.setText(mNeedBean.getCardName());
            } else {
                mNameTxt.setText("");
            }
            if (!TextUtils.isEmpty(mNeedBean.getCardNo())) {
                mCardNo.setText(mNeedBean.getCardNo());
            } else {
                mCardNo.setText("");
            }
            if (mNeedBean.getBitmaps() != null && mNeedBean.getBitmaps().size() > 2
                    && mNeedBean.getBitmaps().get(2) != null) {
                mCardImg.setImageBitmap(mNeedBean.getBitmaps().get(2));
                mHasImg3 = true;
            } else if (!TextUtils.isEmpty(mUrl3) && !TextUtils.isEmpty(UrlConfig.PHOTO_URI)) {
                Picasso.with(mContext).load(UrlConfig.PHOTO_URI + mUrl3 ).resize(252, 160)
                        .error(MResource.getIdByName(mContext, "drawable", "icon_real_bankcard"))
                        .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(mCardImg);
                mHasImg3 = true;
            } else {
                mCardImg.setImageResource(MResource.getIdByName(mContext, "drawable",
                        "icon_real_bankcard"));
            }
            if (!TextUtils.isEmpty(mNameTxt.getText().toString().trim())
                    && !TextUtils.isEmpty(mCardNo.getText().toString().trim())) {
                btnState(true);
            } else {
                btnState(false);
            }
            mIndexTxt.setText("点击进行扫描银行卡");
            mLine2.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "line_real"));
            mImg3.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_3_yes"));
            if (mNeedBean.getPaths() != null && mNeedBean.getPaths().size() > 2) {
                mPath = mNeedBean.getPaths().get(2);
            } else {
                mPath = null;
            }

            mStep = 3;
        } else if (type == mFlag_4) {
            mLine3.setBackgroundResource(MResource.getIdByName(mContext, "color",
                    "line_real"));
            mImg4.setImageResource(MResource.getIdByName(mContext, "drawable",
                    "icon_real_4_yes"));
            mIndexTxt.setText("手持身份证正面进行拍摄");
            mLinearShow.setVisibility(View.GONE);
            mPlayImg.setVisibility(View.VISIBLE);

            if (mNeedBean.getBitmaps() != null && mNeedBean.getBitmaps().size() > 3
                    && mNeedBean.getBitmaps().get(3) != null) {
                mCardImg.setImageBitmap(mNeedBean.getBitmaps().get(3));
                mHasImg4 = true;
            } else if (!TextUtils.isEmpty(mUrl4)&& !TextUtils.isEmpty(UrlConfig.PHOTO_URI)){
                mHasImg4 = true;
                Picasso.with(mContext).load(UrlConfig.PHOTO_URI + mUrl4 ).resize(252, 160)
                         .error(MResource.getIdByName(mContext, "drawable", "icon_real_handimg"))
                         .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                         .into(mCardImg);
            }else {
                mCardImg.setImageResource(MResource.getIdByName(mContext, "drawable",
                        "icon_real_handimg"));
            }
            if (!TextUtils.isEmpty(mNameTxt.getText().toString().trim())
                    && !TextUtils.isEmpty(mCardNo.getText().toString().trim())) {
                btnState(true);
            } else {
                btnState(false);
            }
            if (mNeedBean.getPaths() != null && mNeedBean.getPaths().size() > 3) {
                mPath = mNeedBean.getPaths().get(3);
            } else {
                mPath = null;
            }
            mStep = 4;
        } else if(type == mFlag_3){
             if (mNeedBean != null) {
                 if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                         == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                         Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                     stepNext();
                 } else {
                     //权限还没有授予，需要在这里写申请权限的代码
                     ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                              Manifest.permission.CAMERA}, 7);
                 }
             } else {
                 showToast("出现错误，请重试");
             }
        }

    }

    /**
     * Copies the image names and the text fields into a new RealNeedBean, passing null for two
     * constructor arguments, and opens RealNameTxtActivity with type 2, the front-image path and
     * the mIsNet flag.
     */
    private void stepNext() {
            RealNeedBean realNameNeedBean = new RealNeedBean(
                    mNeedBean.getmImagName(), null, null,
                    mNeedBean.getIdName(), mNeedBean.getIdAdress(), mNeedBean.getIdNo(),
                    mNeedBean.getIdTime(), mNeedBean.getIdBanLiPlace(),
                    mNeedBean.getCardName(), mNeedBean.getCardNo());
            mContext.startActivity(new Intent(mContext, RealNameTxtActivity.class)
                    .putExtra("data", realNameNeedBean)
                    .putExtra("type", 2)
                    .putExtra("Path", mFontPath)
                    .putExtra("mIsNet", mIsNet)
               );

    }

    /**
     * Codes 4, 5, 6 and 7 repeat the action that requested them (front scan, back scan, bank scan,
     * next screen) only when both permissions are granted; grantResults follows the
     * storage-then-camera order of the request. Code 3 is ignored, and any other code leads to
     * initAccessToken when the first permission is granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4) {
            if ((grantResults.length > 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                idCardScan();
            } else {
                showToast("需要存储和相机权限");
            }
        } else if (requestCode == 5) {
            if ((grantResults.length > 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                idCardBackScan();
            } else {
                showToast("需要存储和相机权限");
            }
        }else if (requestCode == 6) {
            if ((grantResults.length > 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                bankCarkScan();
            } else {
                showToast("需要存储和相机权限");
            }
        } else if (requestCode == 7) {
            if ((grantResults.length > 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                stepNext();
            } else {
                showToast("需要存储和相机权限");
            }
        } else if (requestCode != 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initAccessToken();
            } else {
                showToast("需要android.permission.READ_PHONE_STATE");
            }
        }
    }
    /**
     * The camera result loads the saved image and marks step 1 or 2 as having an image. The
     * content type then decides what follows: the front side sets mChange1 and runs OCR, and the
     * back side sets mChange2 and enables the button without OCR.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
             if (data != null) {
                 String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                 // After the activity is recreated, mPath is null while onRestoreInstanceState may
                 // have restored mImageFilePath, so the file is rebuilt from that path.
                 if (mPath == null && !TextUtils.isEmpty(mImageFilePath)) {
                     mPath = new File(mImageFilePath);
                 }
                if (mPath != null) {
                    Bitmap bitmap = CommonUtils.getBitmapLocal(mPath.getAbsolutePath());
                    if (mStep == 1 ) {
                        mHasImg1 = true;
                        mStep1Bitmap = bitmap;
                        // A new local front image replaces any server image for the next screen,
                        // so mIsNet becomes false.
                        mFontPath = mPath.getAbsolutePath();
                        mIsNet = false;
                    } else if (mStep == 2) {
                        mHasImg2 = true;
                        mStep2Bitmap = bitmap;
                    }
                    if (bitmap != null)mCardImg.setImageBitmap(bitmap);
                }
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                        //判断到是正面  进行正面识别
                        mChange1 = true;
                        if (mPath != null) {
                            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, mPath.getAbsolutePath());
                        }
                    } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                        //判断到是反面
                        mChange2 = true;
                        btnState(true);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) {
            // mChange3 is set whenever a file exists, but mHasImg3 only when the bitmap decodes.
            // Bank-card OCR then runs on the same file and fills the bank name and card number.
            if (mPath != null) {
                mChange3 = true;
                Bitmap bitmap = CommonUtils.getBitmapLocal(mPath.getAbsolutePath());
                if (bitmap != null) {
                    mHasImg3 = true;
                    mStep3Bitmap = bitmap;
                    mCardImg.setImageBitmap(bitmap);
                }
            }

            BankCardParams param = new BankCardParams();
            param.setImageFile(mPath);
            showLoadingView();
            OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
                @Override
                public void onResult(final BankCardResult result) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingView();
                            if (result != null) {
                                btnState(true);
                                if (!TextUtils.isEmpty(result.getBankName())) {
                                    mNameTxt.setText(result.getBankName());
                                }
                                if (!TextUtils.isEmpty(result.getBankCardNumber())) {
                                    mCardNo.setText(result.getBankCardNumber());
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(OCRError error) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingView();
                            showToast("图片不清晰，请重新扫描");
                        }
                    });

                }
            });
        } else if (requestCode == REQUEST_CODE_PLAYPHOTO && resultCode == Activity.RESULT_OK){

            // The hand-held photo is read from mPath, which handPlay set before launching;
            // mChange4 marks it for upload, and the button is enabled only if it decodes.
            if (mPath != null) {
                mImageFilePath = mPath.getAbsolutePath();
                mChange4 = true;
                mStep4Bitmap = CommonUtils.getBitmapLocal(mImageFilePath);
                if (mStep4Bitmap != null) {
                    mHasImg4 = true;
                    btnState(true);
                    mCardImg.setImageBitmap(mStep4Bitmap);
                }
            }

        }
    }

    /**
     * When a permission is missing, it asks with code 3 and captures nothing, since code 3 is not
     * resumed. Otherwise it sets mPath to the "hand_img" save file and starts the photo capture;
     * onActivityResult reads mPath, not the path string given here.
     */
    private void handPlay(){
        if (ContextCompat.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //请求写操作SD卡权限
            ActivityCompat.requestPermissions((Activity)mContext,new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA},3);
        } else {
            //有写入权限 实现自己想要的操作保存本地目录
            mPath = CommonUtils.getSaveFile(CommonUtils.getSDPath(mContext), "hand_img");
            CommonUtils.playPhoto(mContext, CommonUtils.getSDPath(mContext)
                    + "hand_img.jpg" , REQUEST_CODE_PLAYPHOTO);
        }
    }
    /**
     * A tap on the card image starts the current step's capture. Steps 1 to 3 ask for permission
     * with codes 4, 5 and 6, so a granted result resumes the same scan, and step 4 goes to
     * handPlay.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "img_card")) {
            if (mStep == 1) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //请求写操作SD卡权限
                    ActivityCompat.requestPermissions((Activity)mContext,new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},4);
                } else {
                    idCardScan();
                }
            } else if (mStep == 2) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //请求写操作SD卡权限
                    ActivityCompat.requestPermissions((Activity)mContext,new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},5);
                } else {
                    idCardBackScan();
                }
            } else if (mStep == 3) {
                // 调用云识别银行卡
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //请求写操作SD卡权限
                    ActivityCompat.requestPermissions((Activity)mContext,new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},6);
                } else {
                    bankCarkScan();
                }
            } else if (mStep == 4) {
                handPlay();
            }

        } else if (id == MResource.getIdByName(mContext, "id", "btn")) {
            nextClick();
        } else if (id == MResource.getIdByName(mContext, "id", "img_play")) {
           handPlay();
        }
    }

    /**
     * Only the capture path is saved; onActivityResult uses it to find the image when the activity
     * was recreated while the camera was open.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("ImageFilePath", mImageFilePath);
    }

    /**
     * Restores the path only when it is empty, so a path set since construction is kept.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(mImageFilePath)) {
            mImageFilePath = savedInstanceState.getString("ImageFilePath");
        }
    }
}
