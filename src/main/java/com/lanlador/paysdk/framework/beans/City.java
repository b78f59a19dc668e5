/*
 * Serializable city with a code and a name, both Strings; Citys holds a list of these. It
 * implements Serializable directly, not through General.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 城市
 */
public class City implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String cityCode;
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

}
