/*
 * Empty model satisfying ManagerOpenContract.Model; it sends no requests and keeps no state.
 */
package com.midano.qmwallet.mvp.model;

import com.midano.qmwallet.mvp.contract.ManagerOpenContract;

public class ManagerOpenModel implements ManagerOpenContract.Model
{

}
