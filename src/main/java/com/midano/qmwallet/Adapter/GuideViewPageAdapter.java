/*
 * Pages through a fixed list of ready-made views. Each view is added to the pager when its page is
 * shown and removed when the page is dropped. The view itself serves as the page key.
 */
package com.midano.qmwallet.Adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The guide's pages, one view each.
 */
public class GuideViewPageAdapter extends PagerAdapter {
    private List<View> mViews;

    public GuideViewPageAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check matches a page to its
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
