/*
 * Runs a sharing screen: it sizes a status-bar spacer and, when a network is present, asks the
 * presenter for share images, whose result arrives in getShareImageSuccess and fills a card
 * ViewPager. Settled page changes keep mIndexNumber as the shown card's index within the list, and
 * next() sends it as the image id. Four buttons, each gated on a login bean in onClick, open a web
 * share page, pop up a share panel, open registration with the user's phone as referrer, or open
 * MainActivity with the merchant's ID and permissions. The context is cast to Activity, and
 * initData calls mPresenter, so setmPresenter must come before obtainRootView.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.midano.qmwallet.Adapter.ViewPagerCardAdapter;
import com.midano.qmwallet.Other.view.RegisterActivity;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.bean.Share2OutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.activity.MainActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.FenXiangContract;
import com.midano.qmwallet.mvp.presenter.FenXiangPresenter;
import com.midano.qmwallet.utils.CardTransformer;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.NetUtil;
import com.midano.qmwallet.utils.PopWindowUtil;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class FenXiangView extends BaseView implements FenXiangContract.View, View.OnClickListener {
    private ViewPager mViewCard;
    private ArrayList<Share2OutBean.Data> mList = new ArrayList<>();
    private FenXiangPresenter mPresenter;
    private LayoutInflater mInflater;
    private View mView,mTransView;
    private PopupWindow mShareDialog;
    /**
     * mViewPagerIndex holds the last pager position seen; mIndexNumber is that position reduced
     * modulo the card count and starts at 0.
     */
    int mViewPagerIndex = 0;
    int mIndexNumber;

    public FenXiangView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setmPresenter(FenXiangPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "fragment_fenxiang"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mTransView = ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "trans"));
        mViewCard = (ViewPager) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "vp_card"));
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn_next"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "register_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "openface_layout"), this);
        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "copywriting_layout"), this);
    }

    private void initData() {
        int height = CommonUtils.getStatusBarHeight((Activity) mContext);
        // The spacer is resized to the status bar height only when that height is positive;
        // otherwise it stays as the layout defines it.
        if (height > 0) {
            mTransView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(WholeConfig.mScreenWidth,height);
            mTransView.setLayoutParams(linearParams);
        }
        if (NetUtil.isConnectionNet(mContext)) {
            mPresenter.getShareImage();
        } else {
            // Without a connection no request is made, so the pager never gets an adapter.
            showToast("当前无网络连接");
        }
    }

    @Override
    public void getShareImageSuccess(Share2OutBean result) {
        if (result != null) {
            ArrayList<Share2OutBean.Data> data = result.getData();
            // A null result or an empty list leaves the current cards untouched, which keeps the
            // list passed to the page listener non-empty for its modulo.
            if (data != null && data.size() > 0) {
                mList.clear();
                mList.addAll(data);
                getImage(mList);
            }
        }
    }

    public void getImage(final ArrayList<Share2OutBean.Data> mList) {
        mViewCard.setAdapter(new ViewPagerCardAdapter(mContext, mList));
        mViewCard.setOffscreenPageLimit(4);
        mViewCard.setPageMargin(35);
        // With clipping off, a 35 px page margin and four off-screen pages, neighbouring cards can
        // be drawn outside the pager's bounds beside the current one.
        mViewCard.setClipChildren(false);

        // Lands on a multiple of the list size, so the modulo below gives 0 there: with 3 cards
        // the item is 3000 and 3000 % 3 = 0, matching mIndexNumber's starting value.
        mViewCard.setCurrentItem(mList.size() * 1000);
        mViewCard.setPageTransformer(true, new CardTransformer());

        mViewCard.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost page now shown; both branches store it, so the field
                // follows the drag until it settles.
                if (position > mViewPagerIndex) {
                    //判断Viewpager是左滑还是右滑
                    mViewPagerIndex = position;
                } else if (position < mViewPagerIndex) {
                    mViewPagerIndex = position;
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is the idle state, so the card index is taken only once a swipe has
                // settled: with 3 cards, item 3004 gives mIndexNumber 1.
                if (state == 0) {
                    //重置mViewPagerIndex
                    mViewPagerIndex = mViewCard.getCurrentItem();
                    mIndexNumber = mViewPagerIndex % mList.size();
                }
            }
        });
    }


    //立即分享
    private void next() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("TopTitle", "分享");
        // Both URLs carry a %s for the referrer number, filled with the merchant number or with an
        // empty string when the login bean has none.
        String url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "Share_URI")) + "?AgentID=" + APPConfig.AgentID + "&RecommendNo=%s&Type=1";
        String share_url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "SaveShare_URI")) + "?AgentID=" + APPConfig.AgentID + "&RecommendNo=%s&Type=1";

        String MerchantNo = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            MerchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        }
        String share_content = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "share_txt"));
        // imgId is appended only after RecommendNo is filled, so its %s is still there for the
        // second format call below.
        url = String.format(url, MerchantNo) + "&imgId=%s";
        share_url = String.format(share_url, MerchantNo);
        // Card indices start at 0, so mIndexNumber 2 is sent as imgId=3.
        intent.putExtra("url", String.format(url, String.valueOf(mIndexNumber + 1)));
        intent.putExtra("share_url", share_url);
        String app_name = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name"));
        app_name += "-注册";
        intent.putExtra("share_title", app_name);
        intent.putExtra("share_content", share_content);
        intent.putExtra("save_type", 1);
        intent.putExtra("share_type", 1);
        mContext.startActivity(intent);
    }

    //注册分享url
    public void shareWx() {
        // Builds the registration link from SaveShare_URI with the merchant number as referrer and
        // shows a share panel whose buttons send it with the app name plus "-注册" as title and
        // share_txt as text.
        String mUrl;
        String share_url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "SaveShare_URI")) + "?AgentID=" + APPConfig.AgentID + "&RecommendNo=%s&Type=1";
        String MerchantNo = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            MerchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        }
        mUrl = String.format(share_url, MerchantNo);
        if (!TextUtils.isEmpty(mUrl)) {
            View mPriceView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "dialog_share"), null);
            String app_name = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name"));
            app_name += "-注册";
            final String title = app_name;
            final String content = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "share_txt"));
            // Each handler dismisses mShareDialog, which is assigned only at the end of this
            // method; that works because the handlers read the field when clicked, after the panel
            // is shown.
            ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "share_weixin"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // WeChat chat, moments and the zone button each pass their platform NAME
                    // constant together with the logo drawable as the image.
                    CommonUtils.shareWx(mContext, title, content, MResource.getIdByName(mContext, "drawable", "logo"), mUrl, Wechat.NAME, null);
                    mShareDialog.dismiss();
                }
            });
            ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "share_friendcircle"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.shareWxPyq(mContext, title, content, MResource.getIdByName(mContext, "drawable", "logo"), mUrl, WechatMoments.NAME, null);
                    mShareDialog.dismiss();
                }
            });
            ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "share_qq"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareDialog.dismiss();
                }
            });
            ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "share_qqzone"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.shareQQ(mContext, title, content, MResource.getIdByName(mContext, "drawable", "logo"), mUrl, QZone.NAME, null);
                    mShareDialog.dismiss();
                }
            });
            ViewHelper.setOnClickListener(mPriceView, MResource.getIdByName(mContext, "id", "cancle_layout"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareDialog.dismiss();
                }
            });
            // The returned window is kept so the handlers above can close it; each call replaces
            // the stored reference.
            mShareDialog = PopWindowUtil.showPopWindow(mPriceView, mView);
        } else {
            showToast("分享失败");
        }
    }

    /**
     * Opens RegisterActivity with an int extra "1" of 1 and the merchant's phone number as "tjr",
     * empty when none is known.
     */
    private void shareMdm() {
        String PhoneNumber = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
            PhoneNumber = WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
        }
        mContext.startActivity(new Intent(mContext, RegisterActivity.class).putExtra("1", 1).putExtra("tjr", PhoneNumber));
    }

    private void friend() {
        // Nothing happens when the login bean has no merchant.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null) {
            int ID = WholeConfig.mLoginBean.getMerchant().getID();
            int Permissions = WholeConfig.mLoginBean.getMerchant().getPermissions();
            mContext.startActivity(new Intent(mContext, MainActivity.class).putExtra("ID", ID).putExtra("Permissions", Permissions));
        }
    }

    @Override
    public void onClick(View v) {
        // Every button needs a login bean; without one only the login check runs and no branch
        // below is reached.
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        int id = v.getId();
        if (id == MResource.getIdByName(mContext, "id", "btn_next")) {
            //分享矩形图
            next();
        } else if (id == MResource.getIdByName(mContext, "id", "register_layout")) {
            //注册分享
            shareWx();
        } else if (id == MResource.getIdByName(mContext, "id", "openface_layout")) {
            //码大妈
            shareMdm();
        } else if (id == MResource.getIdByName(mContext, "id", "copywriting_layout")) {
            //朋友说
            friend();
        }
    }
}
