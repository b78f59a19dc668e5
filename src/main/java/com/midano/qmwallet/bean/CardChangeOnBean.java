/*
 * Empty Serializable request type with no fields, so serializing an instance writes only its class
 * and serialVersionUID.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * Request for setting a saved card (XinYongKaContract.setCard). The feature is switched off: the
 * presenter answers with a toast and the model sends nothing, so the bean carries no fields.
 */
public class CardChangeOnBean implements Serializable {
    private static final long serialVersionUID = 4772410917043416530L;
}
