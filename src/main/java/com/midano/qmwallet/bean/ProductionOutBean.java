/*
 * Plain holder for one shop product: every value is a String with a getter and setter, and nothing
 * is parsed or checked, so a key that never gets set leaves its field null.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * One product of the shop list (SPLB, Data.dataList[]). The shop server writes its keys in
 * lower case.
 */
public class ProductionOutBean implements Serializable {
    /**
     * A fixed id keeps earlier serialized instances readable as long as the fields keep their
     * names and types.
     */
    private static final long serialVersionUID = -7365012448190265733L;
    private String id;
    private String name;
    private String image;//图片地址
    /**
     * Both prices stay as text, so comparing or adding them needs a parse first, and nothing here
     * ensures they are numeric.
     */
    private String oldprice;//原价
    private String showprice;//现价
    private String ordercount;//销量

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getShowprice() {
        return showprice;
    }

    public void setShowprice(String showprice) {
        this.showprice = showprice;
    }

    public String getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(String ordercount) {
        this.ordercount = ordercount;
    }
}
