/*
 * Runs the pay SDK's swipe flow with the M2 reader classes. Setup logs in, empties the server's
 * orders and resets the reader library's static state. readerOn binds the reader and points
 * APIProxy at a Bluetooth device. One test pays through to the result page and checks the server's
 * order and sign images. One opens the swipe page for a balance query, and one pays D0 with a card
 * other than the merchant's own and stops at card verification.
 */
package com.midano.qmwallet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.core.AppConstants;

import com.lanlador.paysdk.framework.mposdriver.model.DeviceEnum;
import com.lanlador.paysdk.ui.card.TradeCardIdentifyStateActivity;
import com.lanlador.paysdk.ui.payflow.BalanceQueryResultActivity;
import com.lanlador.paysdk.ui.payflow.SwipePayActivity;
import com.melvelia.kayou.DQSwiperController;
import com.melvelia.oaf.apiv2.APIProxy;
import com.melvelia.oaf.apiv2.M2Reader;
import com.midano.qmwallet.bean.LoginOutBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay SDK's swipe-and-pay flow with the M2 reader (pages 35 → 37 → 38 → 39; balance → 40). */
@RunWith(RobolectricTestRunner.class)
public class PaySdkSwipeTest extends Screen {
    /**
     * Serial the reader is bound and announced with; the paid order must carry it as pos_id.
     */
    private static final String KSN = "DQ20260001";

    /**
     * Set in setup for each test; its phone and bank card drive the flows.
     */
    private LoginOutBean.UserData merchant;

    @Before
    public void sdkReady() {
        merchant = PaySdkScreen.ready(sServer);
        sServer.paySdk().orders.clear();
        // APIProxy keeps its reader and connection in static fields, which would otherwise carry
        // over from an earlier test.
        APIProxy.reader = null;
        APIProxy.connected = false;
        // a fresh reader library, not connected
        DQSwiperController.getInstance(RuntimeEnvironment.getApplication()).unRegister();
        DQSwiperController.getInstance(RuntimeEnvironment.getApplication());
        // Bluetooth is switched on before the swipe page starts scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void swipePayReachesResultAndBackendRecordsPayment() {
        String phone = merchant.getMerchant().getPhoneNumber();
        // The merchant's own bank card; the D0 test below uses another card to reach verification.
        String card = merchant.getBankInfo().getCardNo();
        readerOn(phone);

        // The SDK's entry as MposTdView's LoginUserTask makes it (channel 3001): log in, then start the pay flow.
        PaySdkScreen.swipePage("QM0001", phone);

        // Page 35: the reader is found and connected, signed in, and reads the card handed to it.
        PaySdkScreen.chooseReader();
        // The card is handed over only after workingKey(5) is set, once the reader has signed in.
        assertTrue("reader signed in", Screen.waitFor(() -> M2Reader.workingKey(5) != null));
        M2Reader.handCard(card, card + "=30122011000000000", "", "3012", "123456");

        // Pages 37 (sign), 38 (slip) and 39 (result).
        PaySdkScreen.signAndPay();

        // Setup empties the orders, so this is the one order the flow made.
        Map<String, Object> order = sServer.paySdk().orders.values().iterator().next();
        assertEquals("paid", order.get("state"));
        assertEquals(card, order.get("card_no"));
        assertEquals(KSN, order.get("pos_id"));
        // The server files the slip under the trade number and the signature under the trade
        // number plus -sign; both must be there.
        assertNotNull(sServer.paySdk().signImages.get(order.get("trade_no")));
        // the signature itself, uploaded before the slip
        assertNotNull(sServer.paySdk().signImages.get(order.get("trade_no") + "-sign"));
    }

    @Test
    public void balanceQueryShowsServersBalance() {
        String phone = merchant.getMerchant().getPhoneNumber();
        String card = "6222020200112233445";
        // The server answers a balance query for this card with this amount, which page 40 shows
        // with a ￥ sign.
        sServer.paySdk().cardBalances.put(card, "1234.56");
        readerOn(phone);
        // A caller of the SDK opens page 35 by number for a balance query, from the SDK's home page.
        PaySdkScreen.payHome("QM0002", phone);
        Bundle query = new Bundle();
        query.putSerializable("FLAG_SWIPE", AppConstants.ActionType.TYPE_QUERY_BALANCE);
        // startPage opens page 35 by number; FLAG_SWIPE set to the balance action makes the page
        // query instead of paying.
        UiEnvService.getInstance().startPage(35, query);
        Screen.openNext(SwipePayActivity.class);

        // Here the card is staged before the reader is chosen, so it is read as soon as the reader
        // connects.
        M2Reader.handCard(card, card + "=30122011000000000", "", "3012", "123456");
        PaySdkScreen.chooseReader();

        BalanceQueryResultActivity result = Screen.openNext(BalanceQueryResultActivity.class);
        assertTrue(Screen.texts(result), Screen.texts(result).contains("￥1234.56"));
    }

    @Test
    public void d0PayWithOtherCardStopsForCardVerification() {
        String phone = merchant.getMerchant().getPhoneNumber();
        String card = "6222020200998877665";
        readerOn(phone);
        PaySdkScreen.swipePage("QM0003", phone);
        M2Reader.handCard(card, card + "=30122011000000000", "", "3012", "123456");
        PaySdkScreen.chooseReader();

        // Page 84: the card must be verified before a D0 pay; nothing is paid.
        TradeCardIdentifyStateActivity state = Screen.openNext(TradeCardIdentifyStateActivity.class);
        assertTrue(Screen.texts(state), Screen.texts(state).contains("信用卡未认证"));
        // The server's check for this card is recorded with status 0, and the order stays created
        // rather than paid.
        assertEquals(0, sServer.paySdk().cardChecks.get(card).get("status"));
        assertEquals("created", sServer.paySdk().orders.values().iterator().next().get("state"));
    }

    /** A bound M2 reader, stored the way the bind flow (page 5) stores it, switched on near the phone. */
    private static void readerOn(String phone) {
        PaySdkScreen.bindReader(phone, KSN, DeviceEnum.EnumDeviceType.DeviceType_Daqu_DfbBluetooth_GENWK);
        // The device's name and APIProxy.readerSn give the scan a reader whose serial matches the
        // one bound above.
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("DQM2-0001");
        APIProxy.reader = reader;
        APIProxy.readerSn = KSN;
    }
}
