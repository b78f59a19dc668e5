/*
 * Card results: the detected card type, encrypted track data, ID card data, the end of a card
 * check, and the two PBOC steps as raw bytes.
 */
package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.card.CardTypeInfo;
import com.melvelia.oaf.card.magcardinfonew;

/**
 * 读卡结果
 */
public interface CallBackCardInterface {

    void onReceiveCheckCard(CardTypeInfo cardTypeInfo);

    void onReceiveEncryptedMagData(magcardinfonew magInfo);

    void onReceiverIDCard(int state, byte[] data);

    void onReceiveCloseCheckCard(int result);

    void onReceivePbocStart(byte[] data);

    void onReceivePbocSecondAuthorize(byte[] data);
}
