/*
 * Empty Serializable type that holds only its serialVersionUID, so a serialized instance carries
 * no data.
 */
package com.midano.qmwallet.mine.model;

import java.io.Serializable;

/**
 * The rate information that ICheckUpdateView.getRateInfo receives. No view implements
 * that interface yet, so it holds no fields.
 */
public class RateBean implements Serializable {
    private static final long serialVersionUID = 3417629170551264512L;
}
