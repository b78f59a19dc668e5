package com.cyletra.eid.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Base64;

import com.cyletra.eid.card.EidCardStandIn;
import com.cyletra.eid.sdk.apdu.EidCardApi;
import com.cyletra.eid.sdk.data.BoolResult;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;
import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.impl.EidCardImplForNfc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

/**
 * The shadow makes IsoDep's transceive and historical bytes come from the static card in
 * `EidCards.CardIsoDep`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = EidCards.CardIsoDep.class)
public class EidTest {

    private static EidCard facade(EidCardStandIn card) throws Exception {
        // Each call replaces the card the shadow talks to, so the latest facade's card is the only
        // one wired to IsoDep.
        return EidCardImplForNfc.newInstance(EidCards.isoDep(card));
    }

    @Test
    public void detectsEidCardOrNot() throws Exception {
        assertTrue(facade(EidCards.eid(EidCards.ATS_TYPE4)).isEidCard());
        assertFalse(facade(EidCards.other()).isEidCard());
    }

    @Test
    public void pinRightWrongLocked() throws Exception {
        EidCardStandIn card = EidCards.eid(EidCards.ATS_TYPE4);
        // Checks only that a correct PIN throws nothing through the facade.
        facade(card).verifyPIN(EidCards.PIN);
        // the facade tells no retries; the card API does
        EidCardApi api = new EidCardApi();
        assertEquals(0L, api.open(card));
        UaiInfo.PinResult result = new UaiInfo.PinResult();
        Constants.TEID_ROLE user = Constants.TEID_ROLE.TEID_ROLE_USER;

        assertEquals(0L, api.verifyPin(user, EidCards.PIN, result, 0));
        // The first wrong PIN leaves two retries.
        assertEquals(0xE01063C2L, api.verifyPin(user, "654321", result, 0));
        assertEquals(2, result.iRetryNum);
        // The second wrong attempt's code is not checked; the third gives the locked code and sets
        // `bIsLock`.
        api.verifyPin(user, "654321", result, 0);
        assertEquals(0xE0106983L, api.verifyPin(user, "654321", result, 0));
        assertTrue(result.bIsLock);
        // Once locked, even the correct PIN returns the locked code.
        assertEquals(0xE0106983L, api.verifyPin(user, EidCards.PIN, result, 0));

        // a PIN of an odd number of digits goes to the card F-padded, on each card type
        for (byte[] ats : new byte[][] {EidCards.ATS_TYPE4, EidCards.ATS_TYPE16, EidCards.ATS_TYPE17, null}) {
            EidCardStandIn five = EidCards.eid(ats, 1024, "12345");
            five.OpenDevice();
            api = new EidCardApi();
            assertEquals(0L, api.open(five));
            assertEquals(0L, api.verifyPin(user, "12345", result, 0));
        }
    }

    @Test
    public void identityReads() throws Exception {
        EidCardImplForNfc eid = (EidCardImplForNfc) facade(EidCards.eid(EidCards.ATS_TYPE4));
        // The carrier ID is the eight bytes the card map puts at offset 8 of file 0x4000, as
        // Base64 with no line breaks.
        assertEquals(Base64.encodeToString(EidCards.CARRIER_ID, Base64.NO_WRAP), eid.getCarrierId());
        // readCertInfo's certificate factory type is blank in EidCardApi, so no certificate parses
        assertNull(eid.getCertInfo());
        assertFalse(eid.isActivated());
        try {
            eid.getEidCertId();
            fail();
        } catch (EidCardException expected) {
            assertEquals(500, expected.getCode());
        }
        // the bank-card commands are blank in EidCardApi, so there is no card number
        try {
            eid.getCarrierNumber();
            fail();
        } catch (EidCardException expected) {
            assertEquals(900, expected.getCode());
        }
    }

    @Test
    public void cardHashAndSign() throws Exception {
        EidCard eid = facade(EidCards.eid(EidCards.ATS_TYPE4));
        byte[] data = "pay 12.00 to shop 0001".getBytes("UTF-8");
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
        // With mode 0xA the card returns the plain SHA-1 of the data.
        assertArrayEquals(sha1, eid.mac(data, 0xA));

        byte[] signature = eid.sign(EidCards.PIN, data, 0x14);
        RSAPublicKey pub = (RSAPublicKey) EidCards.keys.getPublic();
        // Raising the signature to the public exponent mod n undoes the private-key operation and
        // recovers the padded block.
        byte[] block = new BigInteger(1, signature).modPow(pub.getPublicExponent(), pub.getModulus()).toByteArray();
        // 00 02 FF..FF 00 || SHA-1 DigestInfo (the leading 00 drops out of the BigInteger)
        assertEquals(2, block[0]);
        // SHA-1 is 20 bytes, so the last 20 bytes of the block must be the digest.
        assertArrayEquals(sha1, Arrays.copyOfRange(block, block.length - 20, block.length));
    }

    @Test
    public void rsa2048SignatureGoesInOneExtendedLengthCommand() throws Exception {
        EidCardStandIn card = EidCards.eid(EidCards.ATS_TYPE16, 2048);
        card.OpenDevice();
        EidCardApi api = new EidCardApi();
        assertEquals(0L, api.open(card));
        assertEquals(0L, api.verifyPin(Constants.TEID_ROLE.TEID_ROLE_USER, EidCards.PIN, new UaiInfo.PinResult(), 0));
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("pay 12.00".getBytes("UTF-8"));
        // A 2048-bit key gives a 256-byte signature, so the buffer is sized to match.
        byte[] signature = new byte[256];
        // The container name is padded with zeros to 40 bytes, as it sits in bytes 0-39 of the
        // card map's 0x4003 record.
        assertEquals(0L, api.signData(Arrays.copyOf(EidCards.RSA1024_CONTAINER.getBytes(), 40), true, Constants.TEID_KEY_TYPE.TEID_SIGN,
                sha1, signature, 0));
        RSAPublicKey pub = (RSAPublicKey) EidCards.keys.getPublic();
        byte[] block = new BigInteger(1, signature).modPow(pub.getPublicExponent(), pub.getModulus()).toByteArray();
        assertArrayEquals(sha1, Arrays.copyOfRange(block, block.length - 20, block.length));
    }

    @Test
    public void sessionOpenCloseForEachAtsProfile() throws Exception {
        for (byte[] ats : new byte[][] {EidCards.ATS_TYPE4, EidCards.ATS_TYPE16, EidCards.ATS_TYPE17, null}) {
            EidCardStandIn card = EidCards.eid(ats);
            card.OpenDevice();
            EidCardApi api = new EidCardApi();
            assertEquals(0L, api.open(card));
            BoolResult loggedIn = new BoolResult();
            // After a successful open the API reports the session as logged in.
            assertEquals(0L, api.queryBool(loggedIn));
            assertTrue(loggedIn.data);
            assertEquals(0L, api.getCardState(0));
            assertEquals(0L, api.closeCard(0));
            assertFalse(card.connected);
            assertEquals(0L, api.release(0));
            // After release, checking the card returns a non-zero error code instead of 0.
            assertEquals(0xE0120015L, api.checkCard());
        }
    }
}
