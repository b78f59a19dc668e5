/*
 * Receives a click on a wheel item, identified by its index.
 */
package com.midano.qmwallet.weight.wheelweight;

/**
 * 滑轮点击事件
 */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
