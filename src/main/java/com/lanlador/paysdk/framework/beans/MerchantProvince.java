/*
 * A province with merchants, seen through MerchantArea like a city and ordered by pinyin initial.
 * It holds the list of its MerchantCity entries as given; setting that list does not set each
 * city's province link, so the builder of the tree must do both.
 */
package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * 有商户的省份, 按拼音首字母排序
 */
public class MerchantProvince implements MerchantArea, Comparable<MerchantProvince> {
    private static final long serialVersionUID = 1L;
    private String provinceId;
    private String provinceName;
    private String provincePY;
    private String mercCount;
    /**
     * Held by reference in whatever order it was set; Collections.sort on it applies
     * MerchantCity's pinyin order.
     */
    private List<MerchantCity> merchantCityList;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvincePY() {
        return provincePY;
    }

    public void setProvincePY(String provincePY) {
        this.provincePY = provincePY;
    }

    public String getMercCount() {
        return mercCount;
    }

    public void setMercCount(String mercCount) {
        this.mercCount = mercCount;
    }

    public List<MerchantCity> getMerchantCityList() {
        return merchantCityList;
    }

    public void setMerchantCityList(List<MerchantCity> merchantCityList) {
        this.merchantCityList = merchantCityList;
    }

    @Override
    public String getAreaId() {
        return provinceId;
    }

    @Override
    public String getAreaName() {
        return provinceName;
    }

    @Override
    public String getAreaMercCount() {
        return mercCount;
    }

    @Override
    public String getAreaPY() {
        return provincePY;
    }

    @Override
    public int compareTo(MerchantProvince another) {
        // A null initial compares as the text "null", after uppercase initials, so "A" < "Z" <
        // null; equal initials give 0.
        return String.valueOf(provincePY).compareTo(String.valueOf(another.provincePY));
    }

}
