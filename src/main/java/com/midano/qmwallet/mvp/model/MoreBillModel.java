/*
 * Empty model satisfying MoreBillContract.Model; it sends no requests and keeps no state.
 */
package com.midano.qmwallet.mvp.model;

import com.midano.qmwallet.mvp.contract.MoreBillContract;

public class MoreBillModel implements MoreBillContract.Model
{

}
