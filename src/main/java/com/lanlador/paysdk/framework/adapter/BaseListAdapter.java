/*
 * Base for list adapters that keeps the context, the item list and an optional list view, and
 * builds one LayoutInflater from the context for subclasses' getView.
 */
package com.lanlador.paysdk.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: 持有Context, 数据列表和所在的列表控件; 子类实现getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;
    protected AbsListView mListView;
    private LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> list, AbsListView listView) {
        mContext = context;
        mList = list;
        mListView = listView;
        inflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setList(List<T> list) {
        mList = list;
        // Tells attached views to redraw; assigning mList directly would skip this step.
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, but an index past the end of a list still throws.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when setList swaps the data.
        return position;
    }
}
