// Stand-in for the kaifu phone-NFC payment SDK's NFCToolListener: the events NFCTool reports while
// it reads a card and trades.
package com.kaifu.interfaces;

import com.kaifu.model.Result;

public interface NFCToolListener {
    void onWaitingCard();

    void onTrading();

    String onInputPin(String cardNo);

    void onReadingCard();

    void onCardDetected();

    void onReadCardSuccess(String cardData);

    void onReSwipeCard();

    void onMessage(String msg);

    void onTradeResult(Result result, Result.TradeType tradeType);

    void onNfcDisabled();

    void onNfcEnabled();
}
