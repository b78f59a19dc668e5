/*
 * Receives the outcome of one payment: success with the receipt, or fail with a code and a
 * message.
 */
package com.pos.fuyu.listener;

import com.pos.fuyu.module.ResultModule;

/**
 * The outcome of a phone-NFC payment started by PosTool.pay.
 */
public interface PosPayListener {
    /** The trade succeeded (code "00"); resultModule holds the receipt. */
    void success(String code, String msg, ResultModule resultModule);

    void fail(String code, String msg);
}
