/*
 * Runs a phone-NFC card payment through the pay SDK. The member is logged in, startPay is called
 * with the mobile-NFC mode, a reader is activated on the server and stored, and HomeActivity's
 * submit opens the NFC swipe page. With NFC switched on, card data is staged on RANFCController, a
 * tag intent makes the page read it, and a PIN typed on the keypad dialog leads on to the signing
 * page. The test then decrypts the card info's track 2 and PIN block with the keys the server
 * holds for the member, using the 3DES and hex helpers below.
 */
package com.midano.qmwallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.hx.nfc.library.intel.RANFCController;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.beans.BankCardInfo;
import com.lanlador.paysdk.framework.beans.PosDevice;
import com.lanlador.paysdk.framework.beans.User;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.mposdriver.R;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceEnum;
import com.lanlador.paysdk.ui.home.HomeActivity;
import com.lanlador.paysdk.ui.payflow.HandSignActivity;
import com.lanlador.paysdk.ui.payflow.MobileNfcEmvSwipePayActivity;
import com.midano.qmwallet.bean.LoginOutBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay SDK's phone-NFC payment, page 175 with the hx.nfc reader stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkNfcTest extends Screen {
    @Test
    public void phoneNfcCardReachesHandSignWithServerWorkKey() throws Exception {
        LoginOutBean.UserData merchant = PaySdkScreen.ready(sServer);
        User user = PaySdkScreen.member(merchant.getMerchant().getPhoneNumber());
        String memberNo = String.valueOf(user.getMemberId());
        // phone NFC (TYPE_MOBILE_NFC) is a mode the app's entry (MposTdView) never asks for: startPay is called directly
        Activity host = PaySdkScreen.startPay("NFC-0001", EnumClass.TYPE_OPEMODE.TYPE_MOBILE_NFC,
                EnumClass.TYPE_GETFUND.TYPE_GETFUND_DEFAULT_D0, null, user.getToken());
        // the member's reader, bound as the bind pages (4, 5) leave it
        PosDevice device = AppEnvService.getInstance().apiService.activatePos("NFCKSN0001", "dev-1", memberNo);
        // The device's message is the failure text; code 0 means the activation went through.
        assertEquals(device.getMsg(), 0, device.code);
        device.setPosId("NFCKSN0001");
        device.setDevType(DeviceEnum.EnumDeviceType.DeviceType_Daqu_DfbBluetooth_GENWK.getCode());
        user.setPosDevice(device);
        // Bound and saved as last user before home(host) taps into HomeActivity, so the SDK finds
        // this member's reader there.
        AppEnvService.getInstance().dbService.bindDevice(memberNo, device);
        AppEnvService.getInstance().dbService.saveLastUser(user);
        HomeActivity home = PaySdkScreen.home(host);
        TextView fee = home.findViewById(com.lanlador.paysdk.R.id.tv_fee);
        // The fee loads after the page opens; submitting earlier would act on a page not yet
        // filled.
        assertTrue(Screen.waitFor(() -> fee.getText().length() > 0));
        home.findViewById(com.lanlador.paysdk.R.id.btnSubmit).performClick();
        assertTrue(Screen.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent page175 = shadowOf(home).getNextStartedActivity();
        assertEquals(MobileNfcEmvSwipePayActivity.class.getName(), page175.getComponent().getClassName());

        // All three NFC switches are set before the activity is built, since setup() creates and
        // resumes it right away.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        ActivityController<MobileNfcEmvSwipePayActivity> nfc =
                Robolectric.buildActivity(MobileNfcEmvSwipePayActivity.class, page175).setup();
        // Waits until DevApi.isTpk holds for the member, so the work key from the server is in
        // place before a card is read.
        assertTrue(Screen.waitFor(() -> DevApi.isTpk(memberNo)));

        Map<String, String> card = new HashMap<>();
        card.put("CARDNUMBER", "6222021234567890123");
        card.put("TRACK2", "6222021234567890123D30122201234567");
        card.put("EXPIRED", "3012");
        card.put("CRDSQN", "01");
        // presentCard only stages the card; the read starts when the page gets the tag-discovered
        // intent below.
        RANFCController.presentCard(card);
        nfc.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag()));
        assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog keyboard = ShadowDialog.getLatestDialog();
        // These six key ids in this order enter the PIN 135246, which the PIN-block check below
        // expects.
        for (int key : new int[]{R.id.tv_1, R.id.tv_3, R.id.tv_5, R.id.tv_2, R.id.tv_4, R.id.tv_6}) {
            keyboard.findViewById(key).performClick();
        }

        Intent page37 = shadowOf(nfc.get()).getNextStartedActivity();
        assertNotNull(page37);
        assertEquals(HandSignActivity.class.getName(), page37.getComponent().getClassName());
        String orderNo = page37.getStringExtra("FLAG_ORDER_NO");
        assertTrue(sServer.paySdk().orders.containsKey(orderNo));
        assertEquals("100.00", page37.getStringExtra("FLAG_PRICE"));
        BankCardInfo info = (BankCardInfo) page37.getSerializableExtra("cardinfo");
        assertEquals("6222021234567890123", info.getMaskedPAN());
        assertEquals("2", info.getOpeType());
        Map<String, Object> keys = sServer.paySdk().memberKeys.get(memberNo);
        // The 34-digit track 2 is padded with F to 48 hex digits (three 8-byte blocks), matching a
        // decrypt that uses no padding.
        assertEquals("6222021234567890123D30122201234567FFFFFFFFFFFFFF",
                des3Decrypt(info.getEncTrack2(), (String) keys.get("tak_key")));
        // ISO 9564 format 0: 06 + 135246 + F padding, XORed with 0000 and the 12 PAN digits before
        // the check digit (622202123456789012 gives 123456789012).
        assertEquals(xor("0000123456789012", "06135246FFFFFFFF"),
                des3Decrypt(info.getEncPin(), (String) keys.get("pin_key")));
        // The NFC page is destroyed before the signing page is built from the intent it started.
        nfc.destroy();
        HandSignActivity sign = Robolectric.buildActivity(HandSignActivity.class, page37).setup().get();
        assertTrue(Screen.describe(sign), Screen.texts(sign).contains("100.00"));
    }

    /**
     * Decrypts hex with a 16-byte (32 hex digit) key and returns upper-case hex. The key is
     * widened to 24 bytes as K1 K2 K1, the double-length form DESede takes. Because it is ECB with
     * no padding, the input must be a whole number of 8-byte blocks or doFinal throws.
     */
    private static String des3Decrypt(String hex, String key) throws Exception {
        byte[] k = new byte[24];
        System.arraycopy(bytes(key), 0, k, 0, 16);
        System.arraycopy(bytes(key), 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
        StringBuilder sb = new StringBuilder();
        for (byte b : c.doFinal(bytes(hex))) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Turns each pair of hex digits into one byte; an odd last digit is dropped because the length
     * is halved down.
     */
    private static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /**
     * XORs two hex strings digit by digit into upper-case hex; the result has a's length, and b
     * must be at least as long.
     */
    private static String xor(String a, String b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            sb.append(Character.toUpperCase(Character.forDigit(
                    Character.digit(a.charAt(i), 16) ^ Character.digit(b.charAt(i), 16), 16)));
        }
        return sb.toString();
    }
}
