/*
 * Drives the payment flows through real screens against the shared test server and checks the
 * order that server records. Each test starts logged in with a location fix and an empty order
 * list. Most tests reach the pay-type screen through choosePayType, enter an amount and click a
 * channel row. They then read the server's order and the next screen's intent, feeding results
 * back by hand where one screen returns to another. Static state in WholeConfig and PosTool is
 * reset so that each test waits on loads of its own.
 */
package com.midano.qmwallet;

import android.Manifest;
import android.app.Dialog;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import com.baidu.idl.face.platform.FaceLiveness;
import com.kaifu.nfctool.NFCTool;
import com.midano.qmwallet.activity.FacePayLivenessActivity;
import com.pos.fuyu.PosTool;
import com.pos.fuyu.activity.ProcessActivity;
import com.pos.fuyu.activity.SignatureActivity;
import com.pos.fuyu.activity.StubActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import java.lang.reflect.Field;
import java.time.Duration;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midano.backend.BackendData;
import com.midano.qmwallet.activity.ChoosePayTypeActivity;
import com.midano.qmwallet.activity.FenQiOneActivity;
import com.midano.qmwallet.activity.FenQiTwoActivity;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.QRCodeActivtiy;
import com.midano.qmwallet.activity.ScanPayActivity;
import com.midano.qmwallet.activity.StateActivity;
import com.midano.qmwallet.activity.ShoufkActivity;
import com.midano.qmwallet.activity.TongDaoActivity;
import com.midano.qmwallet.activity.WebViewNoActivity;
import com.midano.qmwallet.bean.TongDaoOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.home.view.PayCodeActivity;
import com.midano.qmwallet.utils.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking payments, from the home tab to the order the backend keeps. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends Screen {
    @Before
    public void loggedInWithAFix() {
        // Each test reads its order at index 0, so the server's list must start empty.
        sServer.data().orders.clear();
        // Cleared so the waits on mPayNeed below only pass once this test's home screen has loaded
        // it again, not on a value left by an earlier test.
        WholeConfig.mPayNeed = null;
        // commit() rather than apply() writes the flag before any screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("qmwallet", Context.MODE_PRIVATE).edit()
                .putString("isPopup", "1").commit();
        // The order matters: login comes before any screen is built, and the location fix follows
        // it.
        Screen.login(sServer);
        Screen.locationFix();
    }

    /** The home tab's scan-pay entry, then the row of the pay type on the pay-type list. */
    private ChoosePayTypeActivity choosePayType(String payType) {
        // setup() takes the home screen through create, start and resume, so its loads begin here.
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        // Both static maps must be filled before the scan-pay entry is used.
        assertTrue(Screen.waitFor(() -> WholeConfig.mPayNeed != null && WholeConfig.mUrlMap != null));
        // find and next come from Screen: a view looked up by its resource name, then the screen
        // the click started.
        find(home.get(), "scan_layout").performClick();
        ScanPayActivity scanPay = next(home.get(), ScanPayActivity.class);
        // The list lives inside the pull-to-refresh wrapper, and items are read and clicked on its
        // inner ListView.
        ListView list = ((PullToRefreshListView) find(scanPay, "listview")).getRefreshableView();
        // More than two rows means the channel list has come back, not just a placeholder.
        assertTrue(Screen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
        // Stays -1 if no row has the pay type, and performItemClick is then given that position.
        int position = -1;
        // The loop has no break, so if several rows share the pay type the last one is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are read by the same index that is clicked, so any header rows shift
            // both alike.
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TongDaoOutBean.DataBean
                    && payType.equals(((TongDaoOutBean.DataBean) item).getMerchantPass().getPayType())) {
                // Rows that are not DataBean are skipped by the instanceof check before the cast.
                position = i;
            }
        }
        // The position doubles as the row id.
        list.performItemClick(null, position, position);
        ChoosePayTypeActivity choose = next(scanPay, ChoosePayTypeActivity.class);
        LinearLayout channels = find(choose, "liner2");
        // The channel rows in liner2 come from a load, so clicks before this wait would find no
        // child.
        assertTrue(Screen.waitFor(() -> channels.getChildCount() > 0));
        // The home screen is only needed to reach this point, and it is torn down before the
        // caller goes on.
        home.destroy();
        return choose;
    }

    /**
     * An amount of 5 is refused with a toast and no order; 100 then goes through on the first
     * channel.
     */
    @Test
    public void quickPayRefusesAnAmountUnderTheLimitThenPlacesTheOrderOnTheCreditCard() {
        // K0 is the pay type the test name calls quick pay.
        ChoosePayTypeActivity choose = choosePayType("K0");
        // The linear container is filled by a separate load that must finish before the amount is
        // checked.
        assertTrue(Screen.waitFor(() -> ((LinearLayout) find(choose, "linear")).getChildCount() > 0));

        ((EditText) find(choose, "et_money")).setText("5");
        ((LinearLayout) find(choose, "liner2")).getChildAt(0).performClick();
        // The result is ignored; the call only lets pending work run before the latest toast is
        // read.
        Screen.waitFor(() -> false);
        assertEquals("最低交易金额为10元", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request reaches the server.
        assertTrue(sServer.data().orders.isEmpty());

        ((EditText) find(choose, "et_money")).setText("100");
        ((LinearLayout) find(choose, "liner2")).getChildAt(0).performClick();
        // Placing the order is asynchronous; a started activity is the sign that it finished.
        assertTrue(Screen.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null));
        List<BackendData.Order> orders = sServer.data().orders;
        assertEquals(1, orders.size());
        BackendData.Order order = orders.get(0);
        // type, money, cardNo and state are the fields the server kept for the one order placed.
        assertEquals("K0", order.type);
        assertEquals(100.0, order.money, 0.001);
        // The card number is the logged-in merchant's credit card as the server's data holds it.
        assertEquals("6225880212345678", order.cardNo);
        // An order placed but not yet paid carries state 00001; the NFC test later sees it turn to
        // 00000.
        assertEquals("00001", order.state);
        // get, unlike peek, consumes the intent from the queue.
        Intent web = shadowOf(choose).getNextStartedActivity();
        assertEquals(WebViewNoActivity.class.getName(), web.getComponent().getClassName());
        // The web screen gets the order's payUrl unchanged.
        assertEquals(order.payUrl, web.getStringExtra("url"));
    }

    /**
     * The QR code on the pay-code screen must carry exactly the payUrl the server gave the order.
     */
    @Test
    public void weChatPayShowsTheOrdersPayUrlAsAQrCode() throws Exception {
        // Z0 is the pay type this test places and checks.
        ChoosePayTypeActivity choose = choosePayType("Z0");
        ((EditText) find(choose, "et_money")).setText("58.5");
        ((LinearLayout) find(choose, "liner2")).getChildAt(0).performClick();
        // The order exists once the next screen has been started.
        assertTrue(Screen.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null));
        BackendData.Order order = sServer.data().orders.get(0);
        assertEquals("Z0", order.type);
        // 58.5 entered as text is stored as the number 58.5.
        assertEquals(58.5, order.money, 0.001);

        PayCodeActivity code = next(choose, PayCodeActivity.class);
        // The amount is shown with two decimals, so 58.5 appears as ¥58.50.
        assertTrue(Screen.texts(code).contains("¥58.50"));
        // The image view's drawable is a BitmapDrawable holding the generated code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) find(code, "scan_image")).getDrawable()).getBitmap();
        // One int per pixel, row by row, in the layout RGBLuminanceSource reads.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // A stride equal to the width packs the rows with no gaps.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing's QRCodeReader decodes the bitmap back to text, so the check covers the pixels
        // drawn, not just the string passed to the encoder.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // Any change to the URL, even in encoding, fails here.
        assertEquals(order.payUrl, read);
    }
    /**
     * The banner path reaches the pay-type screen through FenQiOneActivity and passes the type FQ
     * in the intent.
     */
    @Test
    public void instalmentsFromTheHomeBannerShowThePlanAndPlaceTheOrder() {
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        // The banner list depends on the pay data loaded with the home screen.
        assertTrue(Screen.waitFor(() -> WholeConfig.mPayNeed != null));
        // clickBanner picks the banner keyed KJFQ.
        Screen.clickBanner(home.get(), "KJFQ");
        FenQiOneActivity one = next(home.get(), FenQiOneActivity.class);
        // The home screen is no longer needed once FenQiOneActivity exists.
        home.destroy();
        find(one, "btn").performClick();
        // That intent is built into the pay-type screen by hand, so its extras are exactly what
        // FenQiOneActivity put there.
        Intent intent = shadowOf(one).getNextStartedActivity();
        assertEquals("FQ", intent.getStringExtra("type"));
        ChoosePayTypeActivity choose = Robolectric.buildActivity(ChoosePayTypeActivity.class, intent).setup().get();
        // Both the channel rows and the linear container must be filled before clicking.
        assertTrue(Screen.waitFor(() -> ((LinearLayout) find(choose, "liner2")).getChildCount() > 0
                && ((LinearLayout) find(choose, "linear")).getChildCount() > 0));
        ((EditText) find(choose, "et_money")).setText("1200");
        ((LinearLayout) find(choose, "liner2")).getChildAt(0).performClick();
        assertTrue(Screen.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null));

        // The plan screen shows the figures computed for the amount and term.
        FenQiTwoActivity two = next(choose, FenQiTwoActivity.class);
        // The fee reads 9.20 for 1200.
        assertEquals("9.20", ((TextView) find(two, "sxf_txt")).getText().toString());
        assertEquals("12", ((TextView) find(two, "qs_txt")).getText().toString());
        // 1200 over 12 periods gives 1200 / 12 = 100.00 per month.
        assertEquals("100.00", ((TextView) find(two, "money_month")).getText().toString());
        // The order is placed here on FenQiTwoActivity, not on the pay-type screen.
        find(two, "btn").performClick();
        assertTrue(Screen.waitFor(() -> shadowOf(two).peekNextStartedActivity() != null));
        BackendData.Order order = sServer.data().orders.get(0);
        // The order keeps the FQ type passed from the banner.
        assertEquals("FQ", order.type);
        assertEquals(1200.0, order.money, 0.001);
        assertEquals("6225880212345678", order.cardNo);
        // next builds the started web screen, and the check reads the url its intent carried.
        assertEquals(order.payUrl, next(two, WebViewNoActivity.class).getIntent().getStringExtra("url"));
    }

    /**
     * Receiving starts on ShoufkActivity, picks a channel on TongDaoActivity and lands on the
     * order's pay page.
     */
    @Test
    public void receivingThroughAChosenChannelPlacesTheOrderOnThatChannel() {
        // the home tab loads the merchant's pay data first (ShoufkActivity's own entry, TwoView, has no host)
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        // ShoufkActivity needs the merchant's pay data, and this wait makes sure it is loaded
        // first.
        assertTrue(Screen.waitFor(() -> WholeConfig.mPayNeed != null));
        // Home is destroyed before ShoufkActivity is built alone, with no host.
        home.destroy();
        ShoufkActivity shoufk = Robolectric.buildActivity(ShoufkActivity.class).setup().get();
        // kj_layout is selected before the amount is entered.
        find(shoufk, "kj_layout").performClick();
        ((EditText) find(shoufk, "money_txt")).setText("300");
        // btn_sk sends the amount on to the channel list.
        find(shoufk, "btn_sk").performClick();
        TongDaoActivity tongDao = next(shoufk, TongDaoActivity.class);
        ListView list = ((PullToRefreshListView) find(tongDao, "listView")).getRefreshableView();
        // The click below is on row 1, so at least two rows must exist.
        assertTrue(Screen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        // Row 1 rather than 0 is clicked.
        list.performItemClick(null, 1, 1);
        assertTrue(Screen.waitFor(() -> shadowOf(tongDao).peekNextStartedActivity() != null));
        BackendData.Order order = sServer.data().orders.get(0);
        // The chosen channel places a K0 order for the 300 entered.
        assertEquals("K0", order.type);
        assertEquals(300.0, order.money, 0.001);
        assertEquals(order.payUrl, next(tongDao, WebViewNoActivity.class).getIntent().getStringExtra("url"));
    }

    /**
     * The order is held back until the liveness check returns a log id, and that id is then sent
     * with the order.
     */
    @Test
    public void quickPayOnAFaceCheckedChannelSendsTheLiveFacesLogIdWithTheOrder() {
        // Both permissions are granted up front so the camera screen starts without a request
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChoosePayTypeActivity choose = choosePayType("K0");
        // The amount is entered only after the linear container has loaded.
        assertTrue(Screen.waitFor(() -> ((LinearLayout) find(choose, "linear")).getChildCount() > 0));
        ((EditText) find(choose, "et_money")).setText("100");
        // the second quick-pay channel is the face-checked one
        ((LinearLayout) find(choose, "liner2")).getChildAt(1).performClick();
        // The face screen, not an order, is what this click starts.
        assertTrue(Screen.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null));
        // No order exists until the face check has passed.
        assertTrue(sServer.data().orders.isEmpty());

        // The same intent is given back in receiveResult, so it is kept here.
        Intent faceIntent = shadowOf(choose).getNextStartedActivity();
        ActivityController<FacePayLivenessActivity> face = Robolectric.buildActivity(FacePayLivenessActivity.class, faceIntent).setup();
        // A blank 120 by 160 frame is handed to FaceLiveness as the face the camera sees.
        FaceLiveness.presentFace(Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888));
        // The liveness screen finishes on its own once the frame has been handled.
        assertTrue(Screen.waitFor(() -> face.get().isFinishing()));
        Intent result = shadowOf(face.get()).getResultIntent();
        String logId = result.getStringExtra("logId");
        assertNotNull(logId);
        // Robolectric does not pass results between activities, so the face screen's code and
        // intent are handed to the pay-type screen here.
        shadowOf(choose).receiveResult(faceIntent, shadowOf(face.get()).getResultCode(), result);
        // Destroyed only after its result code and intent have been read.
        face.destroy();

        // The result triggers the order request, and its end is shown by the next started
        // activity.
        assertTrue(Screen.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null));
        BackendData.Order order = sServer.data().orders.get(0);
        // The server's order carries the same log id the face screen returned.
        assertEquals(logId, order.logId);
        assertEquals(100.0, order.money, 0.001);
        assertEquals(order.payUrl, next(choose, WebViewNoActivity.class).getIntent().getStringExtra("url"));
    }

    /**
     * On the FS pay type the scanner reads the payer's code, and the order is paid without a pay
     * page.
     */
    @Test
    public void scannerReadsThePayersCodeAndTheOrderIsPaid() throws Exception {
        // The scanner opens the camera, so the permissions must be in place first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChoosePayTypeActivity choose = choosePayType("FS");
        ((EditText) find(choose, "et_money")).setText("25");
        ((LinearLayout) find(choose, "liner2")).getChildAt(0).performClick();
        assertTrue(Screen.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null));
        // nextController is used, not next, because the scanner must be destroyed at the end.
        ActivityController<QRCodeActivtiy> scanner = Screen.nextController(choose, QRCodeActivtiy.class);
        // the payer's pay code, held to the camera
        ZXingView.presentPicture(BitmapFactory.decodeFile(picture("paycode.png", "134567890123456789").getPath()));
        // Here the order only appears after the code has been read, so the wait is on the order
        // list.
        assertTrue(Screen.waitFor(() -> !sServer.data().orders.isEmpty()));
        BackendData.Order order = sServer.data().orders.get(0);
        assertEquals("FS", order.type);
        assertEquals(25.0, order.money, 0.001);
        // 00000 is the paid state; the quick-pay order above stayed at 00001.
        assertEquals("00000", order.state);
        // getIntExtra defaults to 0, so the check also fails when the extra is missing.
        assertEquals(1, next(scanner.get(), StateActivity.class).getIntent().getIntExtra("type", 0));
        scanner.destroy();
    }

    /**
     * The SP flow is refused while the channel is out of hours, then placed, then paid by card
     * tap, PIN and signature, ending with a receipt and its upload.
     */
    @Test
    public void phoneNfcPayReadsTheCardTakesPinAndSignatureAndTheOrderIsPaid() throws Exception {
        // PosTool keeps the context of its first caller for the process; each test has a new application
        Field posTool = PosTool.class.getDeclaredField("posTool");
        // The field is private and static, so it is made accessible and set on a null instance.
        posTool.setAccessible(true);
        posTool.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric reports no NFC by default; the hardware flag, the system feature and an
        // enabled adapter are all set before any screen checks them.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // A fixed device id is put in place before the pay screens read it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d07e4b68");
        // The channel list comes back open; the closing below acts only on the server's side.
        ChoosePayTypeActivity choose = choosePayType("SP");
        ((EditText) find(choose, "et_money")).setText("88.8");
        // the channel closed since the list came: the order is refused with the server's word
        for (Map<String, Object> c : sServer.data().channels) {
            c.put("StartTime", "24:00");
        }
        ((LinearLayout) find(choose, "liner2")).getChildAt(0).performClick();
        // The refusal is shown with the server's own message.
        assertTrue(Screen.waitFor(() -> "不在交易时间内".equals(ShadowToast.getTextOfLatestToast())));
        // Set back to 00:00, every channel is open again and the same click now succeeds.
        for (Map<String, Object> c : sServer.data().channels) {
            c.put("StartTime", "00:00");
        }
        ((LinearLayout) find(choose, "liner2")).getChildAt(0).performClick();
        assertTrue(Screen.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null));
        // The order object is kept; the server updates it in place, and the checks after signing
        // read it again.
        BackendData.Order order = sServer.data().orders.get(0);
        assertEquals("SP", order.type);
        assertEquals("00001", order.state);

        // ProcessActivity is the card-reading screen started for an SP order.
        ProcessActivity process = next(choose, ProcessActivity.class);
        find(process, "mConfirm").performClick();
        // The card is presented after confirm, when the screen is waiting for a tap.
        NFCTool.presentCard("6225880212345678");
        // The PIN pad dialog only shows once the card has been read.
        assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog pin = ShadowDialog.getLatestDialog();
        View commit = pin.findViewById(MResource.getIdByName(process, "id", "mCommit"));
        // The keys are pressed only after the commit button is wired, or its click could be lost.
        assertTrue(Screen.waitFor(commit::hasOnClickListeners));
        for (char c : "123456".toCharArray()) {
            // Each digit's key view is found by the id name key_ plus that digit.
            pin.findViewById(MResource.getIdByName(process, "id", "key_" + c)).performClick();
        }
        commit.performClick();

        // Submitting the PIN starts the signature screen.
        Intent signIntent = shadowOf(process).getNextStartedActivity();
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, signIntent).setup().get();
        View pad = find(sign, "mLPV");
        // All three events share one down time t, as one gesture's events do.
        long t = SystemClock.uptimeMillis();
        // Down at (10,10), move to (80,40) at t+50, up at t+90: one stroke, so the pad is not
        // empty on commit.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 80, 40, 0));
        find(sign, "mCommit").performClick();
        // A signature was drawn, so commit finishes the screen at once.
        assertTrue(sign.isFinishing());
        // The signature result is handed back by hand, as with the face screen above.
        shadowOf(process).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());

        // Payment completes asynchronously after the signature arrives.
        assertTrue(Screen.waitFor(() -> shadowOf(process).peekNextStartedActivity() != null));
        // The same order object now reads 00000.
        assertEquals("00000", order.state);
        assertEquals("6225880212345678", order.cardNo);
        ActivityController<StubActivity> stub = Robolectric.buildActivity(StubActivity.class,
                shadowOf(process).getNextStartedActivity()).setup();
        // texts gathers the receipt screen's visible text into one string, which the checks print
        // if they fail.
        String receipt = Screen.texts(stub.get());
        // The amount is shown with two decimals, so 88.8 appears as 88.80.
        assertTrue(receipt, receipt.contains("RMB 88.80 元"));
        // The receipt masks the card, keeping the first six and last four digits with the middle
        // six starred.
        assertTrue(receipt, receipt.contains("622588******5678"));
        // The main looper's clock moves three seconds ahead so that delayed work on the receipt
        // screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the upload's answer: the "签购单已上传" dialog (the loading dialog has no mCommit)
        assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() != pin && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(process, "id", "mCommit")) != null));
        // Destroyed after the dialog check so the screen is alive while the upload answers.
        stub.destroy();
    }
}
