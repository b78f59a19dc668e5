package com.midano.qmwallet.myview;

/**
 * Number view that animates up to a target value.
 */
public interface RiseNumberBase {

    void start();


    RiseNumberTextView withNumber(float number);


    /**
     * Float target with a flag that changes how the value is handled.
     */
    RiseNumberTextView withNumber(float number, boolean flag);


    RiseNumberTextView withNumber(int number);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);
}
