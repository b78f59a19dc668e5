/*
 * Adds no fields or methods; it only gives the parent type its own top-level name and
 * serialization id.
 */
package com.midano.qmwallet.bean;

/**
 * The stored pay data (WholeConfig.mPayNeed, the Data of the login reply) read back before an
 * order: the merchant and settlement card are patched, and the whole of it is sent encrypted as
 * ciphertext.
 */
public class UserData extends LoginOutBean.UserData {
    private static final long serialVersionUID = -3177152016373566913L;
}
