/*
 * Receives a wheel's selection change, given as the old and new values.
 */
package com.midano.qmwallet.weight.wheelweight;

/**
 * 滑轮变化事件
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
