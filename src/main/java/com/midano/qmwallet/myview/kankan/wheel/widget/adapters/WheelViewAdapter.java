/*
 * Declares the contract a wheel view uses to get its adapter's item views, a padding view for
 * empty slots, the item count, and to register observers for data changes.
 */
package com.midano.qmwallet.myview.kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheel的适配器接口
 */
public interface WheelViewAdapter {

    /**
     * 得到提供给WheelView的view,
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 给WheelView提供不显示的view——包装器
     * view被用于填充，间隔值和样式为WheelView设置属性，如高度
     */
    public View getEmptyItem(View convertView, ViewGroup parent);


    /**
     * The wheel registers here to be told when the adapter's data changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);


    public int getItemsCount();
}
