/*
 * Feeds a wheel widget with TextViews built from a list of strings and tracks which text is
 * current, drawn at mMaxTextSize while all others use mMinTextSize. Every TextView it creates is
 * kept in mTextViews so setCurrentText can resize views already on screen. Matching is by text,
 * not by index.
 */
package com.midano.qmwallet.weight.wheelweight;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Texts of a date wheel (years, months or days); the current text is shown at the large size,
 * the others at the small one.
 */
public class CalendarTextAdapter implements WheelViewAdapter {

    private Context mContext;
    private ArrayList<String> mList;
    private String mCurrentText;
    private int mMaxTextSize;
    private int mMinTextSize;
    /**
     * Grows by one per TextView created and never shrinks. Recycled views passed back as
     * convertView are reused, not added again.
     */
    private ArrayList<TextView> mTextViews = new ArrayList<>();

    public CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxTextSize, int minTextSize) {
        mContext = context;
        mList = list;
        // An out-of-range currentItem makes no list item current.
        mCurrentText = currentItem >= 0 && currentItem < list.size() ? list.get(currentItem) : "";
        mMaxTextSize = maxTextSize;
        mMinTextSize = minTextSize;
    }

    public String getItemText(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return mList.get(index);
    }

    /**
     * Shows this text large and every other one small.
     */
    public void setCurrentText(String text) {
        // text must not be null. Because matching is by equal text, duplicate list entries are all
        // enlarged together.
        mCurrentText = text;
        for (TextView textView : mTextViews) {
            textView.setTextSize(text.equals(textView.getText().toString()) ? mMaxTextSize : mMinTextSize);
        }
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return textView(convertView, mList.get(index));
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Padding slots at the wheel's ends use the same TextView setup with blank text.
        return textView(convertView, "");
    }

    private TextView textView(View convertView, String text) {
        // convertView must be null or a TextView this adapter made, or the cast fails.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            // Only newly created views are recorded, so each appears once in mTextViews.
            mTextViews.add(textView);
        }
        textView.setText(text);
        // Size is set on every bind because a recycled view may have shown the current text
        // before.
        textView.setTextSize(text.equals(mCurrentText) ? mMaxTextSize : mMinTextSize);
        return textView;
    }

    /**
     * No observer is kept, so a wheel is never told when mList changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
