/*
 * Feeds the home banner ViewPager with one fresh ImageView per page. instantiateItem creates the
 * view, adds it to the container and returns it as the page key. isViewFromObject matches that key
 * by identity, and destroyItem removes the same view again. The list passed in is kept by
 * reference, so any later change to it shows up on the next page built.
 */
package com.midano.qmwallet.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.midano.qmwallet.utils.MResource;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Home banner pages, one image URL each. The page count is endless so the banner can keep
 * moving forward; a page shows the URL at position modulo the list size.
 */
public class HomeVpAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<String> mList;

    public HomeVpAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // With at least one URL, MAX_VALUE pages let the pager keep scrolling forward. A null or
        // empty list gives zero pages, so instantiateItem never takes a modulo by zero.
        return mList == null || mList.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Wraps the page index onto the list: with 3 URLs, position 7 shows index 1 and position 9
        // shows index 0.
        String url = mList.get(position % mList.size());
        // The fallback drawable is looked up by name. It serves both for an empty URL and as
        // Picasso's error image when loading fails.
        int defaultId = MResource.getIdByName(mContext, "drawable", "default_banner");
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url).error(defaultId).into(iv);
        } else {
            iv.setImageResource(defaultId);
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
