/*
 * Adds to General's outcome a list of CardIdentifyInfo entries, held by reference as given and
 * null until set.
 */
package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * 已认证银行卡列表
 */
public class IdentifyCardResult extends General {
    private static final long serialVersionUID = 1L;
    private List<CardIdentifyInfo> cardInfoList;

    public List<CardIdentifyInfo> getCardInfoList() {
        return cardInfoList;
    }

    public void setCardInfoList(List<CardIdentifyInfo> cardInfoList) {
        this.cardInfoList = cardInfoList;
    }

}
