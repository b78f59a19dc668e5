/*
 * Serializable holder of three string fields for one branch; it defines no accessors, so none of
 * its values are read through this class.
 */
package com.midano.qmwallet.mine.model;

import java.io.Serializable;

/**
 * One branch of a bank (as the branch lookup returns it): its number, name and bank code.
 */
public class BranchBankBean implements Serializable {
    private static final long serialVersionUID = 6870527934168805210L;
    private String OPEN_STLNO;
    private String BANK_NAME;
    private String BANK_CODE;
}
