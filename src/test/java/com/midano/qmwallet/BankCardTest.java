/*
 * Drives the bank-card screens through Robolectric against sServer's data. Each test starts fresh
 * and logged in, taps from FirstActivity's me tab into a card screen, and then checks both what
 * the list shows and what sServer recorded. Screens opened for a result are handled in three
 * steps: the started intent is peeked first, the opened screen is finished, and its result is
 * handed back with receiveResult, which is what makes the list or form on the other side update.
 * Lists are read through their PullToRefreshListView wrapper, and their row counts are awaited
 * with waitFor because rows arrive after the screen opens.
 */
package com.midano.qmwallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midano.qmwallet.activity.AddCardActivity;
import com.midano.qmwallet.activity.CardChangeActivity;
import com.midano.qmwallet.activity.CardResultActivity;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.XinYongKaActivity;
import com.midano.qmwallet.activity.ZhActivity;
import com.midano.qmwallet.bean.CardOutBean;
import com.midano.qmwallet.bean.XykBean;
import com.midano.qmwallet.bean.ZhOutBean;
import com.midano.qmwallet.myview.kankan.wheel.widget.WheelView;
import com.midano.qmwallet.utils.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a card, my credit and debit cards and unbinding, changing a channel's settlement card. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends Screen {
    /**
     * Resets first and then logs in, so every test opens with the same logged-in state and the
     * same sServer data.
     */
    @Before
    public void loggedIn() {
        Screen.freshStart();
        Screen.login(sServer);
    }

    /**
     * These screens host a PullToRefreshListView named listview. getRefreshableView returns the
     * inner ListView, whose adapter, header count and item clicks the tests use.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) find(activity, "listview")).getRefreshableView();
    }

    /**
     * Gives the expected row count for the credit list: cards whose MerchantID reads "1001" as
     * text and whose CardType equals Integer 2. Because MerchantID goes through String.valueOf, a
     * number and a string both match. A CardType stored as another type, such as Long, is not
     * counted.
     */
    private static long creditCardsOfMerchant() {
        return sServer.data().cards.stream()
                .filter(c -> "1001".equals(String.valueOf(c.get("MerchantID"))) && Integer.valueOf(2).equals(c.get("CardType")))
                .count();
    }

    @Test
    public void addsACreditCardCheckedBySmsCodeAndRefusesAShortNumber() {
        ActivityController<FirstActivity> home = meTab();
        find(home.get(), "yhk_layout").performClick();
        XinYongKaActivity cards = next(home.get(), XinYongKaActivity.class);
        ListView list = list(cards);
        // Rows load after the screen opens, so the test waits until they match sServer's count.
        // That count, kept in before, fixes where the add row sits.
        assertTrue(Screen.waitFor(() -> rows(list) == creditCardsOfMerchant()));
        int before = rows(list);
        // the row after the cards is "添加信用卡"
        list.performItemClick(null, list.getHeaderViewsCount() + before, 0);
        // The intent is peeked, not taken, and kept so that the add screen's result can be
        // delivered back to cards at the end of the test.
        Intent addIntent = shadowOf(cards).peekNextStartedActivityForResult().intent;
        AddCardActivity add = next(cards, AddCardActivity.class);
        EditText cardNo = find(add, "write_bank_number");

        // Eleven digits, one short of the 12 the toast asks for, so submit is refused with that
        // message.
        cardNo.setText("62258812345");
        find(add, "submit").performClick();
        assertEquals("银行卡号最少为12位", ShadowToast.getTextOfLatestToast());

        cardNo.setText("6225881234567890");
        // Advancing the main looper by 1.6 seconds runs delayed work posted after the text change.
        // After that, the bank name for this 16-digit number is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TextView bank = find(add, "write_bank_type");
        assertTrue(Screen.waitFor(() -> "招商银行".equals(bank.getText().toString())));
        find(add, "send").performClick();
        // The code sent is read back from sServer's smsCodes for the logged-in phone and typed in,
        // so the check runs with the code that was actually issued.
        assertTrue(Screen.waitFor(() -> sServer.data().smsCodes.containsKey("13800000001")));
        ((EditText) find(add, "write_psw_two2")).setText(sServer.data().smsCodes.get("13800000001"));
        find(add, "submit").performClick();
        assertTrue(Screen.waitFor(add::isFinishing));
        // The new card must exist in sServer under merchant 1001 with the bank name looked up
        // earlier. get() throws if no card has this number.
        Map<String, Object> added = sServer.data().cards.stream()
                .filter(c -> "6225881234567890".equals(c.get("CardNo"))).findFirst().get();
        assertEquals("招商银行", added.get("BankName"));
        assertEquals("1001", String.valueOf(added.get("MerchantID")));

        // Handing back the add screen's result code, with null data, makes the credit list reload
        // with exactly one more row.
        shadowOf(cards).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        assertTrue(Screen.waitFor(() -> rows(list) == before + 1));
        home.destroy();
    }

    @Test
    public void debitCardsListTheDefaultAndChannelCardsAndAnUnboundCreditCardIsGone() {
        ActivityController<FirstActivity> home = meTab();
        find(home.get(), "cxk_layout").performClick();
        XinYongKaActivity debit = next(home.get(), XinYongKaActivity.class);
        ListView debitList = list(debit);
        // cxk_layout opens the same activity class as the credit list. Here it holds exactly two
        // rows: the default card first, then the card bound to sServer's first channel, carrying
        // that channel's remark.
        assertTrue(Screen.waitFor(() -> rows(debitList) == 2));
        XykBean first = (XykBean) debitList.getAdapter().getItem(debitList.getHeaderViewsCount());
        XykBean second = (XykBean) debitList.getAdapter().getItem(debitList.getHeaderViewsCount() + 1);
        assertTrue(first.isDefault());
        assertEquals("6222020200112233445", first.getBankNo());
        assertEquals(sServer.data().channelCards.get(0).get("BankCardNo"), second.getBankNo());
        assertEquals("快捷支付；0.55%+1元", second.getRemark());

        find(home.get(), "yhk_layout").performClick();
        XinYongKaActivity credit = next(home.get(), XinYongKaActivity.class);
        ListView list = list(credit);
        // rows > 0 is required as well, because the first card is unbound next; an empty list
        // would otherwise match a zero count.
        assertTrue(Screen.waitFor(() -> rows(list) > 0 && rows(list) == creditCardsOfMerchant()));
        int before = rows(list);
        String unbound = ((CardOutBean.Item) list.getAdapter().getItem(list.getHeaderViewsCount())).getCardNo();
        // Order matters here: right_title first, then the row pick, then btn, then the dialog's
        // confirm button found by resource name.
        find(credit, "right_title").performClick();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        find(credit, "btn").performClick();
        ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(credit, "id", "btn_dialog_confirm")).performClick();
        assertTrue(Screen.waitFor(() -> rows(list) == before - 1));
        // The card must be gone from sServer and from every adapter item between the headers and
        // the awaited row count.
        assertFalse(sServer.data().cards.stream().anyMatch(c -> unbound.equals(c.get("CardNo"))));
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
            assertFalse(unbound.equals(((CardOutBean.Item) list.getAdapter().getItem(i)).getCardNo()));
        }
        home.destroy();
    }

    @Test
    public void changesAChannelsSettlementCardToAPickedBankAndBranch() {
        ActivityController<FirstActivity> home = meTab();
        find(home.get(), "change_layout").performClick();
        CardChangeActivity change = next(home.get(), CardChangeActivity.class);
        // The form opens filled from the channel: its remark and the card holder's name.
        assertEquals("快捷支付；0.55%+1元", ((TextView) find(change, "td_name")).getText().toString());
        assertEquals("李明", ((TextView) find(change, "name")).getText().toString());
        ((EditText) find(change, "bank_card_no")).setText("6222020200998877665");
        ((EditText) find(change, "phone")).setText("13800000002");

        // the bank list (1006): the first bank
        find(change, "bank_layout").performClick();
        // The bank popup fills after a request, so both the popup and its confirm button are
        // awaited. Confirming without moving the wheel picks the first bank.
        assertTrue(Screen.waitFor(() -> popup() != null && popup().isShowing()
                && find(popup().getContentView(), "btn_myinfo_sure") != null));
        find(popup().getContentView(), "btn_myinfo_sure").performClick();
        assertEquals("中国工商银行", ((TextView) find(change, "bank_name")).getText().toString());
        // the address: 北京市 北京市 东城区, the picker's first
        find(change, "adress_layout").performClick();
        View address = popup().getContentView();
        ((WheelView) find(address, "wv_address_province")).setCurrentItem(0);
        find(address, "btn_myinfo_sure").performClick();
        assertEquals("北京市北京市东城区", ((TextView) find(change, "bank_adress")).getText().toString());
        // the branches (1044) of that bank in that city: the second
        find(change, "detail_layout").performClick();
        // Same pattern as the add screen: peek the intent, let the branch list finish on a tap,
        // then return its result code and data to the form.
        Intent zhIntent = shadowOf(change).peekNextStartedActivityForResult().intent;
        ZhActivity zh = next(change, ZhActivity.class);
        ListView branches = list(zh);
        assertTrue(Screen.waitFor(() -> rows(branches) == 2));
        assertEquals("中国工商银行北京和平里支行", ((ZhOutBean.Item) branches.getAdapter().getItem(branches.getHeaderViewsCount())).getBANK_NAME());
        // Position header+1 is the second branch. The tap alone finishes the branch screen, which
        // the next assert checks.
        branches.performItemClick(null, branches.getHeaderViewsCount() + 1, 0);
        assertTrue(zh.isFinishing());
        shadowOf(change).receiveResult(zhIntent, shadowOf(zh).getResultCode(), shadowOf(zh).getResultIntent());
        assertEquals("中国工商银行北京东四支行", ((TextView) find(change, "detail_txt")).getText().toString());

        find(change, "btn").performClick();
        CardResultActivity result = next(change, CardResultActivity.class);
        assertEquals("6222020200998877665", ((TextView) find(result, "bank_no")).getText().toString());
        assertEquals("中国工商银行北京东四支行", ((TextView) find(result, "banktwo")).getText().toString());
        // The submission must reach sServer: its first channel card now carries the new number,
        // the picked branch's code and the new phone.
        Map<String, Object> card = sServer.data().channelCards.get(0);
        assertEquals("6222020200998877665", card.get("BankCardNo"));
        assertEquals("102100000048", card.get("BranchBankCode"));
        assertEquals("13800000002", card.get("PhoneNo"));
        home.destroy();
    }

}
