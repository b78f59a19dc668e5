/*
 * Builds the home screen's root view: it inflates the layout, wires the bottom tab buttons to a
 * pager that cannot be swiped, and picks a three-page fragment set from the global login state in
 * WholeConfig. On start it also reads saved preferences and fires presenter requests: the update
 * check, user info, the latest notice and the manager login. Presenter results come back through
 * the FirstContract.View callbacks, which write to WholeConfig, show notice or update dialogs, or
 * refresh other views. setPresenter and seData must both be called before obtainRootView, because
 * initData uses the presenter and the activity's fragment manager. A floating service window is
 * shown or hidden as tabs change, behind an overlay permission check.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.midano.qmwallet.Adapter.MyFrageStatePagerAdapter;
import com.midano.qmwallet.App;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.HttpsWebActivity;
import com.midano.qmwallet.bean.LatestMessageOnBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.FenXiangFragment;
import com.midano.qmwallet.fragment.InfoFragment;
import com.midano.qmwallet.fragment.MineNewFragment;
import com.midano.qmwallet.fragment.NewTabFragment;
import com.midano.qmwallet.fragment.Tab1Fragment;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.FirstContract;
import com.midano.qmwallet.mvp.presenter.FirstPresenter;
import com.midano.qmwallet.service.SuspensionWindowService;
import com.midano.qmwallet.utils.AppInnerDownLoder;
import com.midano.qmwallet.utils.AppUtils;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.SharedPreferencesUtil;
import com.midano.qmwallet.utils.Utils;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.NoScrollowViewPager;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 */
public class FirstView extends BaseView implements FirstContract.View, View.OnClickListener {
    /**
     * Set through setPresenter; initData calls it at once, so it must be assigned before
     * obtainRootView runs.
     */
    private FirstPresenter mPresenter;

    /**
     * Set through seData; its support fragment manager backs the pager adapter, so it must be set
     * before obtainRootView.
     */
    private FirstActivity mActivity;
    private LayoutInflater mInflater;

    private View mView;
    private NoScrollowViewPager mViewPager;
    private ImageView mImag1;
    private ImageView mImag2;
    private ImageView mImag3;
    private ImageView mImag4;
    private TextView mTxt1;
    private TextView mTxt2;
    private TextView mTxt3;
    private TextView mTxt4;
    private LinearLayout mPart5;

    /**
     * Index of the highlighted tab and current pager page, one of 0, 1 or 2; changeTab reads it to
     * gray out the old tab, and callers update it afterwards.
     */
    private int mOldPosition = 0;

    private NewTabFragment mOneFragment;
    private FenXiangFragment mFragment2;
    private InfoFragment mFragment3;
    private MineNewFragment mFragment4;
    private Tab1Fragment mFragment5;
    private List<Fragment> mFragmentList;

    /**
     * Start page read from the launching intent's "type" extra, default 0.
     */
    private int mType = 0;

    public FirstView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(FirstPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        // Layout and view ids are looked up by name through MResource at runtime rather than
        // through R constants.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_first"), null);

        initView();
        // initData runs after initView because it sets visibility and text on mPart5 and mTxt3 and
        // configures mViewPager.
        initData();

        return mView;
    }

    public void seData(FirstActivity activity) {
        mActivity = activity;
    }


