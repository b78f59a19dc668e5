/*
 * Base for text wheel adapters: a subclass supplies the item count and getItemText, and getItem
 * builds a row view or reuses the one passed in and writes that text into it. Data observers are
 * only kept in a list by register and unregister.
 */
package com.midano.qmwallet.myview.kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are texts: each item is the layout itemResource (a plain TextView
 * when it is NO_RESOURCE) with getItemText in the TextView itemTextResource (the item itself
 * when that is NO_RESOURCE).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    public static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;
    private final List<DataSetObserver> observers = new ArrayList<>();

    /**
     * Passing NO_RESOURCE as itemResource or itemTextResource selects the plain TextView path for
     * that part.
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Takes effect on the next getItem call; rows already built keep their text.
     */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** The text of item index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null; WheelView then asks for the empty item, which here is
        // also null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = itemResource == NO_RESOURCE ? new TextView(context) : inflater.inflate(itemResource, parent, false);
        }
        // With NO_RESOURCE the row itself must be a TextView or the cast throws
        // ClassCastException; otherwise the id must exist in the row, or findViewById gives null.
        TextView textView = itemTextResource == NO_RESOURCE ? (TextView) convertView
                : (TextView) convertView.findViewById(itemTextResource);
        textView.setText(getItemText(index));
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // No filler view is supplied, so the caller places its own blank row.
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
