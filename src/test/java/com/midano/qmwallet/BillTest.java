/*
 * Checks the bill screens against orders placed straight into sServer's data. Each test clears the
 * orders, adds its own with order(), opens a bill screen, and compares its rows and totals with
 * sums worked out from those orders. Lists are paged, so pullUp fires the same callback a finger
 * would to fetch the next page. The old home layout is reached by setting the static
 * APPConfig.ISHIDE flag, which a finally block puts back so later tests see the default.
 */
package com.midano.qmwallet;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midano.backend.BackendData;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.JiaoYiDetailActivity;
import com.midano.qmwallet.activity.MoreBillActivity;
import com.midano.qmwallet.activity.MyBillActivity;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.trans.TransActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My bills, more bills over a date range with a transaction's details, the old home's bill screen. */
@RunWith(RobolectricTestRunner.class)
public class BillTest extends Screen {
    /**
     * Orders are cleared after freshStart and before login, so the only orders a bill screen can
     * load are the ones the test adds.
     */
    @Before
    public void loggedIn() {
        Screen.freshStart();
        sServer.data().orders.clear();
        Screen.login(sServer);
    }

    /** An order the stand-in recorded for the merchant. */
    private static void order(String orderNo, double money, String type, String state, String day) {
        // Every order belongs to merchant QM20240001 and is stamped 10:00:00 on the given day
        // string. The type name follows the type code: Z0 gives 微信支付 and anything else gives 快捷支付.
        BackendData.Order o = new BackendData.Order();
        o.orderNo = orderNo;
        o.merchantNo = "QM20240001";
        o.money = money;
        o.type = type;
        o.typeName = "Z0".equals(type) ? "微信支付" : "快捷支付";
        o.state = state;
        o.time = day + " 10:00:00";
        sServer.data().orders.add(o);
    }

    /** Pulls a pull-to-refresh list up, as a finger does, to load its next page. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView view) throws Exception {
        // The screen's OnRefreshListener2 sits in a private field of PullToRefreshBase and is read
        // by reflection. If the screen set no such listener, the field is null and the call throws
        // NullPointerException.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view)).onPullUpToRefresh(view);
    }

    private static MyBillActivity myBills(ActivityController<FirstActivity> home) {
        find(home.get(), "my_bill_layout").performClick();
        return next(home.get(), MyBillActivity.class);
    }

    @Test
    public void myBillsListTodaysPaidOrdersPageByPage() throws Exception {
        // 31 orders today in state 00000, one more than a page holds. F1, in another state, and
        // Y1, from yesterday, must not count.
        for (int i = 1; i <= 31; i++) {
            order("T" + i, 100, "K0", "00000", day(0));
        }
        order("F1", 500, "K0", "00002", day(0));
        order("Y1", 800, "K0", "00000", day(-1));
        ActivityController<FirstActivity> home = meTab();
        MyBillActivity bills = myBills(home);
        PullToRefreshListView view = find(page(bills, 0), "listview");
        ListView list = view.getRefreshableView();
        // The first page stops at 30 rows, yet day_profit is 3100.00, which is all 31 orders at
        // 100 each, so the total is not summed from the visible page. F1's 500 and Y1's 800 stay
        // out.
        assertTrue(Screen.waitFor(() -> rows(list) == 30));
        assertEquals("3100.00", text(bills, "day_profit"));
        // Pulling up loads the 31st row.
        pullUp(view);
        assertTrue(Screen.waitFor(() -> rows(list) == 31));
        home.destroy();
    }

    @Test
    public void moreBillsOverADateRangeAndATransactionsDetails() {
        order("T1", 100, "K0", "00000", day(0));
        order("T2", 58.5, "Z0", "00000", day(0));
        order("F1", 500, "K0", "00002", day(0));
        order("W1", 200, "K0", "00000", day(-3));
        order("M1", 900, "K0", "00000", day(-20));
        ActivityController<FirstActivity> home = meTab();
        MyBillActivity bills = myBills(home);
        find(bills, "top_layout").performClick();
        MoreBillActivity more = next(bills, MoreBillActivity.class);
        ListView week = ((PullToRefreshListView) find(page(more, 0), "listView")).getRefreshableView();
        // The week holds T1, T2 and W1 from three days back: 100 + 58.5 + 200 = 358.50. F1 and M1,
        // twenty days back, are left out.
        assertTrue(Screen.waitFor(() -> rows(week) == 3));
        assertEquals("￥358.50", text(more, "profit_money"));

        // 更多: today to today, picked on the date wheels
        find(more, "tv_more").performClick();
        View range = page(more, 2);
        find(range, "start_time").performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the date popup without moving its wheels keeps today, as start_txt then
        // shows.
        find(pop.getContentView(), "sure").performClick();
        assertEquals(day(0), ((TextView) find(range, "start_txt")).getText().toString());
        find(range, "btn").performClick();
        ListView today = ((PullToRefreshListView) find(range, "listView")).getRefreshableView();
        // Today's range holds only T1 and T2.
        assertTrue(Screen.waitFor(() -> rows(today) == 2));

        // The second row is T1, so the detail screen shows its number, 100.00 and the success
        // text.
        today.performItemClick(null, today.getHeaderViewsCount() + 1, 0);
        JiaoYiDetailActivity detail = next(more, JiaoYiDetailActivity.class);
        assertEquals("T1", text(detail, "jy_No"));
        assertEquals("100.00", text(detail, "jy_money"));
        assertEquals("支付成功", text(detail, "jy_zt"));
        home.destroy();
    }

    @Test
    public void theOldHomesBillScreenListsTodaysBills() {
        order("T1", 100, "K0", "00000", day(0));
        order("T2", 60, "Z0", "00000", day(0));
        // The static flag switches FirstActivity to the layout that has bill_layout. The finally
        // block resets it even when an assert fails.
        APPConfig.ISHIDE = true;
        try {
            ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
            Screen.waitFor(() -> true);
            find(home.get(), "bill_layout").performClick();
            TransActivity trans = next(home.get(), TransActivity.class);
            ListView list = ((PullToRefreshListView) find(page(trans, 0), "listview")).getRefreshableView();
            assertTrue(Screen.waitFor(() -> rows(list) == 2));
            // 160.00 is T1's 100 plus T2's 60.
            assertEquals("160.00", text(trans, "day_profit"));
            home.destroy();
        } finally {
            APPConfig.ISHIDE = false;
        }
    }
}
