/*
 * Wraps the card type code reported when a card check ends; it is set once at construction.
 */
package com.melvelia.oaf.card;

/**
 * 检测到的卡
 */
public class CardTypeInfo {

    /** 1磁条卡, 2 IC卡, 4非接, 其他为错误或取消 */
    private int cardType;

    public CardTypeInfo(int cardType) {
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }
}
