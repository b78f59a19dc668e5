// Stand-in for the kaifu phone-NFC payment SDK's NFCTool, which reads a bank card held to the
// phone and trades with the acquirer. There is no card reader here: pay waits for the card a test
// hands over with presentCard, asks the listener for the PIN, and the acquirer's part answers the
// trade: a six-digit PIN pays it, and the acquirer tells the app's server (the backend named by the
// system property "qmwallet.backend", path /qm/APP/PAY/Notify) how the trade ended. A signature
// upload is taken for a trade this acquirer paid.
package com.kaifu.nfctool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.kaifu.interfaces.NFCToolListener;
import com.kaifu.model.Result;
import com.kaifu.model.TradeData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class NFCTool {
    private static NFCTool sInstance;
    /** The card number of the card held to the phone, until a trade reads it. */
    private static String sCard;
    /** Trades the acquirer paid (order number + "/" + trace number). */
    private static final Set<String> sPaid = new HashSet<>();
    private volatile NFCToolListener listener;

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

    /** Holds a bank card with this number to the phone (a test's hook). */
    public static void presentCard(String cardNo) {
        synchronized (NFCTool.class) {
            sCard = cardNo;
            NFCTool.class.notifyAll();
        }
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

    /** Reads a card and trades; blocks the calling thread until the trade ends or release is called. */
    public void pay(TradeData data) {
        NFCToolListener l = listener;
        if (l == null) {
            return;
        }
        l.onWaitingCard();
        String cardNo;
        synchronized (NFCTool.class) {
            while (sCard == null && listener == l) {
                try {
                    NFCTool.class.wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
            cardNo = sCard;
            sCard = null;
        }
        if (cardNo == null) {
            return;
        }
        l.onCardDetected();
        l.onReadingCard();
        l.onReadCardSuccess(cardNo);
        String pin = l.onInputPin(cardNo);
        l.onTrading();
        boolean paid = pin != null && pin.matches("\\d{6}");
        String code = paid ? "00" : "55";
        String msg = paid ? "交易成功" : "密码错误";
        if (!notifyServer(data.getRemark(), code, msg, cardNo)) {
            paid = false;
            code = "96";
            msg = "系统故障";
        }
        if (paid) {
            synchronized (sPaid) {
                sPaid.add(data.getRemark() + "/" + data.getSendSeqId());
            }
        }
        String serial = data.getSerialNum() == null ? "" : data.getSerialNum();
        l.onTradeResult(new Result(code, msg, data.getUserId(), serial.substring(Math.max(0, serial.length() - 8)),
                "000001", data.getSendSeqId(), data.getSendDate() + data.getSendSeqId(), data.getAmount(), cardNo),
                Result.TradeType.SALE);
    }

    /** The acquirer's notice to the app's server; false when the server did not take it. */
    private static boolean notifyServer(String orderNo, String code, String msg, String cardNo) {
        String base = System.getProperty("qmwallet.backend", "");
        if (base.isEmpty()) {
            return false;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/qm/APP/PAY/Notify").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            String form = "orderNo=" + enc(orderNo) + "&respCode=" + enc(code) + "&respMsg=" + enc(msg) + "&cardNo=" + enc(cardNo);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            String answer = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return conn.getResponseCode() == 200 && answer.contains("\"00\"");
        } catch (Exception e) {
            return false;
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    public Result uploadSignature(TradeData data) {
        boolean known;
        synchronized (sPaid) {
            known = sPaid.contains(data.getRemark() + "/" + data.getSendSeqId());
        }
        if (!known) {
            return new Result("25", "原交易不存在");
        }
        if (data.getImageData() == null || data.getImageData().isEmpty()) {
            return new Result("30", "签名数据为空");
        }
        return new Result("00", "签名上传成功");
    }

    public void release() {
        listener = null;
    }
}
