package com.cyletra.eid.sdk;

import android.nfc.tech.IsoDep;

import com.cyletra.eid.card.EidCardStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** An eID card's file map for the card stand-in, and an IsoDep that talks to it. */
public final class EidCards {

    public static final String PIN = "123456";
    public static final String RSA1024_CONTAINER = "{4A7A26B1-ABA5-48ef-8B6A-24A4BA42E787}";
    public static final byte[] CARRIER_ID = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
    public static final byte[] ATS_TYPE4 = {(byte) 0x86, (byte) 0x88, 0x00, 0x00};
    public static final byte[] ATS_TYPE16 = {(byte) 0x86, 0x60, 0x00, 0x00};
    public static final byte[] ATS_TYPE17 = {(byte) 0x86, (byte) 0x86, 0x00, 0x00};
    public static KeyPair keys;

    /** An eID card: ability file 0x4000, key files 0x4001-0x4004 (one RSA-1024 container), certificate 0x4011. */
    public static EidCardStandIn eid(byte[] ats) throws Exception {
        return eid(ats, 1024);
    }

    /** The same card, its container's key of that many bits (1024 or 2048). */
    public static EidCardStandIn eid(byte[] ats, int bits) throws Exception {
        return eid(ats, bits, PIN);
    }

    /** The same card, holding that user PIN. */
    public static EidCardStandIn eid(byte[] ats, int bits, String pin) throws Exception {
        if (keys == null || ((RSAPrivateKey) keys.getPrivate()).getModulus().bitLength() != bits) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(bits);
            keys = g.generateKeyPair();
        }
        Map<Integer, byte[]> files = new HashMap<>();
        byte[] ability = new byte[64];
        System.arraycopy(CARRIER_ID, 0, ability, 8, 8);
        ability[24] = 0x01;
        ability[25] = 0x01;
        files.put(0x4000, ability);
        files.put(0x4001, new byte[24]);
        files.put(0x4002, new byte[] {0x00, 0x01});
        byte[] record = new byte[60];
        System.arraycopy(RSA1024_CONTAINER.getBytes(), 0, record, 0, RSA1024_CONTAINER.length());
        record[40] = (byte) (bits == 2048 ? 2 : 1); // RSA1024 or RSA2048
        record[41] = record[40];
        record[48] = 0x40; // certificate file 0x4011 (G)
        record[49] = 0x11;
        record[53] = 0x01; // private key 0x0001 (I)
        files.put(0x4003, record);
        files.put(0x4004, new byte[] {0x01});
        byte[] cert = new byte[16];
        cert[0] = 0x30;
        cert[1] = (byte) 0x82;
        cert[3] = 0x0C;
        files.put(0x4011, cert);
        return new EidCardStandIn(ats, files, pin, (RSAPrivateKey) keys.getPrivate());
    }

    /** A card without the eID application: nothing but the master file. */
    public static EidCardStandIn other() {
        return new EidCardStandIn(new byte[] {0x01, 0x02, 0x03}, new HashMap<Integer, byte[]>(), PIN, null);
    }

    /** IsoDep in front of the card stand-in (use with @Config(shadows = EidCards.CardIsoDep.class)). */
    @Implements(IsoDep.class)
    public static class CardIsoDep extends ShadowIsoDep {
        public static EidCardStandIn card;

        @Implementation
        protected byte[] transceive(byte[] data) {
            return card.transceive(data);
        }

        @Implementation
        protected byte[] getHistoricalBytes() {
            return card.arrATS == null ? null : Arrays.copyOf(card.arrATS, card.arrATS.length);
        }
    }

    /** An IsoDep as the NFC stack hands it over, talking to the card. */
    public static IsoDep isoDep(EidCardStandIn card) {
        CardIsoDep.card = card;
        return ShadowIsoDep.newInstance();
    }

    private EidCards() {
    }
}
