/*
 * Feeds a ViewPager an endless run of banner background images and routes banner clicks. getCount
 * reports Integer.MAX_VALUE, and instantiateItem maps each page index onto the list with a modulo,
 * so swiping keeps cycling through the same entries. Pages are inflated on demand, added to the
 * container, and removed again in destroyItem; the page view itself serves as the key object.
 * rightClick is separate from paging: it hides the floating service window when that is enabled,
 * then opens a native screen for three fixed codes or opens any other value in WebViewActivity.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.BangFujhActivity;
import com.midano.qmwallet.activity.FenQiOneActivity;
import com.midano.qmwallet.activity.LingQuPosActivity;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.service.SuspensionWindowService;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerBackAdapter extends PagerAdapter {

    private Context mContext;
    private List<Tab1BannerOutBean> list;
    private LayoutInflater mInflater;

    public BannerBackAdapter(Context context, List<Tab1BannerOutBean> list) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The huge count lets the pager scroll practically without end; instantiateItem picks the
        // real entry by position modulo list size.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_back, null);
        ImageView img = (ImageView) ViewHelper.findView(view, R.id.img);

        // With three banners, page 7 shows entry 7 % 3 = 1. The list must hold at least one
        // element, because position % 0 throws ArithmeticException.
        Tab1BannerOutBean obj = list.get(position % list.size());
        String url = "";
        if (obj != null && !TextUtils.isEmpty(obj.getBackUrl())) {
            url = obj.getBackUrl();
        }
        // A null bean or an empty back URL falls back to the bundled default_banner drawable,
        // which also serves as Picasso's error image.
        if (TextUtils.isEmpty(url)) {
            img.setImageResource(MResource.getIdByName(mContext, "drawable", "default_banner"));
        } else {
            // NO_CACHE makes Picasso skip its memory cache, so the image is fetched again each
            // time a page is instantiated.
            Picasso.with(mContext).load(url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .error(MResource.getIdByName(mContext, "drawable", "default_banner"))
                    .into(img);
        }
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    /**
     * A null or empty URL does nothing beyond hiding the floating window. Codes are compared
     * exactly, including case, and every other value is treated as an address for the web screen.
     */
    public void rightClick(String url) {
        if (WholeConfig.IsServiceShow && SuspensionWindowService.instance() != null) {
            SuspensionWindowService.instance().hideSelfService();
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.equals("KMSH")) {
                // Without a logged-in bean, the login check runs and no screen opens.
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                }
                mContext.startActivity(new Intent(mContext, LingQuPosActivity.class));
            } else if (url.equals("KJFQ")) {
                if (WholeConfig.mLoginBean == null) {
                    CommonUtils.checkLogin(mContext);
                    return;
                }
                // This blocks only when merchant data exists and its check state is not 2; a login
                // bean with no merchant goes straight through to the next screen.
                if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
                    CommonUtils.checkRealNanmeState(mContext);
                    return;
                }
                mContext.startActivity(new Intent(mContext, FenQiOneActivity.class));
            } else if (url.equals("1")) {
                bfjh();
            } else {
                // The web screen gets the app name as its title and 0 for both save type and share
                // type.
                String title = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "app_name"));
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("TopTitle", title);
                intent.putExtra("url", url);
                intent.putExtra("save_type", 0);
                intent.putExtra("share_type", 0);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Applies the same gate as the second code: login first, then the merchant check state, before
     * opening BangFujhActivity.
     */
    private void bfjh() {
        if (WholeConfig.mLoginBean == null) {
            CommonUtils.checkLogin(mContext);
            return;
        }
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && WholeConfig.mLoginBean.getMerchant().getCheckState() != 2) {
            CommonUtils.checkRealNanmeState(mContext);
            return;
        }
        mContext.startActivity(new Intent(mContext, BangFujhActivity.class));
    }
}
