/*
 * Builds the settings screen: it inflates a layout looked up by resource name, wires a voice
 * toggle and several clickable rows, and sends each click to a help page, an about page, an update
 * check or logout. The update check goes through the presenter, which calls back
 * refreshCheckVersionSuccess. That method shows an update dialog whose download result comes back
 * through onActivityResult with request code 10001, which the host activity has to forward. Logout
 * clears login state and stored preferences and then finishes mContext, so mContext must be an
 * Activity.
 */
package com.midano.qmwallet.mvp.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.midano.qmwallet.App;
import com.midano.qmwallet.activity.LoginActivity;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.SettingContract;
import com.midano.qmwallet.mvp.presenter.SettingPresenter;
import com.midano.qmwallet.share.RWebActivity;
import com.midano.qmwallet.utils.AppInnerDownLoder;
import com.midano.qmwallet.utils.AppUtils;
import com.midano.qmwallet.utils.DialogUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.SharedPreferencesUtil;
import com.midano.qmwallet.utils.ViewHelper;
import com.google.gson.Gson;

/**
 * 设置
 */
public class SettingView extends BaseView implements SettingContract.View, View.OnClickListener {

    //View
    private View mView;
    private ToggleButton mTogBtn;
    private RelativeLayout mUseHelp, mAboutUs;

    private Gson mGson = new Gson();
    /**
     * Field initializers run after the BaseView constructor returns, so mContext must already be
     * set there for this inflater to work.
     */
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private TextView mAppVersion;


    /**
     * Used only by the update-check click, so setmPresenter must be called before that row can be
     * tapped.
     */
    private SettingPresenter mPresenter;

