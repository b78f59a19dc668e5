package com.midano.qmwallet.myview.kankan.wheel.widget;

/**
 * Receives taps on a wheel item; itemIndex is the index in the adapter.
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
