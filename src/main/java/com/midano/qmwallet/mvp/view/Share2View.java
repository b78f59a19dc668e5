/*
 * Shows share images fetched through the presenter as a tappable thumbnail strip with a large
 * preview of the selected one, and builds the share page request. Data flows obtainRootView →
 * initData → presenter.getShareImage → getShareImageSuccess → getImage → addLayout. mList holds
 * the raw server entries. mListUse holds only entries that have both picture paths, plus a
 * selection flag. mSelPosition indexes mListUse and is turned into an image number by rightClick,
 * which opens WebViewActivity with the share URLs.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.bean.ImageSelectBean;
import com.midano.qmwallet.bean.Share2OutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.Share2Contract;
import com.midano.qmwallet.mvp.presenter.Share2Presenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.NetUtil;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 分享
 */
public class Share2View extends BaseView implements Share2Contract.View {


    //View
    private View mView;
    private LinearLayout mLinear;
    private ImageView mImgBig;

    //Data
    private ArrayList<Share2OutBean.Data> mList = new ArrayList<>();
    private ArrayList<ImageSelectBean> mListUse = new ArrayList<>();
    /**
     * Stays 0 until a thumbnail is tapped.
     */
    private int mSelPosition = 0;
    private LayoutInflater mInflater = LayoutInflater.from(mContext);


    private Share2Presenter mPresenter;

    public void setmPresenter(Share2Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }


    public Share2View(Context context) {
        super(context);
    }

    @Override
    public View obtainRootView() {
        // initData calls the presenter right away, so setmPresenter must run before this method.
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_share"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mLinear = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "linear"));
        mImgBig = (ImageView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "img_big"));
    }

    private void initData() {
        // With no connection nothing is requested and the strip stays empty.
        if (NetUtil.isConnectionNet(mContext)) {
            mPresenter.getShareImage();
        } else {
            showToast("当前无网络连接");
        }
    }

    //追加布局
    private void addLayout() {
        // Adds one thumbnail view per mListUse entry to mLinear. Callers that rebuild must clear
        // mLinear first, as the click handler does, or views are duplicated.
        for (int i = 0; i < mListUse.size(); i++) {
            final ImageSelectBean bean = mListUse.get(i);
            View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_img"), null);
            ImageView img = (ImageView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "img"));

            // Stored paths are relative and prefixed with UrlConfig.PHOTO_URI. Picasso loads
            // asynchronously and shows the error drawable if the load fails.
            String small = UrlConfig.PHOTO_URI + mListUse.get(i).getSmallUrl();
            Picasso.with(mContext)
                    .load(small)
                    .error(MResource.getIdByName(mContext, "drawable", "icon_mode_1_1"))
                    .into(img);
            // Only the selected entry fills the large preview and gets the highlight background;
            // all others get a white background.
            if (bean.isSelect()) {
                String big = UrlConfig.PHOTO_URI + mListUse.get(i).getBigUrl();
                Picasso.with(mContext)
                        .load(big)
                        .error(MResource.getIdByName(mContext, "drawable", "icon_mode_1"))
                        .into(mImgBig);
                view.setBackgroundResource(MResource.getIdByName(mContext, "color", "all_color"));
            } else {
                view.setBackgroundResource(MResource.getIdByName(mContext, "color", "color_white"));
            }
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first view gets a 20dp left margin, index mList.size() - 1 gets a 20dp right
            // margin, and the rest get 10dp on each side. For three items this gives (20,10),
            // (10,10), (10,20); a single item matches i == 0 first.
            if (i == 0) {
                params1.setMargins(CommonUtils.dip2px(mContext, 20), 0, CommonUtils.dip2px(mContext, 10), 0);
            } else if (i == mList.size() - 1) {
                params1.setMargins(CommonUtils.dip2px(mContext, 10), 0, CommonUtils.dip2px(mContext, 20), 0);
            } else {
                params1.setMargins(CommonUtils.dip2px(mContext, 10), 0, CommonUtils.dip2px(mContext, 10), 0);
            }
            // The index is captured for the listener. A tap marks only that entry selected,
            // records it in mSelPosition, and rebuilds the strip so the highlight and preview
            // update.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mListUse.size(); i++) {
                        if (finalI == i) {
                            mListUse.get(i).setSelect(true);
                            mSelPosition = i;
                        } else {
                            mListUse.get(i).setSelect(false);
                        }
                    }
                    mLinear.removeAllViews();
                    addLayout();
                }
            });
            mLinear.addView(view, params1);
        }
    }

    //分享
    public void rightClick() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("TopTitle", "分享");
        // Each %s placeholder is filled with the merchant number below; AgentID comes from
        // APPConfig.
        String url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "Share_URI")) +
                "?AgentID=" +
                APPConfig.AgentID + "&RecommendNo=%s&Type=1";

        String share_url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "SaveShare_URI")) +
                "?AgentID=" +
                APPConfig.AgentID + "&RecommendNo=%s&Type=1";

        // Stays empty if the login bean, its merchant or the merchant number is missing, leaving
        // RecommendNo blank.
        String merchantNo = "";
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        }
        //列表位置换算为图片编号
        int imgId = mSelPosition;
        // Maps the list position to an image number: position 0 becomes 4, positions 1–3 stay the
        // same, and positions 4 and up shift by one. For example, 3 stays 3 and 4 becomes 5.
        if (imgId >= 4) {
            imgId++;
        }
        if (imgId == 0) {
            imgId = 4;
        }
        // "&imgId=%s" is appended only after the first format. Formatting two %s with one argument
        // would throw a MissingFormatArgumentException.
        url = String.format(url, merchantNo) + "&imgId=%s";
        share_url = String.format(share_url, merchantNo);
        intent.putExtra("url", String.format(url, String.valueOf(imgId)));
        // The share URL carries the merchant number but no image number.
        intent.putExtra("share_url", share_url);
        String title = mContext.getResources().getString(MResource.getIdByName
                (mContext, "string", "app_name")) + "-注册";
        intent.putExtra("share_title", title);
        intent.putExtra("share_content", mContext.getResources().getString(MResource.getIdByName(mContext, "string", "share_txt")));
        intent.putExtra("save_type", 1);
        intent.putExtra("share_type", 1);
        mContext.startActivity(intent);
    }

    @Override
    public void getShareImageSuccess(Share2OutBean share2OutBean) {
        // A null response or an empty list leaves the current lists and strip unchanged.
        if (share2OutBean != null) {
            ArrayList<Share2OutBean.Data> list = share2OutBean.getData();
            if (list != null && list.size() > 0) {
                mList.clear();
                mList.addAll(list);
                getImage();
            }
        }
    }

    //设置使用数据
    public void getImage() {
        // Entries with a null value or a missing big or small picture are skipped. Only index 0
        // starts selected, so if entry 0 is skipped nothing is selected and the preview stays
        // empty.
        for (int i = 0; i < mList.size(); i++) {
            ImageSelectBean bean = new ImageSelectBean();
            Share2OutBean.Data data = mList.get(i);
            if (data != null && !TextUtils.isEmpty(data.getBigPic()) && !TextUtils.isEmpty(data.getSmallPic())) {
                bean.setBigUrl(data.getBigPic());
                bean.setSmallUrl(data.getSmallPic());
                if (i == 0) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
                mListUse.add(bean);
            }
        }
        addLayout();
    }
}
