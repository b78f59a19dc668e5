/*
 * Shows learning items in a BaseAdapter: each item_must_learn row holds an image, a title and a
 * study count taken from a KnowledgeOutBean. getView reuses recycled rows through a ViewHolder
 * kept in the view tag and fills it from the bean at that position. setData swaps in a new list
 * reference and notifies the list view so it rebinds.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MustLearnAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private ArrayList<KnowledgeOutBean> mList;

    public MustLearnAdapter(Context mContext, ArrayList<KnowledgeOutBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(ArrayList<KnowledgeOutBean> mList) {
        this.mList = mList;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_must_learn, null);
            holder = new ViewHolder();
            // Child views are found through ViewHelper.findView once per inflated row, then cached
            // in the holder.
            holder.img = (ImageView) ViewHelper.findView(view, R.id.img);
            holder.tv_title = (TextView) ViewHelper.findView(view, R.id.tv_title);
            holder.study_count = (TextView) ViewHelper.findView(view, R.id.study_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        KnowledgeOutBean outBean = this.mList.get(position);
        // A null entry skips all of the binding below.
        if (outBean != null) {

            if (!TextUtils.isEmpty(outBean.getProductName())) {
                holder.tv_title.setText(outBean.getProductName());
            } else {
                holder.tv_title.setText("");
            }

            if (!TextUtils.isEmpty(outBean.getStudyCount())) {
                // The count is joined as text, so "12" shows "12人加入学习"; an empty count shows 0
                // instead.
                holder.study_count.setText(outBean.getStudyCount() + "人加入学习");
            } else {
                holder.study_count.setText("0人加入学习");
            }

            // The check and the load both use getImageUrl. NO_CACHE skips Picasso's
            // memory cache on every bind. With no URL, the image view is cleared.
            if (!TextUtils.isEmpty(outBean.getImageUrl())) {
                Picasso.with(this.mContext).load(outBean.getImageUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.img);
            } else {
                // Cancelling first stops an earlier request for this recycled image view from
                // filling it after it has been cleared.
                Picasso.with(this.mContext).cancelRequest(holder.img);
                holder.img.setImageDrawable(null);
            }
        }

        return view;
    }

    class ViewHolder {
        ImageView img;
        TextView tv_title;
        TextView study_count;
    }
}
