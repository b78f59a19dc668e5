package com.lanlador.paysdk.framework.beans;

/**
 * The reply of the industry query (cif.industrybizcode.query).
 */
public class IndustrySet extends General {
    private static final long serialVersionUID = -5163766232563850722L;
}
