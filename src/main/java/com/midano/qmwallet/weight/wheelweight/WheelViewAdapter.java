package com.midano.qmwallet.weight.wheelweight;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑轮适配器
 */
public interface WheelViewAdapter {
    /**
     * 获取元素数量
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * 获取相对应的项目
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get an View for the empty item
     *
     * @param convertView the old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the empty item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);


    /**
     * 注册观察对象
     * @param observer the observer object
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer
     * @param observer the observer object
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
