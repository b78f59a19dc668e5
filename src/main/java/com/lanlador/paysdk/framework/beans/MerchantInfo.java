package com.lanlador.paysdk.framework.beans;

import java.io.Serializable;

/**
 * A merchant the payer may pick for a payment.
 */
public class MerchantInfo implements Serializable {
    private static final long serialVersionUID = 2338019467019532190L;
}
