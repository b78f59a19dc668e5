/*
 * Adds to General's outcome the list of Industry entries from the industry query; null until set
 * and stored without copying.
 */
package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * The reply of the industry query (cif.industrybizcode.query).
 */
public class IndustrySet extends General {
    private static final long serialVersionUID = 1L;
    private List<Industry> industryList;

    public List<Industry> getIndustryList() {
        return industryList;
    }

    public void setIndustryList(List<Industry> industryList) {
        this.industryList = industryList;
    }

}
