/*
 * Robolectric tests that drive the wallet screens and check both what they show and what the
 * server's data records. Each test seeds the server with paid orders through paid(), opens screens
 * by clicking views and picking up the started activity with next(), and polls Screen.waitFor
 * until loaded text appears. It then asserts on on-screen text, toasts, and the server's
 * withdrawals and merchant records. loggedIn() resets the server data before every test, and list,
 * rowTexts and collect flatten adapter rows into plain text so row contents can be checked by
 * substring.
 */
package com.midano.qmwallet;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midano.backend.BackendData;
import com.midano.backend.WalletArea;
import com.midano.qmwallet.activity.AlipayTiXianActivity;
import com.midano.qmwallet.activity.DailyRedBagActivity;
import com.midano.qmwallet.activity.EarningRecordActivity;
import com.midano.qmwallet.activity.FenRunActivity;
import com.midano.qmwallet.activity.FenRunDetailActivity;
import com.midano.qmwallet.activity.FenRunYueActivity;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.HBFirstActivity;
import com.midano.qmwallet.activity.HbRecordActivity;
import com.midano.qmwallet.activity.MoreFenRunActivity;
import com.midano.qmwallet.activity.RedBagStateActivity;
import com.midano.qmwallet.activity.ThawProgressActivity;
import com.midano.qmwallet.activity.TixianActivity;
import com.midano.qmwallet.activity.TixianSucessActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.utils.MyLoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance and withdrawal, binding Alipay, withdrawal history, profit-share reports, red packets. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends Screen {
    /** The merchant has no payments, profits or withdrawals yet; Alipay is bound unless a test unbinds it. */
    @Before
    public void loggedIn() {
        // The order matters: the server data is reset first and emptied, and the Alipay account is
        // set before login. The unbinding test logs in again after clearing the account, so the
        // login reads whatever the merchant record holds at that moment.
        Screen.freshStart();
        sServer.data().orders.clear();
        sServer.data().profits.clear();
        sServer.data().withdrawals.clear();
        sServer.data().accounts.get(0).user.getMerchant().setAlipay("liming@example.com");
        Screen.login(sServer);
    }

    /**
     * Pull-to-refresh wrappers are not AdapterViews themselves, so the inner refreshable view that
     * owns the adapter is returned. Any other view is cast directly and throws ClassCastException
     * if the id names a view that is not an AdapterView.
     */
    private static AdapterView<?> list(View root, String id) {
        View v = find(root, id);
        return v instanceof PullToRefreshAdapterViewBase
                ? (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView() : (AdapterView<?>) v;
    }

    /** The texts of a list's rows, one row a line. */
    private static String rowTexts(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        // Rows are built with getView and a null convertView, so every adapter position is
        // rendered fresh, including positions that would be off screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), sb);
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Depth-first walk: each TextView, including Buttons and EditTexts, adds its text and a space,
     * and other leaf views add nothing. A row with "POS提现" and "30.00" becomes "POS提现 30.00 ".
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** A payment the stand-in recorded for the merchant, at 10:00 on the day. */
    private static void paid(String orderNo, double money, String type, String day) {
        // The order is only appended to the server's list, so a screen sees it only if the screen
        // loads after the call. The daily red packet test opens a new state screen after its
        // second payment for this reason.
        BackendData.Order o = new BackendData.Order();
        o.orderNo = orderNo;
        o.merchantNo = "QM20240001";
        o.money = money;
        o.type = type;
        o.typeName = "快捷支付";
        o.state = "00000";
        o.time = day + " 10:00:00";
        sServer.data().orders.add(o);
    }

    /** From the "Me" tab of home, 我的分润. */
    private static FenRunYueActivity balanceScreen(ActivityController<FirstActivity> home) {
        find(home.get(), "zhanghu").performClick();
        return next(home.get(), FenRunYueActivity.class);
    }

    @Test
    public void balanceIsEarnedFromPaymentsAndAWithdrawalBelowTheMinimumIsRefused() {
        // 10000 × 0.3% = 30.00 today and 5000 × 0.3% = 15.00 yesterday, so the balance page waits
        // for ¥45.00.
        paid("Q1", 10000, "K0", day(0));
        paid("Q2", 5000, "K0", day(-1));
        ActivityController<FirstActivity> home = meTab();
        FenRunYueActivity yue = balanceScreen(home);
        View noCard = page(yue, 0);
        // 0.3% of what was paid: 30.00 today, 15.00 yesterday
        assertTrue(Screen.waitFor(() -> "¥45.00".equals(text(noCard, "all_money"))));
        assertEquals("30.00", text(noCard, "day_txt"));
        assertEquals("15.00", text(noCard, "yestmoney"));

        find(noCard, "btn").performClick();
        TixianActivity tixian = next(yue, TixianActivity.class);
        // The withdrawal screen prints the balance with one decimal (45.0), unlike the ¥45.00 on
        // the balance page, and the assertion depends on that format.
        assertEquals("当前可提现余额¥45.0", text(tixian.getWindow().getDecorView(), "balance"));
        EditText money = find(tixian, "et_money");
        // 5 is below the 10 yuan minimum, and the empty withdrawals list shows that no request
        // reached the server.
        money.setText("5");
        find(tixian, "btn_tixian").performClick();
        assertEquals("提现金额不能少于10元", ShadowToast.getTextOfLatestToast());
        assertTrue(sServer.data().withdrawals.isEmpty());
        // a lone decimal point is no amount: the user is asked for one
        money.setText(".");
        find(tixian, "btn_tixian").performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertTrue(sServer.data().withdrawals.isEmpty());

        // 40 fits within the 45.00 balance. The fee is 40 × 0.006 = 0.24 plus 2 = 2.24, leaving
        // 37.76.
        money.setText("40");
        find(tixian, "btn_tixian").performClick();
        TixianSucessActivity done = next(tixian, TixianSucessActivity.class);
        assertEquals("¥40.00", text(done.getWindow().getDecorView(), "tx_money"));
        // 40 - 40 x 0.6% - 2
        assertEquals("37.76", text(done.getWindow().getDecorView(), "sj_money"));
        assertEquals("0.6%+2元", text(done.getWindow().getDecorView(), "tx_rate"));
        WalletArea.Withdrawal w = sServer.data().withdrawals.get(0);
        assertEquals(40, w.postMoney, 0.001);
        // The withdrawal came from page 0, the no-card balance, whose balanceType is recorded as
        // "1".
        assertEquals("1", w.balanceType);
        home.destroy();
    }

    @Test
    public void withdrawingWithoutAlipayFirstBindsTheAccount() {
        sServer.data().accounts.get(0).user.getMerchant().setAlipay(null);
        Screen.login(sServer);
        ActivityController<FirstActivity> home = meTab();
        FenRunYueActivity yue = balanceScreen(home);
        find(page(yue, 0), "btn").performClick();
        // The request intent is captured here because receiveResult later needs the same intent to
        // match the request the balance screen made.
        Intent bindIntent = shadowOf(yue).peekNextStartedActivityForResult().intent;
        AlipayTiXianActivity bind = next(yue, AlipayTiXianActivity.class);
        assertEquals("李明", text(bind.getWindow().getDecorView(), "username"));
        ((EditText) find(bind, "edittext")).setText("liming@alipay.com");
        find(bind, "btn").performClick();
        // The bind screen finishes only after the server has stored the new account, which the
        // next assertion reads back.
        assertTrue(Screen.waitFor(bind::isFinishing));
        assertEquals("liming@alipay.com", sServer.data().accounts.get(0).user.getMerchant().getAlipay());

        // Robolectric does not deliver activity results by itself. Handing back the bind screen's
        // result code and intent is what updates the logged-in merchant in WholeConfig.
        shadowOf(yue).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("liming@alipay.com", WholeConfig.mLoginBean.getMerchant().getAlipay());
        // With an account now known, the same button opens the withdrawal screen instead of the
        // bind screen.
        find(page(yue, 0), "btn").performClick();
        TixianActivity tixian = next(yue, TixianActivity.class);
        assertEquals("liming@alipay.com", text(tixian.getWindow().getDecorView(), "bankname"));
        home.destroy();
    }

    @Test
    public void withdrawalHistoryListsTheMerchantsWithdrawals() {
        // The order type picks the balance page. K0: 20000 × 0.3% = 60.00 on the no-card page. SP:
        // 10000 × 0.3% = 30.00 on the MPOS page.
        paid("Q1", 20000, "K0", day(0));
        paid("Q2", 10000, "SP", day(0));
        ActivityController<FirstActivity> home = meTab();
        FenRunYueActivity yue = balanceScreen(home);
        View noCard = page(yue, 0);
        assertTrue(Screen.waitFor(() -> "¥60.00".equals(text(noCard, "all_money"))));
        // the no-card balance pays out once, then the MPOS one
        find(noCard, "btn").performClick();
        TixianActivity tixian = next(yue, TixianActivity.class);
        ((EditText) find(tixian, "et_money")).setText("50");
        find(tixian, "btn_tixian").performClick();
        next(tixian, TixianSucessActivity.class);
        find(yue, "mpos_txt").performClick();
        View mpos = page(yue, 1);
        assertTrue(Screen.waitFor(() -> "¥30.00".equals(text(mpos, "all_money"))));
        // This withdraws the whole MPOS balance of 30.00, which the minimum allows.
        find(mpos, "btn").performClick();
        tixian = next(yue, TixianActivity.class);
        ((EditText) find(tixian, "et_money")).setText("30");
        find(tixian, "btn_tixian").performClick();
        next(tixian, TixianSucessActivity.class);
        assertEquals(2, sServer.data().withdrawals.size());

        find(noCard, "btn_gray").performClick();
        EarningRecordActivity record = next(yue, EarningRecordActivity.class);
        AdapterView<?> list = list(record.getWindow().getDecorView(), "listView");
        assertTrue(Screen.waitFor(() -> rows(list) == 2));
        String texts = rowTexts(list);
        // Both withdrawals, 50.00 no-card and 30.00 POS, are still pending (提现中). Only substrings
        // are checked, so row order does not matter.
        assertTrue(texts, texts.contains("POS提现") && texts.contains("30.00") && texts.contains("无卡提现")
                && texts.contains("50.00") && texts.contains("提现中"));
        // offline, a pull for more stops its spinner
        shadowOf((android.net.ConnectivityManager) record.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        PullToRefreshListView more = find(record, "listView");
        // The list is put into its refreshing state first, so the assertion below shows that the
        // offline path ended it.
        more.setRefreshing(false);
        // The listener field is private, so it is read by reflection and called directly instead
        // of simulating a drag.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(more, "mOnRefreshListener2").onPullUpToRefresh(more);
        assertFalse(more.isRefreshing());
        home.destroy();
    }

    @Test
    public void profitShareReportsShowTodayTheWeekByDayAndADaysEntries() {
        paid("Q1", 10000, "K0", day(0));
        // Yesterday gets no payment, so the week has two day rows. Q3 is a different type, 1000 ×
        // 0.3% = 3.00, yet it still counts in the same day.
        paid("Q2", 5000, "K0", day(-2));
        paid("Q3", 1000, "Z0", day(-2));
        ActivityController<FirstActivity> home = meTab();
        FenRunYueActivity yue = balanceScreen(home);
        find(yue, "right_title").performClick();
        FenRunActivity fenRun = next(yue, FenRunActivity.class);
        AdapterView<?> today = list(page(fenRun, 0), "listview");
        assertTrue(Screen.waitFor(() -> rows(today) == 1));
        // Only today's 10000 contributes: 30.00.
        assertEquals("30.00", text(fenRun.getWindow().getDecorView(), "day_profit"));

        find(fenRun, "top_layout").performClick();
        MoreFenRunActivity more = next(fenRun, MoreFenRunActivity.class);
        ListView week = (ListView) list(page(more, 0), "listView");
        // one row a day: today 30.00, two days ago 15.00 + 3.00
        assertTrue(Screen.waitFor(() -> rows(week) == 2));
        // Week total: 30.00 + 15.00 + 3.00 = 48.00.
        assertTrue(Screen.texts(more).contains("48.00"));

        // Positions count the header views, so headers + 1 is the second data row, two days ago,
        // whose detail holds Q2 and Q3.
        week.performItemClick(null, week.getHeaderViewsCount() + 1, 0);
        FenRunDetailActivity detail = next(more, FenRunDetailActivity.class);
        AdapterView<?> entries = list(detail.getWindow().getDecorView(), "listview");
        assertTrue(Screen.waitFor(() -> rows(entries) == 2));
        home.destroy();
    }

    @Test
    public void redPacketsSplitIntoThawedAndFrozen() {
        paid("Q1", 300, "K0", day(0));
        // The red packet home screen is built directly rather than through the home tab.
        HBFirstActivity hb = Robolectric.buildActivity(HBFirstActivity.class).setup().get();
        // the red packets have come when the loading dialog closes
        assertTrue(Screen.waitFor(() -> MyLoadingDialog.messageDialog == null));
        find(hb, "nojd_btn").performClick();
        HbRecordActivity frozen = next(hb, HbRecordActivity.class);
        // One of the two packets is still frozen, and the full record lists both.
        assertEquals(1, rows(find(frozen, "gridview")));
        find(hb, "record_btn").performClick();
        HbRecordActivity all = next(hb, HbRecordActivity.class);
        assertEquals(2, rows(find(all, "gridview")));
    }

    @Test
    public void dailyRedPacketsShowTheSumTheFrozenOnesAndTheirThawProgress() {
        paid("Q1", 300, "K0", day(0));
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        Screen.waitFor(() -> true);
        find(home.get(), "getredbag_every_layout").performClick();
        DailyRedBagActivity daily = next(home.get(), DailyRedBagActivity.class);
        // A single 300 payment; the screen waits for a packet sum of ¥15.00.
        assertTrue(Screen.waitFor(() -> "¥15.00".equals(text(daily.getWindow().getDecorView(), "summoney"))));

        find(daily, "btn_unfrozen_redbag").performClick();
        RedBagStateActivity state = next(daily, RedBagStateActivity.class);
        GridView grid = (GridView) list(state.getWindow().getDecorView(), "gridview");
        assertTrue(Screen.waitFor(() -> rows(grid) == 1));
        find(state, "right_title").performClick();
        ThawProgressActivity progress = next(state, ThawProgressActivity.class);
        String texts = rowTexts(list(progress.getWindow().getDecorView(), "listview"));
        // The frozen packet needs 1000.00 of trades and the merchant has 300.00.
        assertTrue(texts, texts.contains("累计交易满1000.00元解冻，已交易300.00元"));

        // paying 700 more thaws it
        paid("Q2", 700, "K0", day(0));
        find(daily, "btn_getMoney_redbag").performClick();
        RedBagStateActivity credited = next(daily, RedBagStateActivity.class);
        GridView grid2 = (GridView) list(credited.getWindow().getDecorView(), "gridview");
        assertTrue(Screen.waitFor(() -> rows(grid2) == 2));
        home.destroy();
    }
}
