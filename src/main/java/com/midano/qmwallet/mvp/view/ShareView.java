/*
 * Builds a screen of four tappable images that lead to sharing and referral flows, using the login
 * data held in WholeConfig.mLoginBean. obtainRootView inflates the layout, wires the click
 * listeners, then sizes a status-bar spacer and hides two entries when APPConfig.ISHIDE is set.
 * Each tap first requires a login, then routes by view id. The routes open the product share
 * screen, show a popup of WeChat and QQ targets for a registration link, open registration with
 * the merchant's phone as referrer, or open the friends screen.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.midano.qmwallet.Other.view.RegisterActivity;
import com.midano.qmwallet.activity.ShareActivity;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.activity.MainActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.ViewHelper;

public class ShareView extends BaseView implements View.OnClickListener {

    private LayoutInflater mInflater;
    private View mView;
    private ImageView mImag1; // 分享产品
    private ImageView mImag4; // 我的朋友
    private View mTransView;
    /**
     * Assigned only at the end of shareWx; the popup's button listeners dismiss it, and they can
     * only fire after the popup is shown, so the field is set by then.
     */
    private PopupWindow mShareDialog;

    public ShareView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        // Resources are resolved by name at runtime through MResource rather than by constant ids.
        // initView must run before initData, because initData uses the views that initView stores.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "fragment_2"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mTransView = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "trans"));
        mImag1 = (ImageView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_1"));
        mImag4 = (ImageView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_4"));
        // All four images share this class as their listener. Only img_1 and img_4 are kept in
        // fields, because only their visibility changes later.
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "img_1"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "img_2"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "img_3"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "img_4"), this);
    }

    private void initData() {
        // The constructor's context must be an Activity, because it is cast here.
        int statusBarHeight = CommonUtils.getStatusBarHeight((Activity) mContext);
        // With a positive height, the spacer becomes full screen width and exactly as tall as the
        // status bar. Otherwise it keeps its layout settings. The LinearLayout params assume the
        // spacer sits in a LinearLayout.
        if (statusBarHeight > 0) {
            mTransView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WholeConfig.mScreenWidth, statusBarHeight);
            mTransView.setLayoutParams(layoutParams);
        }
        // Hiding img_1 and img_4 makes the product-share and friends routes unreachable by tap.
        if (APPConfig.ISHIDE) {
            mImag1.setVisibility(View.GONE);
            mImag4.setVisibility(View.GONE);
        }
    }

    /**
     * 分享产品
     */
    private void share() {
        mContext.startActivity(new Intent(mContext, ShareActivity.class));
    }

    /**
     * 注册H5
     */
    private void registerH5() {
        // The web registration page opens when there is no login, no merchant, or a check state of
        // 2. Any other state goes to the real-name check instead.
        if (WholeConfig.mLoginBean == null || WholeConfig.mLoginBean.getMerchant() == null || WholeConfig.mLoginBean.getMerchant().getCheckState() == 2) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("TopTitle", "注册");
            // The %s placeholder is filled with the merchant number below. For example, merchant
            // "M001" gives "...&RecommendNo=M001&Type=1", and no merchant gives
            // "...&RecommendNo=&Type=1".
            String share_url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "SaveShare_URI")) + "?AgentID=" + APPConfig.AgentID + "&RecommendNo=%s&Type=1";
            String merchanNo = "";
            if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
                merchanNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
            }
            intent.putExtra("url", String.format(share_url, merchanNo));
            intent.putExtra("save_type", 0);
            intent.putExtra("share_type", 0);
            mContext.startActivity(intent);
        } else {
            CommonUtils.checkRealNanmeState(mContext);
        }
    }

    /**
     * 分享微信
     */
    public void shareWx() {
        // This builds the same registration link as registerH5, with the merchant number as the
        // recommender or empty if there is none.
        String share_url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "SaveShare_URI")) + "?AgentID=" + APPConfig.AgentID + "&RecommendNo=%s&Type=1";
        String merchanNo = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            merchanNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        }
        final String mUrl = String.format(share_url, merchanNo);
        if (!TextUtils.isEmpty(mUrl)) {

            View mPriceView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "dialog_share"), null);

            // Every share target receives the same title, text, logo drawable id and link; only
            // the helper and platform name differ.
            final String title = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name")) + "-注册";
            final String content = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "share_txt"));


            // WeChat chat share; the popup closes after the share call returns.
            ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "share_weixin"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.shareWx(mContext,
                            title,
                            content,
                            MResource.getIdByName(mContext, "drawable", "logo"),
                            mUrl,
                            Wechat.NAME,
                            null);
                    mShareDialog.dismiss();
                }
            });
            // WeChat Moments share goes through a separate helper, shareWxPyq.
            ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "share_friendcircle"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.shareWxPyq(mContext,
                            title,
                            content,
                            MResource.getIdByName(mContext, "drawable", "logo"),
                            mUrl,
                            WechatMoments.NAME,
                            null);
                    mShareDialog.dismiss();
                }
            });
            // The QQ and QZone buttons both use shareQQ and differ only in the platform name
            // passed.
            ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "share_qq"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.shareQQ(mContext,
                            title,
                            content,
                            MResource.getIdByName(mContext, "drawable", "logo"),
                            mUrl,
                            QQ.NAME,
                            null);
                    mShareDialog.dismiss();
                }
            });
            ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "share_qqzone"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.shareQQ(mContext,
                            title,
                            content,
                            MResource.getIdByName(mContext, "drawable", "logo"),
                            mUrl,
                            QZone.NAME,
                            null);
                    mShareDialog.dismiss();
                }
            });
            // Cancel only closes the popup, without sharing.
            ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "cancle_layout"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareDialog.dismiss();
                }
            });
            // The popup is anchored to this screen's root view. The listeners above read
            // mShareDialog when clicked, not when created, so assigning it after they are
            // registered works.
            mShareDialog = PopWindowUtil.showPopWindow(mPriceView, mView);
        } else {
            showToast("分享失败");
        }
    }

    /***
     * 分享码
     */
    private void shareMdm() {
        // The referrer phone stays empty when there is no merchant or no phone number on it.
        String phoneNo = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
            phoneNo = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
        }
        // RegisterActivity receives the extra "1" set to 1 and the referrer phone under "tjr".
        mContext.startActivity(new Intent(mContext, RegisterActivity.class).putExtra("1", 1).putExtra("tjr", phoneNo));
    }

    /**
     * 进入我的朋友
     */
    private void friend() {
        // Without a merchant record, this tap does nothing.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int id = WholeConfig.mLoginBean.getMerchant().getID();
            int Permissions = WholeConfig.mLoginBean.getMerchant().getPermissions();
            // The friends screen receives the merchant's numeric ID and permissions value as int
            // extras.
            mContext.startActivity(new Intent(mContext, MainActivity.class).putExtra("ID", id).putExtra("Permissions", Permissions));
        }
    }

    @Override
    public void onClick(View v) {
        // No route runs without a login; the helper handles the logged-out case instead.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        // Ids are resolved by name on each click and compared in order. A view matching none of
        // the four does nothing.
        if (v.getId() == MResource.getIdByName(mContext, "id", "img_1")) {
            // 分享产品
            share();

        } else if (v.getId() == MResource.getIdByName(mContext, "id", "img_2")) {
            // 邀请好友
            shareWx();

        } else if (v.getId() == MResource.getIdByName(mContext, "id", "img_3")) {
            // 分享码
            shareMdm();

        } else if (v.getId() == MResource.getIdByName(mContext, "id", "img_4")) {
            // 我的朋友
            friend();

        }
    }
}
