/*
 * Holds one page of customers, with the total and page counts as text. It has no accessors, so its
 * fields are reachable only through serialization or reflection.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Data of the 1103 reply: the smart manager's customers, a page of them with the total count and
 * the page count.
 */
public class CustomOutBean implements Serializable {
    private static final long serialVersionUID = -1447335208532166127L;
    private String Count;
    private String PageCount;
    private List<CustorOutBean> List;
}
