/*
 * Bundles six strings fixed by the constructor, with no accessors.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class HuiYuanOnBean implements Serializable {
    private static final long serialVersionUID = 9023753457853172277L;
    private String merchantNo;
    private String level;
    private String checstate;
    private String pageIndex;
    private String pageSize;
    private String direct;

    /**
     * Takes pageIndex before pageSize, the reverse of FenRunDetailOnBean. All parameters are
     * Strings, so a swap still compiles.
     */
    public HuiYuanOnBean(String merchantNo, String level, String checstate, String pageIndex, String pageSize, String direct) {
        this.merchantNo = merchantNo;
        this.level = level;
        this.checstate = checstate;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.direct = direct;
    }
}
