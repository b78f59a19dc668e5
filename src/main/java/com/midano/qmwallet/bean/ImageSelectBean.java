/*
 * Pairs two strings with a boolean flag. It has the default constructor and full accessors, so a
 * new instance starts with both strings null and the flag false.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ImageSelectBean implements Serializable {
    private static final long serialVersionUID = 6588911345230391080L;
    private String BigUrl;
    private String SmallUrl;
    private boolean Select;

    public String getBigUrl() {
        return BigUrl;
    }

    public void setBigUrl(String bigUrl) {
        BigUrl = bigUrl;
    }

    public String getSmallUrl() {
        return SmallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        SmallUrl = smallUrl;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, which is the JavaBeans form for
     * such getters.
     */
    public boolean isSelect() {
        return Select;
    }

    public void setSelect(boolean select) {
        Select = select;
    }
}
