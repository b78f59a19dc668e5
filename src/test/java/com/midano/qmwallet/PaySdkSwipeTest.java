package com.midano.qmwallet;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlador.paysdk.PaySdkEnvionment;
import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.IndustryInfo;
import com.lanlador.paysdk.framework.beans.PosDevice;
import com.lanlador.paysdk.framework.beans.User;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceEnum;
import com.lanlador.paysdk.framework.mposdriver.widget.btscandialog.BtDevScanDialog;
import com.lanlador.paysdk.ui.home.HomeActivity;
import com.lanlador.paysdk.ui.home.RootActivity;
import com.lanlador.paysdk.ui.payflow.HandSignActivity;
import com.lanlador.paysdk.ui.payflow.PayResultActivity;
import com.lanlador.paysdk.ui.payflow.SaleSlipActivity;
import com.lanlador.paysdk.ui.payflow.SwipePayActivity;
import com.melvelia.kayou.DQSwiperController;
import com.melvelia.oaf.apiv2.APIProxy;
import com.melvelia.oaf.apiv2.M2Reader;
import com.midano.backend.BackendServer;
import com.midano.qmwallet.bean.LoginOutBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9 job 3: the pay SDK's swipe-and-pay flow with the M2 reader (pages 35 → 37 → 38 → 39). */
@RunWith(RobolectricTestRunner.class)
public class PaySdkSwipeTest {
    private static final String KSN = "DQ20260001";
    private static BackendServer sServer;

    @BeforeClass
    public static void backend() {
        sServer = Screen.startBackend();
    }

    @AfterClass
    public static void stop() {
        sServer.stop();
    }

    private LoginOutBean.UserData merchant;

    @Before
    public void sdkReady() {
        merchant = Screen.login(sServer);
        App.initPaySdk();
        APIProxy.reader = null;
        APIProxy.connected = false;
        // a fresh reader library, not connected
        DQSwiperController.getInstance(RuntimeEnvironment.getApplication()).unRegister();
        DQSwiperController.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        Intent[] intent = new Intent[1];
        assertTrue("waiting for " + cls.getSimpleName(), Screen.waitFor(() -> (intent[0] = nextStarted()) != null));
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    @Test
    public void swipePayReachesResultAndBackendRecordsPayment() {
        String phone = merchant.getMerchant().getPhoneNumber();
        String card = merchant.getBankInfo().getCardNo();
        // A bound M2 reader, stored the way the bind flow (page 5) stores it.
        AppEnvService env = AppEnvService.getInstance();
        User member = PaySdkEnvionment.getNetInterfaceController().login(phone, "888888");
        env.user = member;
        env.token = member.getToken();
        PosDevice device = env.apiService.activatePos(KSN, env.deviceId, String.valueOf(member.getMemberId()));
        assertEquals(0, device.getCode());
        device.setPosId(KSN);
        device.setDevType(DeviceEnum.EnumDeviceType.DeviceType_Daqu_DfbBluetooth_GENWK.getCode());
        env.dbService.bindDevice(String.valueOf(member.getMemberId()), device);
        // The reader is switched on near the phone.
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("DQM2-0001");
        APIProxy.reader = reader;
        APIProxy.readerSn = KSN;

        // The app's entry (MposTdView, channel 3001): log in, then start the pay flow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        User user = PaySdkEnvionment.getNetInterfaceController().login(phone, "888888");
        IndustryInfo industry = new IndustryInfo();
        industry.setBizCode("3114");
        PaySdkEnvionment.startPay(host, "QM0001", "100.00", EnumClass.TYPE_OPEMODE.TYPE_NORMAL,
                EnumClass.TYPE_GETFUND.TYPE_GETFUND_DEFAULT_D0, industry, null, null, null, user.getToken());
        RootActivity root = open(RootActivity.class);
        root.findViewById(R.id.linearLayout).performClick();
        HomeActivity home = open(HomeActivity.class);
        TextView fee = home.findViewById(R.id.tv_fee);
        assertTrue("fee shown", Screen.waitFor(() -> fee.getText().length() > 0));
        home.findViewById(R.id.btnSubmit).performClick();

        // Page 35: the reader is found and connected, signed in, and reads the card handed to it.
        open(SwipePayActivity.class);
        ListView[] devices = new ListView[1];
        assertTrue("scan dialog lists the reader", Screen.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof BtDevScanDialog && d.isShowing()) {
                    devices[0] = d.findViewById(R.id.list_bt_dev);
                }
            }
            return devices[0] != null && devices[0].getCount() > 0;
        }));
        devices[0].performItemClick(null, 0, 0);
        assertTrue("reader signed in", Screen.waitFor(() -> M2Reader.workingKey(5) != null));
        M2Reader.handCard(card, card + "=30122011000000000", "", "3012", "123456");

        // Page 37: the payer signs with three strokes and confirms.
        HandSignActivity sign = open(HandSignActivity.class);
        View pad = sign.findViewById(R.id.myView);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40 + i * 30, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60 + i * 30, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 50 + i * 30, 0));
        }
        sign.findViewById(R.id.tv_ok).performClick();

        // Page 38: the sales slip, then page 39: the result.
        SaleSlipActivity slip = open(SaleSlipActivity.class);
        slip.findViewById(R.id.btnGo).performClick();
        PayResultActivity result = open(PayResultActivity.class);
        assertTrue(Screen.texts(result), Screen.texts(result).contains("交易成功"));

        Map<String, Object> order = sServer.paySdk().orders.values().iterator().next();
        assertEquals("paid", order.get("state"));
        assertEquals(card, order.get("card_no"));
        assertEquals(KSN, order.get("pos_id"));
        assertNotNull(sServer.paySdk().signImages.get(order.get("trade_no")));
    }
}