    private void initView() {
        mViewPager = (NoScrollowViewPager) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "viewpager"));

        mImag1 = (ImageView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_1"));
        mImag2 = (ImageView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_2"));
        mImag3 = (ImageView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_3"));
        mImag4 = (ImageView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_4"));

        mTxt1 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "txt_1"));
        mTxt2 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "txt_2"));
        mTxt3 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "txt_3"));
        mTxt4 = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "txt_4"));
        mPart5 = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "part_5"));

        // part_2 gets this listener too, but onClick has no branch for its id, so taps on it do
        // nothing.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "part_1"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "part_2"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "part_3"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "part_4"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "part_5"), this);
    }

    private void initData() {

        // The privacy dialog appears only while "isPopup" is empty; tapping agree in initPop
        // stores a non-empty value, so the dialog is skipped on later launches.
        String isPop = SharedPreferencesUtil.getShare(mContext, "isPopup");
        if (TextUtils.isEmpty(isPop)) {
            initPop();
        }

        mPresenter.checkUpdate();
        //获取跳转到当前几
        mType = ((Activity) mContext).getIntent().getIntExtra("type", 0);
        String mNo = "";
        // User info is requested when no login bean exists, when WholeConfig.mHasGet is false, or
        // when mIsLoginIn is true. The merchant number comes from the login bean's merchant first,
        // then from the "main"/"mchtNo" preference.
        if (WholeConfig.mLoginBean == null || !WholeConfig.mHasGet || WholeConfig.mIsLoginIn) {

            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                LoginOutBean.MerchantBean mMerchant = WholeConfig.mLoginBean.getMerchant();
                if (!TextUtils.isEmpty(mMerchant.getMerchantNo())) {
                    mNo = mMerchant.getMerchantNo();
                }
            }
            if (TextUtils.isEmpty(mNo)) {
                mNo = SharedPreferencesUtil.getShareFlag(mContext, "main", "mchtNo");
            }
            if (!TextUtils.isEmpty(mNo)) {
                mPresenter.getUserInfo(mNo);
            }
        }
        // Repeats the preference fallback for the case where the block above was skipped, so the
        // message request below still has a merchant number.
        if (TextUtils.isEmpty(mNo)) {
            mNo = SharedPreferencesUtil.getShareFlag(mContext, "main", "mchtNo");
        }

        if (!APPConfig.ISHIDE) {
            if (!TextUtils.isEmpty(mNo)) {
                // The 0 passed first is sent with the agent id and merchant number;
                // getNewMessageSuccess handles the reply.
                LatestMessageOnBean mLatestMessageOnBean = new LatestMessageOnBean(0, APPConfig.AgentID, mNo);
                mPresenter.getNewMessage(mLatestMessageOnBean);
            }
        }
        // Manager login runs only when the merchant's isSupport flag is 1 and a phone number is
        // present; the result is stored by loginMangerSuccess.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null
                && WholeConfig.mLoginBean.getMerchant().getIsSupport() == 1
                && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
            //获取管家登陆信息
            String GuanJiaAgendId = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "GuanJiaAgendId"));
            mPresenter.loginManger(WholeConfig.mLoginBean.getMerchant().getPhoneNumber(), GuanJiaAgendId);
        }

        mFragmentList = new ArrayList<>();
        if (!APPConfig.ISHIDE) {
            // The full tab set needs a merchant with a non-empty phone number other than
            // "13000000000". Anything else, or APPConfig.ISHIDE, falls to the reduced set with the
            // messages tab.
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant()
                    != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())
                    && !WholeConfig.mLoginBean.getMerchant().getPhoneNumber().equals("13000000000")) {

                // Only the exact value "0" hides part_5. An empty or any other value shows it.
                if (!TextUtils.isEmpty(WholeConfig.IsShowShoppingMall) && WholeConfig.IsShowShoppingMall.equals("0")) {
                    mPart5.setVisibility(View.GONE);
                } else {
                    mPart5.setVisibility(View.VISIBLE);
                }


                mOneFragment = new NewTabFragment();
                mFragment2 = new FenXiangFragment();
                mFragment4 = new MineNewFragment();
                // In both branches the list holds exactly three pages, in order 0, 1, 2, which
                // changeTab and onClick address by index.
                mFragmentList.add(mOneFragment);
                mFragmentList.add(mFragment2);
                mFragmentList.add(mFragment4);
            } else {
                mFragment5 = new Tab1Fragment();
                mFragment3 = new InfoFragment();
                mFragmentList.add(mFragment5);
                mFragment4 = new MineNewFragment();
                mFragmentList.add(mFragment3);
                mFragmentList.add(mFragment4);
                mPart5.setVisibility(View.GONE);
                // In the reduced set, page 1 is InfoFragment, so the label of the tab that
                // changeTab(1) highlights is retitled.
                mTxt3.setText("消息");
            }
        } else {
            mFragment5 = new Tab1Fragment();
            mFragment3 = new InfoFragment();
            mFragment4 = new MineNewFragment();
            mFragmentList.add(mFragment5);
            mFragmentList.add(mFragment3);
            mFragmentList.add(mFragment4);
            mPart5.setVisibility(View.GONE);
            mTxt3.setText("消息");
        }


        // Swiping is off, so pages change only through the tab buttons via changeTab.
        mViewPager.setNoScroll(true);
        // A limit of 4 is above the three pages, so every fragment stays alive once created.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new MyFrageStatePagerAdapter(mActivity.getSupportFragmentManager(), mContext, mFragmentList));
        mViewPager.setCurrentItem(mType);

        // With mOldPosition still 0, changeTab(mType) highlights the target tab and grays home.
        // For example, type 2 highlights mine and switches to page 2, and then mOldPosition
        // becomes 2. A type of 0 skips this and keeps the layout's initial tab styling.
        if (mType != 0) {
            changeTab(mType);
            mOldPosition = mType;
        }
    }

    /**
     * Does nothing when ISHIDE is set; otherwise it rechecks the floating window on each resume.
     */
    public void onResume() {
        if (!APPConfig.ISHIDE) {
            showXunFuKuang();
        }
    }

    /**
     * 显示悬浮客服
     */
    private void showXunFuKuang() {
        // Acts only while WholeConfig.IsServiceShow is false and CommonUtils returns a non-empty
        // URL for the "0931" key. It runs the permission check in hide() first, then asks the
        // service instance, if one exists, to show itself.
        if (!WholeConfig.IsServiceShow) {
            if (!TextUtils.isEmpty(CommonUtils.getUrls(mContext, "0931"))) {
                hide();
                if (SuspensionWindowService.instance() != null) {
                    SuspensionWindowService.instance().showSelfService();
                }
            }
        }
    }

    /**
     * Two manufacturer strings are checked through app ops via isFloatWindowOpAllowed. Other
     * devices on API 23 and above use Settings.canDrawOverlays, and below 23 the permission is
     * taken as granted. When allowed, App.hideWay() runs if the App instance exists; otherwise the
     * permission prompt is built.
     */
    private void hide() {
        if ("Xiaomi".equals(Build.MANUFACTURER) || "Meizu".equals(Build.MANUFACTURER)) {
            if (isFloatWindowOpAllowed(mContext)) {
                if (App.getInstance() != null) {
                    App.getInstance().hideWay();
                }
            } else {
                requestPermision();
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(mContext)) {
                    requestPermision();
                } else {
                    if (App.getInstance() != null) {
                        App.getInstance().hideWay();
                    }
                }
            } else if (App.getInstance() != null) {
                App.getInstance().hideWay();
            }
        }
    }

    /**
     * Cached permission dialog; requestPermision builds it only once, and later calls leave it as
     * it is.
     */
    private Dialog mDialog;

    private void requestPermision() {

        if (mDialog == null) {
            View mLoginNoticeView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_login_notice"), null);
            TextView mXian = (TextView) ViewHelper.findView(mLoginNoticeView, MResource.getIdByName(mContext, "id", "cotent"));
            TextView mForgetPWTV = (TextView) ViewHelper.findView(mLoginNoticeView, MResource.getIdByName(mContext, "id", "sure"));
            TextView mTitle = (TextView) ViewHelper.findView(mLoginNoticeView, MResource.getIdByName(mContext, "id", "title"));

            mXian.setText("您还未开启悬浮框权限，是否前往开启？");
            mForgetPWTV.setText("立即前往");
            mTitle.setText("提醒");
            // Both false flags are passed to DialogUtils; the buttons below are looked up on the
            // returned dialog rather than on the inflated view.
            mDialog = DialogUtils.showDialogNoTitle(mContext,
                    mLoginNoticeView, false, false);

            mDialog.findViewById(MResource.getIdByName(mContext, "id", "cancle")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.findViewById(MResource.getIdByName(mContext, "id", "sure")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the settings screen opens. These use request
                    // codes 11 and 12, which onActivityResult does not handle.
                    mDialog.dismiss();
                    if ("Xiaomi".equals(Build.MANUFACTURER) || "Meizu".equals(Build.MANUFACTURER)) {
                        try {
                            // The same two manufacturer strings open a vendor permission editor
                            // for this package. If that activity does not exist,
                            // ActivityNotFoundException falls back to the standard app details
                            // screen, also with code 11.
                            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                            localIntent.putExtra("extra_pkgname", mContext.getPackageName());
                            ((Activity) mContext).startActivityForResult(localIntent, 11);
                        } catch (ActivityNotFoundException localActivityNotFoundException) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                            intent.setData(uri);
                            ((Activity) mContext).startActivityForResult(intent, 11);
                        }
                    } else {
                        // Other devices open the system overlay permission screen with request
                        // code 12.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        ((Activity) mContext).startActivityForResult(intent, 12);
                    }
                }
            });
        }
    }

    /**
     * On API 19 and above the answer comes from checkOp; older versions test a bit in the
     * application's flags.
     */
    public static boolean isFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return checkOp(context, 24); // AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
        } else {
            return (context.getApplicationInfo().flags & 134217728) == 134217728;
        }
    }

    /**
     * @param op 这是AppOpsManager类里定义的整数值，结合需要检测的权限名
     */
    public static boolean checkOp(Context context, int op) {
        // AppOpsManager.checkOp(int, int, String) is called by reflection with the calling uid and
        // this package. Only MODE_ALLOWED gives true, and any reflection or invocation exception
        // is printed and gives false.
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class.forName(manager.getClass().getName());
                Method m = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) m.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return false;
    }


    /**
     * 选中哪个fragment
     */
    public void changeTab(int flag) {
        // Highlights the new tab and moves the pager first, then grays the tab stored in
        // mOldPosition. The caller must update mOldPosition afterwards. Flag 1 maps to
        // mImag3/mTxt3 and flag 2 to mImag4/mTxt4. Passing the current position would blue and
        // then gray the same tab, which onClick avoids with its != checks.
        if (flag == 0) {
            mImag1.setImageResource(MResource.getIdByName(mContext, "drawable", "home_blue"));
            mTxt1.setTextColor(Color.parseColor("#2480D2"));
            mViewPager.setCurrentItem(0);
        } else if (flag == 1) {
            mImag3.setImageResource(MResource.getIdByName(mContext, "drawable", "trans_blue"));
            mTxt3.setTextColor(Color.parseColor("#2480D2"));
            mViewPager.setCurrentItem(1);
        } else if (flag == 2) {
            mImag4.setImageResource(MResource.getIdByName(mContext, "drawable", "mine_blue"));
            mTxt4.setTextColor(Color.parseColor("#2480D2"));
            mViewPager.setCurrentItem(2);
        }

        // Example: moving from page 0 to flag 1 makes trans_blue and page 1 current, then resets
        // home and its gray text.
        if (mOldPosition == 0) {
            mImag1.setImageResource(MResource.getIdByName(mContext, "drawable", "home"));
            mTxt1.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color", "colorGray")));
        } else if (mOldPosition == 1) {
            mImag3.setImageResource(MResource.getIdByName(mContext, "drawable", "trans"));
            mTxt3.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color", "colorGray")));
        } else if (mOldPosition == 2) {
            mImag4.setImageResource(MResource.getIdByName(mContext, "drawable", "mine"));
            mTxt4.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color", "colorGray")));
        }
    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
        if (mId == MResource.getIdByName(mContext, "id", "part_1")) {
            // Selecting a tab that is already current does nothing. Moving to home shows the
            // floating service when IsServiceShow is false, and moving to pages 1 or 2 hides it
            // when it is true.
            if (mOldPosition != 0) {
                changeTab(0);
                mOldPosition = 0;
                if (!WholeConfig.IsServiceShow) {
                    if (SuspensionWindowService.instance() != null)
                        SuspensionWindowService.instance().showSelfService();
                }
            }
        } else if (mId == MResource.getIdByName(mContext, "id", "part_3")) {
            if (mOldPosition != 1) {
                changeTab(1);
                mOldPosition = 1;
                if (WholeConfig.IsServiceShow) {
                    if (SuspensionWindowService.instance() != null)
                        SuspensionWindowService.instance().hideSelfService();
                }
            }
        } else if (mId == MResource.getIdByName(mContext, "id", "part_4")) {
            if (mOldPosition != 2) {
                changeTab(2);
                mOldPosition = 2;
                if (WholeConfig.IsServiceShow) {
                    if (SuspensionWindowService.instance() != null)
                        SuspensionWindowService.instance().hideSelfService();
                }
            }
        } else if (mId == MResource.getIdByName(mContext, "id", "part_5")) { //快速连点
            // The shopping page opens only when Utils.isFastClick() returns true.
            if (Utils.isFastClick()) {
                String encodeUrl = "";
                // Without a login bean, the plain JSON map holding only pMerchantno is URL-encoded
                // with no encryption.
                if (WholeConfig.mLoginBean == null) {
                    //跳转参数
                    Map<String, String> urlMap = new HashMap<String, String>();
                    //参数名
                    urlMap.put("pMerchantno", "MERCHANT_NO_PLACEHOLDER");
                    JSONObject object = new JSONObject(urlMap);
                    encodeUrl = CommonUtils.encodeUrl(object.toString());
                } else {
                    String pName = "";
                    String pPhoneNumber = "";
                    if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
                        if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getName())) {
                            pName = WholeConfig.mLoginBean.getMerchant().getName();
                        }
                        if (!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
                            pPhoneNumber = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
                        }
                    }
                    //跳转参数
                    Map<String, String> urlMap = new HashMap<String, String>();
                    //参数名
                    urlMap.put("pName", pName);
                    urlMap.put("pPhoneNumber", pPhoneNumber);
                    urlMap.put("pAgentNumber", "AGENT_NUMBER_PLACEHOLDER");
                    // The name and phone fall back to empty strings when the merchant or its
                    // fields are missing, so the JSON always holds all three keys.
                    JSONObject object = new JSONObject(urlMap);

                    //AES 加密
                    try {
                        // The JSON is AES-encrypted through EncryptionHelper and wrapped as
                        // pRequestInfo next to an unencrypted pAgentNumber. If encryption throws,
                        // encodeUrl stays empty and the page still opens with an empty appData
                        // value.
                        String aesUrl = EncryptionHelper.aesEncrypt(object.toString(), "AES_KEY_PLACEHOLDER");
                        Map<String, String> aesUrlMap = new HashMap<String, String>();
                        aesUrlMap.put("pRequestInfo", aesUrl);
                        aesUrlMap.put("pAgentNumber", "AGENT_NUMBER_PLACEHOLDER");
                        JSONObject aesUrljsonObject = new JSONObject(aesUrlMap);

                        encodeUrl = CommonUtils.encodeUrl(aesUrljsonObject.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The encoded payload is appended after "appData=" and handed to HttpsWebActivity
                // in the "url" extra.
                String url = "https://mall.example/#/home/?appData=" + encodeUrl;
                mContext.startActivity(new Intent(mContext, HttpsWebActivity.class).putExtra("url", url));
            }
        }
    }

    @Override
    public void getUserInfoSuccess(LoginOutBean.UserData merchantBean) {
        // Replaces the global login bean, then refreshes whichever of the MainView and MineNewView
        // singletons currently exist so they read the new data.
        WholeConfig.mLoginBean = merchantBean;
        MainView mHome = MainView.getInstance();
        if (mHome != null) {
            mHome.refreshData();
        }
        MineNewView mHM = MineNewView.getInstance();
        if (mHM != null) {
            mHM.refreshData();
        }
    }

    @Override
    public void getNoReadMessageSuccess(String messageNum) {

    }


    @Override
    public void getNewMessageSuccess(String NoticeId, String MessContent) {
        // The last shown notice id is kept in the "main" preferences. A notice shows only when its
        // id is non-empty and differs from the stored one. For example, stored "" and id "42"
        // shows it and stores "42"; a later "42" shows nothing.
        SharedPreferences mShare = mContext.getSharedPreferences("main", Context.MODE_PRIVATE);
        String mNewAlertNoticeId = mShare.getString("newAlertNoticeId", "");
        SharedPreferences.Editor editor = mShare.edit();
        if (!TextUtils.isEmpty(NoticeId) && mNewAlertNoticeId != null && !NoticeId.equals(mNewAlertNoticeId)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setTitle("提示");
            dialog.setMessage(MessContent);
            dialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            dialog.show();
            // The id is stored as soon as the dialog is shown, whatever button is pressed, so each
            // notice appears at most once.
            editor.putString("newAlertNoticeId", NoticeId);
            editor.commit();
        }
    }

    @Override
    public void refreshCheckVersionSuccess(String UpdateContent, String UpdateType, String VersionNumber, String UpdateUrl) {
        updateApp(UpdateContent, UpdateType, VersionNumber, UpdateUrl);
    }


    @Override
    public void loginMangerSuccess(String managerId) {
        // Stored globally so other code can read it from WholeConfig.mManagerInfo.
        WholeConfig.mManagerInfo = managerId;
    }

    private void updateApp(String UpdateContent, String UpdateType, String VersionNumber, String UpdateUrl) {
        String mVersionName = AppUtils.getVersionName(mContext);
        // Version names are compared only for string equality, so any difference from the server's
        // VersionNumber counts as an update. Only UpdateType "1" or "2" shows the dialog; other
        // types are ignored.
        if (!TextUtils.isEmpty(mVersionName) && !TextUtils.isEmpty(VersionNumber) && !mVersionName.equals(VersionNumber)) {
            if (!TextUtils.isEmpty(UpdateType) && ("1".equals(UpdateType) || "2".equals(UpdateType))) {
                Dialog dialog = DialogUtils.showDialogNoTitle(mContext, R.layout.dialog_login_notice, false);
                // The dialog cannot be cancelled with back or an outside tap; it closes only
                // through its buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                TextView sure = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "sure"));
                TextView cancle = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "cancle"));
                TextView cotent = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "cotent"));
                View line = dialog.findViewById(MResource.getIdByName(mContext, "id", "line"));
                cotent.setGravity(Gravity.LEFT);

                if (!TextUtils.isEmpty(UpdateContent)) {
                    cotent.setText(UpdateContent);
                } else {
                    cotent.setText("发现新版本，是否更新？");
                }

                // Type "1" hides the cancel button and its divider, leaving only the update
                // button; type "2" keeps cancel.
                if ("1".equals(UpdateType)) {
                    line.setVisibility(View.GONE);
                    cancle.setVisibility(View.GONE);
                }

                String finalUpdateUrl = UpdateUrl;
                String finalUpdateType = UpdateType;
                sure.setText("立即更新");
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        if ("1".equals(finalUpdateType)) {
                            App.getInstance().exit();
                        }
                    }
                });
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(finalUpdateUrl)) {
                            showToast("获取更新地址失败，请稍后重试");
                            return;
                        }
                        // Without storage permission, the runtime request (code 3) is made and
                        // nothing downloads; the user must tap again after granting it.
                        if (ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            //申请WRITE_EXTERNAL_STORAGE权限
                            ActivityCompat.requestPermissions((Activity) mContext,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            if ("1".equals(finalUpdateType)) {
                                cotent.setText("安装包下载中...");
                                sure.setText("点击重试");
                                // The dialog stays open while downloading and relabels its button
                                // for a retry. Request code 10001 here is the one onActivityResult
                                // checks.
                                AppInnerDownLoder.downLoadApk(mContext, finalUpdateUrl,
                                        mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name")),
                                        10001);
                            } else if ("2".equals(finalUpdateType)) {
                                cotent.setText("安装包下载中...");
                                sure.setText("点击重试");
                                AppInnerDownLoder.downLoadApk(mContext, finalUpdateUrl, mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name")),
                                        10001);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only request code 10001 is handled: RESULT_OK continues the install through
     * AppInnerDownLoder, and any other result shows a toast about the unknown-sources switch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) { //安装应用的回调
            if (resultCode == Activity.RESULT_OK) {
                AppInnerDownLoder.onActivityResult(mContext);
            } else {
                ToastUtils.showToast(mContext,
                        "未打开'安装未知来源'开关,无法安装,请打开后重试");
            }
        }
    }

    /**
     * Shows the privacy text from the asset file in a dialog. Agree stores "isPopup" and
     * dismisses, while disagree clears it and exits the app. If the asset or inflation throws, the
     * exception is printed and no dialog appears.
     */
    public void initPop() {
        try {
            View view = mInflater.inflate(R.layout.dialog_xieyi, null);
            TextView textview = (TextView) ViewHelper.findView(view, R.id.textview);

            InputStream is = mContext.getAssets().open("miyuanyinsi.txt");
            // available() is taken as the whole asset length, so the buffer is sized for a single
            // read.
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            String text = new String(buffer, "utf-8");
            textview.setText(text);

            ViewHelper.findView(view, R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mYinSiDialog != null && mYinSiDialog.isShowing()) {
                        mYinSiDialog.dismiss();
                    }
                    SharedPreferencesUtil.setShare(mContext, "isPopup", "isPopup");
                }
            });
            ViewHelper.findView(view, R.id.disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mYinSiDialog != null && mYinSiDialog.isShowing()) {
                        mYinSiDialog.dismiss();
                    }
                    SharedPreferencesUtil.setShare(mContext, "isPopup", "");
                    App.getInstance().exit();
                }
            });
            mYinSiDialog = DialogUtils.showDialogNoTitle(mContext, view, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned at the end of initPop; the button listeners check it for null because it holds
     * nothing until showDialogNoTitle returns.
     */
    private Dialog mYinSiDialog;
}
