/*
 * Empty model that satisfies KuaiJieContract.Model and sends no requests.
 */
package com.midano.qmwallet.mvp.model;

import com.midano.qmwallet.mvp.contract.KuaiJieContract;

public class KuaiJieModel implements KuaiJieContract.Model{
}
