/*
 * Read-only goods entry with getters only, filled by deserialization. Ids and amounts are kept as
 * text, so any arithmetic on ProductMoney or TransportMoeny needs the caller to parse them, and a
 * missing key reads as null.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

/**
 * One goods entry of 1134 (Data.Goods[]): what can be claimed and what it costs.
 */
public class GoodsOutBean implements Serializable {
    private static final long serialVersionUID = -1525735283514478823L;
    private String ID;
    private String Icon;
    private String ImageUrl;
    private String ProductName;
    private String ProductMoney;
    private String TransportMoeny;

    public String getID() {
        return ID;
    }

    public String getIcon() {
        return Icon;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getProductMoney() {
        return ProductMoney;
    }

    public String getTransportMoeny() {
        return TransportMoeny;
    }
}
