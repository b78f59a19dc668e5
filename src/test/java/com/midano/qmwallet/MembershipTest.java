/*
 * Drives the wallet's membership, team, manager, merchant and profit screens end to end under
 * Robolectric against the shared server sServer from Screen. Each test logs in, opens
 * FirstActivity, clicks through to a screen by resource-name lookups, and asserts both what the
 * screen shows and what the server recorded (purchases, applications, SMS codes, merchant flags).
 * The server and the static WholeConfig fields outlive a single test, so reset puts them back
 * before each one. Payment tests carry on past the pay code: they post a paid notice to the server
 * and start a fresh FirstActivity, so the second half sees only what the server now returns.
 */
package com.midano.qmwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.midano.backend.BackendData;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.HuiYuanActivity;
import com.midano.qmwallet.activity.ManagerActivity;
import com.midano.qmwallet.activity.UpgradeActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.home.BusinessCertificationActivity;
import com.midano.qmwallet.home.BusinessUplevelActivity;
import com.midano.qmwallet.home.MerchantApplyFormActivity;
import com.midano.qmwallet.home.MerchantPayActivity;
import com.midano.qmwallet.home.MyMerchantsActivity;
import com.midano.qmwallet.home.QiaoMeiManagerRootActivity;
import com.midano.qmwallet.home.view.PayCodeActivity;
import com.midano.qmwallet.utils.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upgrade membership, the team, the smart manager, my merchants, business-merchant applications. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest extends Screen {
    /**
     * Runs freshStart first, then nulls the WholeConfig fields that tests poll or replace. It
     * empties purchases and applications so that every "size is 1" assertion counts only this
     * test's order. Finally it puts the first account's merchant back to level 2 with isSupport 1,
     * which tests such as the manager ones change.
     */
    @Before
    public void reset() {
        Screen.freshStart();
        WholeConfig.mShowUpdate = null;
        WholeConfig.mManagerInfo = null;
        sServer.data().purchases.clear();
        sServer.data().applications.clear();
        // Level 2 is the baseline the upgrade test relies on: its pager opens on item 1, and after
        // payment it waits for level 3.
        sServer.data().accounts.get(0).user.getMerchant().setLevelValue(2);
        sServer.data().accounts.get(0).user.getMerchant().setIsSupport(1);
    }

    /**
     * Returns the first started intent that names a component, skipping the componentless ones
     * before it. Each call to getNextStartedActivity removes the intent it returns from the
     * activity's queue. The waitFor result is not checked, so on a timeout the caller gets null or
     * a componentless intent and fails at getComponent.
     */
    private static Intent waitStarted(Activity from) {
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the found intent back.
        Intent[] started = new Intent[1];
        // intents without a component (the permission requests) are not screens
        Screen.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
        return started[0];
    }

    /**
     * The order is upgrade entry on the Me tab, a level page, the pay method chosen in a dialog,
     * then a server order and the pay code. After the paid notice, a new home screen must show the
     * raised level.
     */
    @Test
    public void upgradeOrdersTheChosenLevelAndShowsItsPayCode() {
        Screen.login(sServer);
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = home.get();
        // reset nulled mShowUpdate, so this waits until the home screen has loaded it from the
        // server and set it to "true" before clicking.
        assertTrue(Screen.waitFor(() -> "true".equals(WholeConfig.mShowUpdate)));
        find(first, "part_4").performClick();
        // The condition is already true and the result is ignored; only what waitFor does before
        // checking matters here.
        Screen.waitFor(() -> true);
        find(first, "sj_layout").performClick();

        UpgradeActivity upgrade = next(first, UpgradeActivity.class);
        ViewPager pager = find(upgrade, "viewpager");
        // The adapter is set only after the server answers, so both the null check and the count
        // of 6 pages are part of the wait.
        assertTrue(Screen.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("钻石会员", text(upgrade, "tv"));
        // Item 2 is the level one above the page the pager opened on.
        pager.setCurrentItem(2);
        Screen.waitFor(() -> true);
        View page = null;
        // ViewPager keeps only the current page and its neighbours as children, and child order
        // need not follow item order, so the page is found by its name text, not by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // If no child matches, page stays null and the next line throws a NullPointerException
            // instead of failing an assertion.
            if ("至尊会员".equals(((TextView) child.findViewById(MResource.getIdByName(upgrade, "id", "name"))).getText().toString())) {
                page = child;
            }
        }
        // The 299 shown here must match the stored order's money (299.0) and the pay page's "¥299"
        // below.
        assertEquals("升级费用：299元", ((TextView) page.findViewById(MResource.getIdByName(upgrade, "id", "content1"))).getText().toString());
        page.findViewById(MResource.getIdByName(upgrade, "id", "btn")).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The first entry of the pay-method dialog. Choosing it is what creates the order on the
        // server and starts PayCodeActivity.
        shadowOf(choose).clickOnItem(0);

        Intent pay = waitStarted(upgrade);
        assertEquals(PayCodeActivity.class.getName(), pay.getComponent().getClassName());
        // Exactly one purchase, because reset cleared the list and only this click adds to it.
        assertEquals(1, sServer.data().purchases.size());
        BackendData.Order order = sServer.data().purchases.get(0);
        assertEquals("升级至尊会员", order.typeName);
        assertEquals(299.0, order.money, 0);
        assertEquals("Z0", order.type);
        assertEquals("00001", order.state);
        // The pay page gets the server's payUrl for this very order through the "url" extra.
        assertEquals(order.payUrl, pay.getStringExtra("url"));
        PayCodeActivity code = Robolectric.buildActivity(PayCodeActivity.class, pay).setup().get();
        assertEquals("¥299", text(code, "money"));

        // The star image is hidden while the order is unpaid, so the later check that it is
        // visible shows a real change.
        assertEquals(View.GONE, Screen.me(home, "img_2").getVisibility());
        // The first home screen is destroyed so that only the new controller below loads the
        // post-payment user info.
        home.destroy();

        // the pay gateway's notice pays it: the next home tabs (1017) show the level on the Me tab, two stars, not one
        Screen.paidNotice(sServer, order.orderNo);
        ActivityController<FirstActivity> next = Robolectric.buildActivity(FirstActivity.class).setup();
        // The level goes from reset's 2 to 3 only once the paid notice has been applied and the
        // new home screen has fetched the user again.
        assertTrue(Screen.waitFor(() -> WholeConfig.mLoginBean.getMerchant().getLevelValue() == 3));
        find(next.get(), "part_4").performClick();
        assertTrue(Screen.waitFor(() -> Screen.me(next, "img_2").getVisibility() == View.VISIBLE));
        // img_3 stays hidden, so exactly one more star appears.
        assertEquals(View.GONE, Screen.me(next, "img_3").getVisibility());
        next.destroy();
    }

    @Test
    public void teamListsTheMembersBroughtInDirectlyAndThroughMembers() {
        Screen.login(sServer);
        ActivityController<FirstActivity> home = meTab();
        FirstActivity first = home.get();
        find(first, "huiyuan").performClick();

        HuiYuanActivity team = next(first, HuiYuanActivity.class);
        ViewPager pager = find(team, "viewpager");
        // Child 0 of the pager is taken as the "all members" page; it holds total_txt and
        // direct_txt.
        View all = ((ViewGroup) pager).getChildAt(0);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                all.findViewById(MResource.getIdByName(team, "id", "listview"))).getRefreshableView();
        // The count must exceed 2 because the pull-to-refresh list's header and footer rows count
        // in the adapter before any member arrives.
        assertTrue(Screen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
        TextView total = all.findViewById(MResource.getIdByName(team, "id", "total_txt"));
        TextView direct = all.findViewById(MResource.getIdByName(team, "id", "direct_txt"));
        assertEquals("3", total.getText().toString());
        assertEquals("2", direct.getText().toString());
        // header and footer rows of the pull-to-refresh list around the three members
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        home.destroy();
    }

    @Test
    public void smartManagerOpensTheServiceAndListsTheCustomers() {
        // Clears isSupport so the click below goes through opening the service instead of treating
        // it as already open.
        sServer.data().accounts.get(0).user.getMerchant().setIsSupport(0);
        Screen.login(sServer);
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = home.get();
        Screen.waitFor(() -> true);
        // With isSupport 0, this entry both flips the server flag to 1 and starts ManagerActivity,
        // which the next assertions check.
        find(first, "huankuan_layout").performClick();

        Intent open = waitStarted(first);
        assertEquals(ManagerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, sServer.data().accounts.get(0).user.getMerchant().getIsSupport());
        // startsWith, so any query parameters after phone do not break the match.
        assertTrue(open.getStringExtra("url").startsWith(sServer.baseUrl() + "/qm/APP/page/manager?phone=13800000001"));
        ActivityController<ManagerActivity> controller = Robolectric.buildActivity(ManagerActivity.class, open).setup();
        ManagerActivity manager = controller.get();
        find(manager, "tv_custom").performClick();
        // This expects a full-width colon after the label, while the my-merchants page below uses
        // an ASCII colon; each string must match its page exactly.
        assertTrue(Screen.waitFor(() -> Screen.texts(manager).contains("你当前拥有：2商户")));
        controller.destroy();
        home.destroy();
    }

    @Test
    public void myMerchantsListsTheMerchantsBroughtIn() {
        // Here the home screen is built before login, unlike the tests that log in first.
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = home.get();
        Screen.login(sServer);
        find(first, "merchant_layout").performClick();

        ActivityController<MyMerchantsActivity> controller = nextController(first, MyMerchantsActivity.class);
        MyMerchantsActivity merchants = controller.get();
        assertTrue(Screen.waitFor(() -> Screen.texts(merchants).contains("你当前拥有:3商户")));
        ViewPager pager = find(merchants, "viewpager");
        ListView list = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page is chosen by its count text, because ViewPager child order is not item
            // order.
            if ("你当前拥有:3商户".equals(((TextView) page.findViewById(MResource.getIdByName(merchants, "id", "count"))).getText().toString())) {
                list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                        page.findViewById(MResource.getIdByName(merchants, "id", "listView"))).getRefreshableView();
            }
        }
        StringBuilder phones = new StringBuilder();
        // The adapter also returns non-bean items for its header and footer rows; instanceof keeps
        // only merchant rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.midano.qmwallet.home.model.MyMerchantBean.DataBean.MerchantDetailBean) {
                phones.append(((com.midano.qmwallet.home.model.MyMerchantBean.DataBean.MerchantDetailBean) item).getPhoneNumber()).append(' ');
            }
        }
        // two brought in directly and one through a member
        assertEquals("13800000002 13800000003 13800000004 ", phones.toString());
        controller.destroy();
        home.destroy();
    }

    @Test
    public void businessMerchantApplicationIsStoredCertifiedAndThenPaidFor() {
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = home.get();
        // login returns the logged-in bean; its image list of two paths is what later shows up as
        // app.images.size() == 2.
        Screen.login(sServer).setImagelistUrl(new ArrayList<>(java.util.Arrays.asList("files/id-front.png", "files/id-back.png")));
        find(first, "bose_layout").performClick();
        QiaoMeiManagerRootActivity root = next(first, QiaoMeiManagerRootActivity.class);
        find(root, "submit").performClick();

        MerchantApplyFormActivity form = next(root, MerchantApplyFormActivity.class);
        // Each pair is a view resource name and the text put into it; the two password fields must
        // match.
        String[][] fields = {{"write_sh_name", "明记小吃"}, {"write_jydz_name", "北京市东城区和平里大街2号"},
                {"write_sk_name", "李明"}, {"write_sk_site", "91110101MA01ABCD1X"}, {"write_sk_id", "110101199001011237"},
                {"write_sk_phone", "13800000001"}, {"write_bank_number", "6222020200112233445"},
                {"write_bank_type", "中国工商银行"}, {"write_ssq", "北京市北京市"}, {"write_psw_two", "中国工商银行北京和平里支行"},
                {"write_section2_phone", "13900000099"}, {"write_password", "abc12345"}, {"write_password_two", "abc12345"}};
        for (String[] f : fields) {
            ((TextView) find(form, f[0])).setText(f[1]);
        }
        // Sends the SMS code to the write_section2_phone number. The server keeps it in smsCodes,
        // which the test then copies into write_yzm.
        find(form, "send").performClick();
        assertTrue(Screen.waitFor(() -> sServer.data().smsCodes.containsKey("13900000099")));
        ((EditText) find(form, "write_yzm")).setText(sServer.data().smsCodes.get("13900000099"));
        find(form, "submit").performClick();

        Intent certify = waitStarted(form);
        assertEquals(BusinessCertificationActivity.class.getName(), certify.getComponent().getClassName());
        assertEquals(1, sServer.data().applications.size());
        BackendData.Application app = sServer.data().applications.get(0);
        assertEquals("明记小吃", app.name);
        // personMerNo is not among the typed fields, so this value comes from the server's own
        // account data.
        assertEquals("QM20240001", app.personMerNo);
        BusinessCertificationActivity certification = Robolectric.buildActivity(BusinessCertificationActivity.class, certify).setup().get();
        // The certification page shows the outMerchantNo the server assigned to the stored
        // application.
        assertEquals(app.outMerchantNo, text(certification, "merchant_no"));
        find(certification, "submit").performClick();

        Intent pay = waitStarted(certification);
        assertEquals(MerchantPayActivity.class.getName(), pay.getComponent().getClassName());
        // Certification moves the stored application to checkState 1. Because app is the server's
        // own object, the assertion sees the update.
        assertEquals(1, app.checkState);
        assertEquals(2, app.images.size());

        // back on the home tabs the user info (1017) carries the application: 招商驻点 shows it under review
        home.pause().stop().restart().start().resume();
        assertTrue(Screen.waitFor(() -> WholeConfig.mLoginBean.getBuesinessMerchantInfo() != null));
        find(first, "bose_layout").performClick();
        // Under review (checkState 1), the echo page's submit is disabled; compare the rejected
        // case below, where it is enabled.
        assertFalse(find(next(first, com.midano.qmwallet.home.view.MerchantEchoActivity.class), "submit").isEnabled());
        home.destroy();
    }

    @Test
    public void businessLevelIsPaidForFromTheAgencyEntry() {
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = home.get();
        Screen.login(sServer);
        assertTrue(Screen.waitFor(() -> "true".equals(WholeConfig.mShowUpdate)));
        find(first, "agency_layout").performClick();

        BusinessUplevelActivity level = next(first, BusinessUplevelActivity.class);
        ViewPager pager = find(level, "viewpager");
        // The adapter is set only after the server answers, so the null check is part of the wait.
        assertTrue(Screen.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6)); // 1061
        pager.setCurrentItem(4); // the last page, 股东, is laid out beside it
        Screen.waitFor(() -> true);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Found by name text rather than child index, for the same ViewPager reason as the
            // upgrade test.
            if ("股东".equals(((TextView) child.findViewById(MResource.getIdByName(level, "id", "name"))).getText().toString())) {
                page = child;
            }
        }
        TextView upgrade = page.findViewById(MResource.getIdByName(level, "id", "btn_upgrade"));
        assertEquals("我要升级", upgrade.getText().toString());
        upgrade.performClick();
        // The first pay-method entry creates the order and starts PayCodeActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent pay = waitStarted(level);
        assertEquals(PayCodeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, sServer.data().purchases.size());
        assertEquals(9999.0, sServer.data().purchases.get(0).money, 0);
        assertEquals(sServer.data().purchases.get(0).payUrl, pay.getStringExtra("url"));
        // The money extra is the string "9999", while the stored order keeps 9999.0 as a number.
        assertEquals("9999", pay.getStringExtra("money"));
        home.destroy();
    }

    @Test
    public void rejectedBusinessApplicationComesBackFilledToSendAgain() {
        // the platform refused the merchant's application; the user info (1017) carries it
        BackendData.Application refused = new BackendData.Application();
        refused.personMerNo = "QM20240001";
        refused.outMerchantNo = "QMB0000009";
        refused.checkState = 3;
        sServer.data().applications.add(refused);
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = home.get();
        Screen.login(sServer);
        // The restart cycle makes FirstActivity fetch user info again after login, which is where
        // the application gets picked up.
        home.pause().stop().restart().start().resume();
        assertTrue(Screen.waitFor(() -> WholeConfig.mLoginBean.getBuesinessMerchantInfo() != null));
        find(first, "bose_layout").performClick();

        ActivityController<com.midano.qmwallet.home.view.MerchantEchoActivity> controller =
                nextController(first, com.midano.qmwallet.home.view.MerchantEchoActivity.class);
        com.midano.qmwallet.home.view.MerchantEchoActivity echo = controller.get();
        // Waits because the echo page fills its fields only after its own request returns.
        assertTrue(Screen.waitFor(() -> "李明".equals(text(echo, "write_sh_name")))); // 1017
        assertEquals("6222020200112233445", text(echo, "write_bank_number"));
        assertEquals("中国工商银行北京和平里支行", text(echo, "write_psw_two"));
        assertEquals("北京市北京市", text(echo, "write_ssq"));
        // checkState 3 leaves submit enabled so the form can be sent again, unlike checkState 1
        // above.
        assertTrue(find(echo, "submit").isEnabled());
        controller.destroy();
        home.destroy();
    }

    @Test
    public void passedBusinessMerchantOpensItsPaymentCodePage() throws Exception {
        // the merchant's certified application, which the platform's review passed
        BackendData.Application passed = new BackendData.Application();
        passed.personMerNo = "QM20240001";
        passed.outMerchantNo = "QMB0000001";
        passed.checkState = 2;
        sServer.data().applications.add(passed);
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = home.get();
        Screen.login(sServer);
        home.pause().stop().restart().start().resume();
        assertTrue(Screen.waitFor(() -> WholeConfig.mLoginBean.getBuesinessMerchantInfo() != null));
        // 招商驻点 asks for the service fee first
        find(first, "bose_layout").performClick();
        MerchantPayActivity fee = next(first, MerchantPayActivity.class);
        // Choosing this payment option creates the fee order and starts PayCodeActivity.
        find(fee, "pl_wx").performClick();
        assertEquals(PayCodeActivity.class.getName(), waitStarted(fee).getComponent().getClassName());
        BackendData.Order order = sServer.data().purchases.get(0);
        assertEquals("商户服务", order.typeName);
        assertEquals(38.0, order.money, 0);

        home.destroy();

        // the pay gateway's notice pays it; on the next home tabs the user info (1017) carries the payment code
        Screen.paidNotice(sServer, order.orderNo);
        // Nulling mLoginBean lets the wait below tell the new start's freshly loaded bean apart
        // from the one left over.
        WholeConfig.mLoginBean = null; // the next start, with the saved login
        ActivityController<FirstActivity> again = Robolectric.buildActivity(FirstActivity.class).setup();
        // mLoginBean is null-checked first, because it stays null until the new start has loaded
        // it.
        assertTrue(Screen.waitFor(() -> WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getBuesinessMerchantInfo().getIsRecharge() == 1));
        find(again.get(), "bose_layout").performClick();
        com.midano.qmwallet.home.MerchantActivity merchant = next(again.get(), com.midano.qmwallet.home.MerchantActivity.class);
        assertEquals("收款码", text(merchant, "title"));
        // The WebView's last loaded URL shows which page the merchant screen opened, without
        // rendering it.
        String page = shadowOf((android.webkit.WebView) find(merchant, "webView")).getLastLoadedUrl();
        assertEquals(sServer.baseUrl() + "/qm/APP/page/paycode?merchantNo=QMB0000001", page);
        // Fetches that URL over real HTTP from sServer and checks that the served page names the
        // same merchant number. try-with-resources closes the stream.
        try (java.io.InputStream served = new java.net.URL(page).openStream()) {
            assertTrue(new String(served.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("merchantNo: QMB0000001"));
        }
        again.destroy();
    }

    @Test
    public void profitCentreFromHomeShowsTheDaysProfit() {
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = home.get();
        Screen.login(sServer);
        find(first, "fenrun_layout").performClick();

        com.midano.qmwallet.home.view.BmikeceActivity centre = next(first, com.midano.qmwallet.home.view.BmikeceActivity.class);
        // the stand-in's two profit entries of today, 12.30 and 6.50 (1079)
        assertTrue(Screen.waitFor(() -> "18.80".equals(text(centre, "day_profit"))));
        home.destroy();
    }

    @Test
    public void profitDetailsFromHomeListTheWeekByDay() {
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = home.get();
        Screen.login(sServer);
        find(first, "fenrun_detail").performClick();

        com.midano.qmwallet.home.ProfitDetailsActivity details = next(first, com.midano.qmwallet.home.ProfitDetailsActivity.class);
        // The first fragment in the manager is the one holding the week list.
        View week = details.getSupportFragmentManager().getFragments().get(0).getView();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                week.findViewById(MResource.getIdByName(details, "id", "listView"))).getRefreshableView();
        // one row a day: today's 12.30 + 6.50, yesterday's 30.00 (1079)
        assertTrue(Screen.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
        // The week total 48.80 is 12.30 + 6.50 + 30.00.
        assertTrue(Screen.texts(details).contains("48.80"));
        home.destroy();
    }

    @Test
    public void openingTheSmartManagerOrdersItsOfferAndShowsThePayCode() {
        // With isSupport 0, opening the manager shows the offer instead of the customer list.
        sServer.data().accounts.get(0).user.getMerchant().setIsSupport(0);
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = home.get();
        Screen.login(sServer);
        find(first, "guanjia_layout").performClick();

        ActivityController<ManagerActivity> controller = nextController(first, ManagerActivity.class);
        ManagerActivity manager = controller.get();
        Intent[] offer = new Intent[1];
        // the open button hands on the offer once 1106 has answered
        assertTrue(Screen.waitFor(() -> {
            find(manager, "btn_open").performClick();
            offer[0] = shadowOf(manager).getNextStartedActivity();
            return offer[0].getSerializableExtra("bean") != null;
        }));
        com.midano.qmwallet.activity.ManagerOpenActivity open =
                Robolectric.buildActivity(com.midano.qmwallet.activity.ManagerOpenActivity.class, offer[0]).setup().get();
        // The offer page shows "198¥", while the stored order below keeps 198.0.
        assertEquals("198¥", text(open, "money"));
        find(open, "btn_confirm").performClick();

        MerchantPayActivity pay = next(open, MerchantPayActivity.class);
        // Paying here creates the manager order on the server and starts the pay code page.
        find(pay, "pl_wx").performClick();
        Intent code = waitStarted(pay);
        assertEquals(PayCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals(1, sServer.data().purchases.size());
        assertEquals("开通全民管家", sServer.data().purchases.get(0).typeName);
        assertEquals(198.0, sServer.data().purchases.get(0).money, 0);
        assertEquals(sServer.data().purchases.get(0).payUrl, code.getStringExtra("url"));
        controller.destroy();
        home.destroy();
    }

}
