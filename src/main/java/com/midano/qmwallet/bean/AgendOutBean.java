/*
 * Holds a reply with a result code, a message and a list of member levels. It has getters only, so
 * nothing in this class can change its fields.
 */
package com.midano.qmwallet.bean;

import com.midano.qmwallet.home.model.MemberInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of 1061 for the business agent: the member levels it sells, one entry per level.
 */
public class AgendOutBean implements Serializable {
    private static final long serialVersionUID = -2215803477463950712L;
    private int nResul;
    private String sMessage;
    /**
     * Serializing this bean writes every element too, so that works only if RecomMemberLevelBean
     * is Serializable.
     */
    private ArrayList<MemberInfoBean.DataBean.RecomMemberLevelBean> Data;

    public int getnResul() {
        return nResul;
    }

    public String getsMessage() {
        return sMessage;
    }

    public ArrayList<MemberInfoBean.DataBean.RecomMemberLevelBean> getData() {
        return Data;
    }
}
