/*
 * Serializable pair of a list of image strings and a record id, set only through the constructor.
 * The list reference is stored as given, not copied, so later changes the caller makes to that
 * list show through here.
 */
package com.midano.qmwallet.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CarHandUpImgBean implements Serializable {
    private static final long serialVersionUID = 8150435110265023997L;
    private ArrayList<String> imgs;
    private String carApplicationRecordId;

    public CarHandUpImgBean(ArrayList<String> imgs, String carApplicationRecordId) {
        this.imgs = imgs;
        this.carApplicationRecordId = carApplicationRecordId;
    }
}
