/*
 * Holds eight string filter and paging values, set once by the constructor, with no getters.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ManagerDetailOnBean implements Serializable{

    private static final long serialVersionUID = -8257681523458377755L;
    private String merchantNo;
    private String level;
    private String checstate;
    private String pageIndex;
    private String pageSize;
    private String direct;
    private String merName;
    private String phoneNumber;

    /**
     * pageIndex and pageSize are strings here, unlike the int paging in KnowledgeOnBean, so no
     * numeric range is enforced. All eight parameters are strings, so a mistake in argument order
     * still compiles.
     */
    public ManagerDetailOnBean(String merchantNo, String level, String checstate, String pageIndex, String pageSize, String direct, String merName, String phoneNumber) {
        this.merchantNo = merchantNo;
        this.level = level;
        this.checstate = checstate;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.direct = direct;
        this.merName = merName;
        this.phoneNumber = phoneNumber;
    }

}
