/*
 * Turns a list of GradeBean levels into ViewPager pages, one item_business_vip layout per level,
 * with every view found by name through MResource. Each page's button is enabled or disabled from
 * the bean's reached flag and level value. A click forwards that level value to the OnUpgradeClick
 * listener the screen sets. The pager creates and removes the pages, and each page's root view
 * serves as its key.
 */
package com.midano.qmwallet.home.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.midano.qmwallet.mine.model.GradeBean;
import com.midano.qmwallet.utils.MResource;

import java.util.List;

/**
 * Pages of the business level-up screen: one page per level with its picture, descriptions and
 * button. The button of a level not reached yet, or of one served by customer service, reports
 * the level to the listener.
 */
public class BusinessVipAdapter extends PagerAdapter {

    /**
     * Receives the LevelValue of the page whose button was pressed.
     */
    public interface OnUpgradeClick {
        void onClick(int grade);
    }

    private Context mContext;
    private List<GradeBean> mList;
    /**
     * Stays null until setOnUpgradeClick runs; clicks made before then are dropped.
     */
    private OnUpgradeClick mListener;

    public BusinessVipAdapter(Context context, List<GradeBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnUpgradeClick(OnUpgradeClick listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must not be null.
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final GradeBean bean = mList.get(position);
        View view = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "item_business_vip"), container, false);
        ((ImageView) view.findViewById(MResource.getIdByName(mContext, "id", "image"))).setImageResource(bean.getMipmap());
        ((TextView) view.findViewById(MResource.getIdByName(mContext, "id", "name"))).setText(bean.getName());
        ((TextView) view.findViewById(MResource.getIdByName(mContext, "id", "content"))).setText(bean.getContent());
        ((TextView) view.findViewById(MResource.getIdByName(mContext, "id", "other"))).setText(bean.getOther());
        Button button = (Button) view.findViewById(MResource.getIdByName(mContext, "id", "btn_upgrade"));
        button.setText(bean.getButton());
        // Level 6 is the one bought here; once reached its button ("无需升级") does nothing.
        final boolean clickable = !bean.isReached() || bean.getLevelValue() != 6;
        // Only a reached level 6 is disabled. A reached level 3 stays enabled, and so does an
        // unreached level 6.
        button.setEnabled(clickable);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickable is checked again so a disabled button still does nothing even if a
                // click gets through. The listener is read at click time, so setting it after the
                // pages exist still takes effect.
                if (clickable && mListener != null) {
                    mListener.onClick(bean.getLevelValue());
                }
            }
        });
        // The page is added here by hand because the layout was inflated with attachToRoot false.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
