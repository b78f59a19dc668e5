/*
 * Drives the card-reader payment screens under Robolectric and checks each step against what the
 * server reached through sServer has stored. Every test starts from a logged-in merchant whose
 * orders and reader records were cleared, opens the reader-channel list and follows the screens
 * the app starts by reading each started intent off the shadow. Onboarding, order creation, P27
 * binding and the slip upload are all confirmed in the server's lists and maps (orders,
 * onboardings, zftTerminals, zftPinKeys, files), not only on screen. connectP27 is the shared path
 * for both P27 tests, so a change in channel onboarding or in the device list breaks both.
 */
package com.midano.qmwallet;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midano.backend.BackendData;
import com.midano.qmwallet.activity.LaKaLaPayActivity;
import com.midano.qmwallet.activity.MoposPayActivity;
import com.midano.qmwallet.activity.MposTdActivity;
import com.midano.qmwallet.activity.QianMingActivity;
import com.midano.qmwallet.activity.ZftPayActivity;
import com.midano.qmwallet.activity.ScanTypeActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.home.view.PayActivity;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.weight.LinePathView;
import com.zaldalia.p27.lib.model.BlueManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card-reader payments: onboarding with a reader channel, the P27 reader, the signed slip. */
@RunWith(RobolectricTestRunner.class)
public class MposTest extends Screen {
    /**
     * Runs before every test so each one starts with empty server lists; for example,
     * onboardings.get(0) in the first test only means this test's row because the list was cleared
     * here.
     */
    @Before
    public void loggedIn() {
        sServer.data().orders.clear();
        sServer.mpos().onboardings.clear();
        sServer.mpos().syxMembers.clear();
        sServer.mpos().shouShuaMerchants.clear();
        sServer.mpos().zftTerminals.clear();
        // Logs in on the server and keeps the answer as JSON in WholeConfig.mPayNeed before any
        // screen is built; the merchant number checked later comes from WholeConfig.mLoginBean.
        WholeConfig.mPayNeed = new Gson().toJson(Screen.login(sServer));
        // Cleared so a merchant number left in this static by an earlier test does not carry into
        // the next one.
        WholeConfig.ShangHuNo = null;
        // Resets the reader manager so the P27 that connectP27 puts in range does not carry over
        // between tests.
        BlueManager.reset();
        Screen.locationFix();
    }

