/*
 * Shows a caller's path through the eID SDK once it has an IsoDep connected to an eID card built
 * by EidCards. The facade created from the IsoDep checks the card type, verifies the PIN, reads
 * the carrier id and certificate details, then hashes and signs a payment string. It prints each
 * result; readings the card data cannot supply are printed as "none" instead of stopping the run.
 */
package com.cyletra.eid.sdk;

import android.app.Application;
import android.nfc.tech.IsoDep;
import android.util.Base64;

import com.cyletra.eid.sdk.data.CertInfo;
import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.impl.EidCardImplForNfc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What a caller writes once the NFC stack hands over an IsoDep: here the IsoDep talks to the
 * card stand-in (stubs/.../EidCardStandIn) through EidCards.CardIsoDep.
 * Run: mvn -B -q test -Dtest=EidExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = EidCards.CardIsoDep.class)
public class EidExample {

    @Test
    public void readCard() throws Exception {
        // The ATS passed here is what getHistoricalBytes returns to the SDK.
        IsoDep isoDep = EidCards.isoDep(EidCards.eid(EidCards.ATS_TYPE4));

        EidCard card = EidCardImplForNfc.newInstance(isoDep);
        System.out.println("eID card: " + card.isEidCard());
        card.verifyPIN(EidCards.PIN);
        System.out.println("PIN verified");
        System.out.println("carrier id: " + card.getCarrierId());
        // getCertInfo is only on the NFC implementation, not the EidCard interface; EidTest shows
        // it returns null for this card.
        CertInfo info = ((EidCardImplForNfc) card).getCertInfo();
        System.out.println("cert info: " + (info == null ? "none (blank certificate factory type)" : info.geteIDIssuer()));
        // With no certificate info, getEidCertId throws EidCardException (code 500 in EidTest), so
        // the example catches it.
        try {
            System.out.println("cert id: " + card.getEidCertId());
        } catch (EidCardException e) {
            System.out.println("cert id: none (no cert info)");
        }
        byte[] data = "pay 12.00 to shop 0001".getBytes("UTF-8");
        // With algorithm 0xA, mac returns the SHA-1 digest of data, as EidTest checks.
        System.out.println("mac: " + hex(card.mac(data, 0xA)));
        // sign needs the PIN again; the RSA signature is printed as unwrapped Base64.
        System.out.println("signature: " + Base64.encodeToString(card.sign(EidCards.PIN, data, 0x14), Base64.NO_WRAP));
    }

    /**
     * Two uppercase hex digits per byte, with no separators.
     */
    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }
}
