/*
 * Carries a factory id with an int page index and size for a paged car request.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class CarOnBean implements Serializable{
    private static final long serialVersionUID = 1290987256631358929L;
    private String factoryID;
    private int pageIndex;
    private int pageSize;

    /**
     * Mind the argument order: index comes before size.
     */
    public CarOnBean(String factoryID, int pageIndex, int pageSize) {
        this.factoryID = factoryID;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
