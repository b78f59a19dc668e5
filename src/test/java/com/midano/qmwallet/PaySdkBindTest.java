/*
 * Binds a Bluetooth M2 reader through the pay SDK's home menu and checks the bind in three places:
 * the SDK listener's bindDeviceListener callback, the server's terminal record and the SDK's local
 * store of bound devices. The reader is supplied by setting APIProxy's static reader and serial
 * fields, and the test's listener records every bind callback in order. The serial the reader
 * reports links the three: it is the server's terminal key, the callback's psamNum and the stored
 * device's posId.
 */
package com.midano.qmwallet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import com.lanlador.paysdk.PaySdkListener;
import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.BusiInfo;
import com.lanlador.paysdk.framework.beans.PosDevice;
import com.lanlador.paysdk.framework.beans.User;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.ui.device.DeviceActiveConfirmActivity;
import com.lanlador.paysdk.ui.home.HomeActivity;
import com.melvelia.kayou.DQSwiperController;
import com.melvelia.oaf.apiv2.APIProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay SDK binds an M2 reader (pages 9 → 8 → 4 → 5). */
@RunWith(RobolectricTestRunner.class)
public class PaySdkBindTest extends Screen {
    /**
     * Resets APIProxy's static reader state and unregisters then re-obtains the swiper controller,
     * so a reader from another test cannot answer in this one.
     */
    @Before
    public void noReaderConnected() {
        APIProxy.reader = null;
        APIProxy.connected = false;
        DQSwiperController.getInstance(RuntimeEnvironment.getApplication()).unRegister();
        DQSwiperController.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bindsTheReaderFromTheHomeMenu() {
        PaySdkScreen.ready(sServer);
        List<Object[]> binds = new ArrayList<>();
        // Replaces the SDK listener so bind callbacks are captured; only bindDeviceListener
        // records anything, keeping bBind, psamNum and tpk, and pinkey is not checked.
        AppEnvService.getInstance().listener = new PaySdkListener() {
            public void initedSdkListener() { }
            public void startFlowListener(BusiInfo payInfo) { }
            public void finishPayListener(BusiInfo payInfo) { }
            public void interruptFlowListener(BusiInfo payInfo) { }
            public void bindDeviceListener(boolean bBind, String psamNum, String tpk, String pinkey) {
                binds.add(new Object[]{bBind, psamNum, tpk});
            }
            public void destoryedSdkListener() { }
        };
        // the M2 reader is switched on near the phone
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice m2 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(m2).setName("DQM2-4455");
        APIProxy.reader = m2;
        // The serial this reader reports; page 5 shows it and the server keys the new terminal by
        // it.
        APIProxy.readerSn = "M2SN20260004455";

        // the app's entry: MposTdView logs the member in and starts the pay flow
        HomeActivity home = PaySdkScreen.fromMposTd(sServer, "100.00");
        // Read after fromMposTd has logged the member in; its memberId is compared with the
        // terminal's member_id.
        User user = AppEnvService.getInstance().user;

        // menu → "绑定设备" (page 9 → 8 → 4): the reader shows up in page 4's scan dialog; picking it
        // connects and reads its serial, which page 5 shows and binds
        DeviceActiveConfirmActivity confirm = PaySdkScreen.bindFromMenu(home, "蓝牙点付宝-M2", null);
        assertEquals("M2SN20260004455", ((TextView) confirm.findViewById(R.id.tvPosid)).getText().toString());
        // The callback may arrive after page 5 shows, so it is waited for.
        assertTrue(Screen.waitFor(() -> !binds.isEmpty()));
        Map<String, Object> terminal = sServer.paySdk().terminals.get("M2SN20260004455");
        assertNotNull(terminal);
        // member_id is stored as a string, so the numeric memberId is converted before comparing.
        assertEquals(String.valueOf(user.getMemberId()), terminal.get("member_id"));
        assertEquals(true, binds.get(0)[0]);
        assertEquals("M2SN20260004455", binds.get(0)[1]);
        // The tpk handed to the callback equals the term_id the server gave this reader.
        assertEquals(terminal.get("term_id"), binds.get(0)[2]);
        // The SDK's local store lists bound devices by member id; the first must be this reader
        // with the same term_id.
        PosDevice stored = AppEnvService.getInstance().dbService.getBoundDevices(String.valueOf(user.getMemberId())).get(0);
        assertEquals("M2SN20260004455", stored.getPosId());
        assertEquals(terminal.get("term_id"), stored.getTermId());
    }
}
