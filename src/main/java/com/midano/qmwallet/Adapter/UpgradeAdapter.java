/*
 * Builds one page per member level from the bean list: icon, level name, two text lines and a
 * button. The button is enabled only when the level needs payment and ranks above the merchant's
 * own. A tap reports that level's number to the listener set through setOnUpgradeClick.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.midano.qmwallet.bean.UpgradeUseBean;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

/**
 * Member level pages: icon, name, price and rate texts, and a button that asks for the level.
 * The button works only for a payable level above the merchant's own.
 */
public class UpgradeAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<UpgradeUseBean> mList;
    /**
     * May be null or set late; it is read at click time, so setting it after the pages exist still
     * works.
     */
    private OnUpgradeClick mOnUpgradeClick;

    public interface OnUpgradeClick {
        void onClick(int grade);
    }

    public UpgradeAdapter(Context context, ArrayList<UpgradeUseBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnUpgradeClick(OnUpgradeClick onUpgradeClick) {
        this.mOnUpgradeClick = onUpgradeClick;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated against the container without attaching, because addView below attaches it.
        View view = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "item_upgrade"), container, false);
        // Final, so the click listener can use this page's bean.
        final UpgradeUseBean bean = mList.get(position);
        ViewHelper.setImageResource(view, MResource.getIdByName(mContext, "id", "icon"), bean.getIcon());
        ViewHelper.setText(view, MResource.getIdByName(mContext, "id", "name"), bean.getLevelName());
        ViewHelper.setText(view, MResource.getIdByName(mContext, "id", "content1"), bean.getContent1());
        ViewHelper.setText(view, MResource.getIdByName(mContext, "id", "content2"), bean.getContent2());
        TextView btn = ViewHelper.findView(view, MResource.getIdByName(mContext, "id", "btn"));
        btn.setText(bean.getBtnName());
        // For example, theLevel 3 with myLevel 2 and needPay true enables the button, while
        // theLevel 2 with myLevel 2 leaves it disabled.
        btn.setEnabled(bean.isNeedPay() && bean.getTheLevel() > bean.getMyLevel());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUpgradeClick != null) {
                    mOnUpgradeClick.onClick(bean.getTheLevel());
                }
            }
        });
        container.addView(view);
        // The view is the page key, matched in isViewFromObject and removed in destroyItem.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
