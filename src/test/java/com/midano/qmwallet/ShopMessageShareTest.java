/*
 * Tests the overseas shop's order and payment path, the shipping address book, the message list
 * and detail, push notifications, and the share tab, all against the BackendServer. Each test
 * starts from a logged-out state and logs in the first seeded account. Some tests switch the
 * static APPConfig.ISHIDE on, and @After switches it off again. orderPage drives home, then the
 * shop, then a merchant's detail, then the order page, and leaves the home controller in mHome for
 * the test to destroy. Server lists (purchases, addresses, readNotices) persist across the class's
 * tests, so tests either measure from the current size or clear what they check.
 */
package com.midano.qmwallet;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midano.backend.BackendData;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.GuideActivity;
import com.midano.qmwallet.activity.InfoActivity;
import com.midano.qmwallet.activity.InfoDetailActivity;
import com.midano.qmwallet.activity.JwxfActivity;
import com.midano.qmwallet.activity.JwxfAdressChooseActivity;
import com.midano.qmwallet.activity.JwxfEditAdressActivity;
import com.midano.qmwallet.activity.JwxfPayCodeActivity;
import com.midano.qmwallet.activity.JwxfPayWayActivity;
import com.midano.qmwallet.activity.JwxfTebdInfoActivity;
import com.midano.qmwallet.activity.JwxfXfxqActivity;
import com.midano.qmwallet.activity.JwxfXiaDanActivity;
import com.midano.qmwallet.activity.ProductDetailsActivity;
import com.midano.qmwallet.activity.ShareActivity;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.friends.activity.MainActivity;
import com.midano.qmwallet.home.model.GalleryBean;
import com.midano.qmwallet.receiver.JGPush;
import com.midano.qmwallet.share.RWebActivity;
import com.midano.qmwallet.utils.MResource;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The overseas shop, shipping addresses, messages, share posters. */
@RunWith(RobolectricTestRunner.class)
public class ShopMessageShareTest extends Screen {
    @Before
    public void loggedIn() {
        Screen.freshStart();
        Screen.login(sServer);
    }

    @After
    public void plainBuild() {
        // ISHIDE is static and outlives the test, so it is switched off after every test whether
        // or not the test set it.
        APPConfig.ISHIDE = false;
    }

    /**
     * Set only by orderPage; the tests that call it destroy it at their end.
     */
    private ActivityController<FirstActivity> mHome;

    /**
     * The order page of a merchant row of the overseas shop (境外消费, opened from the home tab of
     * hide mode, location granted), once the merchant's default address (1099) fills it.
     */
    private JwxfXiaDanActivity orderPage(String merchantRow) {
        // The flag must be on before home is built, because only then does home show
        // jingwai_layout.
        APPConfig.ISHIDE = true;
        // Only fine location is granted, ahead of building home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mHome = Robolectric.buildActivity(FirstActivity.class).setup();
        assertTrue(Screen.waitFor(() -> find(mHome.get(), "jingwai_layout") != null));
        find(mHome.get(), "jingwai_layout").performClick();
        // next() waits for and consumes each screen's start, so the steps must happen in this
        // order.
        JwxfActivity shop = next(mHome.get(), JwxfActivity.class);
        find(shop, merchantRow).performClick();
        JwxfXfxqActivity detail = next(shop, JwxfXfxqActivity.class);
        find(detail, "sure_btn").performClick();
        JwxfXiaDanActivity order = next(detail, JwxfXiaDanActivity.class);
        // The address text appears only after the merchant's default address has come back from
        // the server.
        assertTrue(Screen.waitFor(() -> Screen.texts(order).contains("和平里大街1号")));
        return order;
    }

    @Test
    public void shopOrderFromHomePaysAtTheChosenOverseasChannel() {
        JwxfXiaDanActivity order = orderPage("sh_info_layout1");
        find(order, "sure_btn").performClick();
        // The order starts the pay-way screen only after the server answers, hence the wait before
        // next().
        assertTrue(Screen.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null));
        JwxfPayWayActivity payWay = next(order, JwxfPayWayActivity.class);
        ListView list = ((PullToRefreshListView) find(payWay, "listView")).getRefreshableView();
        // rows() leaves out the pull header, so exactly two channels must load.
        assertTrue(Screen.waitFor(() -> rows(list) == 2));
        // Data rows begin after the headers, so the first channel sits at index
        // getHeaderViewsCount().
        int first = list.getHeaderViewsCount();
        // getView builds a fresh row view, just to read its title.
        assertEquals("支付宝支付", text(list.getAdapter().getView(first, null, list), "title"));
        View weChat = list.getAdapter().getView(first + 1, null, list);
        assertEquals("微信支付", text(weChat, "title"));
        // Clicking the second channel shows the confirm dialog that the following lines use.
        list.performItemClick(weChat, first + 1, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming starts JwxfPayCodeActivity with the chosen channel's DataBean, whose pay URL
        // must be the second channel's.
        confirm.findViewById(MResource.getIdByName(payWay, "id", "sure")).performClick();
        Intent pay = shadowOf(payWay).getNextStartedActivity();
        assertEquals(JwxfPayCodeActivity.class.getName(), pay.getComponent().getClassName());
        GalleryBean.DataBean channel = (GalleryBean.DataBean) pay.getSerializableExtra("data");
        assertEquals("https://pay.example/abroad/wechat", channel.getMerchantPass().getPayUrl());
        mHome.destroy();
    }

