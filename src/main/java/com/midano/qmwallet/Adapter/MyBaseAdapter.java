/*
 * Base list adapter over one row layout. getView inflates a row only when no recycled row is given
 * and stores a ViewHolder in its tag. It then passes the holder and the item to the subclass's
 * convert to fill. The holder caches each child view on its first lookup.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one row layout: rows are recycled through a ViewHolder and bound in convert.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;
    private int mLayoutId;

    public MyBaseAdapter(Context mContext, List<T> mList, int layoutId) {
        this.mContext = mContext;
        this.mList = mList;
        this.mLayoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T t);

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false lets the row take layout params from the parent
            // without being attached to it.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // convert runs for every row, recycled or not, so it must set every view it uses.
        convert(holder, getItem(position));
        return convertView;
    }

    /** A row's views, each looked up once. */
    public static class ViewHolder {
        private final View mConvertView;
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(View convertView) {
            mConvertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = mConvertView.findViewById(id);
                // A missing id is stored as null, which get cannot tell from absent, so the tree
                // is searched again next time.
                mViews.put(id, view);
            }
            return (V) view;
        }
    }
}
