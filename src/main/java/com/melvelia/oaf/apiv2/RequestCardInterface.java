/*
 * Card requests, answered through CallBackCardInterface: wait for a card, read its encrypted
 * tracks, run and end a PBOC IC transaction, read an ID card, or clear keys and the serial number.
 */
package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.card.StartPbocOptionAttribute;

/**
 * 读卡请求, 结果经CallBackCardInterface返回
 */
public interface RequestCardInterface {

    /**
     * 等待刷卡/插卡/挥卡
     *
     * @param transType 0消费, 1查余额, 2撤销, 3查卡号
     * @param amount    金额, 12位分的BCD
     * @param timeout   秒
     */
    void requestCheckCard(int transType, byte[] amount, int cardModes, int timeout, byte[] extra);

    void requestCloseCheckCard();

    void requestGetMagCardData(byte[] data, int keyIndex);

    void requestPbocStart(int mode, StartPbocOptionAttribute attribute);

    /** result 0交易完成, 1终止 */
    void requestPbocComplete(int result);

    void requestIDCard(int mode, byte[] data);

    void requestClearKey();

    void requestClearSN();
}