    public void setmPresenter(SettingPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public SettingView(Context context) {
        super(context);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View obtainRootView() {
        // The layout is inflated with no parent. initView runs before initData because initData
        // reads mAppVersion and mTogBtn, which initView assigns.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_setting"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // Every id is resolved by name at runtime through MResource rather than through generated
        // R constants.
        mTogBtn = (ToggleButton) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "togbtn"));
        mUseHelp = (RelativeLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "layout_main_help"));
        mAboutUs = (RelativeLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "layout_main_about"));
        mAppVersion = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "app_version"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "layout_main_help"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "layout_main_yy"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "layout_main_about"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "layout_main_chack"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "login_exit"), this);
        // Runs after the lookups above because it changes the visibility of mAboutUs and mUseHelp.
        hideView();
    }

    //隐藏View
    private void hideView() {
        if (APPConfig.ISHIDE) {
            mAboutUs.setVisibility(View.GONE);
            mUseHelp.setVisibility(View.GONE);
        }
    }


    private void initData() {
        mAppVersion.setText("当前版本: " + AppUtils.getVersionName(mContext));
        // The initial state is set before the listener is attached, so restoring it from
        // WholeConfig.mVoiceOpen writes no preference.
        if (WholeConfig.mVoiceOpen) {
            mTogBtn.setChecked(true);
        } else {
            mTogBtn.setChecked(false);
        }
        // Each user toggle stores "yes" or "no" under "Yuyin_State"; this listener does not change
        // WholeConfig.mVoiceOpen.
        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.setShare(mContext, "Yuyin_State", "yes");
                } else {
                    SharedPreferencesUtil.setShare(mContext, "Yuyin_State", "no");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids come from runtime lookups, not compile-time constants, so they cannot be switch
        // cases; an if chain compares them on each click.
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "layout_main_help")) {//帮助
            mContext.startActivity(new Intent(mContext, RWebActivity.class).putExtra("url", UrlConfig.help).putExtra("title", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "tip_my_help"))).putExtra("type", 3));
        } else if (id == MResource.getIdByName(mContext, "id", "layout_main_yy")) {

        }
        // Opens the same web activity as the help row, with a fixed title and type 3.
        if (id == MResource.getIdByName(mContext, "id", "layout_main_about")) {//关于我们
            mContext.startActivity(new Intent(mContext, RWebActivity.class).putExtra("url", UrlConfig.about).putExtra("title", "关于我们").putExtra("type", 3));
        }
        if (id == MResource.getIdByName(mContext, "id", "layout_main_chack")) {//检查更新
            // The result comes back asynchronously through refreshCheckVersionSuccess.
            mPresenter.checkUpdate();
        }
        if (id == MResource.getIdByName(mContext, "id", "login_exit")) {//退出登录
            exit();
        }
    }


    /**
     * Clears in-memory login data and the push alias, opens the login screen, clears stored
     * credentials, and finishes the current activity.
     */
    private void exit() {
        //清理信息
        WholeConfig.mLoginBean = null;
        //清空推送数据
        JPushInterface.setAlias(mContext, null, null);
        //退出
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
        SharedPreferences shared = mContext.getSharedPreferences("main",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // The remember flag is read before any key is removed. When it is false the password is
        // dropped too; the merchant number, name and ID are removed either way.
        boolean isRemember = shared.getBoolean("isRemember", false);
        //如果没有记住密码，就一起清除缓存
        if (!isRemember) {
            editor.remove("pwd");
        }
        editor.remove("mchtNo");
        editor.remove("mchtName");
        editor.remove("ID");
        // commit writes synchronously, so the keys are gone before the activity finishes.
        editor.commit();
        // The token is overwritten with an empty string rather than removed.
        SharedPreferencesUtil.setShare(mContext, "token", "");
        ((Activity) mContext).finish();
    }

    /**
     * @param UpdateContent 更新内容
     * @param UpdateType    1：强制更新 2：可选更新
     * @param VersionNumber 版本号
     * @param UpdateUrl     更新url
     */
    @Override
    public void refreshCheckVersionSuccess(String UpdateContent, String UpdateType, String VersionNumber,
                                           String UpdateUrl) {
        // Versions are compared only by string equality of version names. For example, local
        // "1.2.0" against server "1.2.1" prompts, and "1.2.0" against "1.2.0" does nothing. Any
        // difference prompts, whichever version is newer.
        String versionCode = AppUtils.getVersionName(mContext);
        if (!TextUtils.isEmpty(versionCode) && !TextUtils.isEmpty(VersionNumber) && !versionCode.equals(VersionNumber)) {
            // Only types "1" (forced) and "2" (optional) show a dialog; any other value or an
            // empty type is ignored.
            if (!TextUtils.isEmpty(UpdateType) && ("1".equals(UpdateType) || "2".equals(UpdateType))) {
                final Dialog dialog = DialogUtils.showDialogNoTitle(mContext, MResource.getIdByName(mContext, "layout", "dialog_login_notice"), false);
                // Back and outside taps are disabled, so the dialog closes only through its
                // buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                final TextView sure = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "sure"));
                TextView cancle = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "cancle"));
                TextView cotent = (TextView) dialog.findViewById(MResource.getIdByName(mContext, "id", "cotent"));
                View line = dialog.findViewById(MResource.getIdByName(mContext, "id", "line"));
                cotent.setGravity(Gravity.LEFT);
                if (!TextUtils.isEmpty(UpdateContent)) {
                    cotent.setText(UpdateContent);
                } else {
                    cotent.setText("发现新版本，是否更新？");
                }
                // For a forced update the cancel button and its divider are hidden, leaving only
                // the update button.
                if ("1".equals(UpdateType)) {
                    line.setVisibility(View.GONE);
                    cancle.setVisibility(View.GONE);
                }
                final String finalUpdateUrl = UpdateUrl;
                final String finalUpdateType = UpdateType;
                sure.setText("立即更新");
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // When cancel runs for a forced update, the whole app exits through
                        // App.getInstance().exit().
                        if ("1".equals(finalUpdateType)) {
                            App.getInstance().exit();
                        }
                    }
                });
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no URL, a toast is shown and the dialog stays open.
                        if (TextUtils.isEmpty(finalUpdateUrl)) {
                            showToast("获取更新地址失败，请稍后重试");
                            return;
                        }
                        // If storage permission is missing, it is requested with code 3 and no
                        // download starts. The dialog stays up so the user can tap again after
                        // granting.
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            //申请WRITE_EXTERNAL_STORAGE权限
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            // Both types start the same download and relabel the button, so a
                            // later tap starts the download again. The code 10001 is the one
                            // onActivityResult handles.
                            if ("1".equals(finalUpdateType)) {
                                cotent.setText("安装包下载中...");
                                sure.setText("点击重试");
                                AppInnerDownLoder.downLoadApk(mContext, finalUpdateUrl, mContext.getResources()
                                        .getString(MResource.getIdByName(mContext, "string", "app_name")), 10001);
                            } else if ("2".equals(finalUpdateType)) {
                                cotent.setText("安装包下载中...");
                                sure.setText("点击重试");
                                AppInnerDownLoder.downLoadApk(mContext, finalUpdateUrl, mContext.getResources()
                                        .getString(MResource.getIdByName(mContext, "string", "app_name")), 10001);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Must be forwarded by the host activity. Only code 10001 is handled: RESULT_OK hands control
     * to AppInnerDownLoder, and any other result shows a toast asking the user to enable
     * installing unknown apps.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10001:
                if (resultCode == Activity.RESULT_OK) {
                    AppInnerDownLoder.onActivityResult(mContext);
                } else {
                    ToastUtils.showToast(mContext, "未打开'安装未知来源'开关,无法安装,请打开后重试");
                }
                break;
        }
    }
}
