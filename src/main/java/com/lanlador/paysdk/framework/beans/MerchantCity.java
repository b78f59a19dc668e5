/*
 * A city with merchants, exposed through MerchantArea so the picker treats it like a province, and
 * ordered by its pinyin initial. It keeps a link back to its province, which nothing in this class
 * sets; whoever builds the province tree must set it alongside the province's city list.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 有商户的城市, 按拼音首字母排序
 */
public class MerchantCity implements MerchantArea, Comparable<MerchantCity> {
    private static final long serialVersionUID = 1L;
    private MerchantProvince merchantProvince;
    private String cityId;
    private String cityName;
    private String cityPY;
    private String mercCount;

    public MerchantProvince getMerchantProvince() {
        return merchantProvince;
    }

    public void setMerchantProvince(MerchantProvince merchantProvince) {
        this.merchantProvince = merchantProvince;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityPY() {
        return cityPY;
    }

    public void setCityPY(String cityPY) {
        this.cityPY = cityPY;
    }

    public String getMercCount() {
        return mercCount;
    }

    public void setMercCount(String mercCount) {
        this.mercCount = mercCount;
    }

    @Override
    public String getAreaId() {
        return cityId;
    }

    @Override
    public String getAreaName() {
        return cityName;
    }

    @Override
    public String getAreaMercCount() {
        return mercCount;
    }

    @Override
    public String getAreaPY() {
        return cityPY;
    }

    @Override
    public int compareTo(MerchantCity another) {
        // String.valueOf turns a null initial into the text "null", so this does not throw for it;
        // lowercase 'n' sorts after all uppercase letters, so "B" < "S" < null. Two cities with
        // the same initial compare as 0 even though they differ.
        return String.valueOf(cityPY).compareTo(String.valueOf(another.cityPY));
    }

}
