/*
 * City list result on top of General; the list stays null until setCitys runs.
 */
package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * 城市列表
 */
public class Citys extends General {
    private static final long serialVersionUID = 1L;
    private List<City> citys;

    public List<City> getCitys() {
        return citys;
    }

    public void setCitys(List<City> citys) {
        this.citys = citys;
    }

}
