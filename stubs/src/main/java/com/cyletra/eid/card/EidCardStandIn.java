// Stand-in for the eID card itself (an ISO 7816-4 contactless card, a device): it answers the
// APDUs the cyletra eID library sends, from the file map it is given. transceive() is the
// IsoDep-like entry (command APDU in, data + SW out); as a CardReader it can also be handed to
// EidCardApi.open directly.
package com.cyletra.eid.card;

import com.cyletra.eid.sdk.abstractReader.CardReader;
import com.cyletra.eid.sdk.data.ByteResult;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import java.util.Map;

public class EidCardStandIn extends CardReader {

    public static final byte[] AID = {(byte) 0xA0, 0, 0, 0, 0x03, 0x45, 0x49, 0x44};

    private final Map<Integer, byte[]> files;
    private final byte[] pin;
    private final RSAPrivateKey key;
    public int retriesLeft = 3;
    public boolean connected;
    private boolean appSelected;
    private boolean verified;
    private byte[] current;
    private final ByteArrayOutputStream hashInput = new ByteArrayOutputStream();

    /**
     * @param ats   historical bytes the card shows (null: none)
     * @param files file id to content, readable once the eID application is selected
     * @param pin   the user PIN as the digits the holder types (held F-padded to whole bytes)
     * @param key   the signing key held by the card
     */
    public EidCardStandIn(byte[] ats, Map<Integer, byte[]> files, String pin, RSAPrivateKey key) {
        super(null);
        this.arrATS = ats;
        this.files = files;
        this.pin = new BigInteger("1" + pin + (pin.length() % 2 == 1 ? "F" : ""), 16).toByteArray();
        this.key = key;
    }

    /** One command APDU in, response data followed by the two status bytes out. */
    public byte[] transceive(byte[] apdu) {
        if (apdu.length < 4) {
            return sw(0x6700);
        }
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        // Lc of 00 and two bytes: the extended length of a body over 255 bytes
        boolean extended = apdu.length > 7 && apdu[4] == 0;
        int lc = extended ? ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF) : apdu[4] & 0xFF;
        int at = extended ? 7 : 5;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, at, at + lc) : new byte[0];
        switch (ins) {
            case 0xA4:
                return select(p1, data);
            case 0xB0:
                return readBinary((p1 << 8) | p2, apdu.length == 5 ? apdu[4] & 0xFF : 0);
            case 0x20:
                return verify(data);
            case 0x84:
                byte[] random = new byte[8];
                new SecureRandom().nextBytes(random);
                return ok(random);
            case 0xC4:
                return hash(p1, p2, data);
            case 0x46:
                return privateKey(data);
            default:
                return sw(0x6D00);
        }
    }

    private byte[] select(int p1, byte[] data) {
        if (p1 == 0x04) {
            // an empty file map is a card without the eID application
            appSelected = Arrays.equals(data, AID) && !files.isEmpty();
            return sw(appSelected ? 0x9000 : 0x6A82);
        }
        int fid = data.length == 2 ? ((data[0] & 0xFF) << 8) | (data[1] & 0xFF) : -1;
        if (fid == 0x3F00) {
            appSelected = false;
            return sw(0x9000);
        }
        if (!appSelected || !files.containsKey(fid)) {
            return sw(0x6A82);
        }
        current = files.get(fid);
        return sw(0x9000);
    }

    private byte[] readBinary(int offset, int le) {
        if (current == null) {
            return sw(0x6986);
        }
        if (offset > current.length) {
            return sw(0x6B00);
        }
        int n = Math.min(le == 0 ? 256 : le, current.length - offset);
        return ok(Arrays.copyOfRange(current, offset, offset + n));
    }

    private byte[] verify(byte[] data) {
        if (retriesLeft == 0) {
            return sw(0x6983);
        }
        if (Arrays.equals(data, Arrays.copyOfRange(pin, 1, pin.length))) {
            retriesLeft = 3;
            verified = true;
            return sw(0x9000);
        }
        verified = false;
        retriesLeft--;
        return sw(retriesLeft == 0 ? 0x6983 : 0x63C0 | retriesLeft);
    }

    // P1 low bits: 1 single block, 0 first, 2 next, 3 last; P2: 1 SHA-1, 2 SHA-256
    private byte[] hash(int p1, int p2, byte[] data) {
        int step = p1 & 0x03;
        if (step == 0 || step == 1) {
            hashInput.reset();
        }
        byte[] block = tlv(data, 0xC1);
        hashInput.write(block, 0, block.length);
        if (step == 0 || step == 2) {
            return sw(0x9000);
        }
        try {
            String alg = p2 == 1 ? "SHA-1" : p2 == 2 ? "SHA-256" : null;
            if (alg == null) {
                return sw(0x6A86);
            }
            return ok(MessageDigest.getInstance(alg).digest(hashInput.toByteArray()));
        } catch (Exception e) {
            return sw(0x6F00);
        }
    }

    private byte[] privateKey(byte[] data) {
        if (!verified) {
            return sw(0x6982);
        }
        byte[] in = tlv(data, 0xC1);
        BigInteger out = new BigInteger(1, in).modPow(key.getPrivateExponent(), key.getModulus());
        byte[] b = out.toByteArray();
        byte[] fixed = new byte[in.length];
        int n = Math.min(b.length, fixed.length);
        System.arraycopy(b, b.length - n, fixed, fixed.length - n, n);
        return ok(fixed);
    }

    // value of the first TLV with the tag (lengths in short or 81/82 long form)
    private static byte[] tlv(byte[] data, int tag) {
        int i = 0;
        while (i + 1 < data.length) {
            int t = data[i++] & 0xFF;
            int len = data[i++] & 0xFF;
            if (len == 0x81) {
                len = data[i++] & 0xFF;
            } else if (len == 0x82) {
                len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                i += 2;
            }
            if (t == tag) {
                return Arrays.copyOfRange(data, i, Math.min(data.length, i + len));
            }
            i += len;
        }
        return new byte[0];
    }

    private static byte[] ok(byte[] data) {
        byte[] r = Arrays.copyOf(data, data.length + 2);
        r[data.length] = (byte) 0x90;
        return r;
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    // ---- CardReader ----

    @Override
    public long GetDeviceState() {
        return connected ? 0 : 3759341572L;
    }

    @Override
    public long OpenDevice() {
        connected = true;
        return 0;
    }

    @Override
    public long CloseDevice() {
        connected = false;
        appSelected = false;
        verified = false;
        return 0;
    }

    @Override
    public long Reset() {
        return 0;
    }

    @Override
    public long Lock() {
        return 0;
    }

    @Override
    public long Unlock() {
        return 0;
    }

    @Override
    public long SendApdu(byte[] apdu, ByteResult recv, ByteResult state) {
        byte[] r = transceive(apdu);
        state.arrData = new byte[] {r[r.length - 2], r[r.length - 1]};
        if (r.length > 2) {
            recv.arrData = Arrays.copyOf(r, r.length - 2);
        }
        return 0;
    }
}
