// Stand-in for the hx.nfc phone-NFC reader SDK's RANFCController, which reads a bank card's chip
// through the phone's NFC and is not in the repo. There is no card here: readTag waits for the card
// a test holds to the phone with presentCard (its number, track 2, expiry and sequence number),
// then answers with that card, the track 2 length and the IC data built from readTag's amount,
// unpredictable number and transaction information. cancelReadTag stops a waiting read.
package com.hx.nfc.library.intel;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class RANFCController {
    /** The card held to the phone, until a read takes it. */
    private static Map<String, String> sCard;

    private final RANFCControllerListener listener;
    private volatile boolean reading;
    private volatile boolean cancelled;

    private RANFCController(RANFCControllerListener listener) {
        this.listener = listener;
    }

    /** A controller for the tag the NFC intent brought. */
    public static RANFCController createInstance(Context context, Intent intent, RANFCControllerListener listener) {
        return new RANFCController(listener);
    }

    /** Holds a card to the phone (a test's hook): CARDNUMBER, TRACK2, EXPIRED, CRDSQN. */
    public static void presentCard(Map<String, String> card) {
        synchronized (RANFCController.class) {
            sCard = new HashMap<>(card);
            RANFCController.class.notifyAll();
        }
    }

    /** Reads the card held to the phone; blocks until one is there or the read is cancelled. */
    public void readTag(String amount, String transType, String unpredictableNumber, String posTransInfo) {
        Map<String, String> card;
        reading = true;
        try {
            synchronized (RANFCController.class) {
                while (sCard == null && !cancelled) {
                    RANFCController.class.wait(200);
                }
                card = sCard;
                sCard = null;
            }
        } catch (InterruptedException e) {
            card = null;
        } finally {
            reading = false;
        }
        if (card == null) {
            listener.onCancelCard();
            return;
        }
        listener.onDectedCard();
        String track2 = card.get("TRACK2");
        if (card.get("CARDNUMBER") == null || track2 == null) {
            listener.onError(0x6A82);
            return;
        }
        card.put("TRACK2LENGTH", String.valueOf(track2.length()));
        long cents = Math.round(Double.parseDouble(amount) * 100);
        card.put("ICDATA", tlv("9F02", String.format("%012d", cents)) + tlv("9C", "0" + transType)
                + tlv("9F37", unpredictableNumber) + tlv("9F21", posTransInfo)
                + tlv("5F34", card.get("CRDSQN")));
        listener.onReturnCardInfo(card);
    }

    private static String tlv(String tag, String value) {
        if (value == null) {
            value = "";
        }
        if (value.length() % 2 != 0) {
            value = "0" + value;
        }
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    public boolean isReading() {
        return reading;
    }

    public void cancelReadTag() {
        synchronized (RANFCController.class) {
            cancelled = true;
            RANFCController.class.notifyAll();
        }
    }
}
