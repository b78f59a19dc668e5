// Stand-in for the hx.nfc phone-NFC reader SDK's listener interface (the SDK is not in the repo):
// the callbacks MobileNfcEmvSwipePayActivity implements.
package com.hx.nfc.library.intel;

import java.util.Map;

public interface RANFCControllerListener {

    void onDectedCard();

    void onCancelCard();

    /** The card read: CARDNUMBER, TRACK2LENGTH, TRACK2, EXPIRED, CRDSQN, ICDATA. */
    void onReturnCardInfo(Map<String, String> cardInfo);

    void onError(int errorCode);
}
