/*
 * Shows a swipeable intro in a ViewPager, with a row of dot indicators and a button that appears
 * only on the last page. obtainRootView inflates activity_guide, initView finds the pager, dot
 * container and button, and initData then builds the image list, creates the dots, inflates one
 * item_guide page per image and attaches the adapter and page listener. Each page change toggles
 * the button and repaints the dots through createPointLinear. Tapping the button starts
 * FirstActivity and finishes the hosting Activity.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.midano.qmwallet.Adapter.GuideViewPageAdapter;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.CachImagView;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends BaseView implements View.OnClickListener {


    private ViewPager mViewPager;

    private LinearLayout mPointLayout;
    private LayoutInflater mInflater;
    private GuideViewPageAdapter mAdapter;
    private List<View> mViews;
    /**
     * Drawable ids of the pages; its length sets the page count, the dot count and which index
     * counts as the last page.
     */
    private int[] mImgs;

    private View mView;

    private TextView mButton;

    public GuideView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_guide"), null);
        initView();
        initData();
        return mView;
    }


    private void initView() {

        mViewPager = (ViewPager) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "viewpager"));
        mPointLayout = (LinearLayout) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "pointlayout"));
        // Kept as a field so the page listener can show or hide it.
        mButton = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "btn"));

        ViewHelper.setOnClickListener(mView, MResource.getIdByName(mContext, "id", "btn"), this);
    }

    private void initData() {
        mImgs = new int[]{
                MResource.getIdByName(mContext, "drawable", "guide_1"),
                MResource.getIdByName(mContext, "drawable", "guide_2"),
                MResource.getIdByName(mContext, "drawable", "guide_3")
        };
        // Must run after mImgs is filled, since it reads mImgs.length; the container is still
        // empty here, so this call builds the dots.
        createPointLinear(0);
        mViews = new ArrayList<View>();
        for (int i = 0; i < mImgs.length; i++) {
            View view = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_guide"), null);
            CachImagView imgView = (CachImagView) ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "background"));
            // If setting the background throws, the trace is printed and the page is still added,
            // so the pager keeps one page per image.
            try {
                imgView.setBackgroundResource(mImgs[i]);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            mViews.add(view);
        }
        // Pages and dots are built from the same mImgs, so page i lines up with dot i.
        mAdapter = new GuideViewPageAdapter(mViews);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }


    /**
     * Works in two modes: if the container is empty, it adds one 10dp square ImageView per image
     * with 5dp side margins, and highlights dot 0 whatever index is passed. Otherwise it repaints
     * the existing dots, using guide_point_1 at index and guide_point_2 elsewhere. With three
     * images and index 2, dots 0 and 1 get guide_point_2 and dot 2 gets guide_point_1.
     */
    public void createPointLinear(int index) {
        if (mPointLayout.getChildCount() == 0) {
            for (int i = 0; i < mImgs.length; i++) {
                ImageView image = new ImageView(mContext);
                if (i == 0) {
                    image.setImageResource(MResource.getIdByName(mContext, "drawable", "guide_point_1"));
                } else {
                    image.setImageResource(MResource.getIdByName(mContext, "drawable", "guide_point_2"));
                }

                int wigth = CommonUtils.dip2px(mContext, 10);
                int mar = CommonUtils.dip2px(mContext, 5);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wigth, wigth);
                layoutParams.setMargins(mar, 0, mar, 0);
                mPointLayout.addView(image, layoutParams);
            }
        } else {
            for (int i = 0; i < mPointLayout.getChildCount(); i++) {
                // The cast holds because this method is the only code shown that adds children,
                // and it adds only ImageViews.
                ImageView image = (ImageView) mPointLayout.getChildAt(i);
                if (i == index) {
                    image.setImageResource(MResource.getIdByName(mContext, "drawable", "guide_point_1"));
                } else {
                    image.setImageResource(MResource.getIdByName(mContext, "drawable", "guide_point_2"));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == MResource.getIdByName(mContext, "id", "btn")) {
            mContext.startActivity(new Intent(mContext, FirstActivity.class));
            ((Activity) mContext).finish();
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            // With three images the button shows only when arg0 is 2; GONE also frees its layout
            // space on the other pages.
            if (arg0 == mImgs.length - 1) {
                mButton.setVisibility(View.VISIBLE);
            } else {
                mButton.setVisibility(View.GONE);
            }

            createPointLinear(arg0);
        }
    }
}
