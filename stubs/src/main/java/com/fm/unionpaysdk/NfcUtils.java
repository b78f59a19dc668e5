// Stand-in for the fm UnionPay NFC SDK's NfcUtils: NDEF read and write of a tag through Android's
// own android.nfc.tech.Ndef, with the SDK's answer codes: "100" written, "101" read-only tag,
// "102" not an NDEF tag, "103" too large, "105" connection failed, "107" unknown error.
package com.fm.unionpaysdk;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class NfcUtils {

    public static String writeNdef(Tag tag, String data) {
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            return "102";
        }
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", data));
        try {
            ndef.connect();
            if (!ndef.isWritable()) {
                return "101";
            }
            if (message.toByteArray().length > ndef.getMaxSize()) {
                return "103";
            }
            ndef.writeNdefMessage(message);
            return "100";
        } catch (IOException e) {
            return "105";
        } catch (Exception e) {
            return "107";
        } finally {
            try {
                ndef.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The text of the tag's first record, or an answer code. */
    public static String readNdef(Tag tag) {
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            return "102";
        }
        try {
            ndef.connect();
            NdefMessage message = ndef.getNdefMessage();
            if (message == null || message.getRecords().length == 0) {
                return "";
            }
            byte[] payload = message.getRecords()[0].getPayload();
            int langLength = payload[0] & 0x3f;
            return new String(payload, 1 + langLength, payload.length - 1 - langLength, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "105";
        } catch (Exception e) {
            return "107";
        } finally {
            try {
                ndef.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Upper-case hex of the bytes. */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
