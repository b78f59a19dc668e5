/*
 * Empty implementation of MyBillContract.Model; it sends no requests.
 */
package com.midano.qmwallet.mvp.model;

import com.midano.qmwallet.mvp.contract.MyBillContract;

public class MyBillModel implements MyBillContract.Model {
}
