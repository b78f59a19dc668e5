/*
 * Empty model that satisfies LingQuPosContract.Model and sends no requests.
 */
package com.midano.qmwallet.mvp.model;

import com.midano.qmwallet.mvp.contract.LingQuPosContract;

public class LingQuPosModel implements LingQuPosContract.Model{
}
