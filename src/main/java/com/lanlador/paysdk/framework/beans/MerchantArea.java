/*
 * Common view of provinces and cities for the area picker: id, name, merchant count and pinyin
 * initial, with the name doubling as the filter text.
 */
package com.lanlador.paysdk.framework.beans;

import java.io.Serializable;

/**
 * 商户所在的区域(省或市): 区域选择页按它列出和筛选
 */
public interface MerchantArea extends Serializable, FilterBean {

    String getAreaId();

    String getAreaName();

    /** 区域内的商户数, "0" 表示没有商户 */
    String getAreaMercCount();

    /** 拼音首字母(大写), 列表按它分组 */
    String getAreaPY();

    /** Areas are filtered by their name. */
    @Override
    default String getFilterName() {
        return getAreaName();
    }
}