    /** The card-reader entry (MainView's "Mpos支付"): the reader channels of 1113. */
    private ScanTypeActivity readerChannels() {
        // payType "MP" is the value the first test later finds as the stored order's type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanTypeActivity.class)
                .putExtra("payType", "MP").putExtra("Title", "Mpos支付");
        ScanTypeActivity scanType = Robolectric.buildActivity(ScanTypeActivity.class, intent).setup().get();
        // Consumes the first started activity, the permission request, so later peek and getNext
        // calls on scanType see only what the channel rows start.
        shadowOf(scanType).getNextStartedActivity(); // the phone-state permission request
        ListView list = ((PullToRefreshListView) find(scanType, "listview")).getRefreshableView();
        // Waits for more than two rows because the tests click positions 1 and 2; a click before
        // the list loads would hit nothing.
        assertTrue(Screen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
        return scanType;
    }

    /**
     * position is the adapter position and is passed as both position and id; no row view is
     * given.
     */
    private static void clickRow(Activity activity, int position) {
        ListView list = ((PullToRefreshListView) find(activity, "listview")).getRefreshableView();
        list.performItemClick(null, position, position);
    }

    @Test
    public void syxChannelOnboardsTheMerchantThenTakesACardReaderOrder() {
        ScanTypeActivity scanType = readerChannels();
        clickRow(scanType, 1); // 商银信 MPOS (3001): not onboarded yet, the member is registered and waits for review
        // The wait's result is not asserted here; the next line fails with the actual toast text
        // if the wait ran out.
        Screen.waitFor(() -> "进件审核中，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("进件审核中，请稍后重试", ShadowToast.getTextOfLatestToast());
        // While the member is under review, the click must stop at the toast and start no screen.
        assertEquals(null, shadowOf(scanType).peekNextStartedActivity());

        clickRow(scanType, 1); // the member is found at 商银信 now: onboarding saved as passed
        assertTrue(Screen.waitFor(() -> shadowOf(scanType).peekNextStartedActivity() != null));
        // "1" is the STATUS of the onboarding row recorded as passed on the second click.
        assertEquals("1", sServer.mpos().onboardings.get(0).get("STATUS"));
        PayActivity pay = next(scanType, PayActivity.class);
        MposTdActivity mposTd = next(pay, MposTdActivity.class);
        ListView industries = find(mposTd, "listview");
        // Exactly two industry rows are expected before one is clicked.
        assertTrue(Screen.waitFor(() -> industries.getAdapter() != null && industries.getAdapter().getCount() == 2));

        ((EditText) find(mposTd, "money")).setText("100");
        // Counts toasts before the click so the wait below only ends on a new toast, not on the
        // review toast shown earlier.
        int toasts = ShadowToast.shownToastCount();
        industries.performItemClick(null, 0, 0);
        assertTrue(Screen.waitFor(() -> !sServer.data().orders.isEmpty()));
        Screen.waitFor(() -> ShadowToast.shownToastCount() > toasts); // the pay SDK's login answers
        BackendData.Order order = sServer.data().orders.get(0);
        assertEquals("MP", order.type);
        assertEquals(100.0, order.money, 0.001);
        assertEquals("00001", order.state);
        // Order numbers begin with the upper-cased merchant number, e.g. a merchant number ab12
        // gives order numbers starting AB12.
        assertTrue(order.orderNo.startsWith(WholeConfig.mLoginBean.getMerchant().getMerchantNo().toUpperCase()));
    }

    /**
     * Onboards the merchant with 收刷宝 (3002) the way the reader channels do, then opens the
     * device screen (started directly: nothing starts it) with a P27 reader in range, connects to
     * it, and returns the signing screen it starts after binding and signing the terminal in.
     */
    private Intent connectP27() {
        ScanTypeActivity scanType = readerChannels();
        // Row 2 is the channel connectP27 onboards with; unlike row 1 in the first test, its first
        // click already starts PayActivity.
        clickRow(scanType, 2);
        assertTrue(Screen.waitFor(() -> shadowOf(scanType).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the PayActivity intent; the P27 part builds
        // ZftPayActivity directly instead.
        assertEquals(PayActivity.class.getName(), shadowOf(scanType).getNextStartedActivity().getComponent().getClassName());

        // Bluetooth is on before ZftPayActivity is built, so its setup sees it enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // One P27 in range; its third value, P27T00000001, is the terminal serial that the tests
        // later look up in zftTerminals and zftPinKeys.
        BlueManager.inRange("P27-0A1B", "00:11:22:33:0A:1B", "P27T00000001", "FFFF0001000000000001");
        // money "88" travels on to the signing intent, where it is checked as "88" and shown as
        // ¥88.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZftPayActivity.class).putExtra("money", "88");
        ZftPayActivity zft = Robolectric.buildActivity(ZftPayActivity.class, intent).setup().get();
        ListView devices = find(zft, "listview");
        // Exactly one row: only the reader put in range above.
        assertTrue(Screen.waitFor(() -> devices.getAdapter().getCount() == 1));
        // getView builds a row outside the list so its name text can be read without laying the
        // list out.
        View row = devices.getAdapter().getView(0, null, devices);
        assertEquals("P27-0A1B", ((android.widget.TextView) row.findViewById(MResource.getIdByName(zft, "id", "name"))).getText().toString());
        devices.performItemClick(null, 0, 0);
        assertTrue(Screen.waitFor(() -> shadowOf(zft).peekNextStartedActivity() != null));
        Intent signing = shadowOf(zft).getNextStartedActivity();
        assertEquals(QianMingActivity.class.getName(), signing.getComponent().getClassName());
        return signing;
    }

    @Test
    public void p27ReaderIsBoundToTheMerchantAndSignedIn() {
        Intent signing = connectP27();
        assertEquals(WholeConfig.ShangHuNo, sServer.mpos().zftTerminals.get("P27T00000001"));
        // The PIN key handed to the signing screen is the one the server holds for this terminal
        // serial.
        assertEquals(sServer.mpos().zftPinKeys.get("P27T00000001"), signing.getStringExtra("pinKey"));
        // Only the MAC key's length, 32, is pinned, not its value.
        assertEquals(32, signing.getStringExtra("macKey").length());
        assertEquals("88", signing.getStringExtra("money"));
    }

    @Test
    public void signedSlipIsUploadedAndShown() {
        Intent signing = connectP27();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QianMingActivity qianMing = Robolectric.buildActivity(QianMingActivity.class, signing).setup().get();
        assertTrue(Screen.texts(qianMing).contains("您本次消费：¥88"));
        find(qianMing, "sure_btn").performClick();
        // Confirming an empty pad is refused with the no-signature toast.
        assertEquals("您没有签名", ShadowToast.getTextOfLatestToast());

        LinePathView pad = find(qianMing, "paintview");
        // Laid out at 400x200 so the touch points below (x 20 to 380, y 60 to 120) fall inside its
        // bounds.
        pad.layout(0, 0, 400, 200);
        long t = SystemClock.uptimeMillis();
        // One stroke: DOWN at (20,100), MOVE to (200,60), UP at (380,120), 10 ms apart and sharing
        // downTime t.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 380, 120, 0));
        find(qianMing, "sure_btn").performClick();
        assertTrue(Screen.waitFor(() -> shadowOf(qianMing).peekNextStartedActivity() != null));
        MoposPayActivity slip = next(qianMing, MoposPayActivity.class);
        assertNotNull(((android.widget.ImageView) find(slip, "img")).getDrawable());
        String saved = null;
        // Keeps the last key under slips/ that the loop meets; with several uploads, the map's
        // iteration order decides which one is checked.
        for (String name : sServer.data().files.keySet()) {
            if (name.startsWith("slips/")) {
                saved = name;
            }
        }
        assertNotNull("no slip uploaded", saved);
        // The slip's name ends with the last six characters of the merchant number plus .png, e.g.
        // M000123456 gives a name ending 123456.png.
        assertTrue(saved.endsWith(WholeConfig.mLoginBean.getMerchant().getMerchantNo().substring(
                WholeConfig.mLoginBean.getMerchant().getMerchantNo().length() - 6) + ".png"));
    }

    @Test
    public void laKaLaScreenFilesTheMerchantsApplication() {
        // Cleared here because the @Before method does not clear lakalaApplications.
        sServer.mpos().lakalaApplications.clear();
        // started directly: nothing starts it
        Robolectric.buildActivity(LaKaLaPayActivity.class).setup();
        assertTrue(Screen.waitFor(() -> !sServer.mpos().lakalaApplications.isEmpty()));
        // Takes the first application; after the clear, only the one this screen filed is
        // expected.
        com.google.gson.JsonObject application = sServer.mpos().lakalaApplications.values().iterator().next();
        // Each field of the application must equal the login bean's value: ID card number, bank
        // card number and phone.
        assertEquals(WholeConfig.mLoginBean.getMerchant().getIDCardNo(), application.get("idCardNo").getAsString());
        assertEquals(WholeConfig.mLoginBean.getBankInfo().getCardNo(), application.get("bankNo").getAsString());
        assertEquals(WholeConfig.mLoginBean.getMerchant().getPhoneNumber(), application.get("phoneNumber").getAsString());
    }
}
