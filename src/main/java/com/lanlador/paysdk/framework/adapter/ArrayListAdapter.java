/*
 * Begins with no list and no list view, so getCount returns 0 until setList supplies data.
 */
package com.lanlador.paysdk.framework.adapter;

import android.content.Context;

/**
 * 以列表为数据源的适配器, 数据由setList给出.
 */
public abstract class ArrayListAdapter<T> extends BaseListAdapter<T> {

    public ArrayListAdapter(Context context) {
        super(context, null, null);
    }
}
