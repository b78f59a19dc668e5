/*
 * Fills a grid of selectable labels: each SelectBean becomes one item_chioce cell that shows the
 * bean's name. getView reuses cells through a ViewHolder kept in the view tag. Every bind sets the
 * text, background and text colour, so a recycled cell always takes the current bean's selection
 * state. setData swaps the list reference and notifies the grid.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midano.qmwallet.bean.SelectBean;
import com.midano.qmwallet.utils.MResource;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<SelectBean> mList;

    public MyGridAdapter(Context mContext, List<SelectBean> mList) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.mList = mList;
    }

    public void setData(List<SelectBean> mData) {
        this.mList = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Inflated with the parent and attachToRoot false, so the cell gets its layout params
            // from the grid.
            view = inflater.inflate(MResource.getIdByName(mContext, "layout", "item_chioce"), viewGroup,false);
            holder = new ViewHolder();
            holder.btn_chioce = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "btn_chioce"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SelectBean bean = mList.get(i);
        // An empty or missing name clears the label, so a reused cell shows no old text.
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.btn_chioce.setText(bean.getName());
        } else {
            holder.btn_chioce.setText("");
        }

        // isSelect picks the pair: shap_fenrun2 with color_white for a selected bean, shap_fenrun
        // with color_9 otherwise, each resolved by name through MResource.getIdByName.
        if (bean.isSelect()) {
            //如果选中
            holder.btn_chioce.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "shap_fenrun2"));
            holder.btn_chioce.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_white")));

        } else {
            //如果不选
            holder.btn_chioce.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "shap_fenrun"));
            holder.btn_chioce.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext, "color", "color_9")));

        }

        return view;
    }

    class ViewHolder {
        TextView btn_chioce;
    }
}
