/*
 * Packs a merchantId with a list of image strings; the constructor keeps the caller's list
 * reference, so later edits to that list show up in this bean.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UpAllOnBean implements Serializable{
    private static final long serialVersionUID = 2740987502041958751L;

    private String merchantId;
    private ArrayList<String> images ;

    public UpAllOnBean(String merchantId, ArrayList<String> images) {
        this.merchantId = merchantId;
        this.images = images;
    }
}
