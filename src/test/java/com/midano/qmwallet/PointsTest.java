/*
 * Drives the point, device and tap-card screens reached from the home tabs of a logged-in
 * merchant, checking what the points area of the test server records. Each test builds the home
 * screen through home(), which waits for the pay data. It then walks the screens with open,
 * clicking a view and building the screen that click started. The shared mHome field holds that
 * home screen, and each test destroys it at the end. Expected figures such as balances and order
 * counts are read from the server first, so tests do not depend on what earlier ones left behind.
 */
package com.midano.qmwallet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.midano.backend.BackendData;
import com.midano.backend.PointsArea;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.HttpsWebActivity;
import com.midano.qmwallet.activity.IntergralJingLingActivity;
import com.midano.qmwallet.activity.LingQuActivity;
import com.midano.qmwallet.activity.MyDeviceActivity;
import com.midano.qmwallet.activity.MyTouchCardActivity;
import com.midano.qmwallet.activity.IntegralRuleActivity;
import com.midano.qmwallet.activity.SignIntergralDetailActivity;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.activity.AddTouchCardActivity;
import com.midano.qmwallet.activity.MarketInfoActivity;
import com.midano.qmwallet.activity.SignMakeMoneyActivity;
import com.midano.qmwallet.activity.TransFerIntegralActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.utils.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** POS orders, tap cards, sign-in and points, each from the home tab of a logged-in merchant. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends Screen {
    /**
     * Set by home() and destroyed at the end of each test that calls it.
     */
    private ActivityController<FirstActivity> mHome;

    @Before
    public void loggedIn() {
        Screen.freshStart();
        // Reset so home()'s wait sees this test's load, not a value from an earlier test.
        WholeConfig.mPayNeed = null;
        Screen.login(sServer);
        // The stubbed pay task's status is fixed before every test; with it the sprite order below
        // ends on the failure toast and stays unpaid.
        PayTask.resultStatus = "6001";
    }

    /** The home tabs of the logged-in merchant, once its user info has come back. */
    private FirstActivity home() {
        // The controller is kept so the test can destroy the screen at its end.
        mHome = Robolectric.buildActivity(FirstActivity.class).setup();
        assertTrue(Screen.waitFor(() -> WholeConfig.mPayNeed != null));
        return mHome.get();
    }

    /** Clicks the view of the home tab and builds the screen it starts. */
    private static <T extends Activity> ActivityController<T> open(Activity from, View clicked, Class<T> cls) {
        // The click must start an activity, or nextController has nothing to build.
        clicked.performClick();
        return nextController(from, cls);
    }

    /**
     * The sign-in banner leads to the POS claim and order screens, and the order is placed with no
     * ID card number.
     */
    @Test
    public void posMachineIsOrderedFromTheSignInBanner() {
        FirstActivity first = home();
        ActivityController<SignMakeMoneyActivity> sign = open(first, find(first, "integral_manage_layout"), SignMakeMoneyActivity.class);
        ImageView banner = find(sign.get(), "img");
        // The banner gets its click listener only after its data loads, so an early click would do
        // nothing.
        assertTrue(Screen.waitFor(() -> banner.hasOnClickListeners()));
        // Each open clicks a view and builds the screen that click started.
        Activity pos = open(sign.get(), banner, com.midano.qmwallet.activity.LingQuPosActivity.class).get();
        Activity order = open(pos, find(pos, "lingqu"), com.midano.qmwallet.activity.MposXiaDanActivity.class).get();
        TextView address = find(order, "adress");
        // The order screen loads the merchant's address before the order can be sent.
        assertTrue(Screen.waitFor(() -> address.getText().toString().contains("和平里大街1号")));

        // The location permission is granted before sure_btn, since the order path asks for it.
        shadowOf(order.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // a merchant not yet verified has no ID card number; the order goes out without one
        WholeConfig.mLoginBean.getMerchant().setIDCardNo(null);
        // sure_btn places the order.
        find(order, "sure_btn").performClick();
        assertTrue(Screen.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null));
        Intent done = shadowOf(order).getNextStartedActivity();
        assertEquals(LingQuActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(1, done.getIntExtra("type", 0));
        // The last entry is the newest order, since orders are appended.
        Map<String, String> placed = sServer.points().orders.get(sServer.points().orders.size() - 1);
        assertEquals("mPos", placed.get("Kind"));
        assertEquals("QM20240001", placed.get("mchtNo"));
        // The amount is stored as the string 99.0.
        assertEquals("99.0", placed.get("money"));
        sign.destroy();
        mHome.destroy();
    }

    /**
     * Banner 1 leads to BangFujhActivity; joining places a 3000 order and then asks to confirm the
     * service call.
     */
    @Test
    public void helpPlanBannerJoinsAndOffersTheServiceCall() {
        FirstActivity first = home();
        // The count is taken before joining, so the new order is looked up at index before and
        // earlier tests' orders don't matter.
        int before = sServer.points().orders.size();
        Screen.clickBanner(first, "1");
        // The intent is checked for its target, then used to build that screen.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(com.midano.qmwallet.activity.BangFujhActivity.class.getName(), next.getComponent().getClassName());
        Activity plan = Robolectric.buildActivity(com.midano.qmwallet.activity.BangFujhActivity.class, next).setup().get();
        Button join = find(plan, "btn");
        assertEquals("立即参与", join.getText().toString());
        join.performClick();
        // The join request is asynchronous; waiting on the count shows it has reached the server.
        assertTrue(Screen.waitFor(() -> sServer.points().orders.size() == before + 1));
        Map<String, String> placed = sServer.points().orders.get(before);
        assertEquals("mPos", placed.get("Kind"));
        assertEquals("QM20240001", placed.get("mchtNo"));
        assertEquals("3000", placed.get("money"));
        // After joining, the latest dialog is the call prompt.
        android.app.Dialog call = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's text view is found through MResource by the id name content.
        assertEquals("确定拨打客服电话？", ((TextView) call.findViewById(MResource.getIdByName(plan, "id", "content"))).getText().toString());
        mHome.destroy();
    }

    /**
     * Two shops, in states 2 and 1, give a total of two, one active and one not active.
     */
    @Test
    public void tapCardDevicesCountTheShopsAndTheirCards() {
        PointsArea points = sServer.points();
        // Cleared so only the two shops added here are counted.
        points.shops.clear();
        points.shops.add(shop(1, 2));
        points.shops.add(shop(2, 1));
        FirstActivity first = home();
        Activity devices = open(first, find(first, "touch_manager_layout"), MyDeviceActivity.class).get();
        // The totals fill in after a load, so the wait is on the total text.
        assertTrue(Screen.waitFor(() -> "2".equals(((TextView) find(devices, "total_count")).getText().toString())));
        // The shop in state 2 is counted as active and the one in state 1 as not active.
        assertEquals("1", ((TextView) find(devices, "atived_count")).getText().toString());
        assertEquals("1", ((TextView) find(devices, "no_active_count")).getText().toString());
        mHome.destroy();
    }

    /**
     * Today's sign-in is removed and the merchant marked unsigned, so the sign-in button works
     * again and the balance rises.
     */
    @Test
    public void dailySignInAddsTheDaysPoints() {
        PointsArea points = sServer.points();
        // The sign-in key is the merchant number and the day string joined by a space.
        String today = com.midano.qmwallet.utils.CommonUtils.getSystemDayTime();
        sServer.data().signIns.remove("QM20240001 " + today);
        sServer.data().accounts.get(0).user.getMerchant().setSign(false);
        // Read before the screen opens; the screen must then show that same figure.
        int before = points.balance("QM20240001");
        FirstActivity first = home();
        ActivityController<SignMakeMoneyActivity> sign = open(first, find(first, "integral_manage_layout"), SignMakeMoneyActivity.class);
        TextView total = find(sign.get(), "total_integral");
        // The total is shown as the balance's plain integer text.
        assertTrue(Screen.waitFor(() -> String.valueOf(before).equals(total.getText().toString())));

        View signButton = find(sign.get(), "sign_getintergral");
        // Each poll clicks again until the popup shows btn_sign, so a click that lands before the
        // screen is ready is retried.
        assertTrue(Screen.waitFor(() -> {
            signButton.performClick();
            return popup() != null && popup().isShowing()
                    && find(popup().getContentView(), "btn_sign") != null;
        }));
        // Signing in through the popup's button sends the request.
        find(popup().getContentView(), "btn_sign").performClick();
        // The popup's integral text appears only after the server answers.
        assertTrue(Screen.waitFor(() -> find(popup().getContentView(), "integral") != null
                && ((TextView) find(popup().getContentView(), "integral")).getText().toString().startsWith("恭喜你已签到")));
        assertTrue(sServer.data().signIns.contains("QM20240001 " + today));
        // Only a rise is checked, not how much it adds.
        assertTrue(points.balance("QM20240001") > before);
        sign.destroy();
        mHome.destroy();
    }

    /**
     * A second merchant is made to receive points; for a transfer of 200 the sender's balance
     * drops by 300 while the receiver's rises by 200.
     */
    @Test
    public void pointsAreTransferredToAnotherMerchant() {
        // A JSON round trip through Gson copies account 0, so changing the copy's merchant leaves
        // the logged-in account as it is.
        BackendData.Account other = new Gson().fromJson(new Gson().toJson(sServer.data().accounts.get(0)), BackendData.Account.class);
        other.user.getMerchant().setMerchantNo("QM20249999");
        other.user.getMerchant().setPhoneNumber("13900000009");
        // The check keeps a second test run from adding the same phone twice to the server's
        // accounts.
        if (sServer.data().findByPhone("13900000009") == null) {
            sServer.data().accounts.add(other);
        }
        PointsArea points = sServer.points();
        // Both balances are read before the transfer, so the checks hold whatever earlier tests
        // did.
        int before = points.balance("QM20240001");
        int otherBefore = points.balance("QM20249999");
        FirstActivity first = home();
        ActivityController<SignMakeMoneyActivity> sign = open(first, find(first, "integral_manage_layout"), SignMakeMoneyActivity.class);
        Activity transfer = open(sign.get(), find(sign.get(), "transfer_integral"), TransFerIntegralActivity.class).get();
        ((EditText) find(transfer, "et_phone")).setText("13900000009");
        ((EditText) find(transfer, "et_integral")).setText("200");
        // The transfer is made by phone number, not merchant number.
        find(transfer, "btn_transfer").performClick();
        // The toast is the sign the server has answered.
        assertTrue(Screen.waitFor(() -> "转让成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(otherBefore + 200, points.balance("QM20249999"));
        // The sender loses 100 more than the 200 sent, so 200 + 100 comes off.
        assertEquals(before - 200 - 100, points.balance("QM20240001"));
        sign.destroy();
        mHome.destroy();
    }

    /**
     * The sprite order is placed and sent to the pay task, and with the status set in loggedIn it
     * stays unpaid.
     */
    @Test
    public void pointsSpriteOrderGoesToAlipayAndStaysUnpaid() {
        FirstActivity first = home();
        Activity goods = open(first, find(first, "intergral_jingling_layout"), IntergralJingLingActivity.class).get();
        TextView claim = find(goods, "btn_lingqu");
        // The claim text shows the price once the goods have loaded.
        assertTrue(Screen.waitFor(() -> claim.getText().toString().equals("0.01元领取")));
        Activity confirm = open(goods, claim, com.midano.qmwallet.activity.GetJiFenJingLingActivity.class).get();
        // The confirm screen loads the address before it can be sent.
        assertTrue(Screen.waitFor(() -> ((TextView) find(confirm, "adress")).getText().toString().contains("和平里大街1号")));
        // Counted before sending, so the new order is at index orders.
        int orders = sServer.points().orders.size();

        find(confirm, "sure_btn").performClick();
        // The pay-choice popup opens from sure_btn, and zfb_layout is the option clicked.
        find(popup().getContentView(), "zfb_layout").performClick();
        assertTrue(Screen.waitFor(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast())));
        // The order is recorded even though the payment fails.
        assertEquals(orders + 1, sServer.points().orders.size());
        Map<String, String> placed = sServer.points().orders.get(orders);
        assertEquals("201", placed.get("GoodsId"));
        assertEquals("1", placed.get("Num"));
        // The state stays unpaid after the pay task fails.
        assertEquals("待支付", placed.get("State"));
        mHome.destroy();
    }

    /**
     * The mall tab loads its page in a WebView, and its exchange popup refuses a lone decimal
     * point.
     */
    @Test
    public void mallTabOpensTheMallPage() {
        FirstActivity first = home();
        Activity mall = open(first, find(first, "part_5"), HttpsWebActivity.class).get();
        WebView web = find(mall, "webview");
        // Only the start of the URL is checked, since the appData value after it varies.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://mall.example/#/home/?appData="));
        // a lone decimal point is no number of points
        find(mall, "right_title").performClick();
        ((EditText) find(popup().getContentView(), "et_intergral")).setText(".");
        // With "." as input, exchange shows a toast and sends nothing.
        find(popup().getContentView(), "btn_exchange").performClick();
        // Read right away, so the refusal happens on the click itself, before any request.
        assertEquals("请输入积分", ShadowToast.getTextOfLatestToast());
        mHome.destroy();
    }

    /**
     * Builds a shop entry for the given merchant, with the sort number and state the device count
     * reads; the name is built from the sort number.
     */
    private static Map<String, Object> shop(int sort, int state) {
        // LinkedHashMap keeps the keys in the order they are put.
        Map<String, Object> s = new java.util.LinkedHashMap<>();
        s.put("MerchantNO", "QM20240001");
        s.put("Sort", sort);
        s.put("MerchName", "门店" + sort);
        s.put("State", state);
        return s;
    }

    /**
     * A refused card list shows the server's error; then a shop is added to a tap card and a card
     * is bound to it, setting the card's UID and state 2.
     */
    @Test
    public void shopIsAddedToATapCardAndItsCardBound() {
        // With no shops, the new shop is at index 0 and gets sort 1.
        sServer.points().shops.clear();
        FirstActivity first = home();
        // part_4 is clicked before the card-list entry.
        find(first, "part_4").performClick();
        // a refused card list shows the server's word
        BackendData.Account me = sServer.data().accounts.remove(0);
        open(first, find(first, "my_touchcard_layout"), MyTouchCardActivity.class);
        assertTrue(Screen.waitFor(() -> "商户不存在".equals(ShadowToast.getTextOfLatestToast())));
        // The account goes back at index 0, where the tests expect it.
        sServer.data().accounts.add(0, me);
        Activity cards = open(first, find(first, "my_touchcard_layout"), MyTouchCardActivity.class).get();
        androidx.viewpager.widget.ViewPager pager = find(cards, "vp_card");
        // The pager's pages are views, and the first page's click opens the add screen.
        assertTrue(Screen.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0));
        Activity add = open(cards, pager.getChildAt(0), AddTouchCardActivity.class).get();
        ((EditText) find(add, "merchant_name")).setText("和平里小馆");
        // The merchant-type list comes from a load, and the dialog must be showing it before it is
        // confirmed.
        find(add, "merchant_type_layout").performClick(); // 1139: the MCC types
        assertTrue(Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 3));
        // The positive button confirms the dialog's selection.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screen.waitFor(() -> ((TextView) find(add, "merchant_type")).getText().length() > 0));
        // The area popup is confirmed as it opens.
        find(add, "settled_area_layout").performClick();
        find(popup().getContentView(), "btn_myinfo_sure").performClick();
        // add_store sends the shop.
        find(add, "add_store").performClick(); // 1140
        // The next started activity shows the add request finished.
        assertTrue(Screen.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null));
        Map<String, Object> shop = sServer.points().shops.get(0);
        assertEquals("和平里小馆", shop.get("MerchName"));
        // The first shop on a card gets sort 1.
        assertEquals(1, shop.get("Sort"));

        // Adding sends the user back to the card list with a new intent.
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(MyTouchCardActivity.class.getName(), back.getComponent().getClassName());
        // The card list is built again from that intent so it reloads the new shop.
        cards = Robolectric.buildActivity(MyTouchCardActivity.class, back).setup().get();
        androidx.viewpager.widget.ViewPager list = find(cards, "vp_card");
        assertTrue(Screen.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
        // The same three NFC switches as in the payment test, set before the market screen arms
        // its reader.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        ActivityController<MarketInfoActivity> market = open(cards, list.getChildAt(0), MarketInfoActivity.class);
        // The screen is told it has window focus before the tag arrives.
        market.get().onWindowFocusChanged(true);
        // Tag's hidden createMockTag builds a tag from a four-byte id, no tech list, no extras and
        // handle 0.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[]{0x04, 0x1a, 0x2b, 0x3c}),
                ReflectionHelpers.ClassParameter.from(int[].class, new int[0]),
                ReflectionHelpers.ClassParameter.from(Bundle[].class, new Bundle[0]),
                ReflectionHelpers.ClassParameter.from(long.class, 0L));
        // The shadow adapter delivers the tag to the screen as if a card had been tapped.
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).dispatchTagDiscovered(tag);
        Button sure = find(popup().getContentView(), "btn");
        // The popup's button reads 确定 once the card has been read.
        assertTrue(Screen.waitFor(() -> "确定".equals(sure.getText().toString())));
        sure.performClick(); // 1141
        // The four id bytes are stored as upper-case hex, two digits each, so 0x04 0x1a 0x2b 0x3c
        // becomes 041A2B3C.
        assertTrue(Screen.waitFor(() -> "041A2B3C".equals(shop.get("CardUid"))));
        // Binding the card moves the shop to state 2, the state the device count treats as active.
        assertEquals(2, shop.get("State"));
        market.destroy();
        mHome.destroy();
    }

    /**
     * The rule screen opens a web page through WebViewActivity, with a fixed title and a URL
     * ending in the rule path.
     */
    @Test
    public void pointsRuleOpensItsWebPage() {
        FirstActivity first = home();
        ActivityController<SignMakeMoneyActivity> sign = open(first, find(first, "integral_manage_layout"), SignMakeMoneyActivity.class);
        Activity rule = open(sign.get(), find(sign.get(), "intergral_rule"), IntegralRuleActivity.class).get();
        // The controller is kept so its intent can be read and the screen destroyed.
        ActivityController<WebViewActivity> page = open(rule, find(rule, "img_intergral_explain"), WebViewActivity.class);
        assertEquals("积分使用规则", page.getIntent().getStringExtra("TopTitle"));
        // Only the path's end is checked, so the host can differ.
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/qm/APP/page/integral-use-rule"));
        page.destroy();
        sign.destroy();
        mHome.destroy();
    }

    /**
     * Exchanging 100 points lowers the shown balance and the server's by 100 and adds an exchange
     * row to the history.
     */
    @Test
    public void pointsHistoryShowsTheExchange() {
        // The balance is read before the screen opens so the checks are relative to it.
        int before = sServer.points().balance("QM20240001");
        FirstActivity first = home();
        ActivityController<SignMakeMoneyActivity> sign = open(first, find(first, "integral_manage_layout"), SignMakeMoneyActivity.class);
        Activity detail = open(sign.get(), find(sign.get(), "integral_detail_layout"), SignIntergralDetailActivity.class).get();
        TextView money = find(detail, "money");
        // The detail screen shows the balance as a plain integer.
        assertTrue(Screen.waitFor(() -> String.valueOf(before).equals(money.getText().toString())));
        // The consume side is selected before the exchange.
        find(detail, "intergral_consume").performClick(); // 1130, consume side
        find(detail, "btn_intergral_exchange").performClick();
        ((EditText) find(popup().getContentView(), "et_intergral")).setText("100");
        find(popup().getContentView(), "btn_exchange").performClick(); // 1131
        // The shown balance is refreshed from the server after the exchange.
        assertTrue(Screen.waitFor(() -> String.valueOf(before - 100).equals(money.getText().toString())));
        assertEquals(before - 100, sServer.points().balance("QM20240001"));
        // The history row arrives with a later load, so it is waited for.
        assertTrue(Screen.waitFor(() -> Screen.texts(detail).contains("积分兑换")));
        sign.destroy();
        mHome.destroy();
    }

    /**
     * Pressing add once raises the number from the first to 2, and the order records Num 2 for
     * goods 202.
     */
    @Test
    public void tapCardIsOrderedInTheChosenNumber() {
        FirstActivity first = home();
        Activity goods = open(first, find(first, "touch_layout"), IntergralJingLingActivity.class).get();
        TextView claim = find(goods, "btn_lingqu");
        // For this goods entry the claim text starts with 领取成功 once loaded.
        assertTrue(Screen.waitFor(() -> claim.getText().toString().startsWith("领取成功")));
        Activity nfc = open(goods, claim, com.midano.qmwallet.activity.NfcPayActivity.class).get();
        assertEquals("碰一碰收款牌", ((TextView) find(nfc, "name")).getText().toString());
        // One press of add raises the number to 2.
        find(nfc, "add").performClick();
        Activity confirm = open(nfc, find(nfc, "btn_lingqu"), com.midano.qmwallet.activity.GetJiFenJingLingActivity.class).get();
        // The total is shown with two decimals for the chosen number.
        assertEquals("合计：  ¥20.00", ((TextView) find(confirm, "total_TransportMoeny")).getText().toString());
        assertTrue(Screen.waitFor(() -> ((TextView) find(confirm, "adress")).getText().toString().contains("和平里大街1号")));
        int orders = sServer.points().orders.size();
        // The same pay path as the sprite order, so this order also stays unpaid.
        find(confirm, "sure_btn").performClick();
        find(popup().getContentView(), "zfb_layout").performClick();
        // The count is waited on, not a toast, since only the order matters here.
        assertTrue(Screen.waitFor(() -> sServer.points().orders.size() == orders + 1));
        assertEquals("202", sServer.points().orders.get(orders).get("GoodsId"));
        assertEquals("2", sServer.points().orders.get(orders).get("Num"));
        mHome.destroy();
    }

    /**
     * MainFragment is hosted in a plain FragmentActivity, and its POS entry leads to
     * GetPosActivity and then LingQuPosActivity.
     */
    @Test
    public void posMachineIsClaimedFromTheMainHome() {
        // A bare FragmentActivity gives MainFragment a host without the home screen's own loads.
        ActivityController<androidx.fragment.app.FragmentActivity> host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so its views exist for find on the next line.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.midano.qmwallet.fragment.MainFragment()).commitNow();
        Activity getPos = open(host.get(), find(host.get(), "mpos_layout"), com.midano.qmwallet.activity.GetPosActivity.class).get();
        // The result is not kept; the test only needs the claim screen to start.
        open(getPos, find(getPos, "btn_getpos"), com.midano.qmwallet.activity.LingQuPosActivity.class);
        // Only the host is destroyed; the screens started from it were never kept.
        host.destroy();
    }
}