    @Test
    public void thaiMerchantsOrderIsPlacedWithItsGoods() {
        // This merchant row places the order itself instead of showing the channel list.
        JwxfXiaDanActivity order = orderPage("sh_info_layout");
        // Measuring the size first lets the new order be read at that index, whatever earlier
        // tests added.
        int before = sServer.data().purchases.size();
        find(order, "sure_btn").performClick();
        assertTrue(Screen.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null));
        BackendData.Order placed = sServer.data().purchases.get(before);
        assertEquals("QM20240001", placed.merchantNo);
        assertEquals("K0", placed.type);
        assertEquals("商品123", placed.typeName);
        Intent pay = shadowOf(order).getNextStartedActivity();
        // The pay page is RWebActivity, opened with the new order's payUrl.
        assertEquals(RWebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(placed.payUrl, pay.getStringExtra("url"));
        mHome.destroy();
    }

    @Test
    public void shopTipsAndProductDetailsOpenWhenStarted() {
        // The shop and the product screens are built without an intent, to check that they work
        // when started on their own.
        JwxfActivity shop = Robolectric.buildActivity(JwxfActivity.class).setup().get();
        find(shop, "bd_btn").performClick();
        JwxfTebdInfoActivity tips = next(shop, JwxfTebdInfoActivity.class);
        // The tips list shows nine entries.
        assertEquals(9, ((ListView) find(tips, "listview")).getAdapter().getCount());
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class).setup().get();
        find(product, "purchase").performClick();
        JwxfXiaDanActivity order = next(product, JwxfXiaDanActivity.class);
        // The order page shows the product's name.
        assertTrue(Screen.texts(order).contains("卡神秘籍"));
    }

    @Test
    public void addressesAreAddedEditedAndDeletedAndAnEmptyNameIsRefused() {
        // The order page gets only the type extra "1".
        JwxfXiaDanActivity order = Robolectric.buildActivity(JwxfXiaDanActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        find(order, "top_layout").performClick();
        JwxfAdressChooseActivity choose = next(order, JwxfAdressChooseActivity.class);
        ListView list = find(choose, "listview");
        // One address to start with: the seeded default.
        assertTrue(Screen.waitFor(() -> rows(list) == 1));

        find(choose, "add_btn").performClick();
        // The intent is kept with peek, because next() consumes it and receiveResult later needs
        // it.
        Intent addIntent = shadowOf(choose).peekNextStartedActivity();
        JwxfEditAdressActivity add = next(choose, JwxfEditAdressActivity.class);
        // onClick takes province, city and district directly, as the region picker would pass
        // them.
        add.onClick("广东省", "深圳市", "南山区", 0, 0);
        ((EditText) find(add, "detail_text")).setText("科技园路8号");
        ((EditText) find(add, "phone_edit")).setText("13900000002");
        // Without a name, saving shows the toast and sends nothing, which the server count of 2
        // later confirms.
        find(add, "right_title").performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) find(add, "name_edit")).setText("王芳");
        find(add, "right_title").performClick();
        assertTrue(Screen.waitFor(add::isFinishing));
        assertEquals(2, sServer.data().addresses.size());
        // The add screen's result (code 2) is relayed by hand, after which the list reloads with
        // two rows.
        shadowOf(choose).receiveResult(addIntent, 2, null);
        assertTrue(Screen.waitFor(() -> rows(list) == 2));

        // manage: edit the new address, then delete it
        find(choose, "right_title").performClick();
        // This list is a plain ListView with no header, so index 1 is the newly added address.
        android.view.View row = list.getAdapter().getView(1, null, list);
        row.findViewById(MResource.getIdByName(choose, "id", "edit_layout")).performClick();
        Intent editIntent = shadowOf(choose).peekNextStartedActivity();
        JwxfEditAdressActivity edit = next(choose, JwxfEditAdressActivity.class);
        assertEquals("王芳", ((EditText) find(edit, "name_edit")).getText().toString());
        ((EditText) find(edit, "name_edit")).setText("王芳芳");
        find(edit, "right_title").performClick();
        // The server keeps each address as a map, and the edit changes its "Name".
        assertTrue(Screen.waitFor(() -> "王芳芳".equals(sServer.data().addresses.get(1).get("Name"))));
        // The edit result uses code 1; it is also relayed by hand.
        shadowOf(choose).receiveResult(editIntent, 1, null);
        // A condition that never holds runs the looper for the full ten seconds, so the reload
        // after the edit has finished.
        Screen.waitFor(() -> false);
        row = list.getAdapter().getView(1, null, list);
        // Deleting the second row leaves one address both in the list and on the server.
        row.findViewById(MResource.getIdByName(choose, "id", "delete_layout")).performClick();
        assertTrue(Screen.waitFor(() -> rows(list) == 1));
        assertEquals(1, sServer.data().addresses.size());
    }

    @Test
    public void messagesFromHomeShowTheLatestOpenADetailAndMarkItRead() {
        // Cleared first, so a read mark can only come from this test's opening of the detail.
        sServer.data().readNotices.clear();
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        // the newest notice (1076) pops up on the home tabs
        assertTrue(Screen.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "您的实名认证已通过审核，现在可以使用收款功能。".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))));

        // message_layout appears only after home has built its tab views.
        assertTrue(Screen.waitFor(() -> find(home.get(), "message_layout") != null));
        find(home.get(), "message_layout").performClick();
        Intent infoIntent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        ActivityController<InfoActivity> info = Robolectric.buildActivity(InfoActivity.class, infoIntent).setup();
        ListView list = ((PullToRefreshListView) find(info.get(), "info_lv")).getRefreshableView();
        // The message list must load two rows, not counting the pull header.
        assertTrue(Screen.waitFor(() -> rows(list) == 2));
        int first = list.getHeaderViewsCount();
        // Clicking the first data row opens that message's detail.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        InfoDetailActivity detail = next(info.get(), InfoDetailActivity.class);
        assertTrue(Screen.texts(detail).contains("实名认证通过"));
        // Opening the detail marks notice 2 as read under the merchant's number on the server.
        assertTrue(Screen.waitFor(() -> sServer.data().readNotices.getOrDefault("QM20240001",
                java.util.Collections.emptySet()).contains(2)));
        info.destroy();
        home.destroy();
    }

    @Test
    public void pushToTheLoggedInMerchantShowsANotificationThatOpensTheApp() {
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        // This waits until home has given JGPush the logged-in phone, but the test goes on even if
        // the wait times out.
        Screen.waitFor(() -> "13800000001".equals(JGPush.phone));
        Context app = RuntimeEnvironment.getApplication();
        // deliver returns 0 for another phone and 1 for the logged-in phone, so only the
        // merchant's own push is shown.
        assertEquals(0, JPushInterface.deliver(app, "13900000009", "收款到账", "您有一笔收款100.00元"));
        assertEquals(1, JPushInterface.deliver(app, JGPush.phone, "收款到账", "您有一笔收款100.00元"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification carries the pushed text, and its content intent opens
        // GuideActivity.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您有一笔收款100.00元", shadowOf(shown).getContentText().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GuideActivity.class.getName(), open.getComponent().getClassName());
        home.destroy();
    }

    @Test
    public void shareTabInvitesWithTheMerchantsNumberAndOpensItsFriends() {
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        // part_3 switches home to the share tab, whose button appears only once the tab is built.
        find(home.get(), "part_3").performClick();
        assertTrue(Screen.waitFor(() -> find(home.get(), "btn_next") != null));
        // btn_next opens WebViewActivity with an invite URL ending in the merchant's number and
        // imgId=1.
        find(home.get(), "btn_next").performClick();
        Intent web = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("RecommendNo=QM20240001&Type=1&imgId=1"));
        // copywriting_layout opens the friends MainActivity with ID 1001.
        find(home.get(), "copywriting_layout").performClick();
        Intent friends = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(1001, friends.getIntExtra("ID", 0));
        // The friends screen is built from that intent and destroyed again, to check that it
        // starts with it.
        ActivityController<MainActivity> circle = Robolectric.buildActivity(MainActivity.class, friends).setup();
        circle.destroy();
        home.destroy();
    }

    @Test
    public void shareScreenShowsTheAgentsPosters() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        LinearLayout strip = find(share, "linear");
        // The strip fills with three posters only after the server replies.
        assertTrue(Screen.waitFor(() -> strip.getChildCount() == 3));
        // Selecting the third poster changes the shared URL to imgId=2.
        strip.getChildAt(2).performClick();
        find(share, "right_title").performClick();
        Intent web = shadowOf(share).getNextStartedActivity();
        assertTrue(web.getStringExtra("url").endsWith("RecommendNo=QM20240001&Type=1&imgId=2"));
    }
}
