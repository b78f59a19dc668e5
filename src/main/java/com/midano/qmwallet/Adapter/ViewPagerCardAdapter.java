/*
 * Feeds a ViewPager with one ImageView per page, built fresh in instantiateItem and removed in
 * destroyItem, so the view itself is the page key. The list is held by reference, not copied, and
 * every page index maps into it by modulo.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.midano.qmwallet.bean.Share2OutBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Share poster cards. The page count is endless so the carousel loops both ways; a page shows
 * the big picture of the poster at position modulo the list size.
 */
public class ViewPagerCardAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<Share2OutBean.Data> mList;

    public ViewPagerCardAdapter(Context context, ArrayList<Share2OutBean.Data> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so instantiateItem is never asked for a page and
        // never takes a modulo by zero. Any other list gives Integer.MAX_VALUE pages.
        return mList == null || mList.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With three posters, page 7 shows index 7 % 3 = 1. A null entry or an empty big-picture
        // URL leaves that page's image blank.
        Share2OutBean.Data data = mList.get(position % mList.size());
        if (data != null && !TextUtils.isEmpty(data.getBigPic())) {
            Picasso.with(mContext).load(data.getBigPic()).into(iv);
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
