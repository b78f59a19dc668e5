/*
 * Declares the model for FenRunYueContract with no requests of its own.
 */
package com.midano.qmwallet.mvp.model;

import com.midano.qmwallet.mvp.contract.FenRunYueContract;

public class FenRunYueModel implements FenRunYueContract.Model {
}
