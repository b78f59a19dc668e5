// Stand-in for the kaifu phone-NFC payment SDK's NFCTool, which reads a bank card held to the
// phone and trades with the acquirer. There is no card and no acquirer here: initNFC reports
// whether the phone's NFC is on, pay waits for a card that never comes, and a signature upload
// answers that the service is not available.
package com.kaifu.nfctool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.kaifu.interfaces.NFCToolListener;
import com.kaifu.model.Result;
import com.kaifu.model.TradeData;

public class NFCTool {
    private static NFCTool sInstance;
    private NFCToolListener listener;

    private NFCTool() {
    }

    /** The one NFCTool; a context that is an NFCToolListener becomes the listener. */
    public static synchronized NFCTool getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NFCTool();
        }
        if (context instanceof NFCToolListener) {
            sInstance.listener = (NFCToolListener) context;
        }
        return sInstance;
    }

    public void initNFC(Activity activity) {
        if (activity instanceof NFCToolListener) {
            listener = (NFCToolListener) activity;
        }
        if (listener == null) {
            return;
        }
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null && adapter.isEnabled()) {
            listener.onNfcEnabled();
        } else {
            listener.onNfcDisabled();
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void pay(TradeData data) {
        if (listener != null) {
            listener.onWaitingCard();
        }
    }

    public Result uploadSignature(TradeData data) {
        return new Result("96", "签名上传服务不可用");
    }

    public void release() {
        listener = null;
    }
}
