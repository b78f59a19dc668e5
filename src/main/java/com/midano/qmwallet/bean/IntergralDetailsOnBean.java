/*
 * Fixes a merchant string, three int values and a type string at construction. Here type, pageSize
 * and curPage are ints, unlike the string paging fields of FenRunDetailOnBean and HuiYuanOnBean.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class IntergralDetailsOnBean implements Serializable {
    private static final long serialVersionUID = 2595825402695423074L;
    private String merchantNo;
    private int type;
    private int pageSize;
    private int curPage;
    private String integralType;

    public IntergralDetailsOnBean(String merchantNo, int type, int pageSize, int curPage, String integralType) {
        this.merchantNo = merchantNo;
        this.type = type;
        this.pageSize = pageSize;
        this.curPage = curPage;
        this.integralType = integralType;
    }
}
