/*
 * Holds the steps the pay SDK tests share, as static helpers that each start where another leaves
 * off. ready logs the merchant in and initialises the SDK, member logs a member into the SDK, and
 * bindReader activates and stores a reader. startPay and home open the SDK and tap through to
 * HomeActivity, while fromMposTd reaches the same page through the app's own screen. payHome and
 * swipePage go on to the swipe page, bindFromMenu runs the binding pages from the home menu, and
 * scanDialog, chooseReader and signAndPay drive the reader dialog and the pages after a card is
 * read. They assert as they go, so a failed step stops the calling test there.
 */
package com.midano.qmwallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.lanlador.paysdk.ui.device.DeviceActiveActivity;
import com.lanlador.paysdk.ui.device.DeviceActiveConfirmActivity;
import com.lanlador.paysdk.ui.device.SelectDeviceNoActivity;
import com.lanlador.paysdk.ui.device.SelectDeviceTypeActivity;
import com.lanlador.paysdk.ui.home.HomeActivity;
import com.lanlador.paysdk.ui.home.RootActivity;
import com.lanlador.paysdk.ui.payflow.HandSignActivity;
import com.lanlador.paysdk.ui.payflow.PayResultActivity;
import com.lanlador.paysdk.ui.payflow.SaleSlipActivity;
import com.lanlador.paysdk.ui.payflow.SwipePayActivity;
import com.midano.backend.BackendServer;
import com.midano.qmwallet.activity.MposTdActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay SDK tests' shared setup: the merchant logged in with the SDK initialised as the app does,
 * a bound reader, and the way into the SDK up to its home page (HomeActivity).
 */
public final class PaySdkScreen {
    /**
     * Only static helpers; no instances.
     */
    private PaySdkScreen() {
    }

    /** The stand-in's first merchant logged in to the app, and the SDK initialised as App does. */
    public static LoginOutBean.UserData ready(BackendServer server) {
        // Login comes before initPaySdk, so the SDK starts with the merchant already logged in, as
        // in the app.
        LoginOutBean.UserData merchant = Screen.login(server);
        App.initPaySdk();
        return merchant;
    }

    /** The SDK's login of the member with that phone, as MposTdView's LoginUserTask makes it. */
    public static User member(String phone) {
        // A non-zero code fails here, with the server's message as the failure text.
        User user = PaySdkEnvionment.getNetInterfaceController().login(phone, "888888");
        assertEquals(user.getMsg(), 0, user.code);
        return user;
    }

    /**
     * A reader of that type bound to the member the way the bind flow (pages 4, 5) leaves it: the
     * server holds its terminal, the SDK's store the device. Returns the member.
     */
    public static User bindReader(String phone, String ksn, DeviceEnum.EnumDeviceType type) {
        AppEnvService env = AppEnvService.getInstance();
        User member = member(phone);
        // Setting the environment's user and token first makes activatePos run as this member.
        env.user = member;
        env.token = member.getToken();
        // The environment's device id is sent with the serial and member id; a non-zero code means
        // the server refused the activation.
        PosDevice device = env.apiService.activatePos(ksn, env.deviceId, String.valueOf(member.getMemberId()));
        assertEquals(0, device.getCode());
        // Serial and device type are set on the returned device before it is stored under the
        // member id, the key later lookups use.
        device.setPosId(ksn);
        device.setDevType(type.getCode());
        env.dbService.bindDevice(String.valueOf(member.getMemberId()), device);
        return member;
    }

    /**
     * The app's way into the SDK: MposTdView with channel 3001 (as MainView starts it once the
     * merchant is onboarded with 商银信), the amount typed and the first industry (超市, 3114: the
     * default D0 payout) picked; the app places its order, and the view's LoginUserTask logs the
     * member in and calls startPay. Returns the SDK's home page.
     */
    public static HomeActivity fromMposTd(BackendServer server, String money) {
        // Only adds the onboarding when none exists for this merchant and channel 3001, so calling
        // this twice leaves one record.
        String merchantNo = WholeConfig.mLoginBean.getMerchant().getMerchantNo();
        if (server.mpos().onboardings.stream().noneMatch(o -> merchantNo.equals(o.get("MCHT_NO")) && "3001".equals(o.get("ROUTYPE")))) {
            Map<String, Object> onboarding = new LinkedHashMap<>();
            onboarding.put("MCHT_NO", merchantNo);
            onboarding.put("ROUTYPE", "3001");
            onboarding.put("STATUS", "1");
            server.mpos().onboardings.add(onboarding);
        }
        // locationFix comes before MposTdActivity is built, since setup() runs the screen's start
        // at once.
        Screen.locationFix();
        // the app numbers its orders by the second: an earlier test's order would make this one a duplicate
        server.data().orders.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MposTdActivity.class).putExtra("channel", "3001");
        MposTdActivity mposTd = Robolectric.buildActivity(MposTdActivity.class, intent).setup().get();
        ListView industries = Screen.find(mposTd, "listview");
        // The industry list loads after the screen opens; two rows are expected, and the first is
        // the one clicked.
        assertTrue(Screen.waitFor(() -> industries.getAdapter() != null && industries.getAdapter().getCount() == 2));
        ((EditText) Screen.find(mposTd, "money")).setText(money);
        // The amount is already in the field when the row is clicked, since the click places the
        // order.
        industries.performItemClick(null, 0, 0);
        return home(mposTd);
    }

    /**
     * What MposTdView's LoginUserTask does for a 3114 industry (default D0 payout), done directly:
     * the SDK login and startPay, without the app's own fee (fee_d0, fee_t1), which would move
     * HomeActivity's fee from tv_fee to its secondary line. Once the home page shows the server's
     * fee, its submit button opens page 35, which is returned.
     */
    public static SwipePayActivity swipePage(String orderNo, String phone) {
        payHome(orderNo, phone).findViewById(R.id.btnSubmit).performClick();
        return Screen.openNext(SwipePayActivity.class);
    }

    /** swipePage's home page, once it shows the server's fee. */
    public static HomeActivity payHome(String orderNo, String phone) {
        // Only the biz code is set, and no app fee, so the server's fee lands in tv_fee, which is
        // waited on below.
        IndustryInfo industry = new IndustryInfo();
        industry.setBizCode("3114");
        HomeActivity home = home(startPay(orderNo, EnumClass.TYPE_OPEMODE.TYPE_NORMAL,
                EnumClass.TYPE_GETFUND.TYPE_GETFUND_DEFAULT_D0, industry, member(phone).getToken()));
        TextView fee = home.findViewById(R.id.tv_fee);
        // Submitting before the fee shows would act on a page still loading.
        assertTrue("fee shown", Screen.waitFor(() -> fee.getText().length() > 0));
        return home;
    }

    /**
     * The home menu's 绑定设备 (page 9, which opens page 8 while no reader is bound), the reader model
     * of that name on page 8, and page 4, whose scan dialog lists the reader (found, where the driver
     * needs the phone's discovery, through found's broadcast); picking it reads its serial, which
     * page 5 shows and binds on submit; it closes once bound. Returns page 5.
     */
    public static DeviceActiveConfirmActivity bindFromMenu(HomeActivity home, String model, Intent found) {
        // img_dial opens the home menu as a popup window; its first row is the binding entry.
        home.findViewById(R.id.img_dial).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.title_list)).performItemClick(null, 0, 0);
        SelectDeviceNoActivity devices = Screen.next(home, SelectDeviceNoActivity.class);
        // Page 9 starts page 8 on its own when no reader is bound; the wait covers that start.
        assertTrue(Screen.waitFor(() -> shadowOf(devices).peekNextStartedActivity() != null));
        SelectDeviceTypeActivity types = Screen.next(devices, SelectDeviceTypeActivity.class);
        ListView models = types.findViewById(R.id.list_device);
        // Scans the model list from the top for the row whose tv_device text equals model; if no
        // row matches, getView is asked for a row past the end and the call fails.
        int row = 0;
        while (!model.equals(((TextView) models.getAdapter().getView(row, null, models)
                .findViewById(R.id.tv_device)).getText().toString())) {
            row++;
        }
        models.performItemClick(null, row, 0);
        types.findViewById(R.id.btnSubmit).performClick();

        DeviceActiveActivity active = Screen.next(types, DeviceActiveActivity.class);
        // The broadcast goes out only after the scan dialog shows, when page 4 is already
        // listening for found devices.
        assertTrue("scan dialog shown", Screen.waitFor(() -> scanDialog() != null));
        if (found != null) {
            RuntimeEnvironment.getApplication().sendBroadcast(found);
        }
        chooseReader();
        // Picking the reader reads its serial, after which page 4 starts page 5.
        assertTrue(Screen.waitFor(() -> shadowOf(active).peekNextStartedActivity() != null));
        DeviceActiveConfirmActivity confirm = Screen.next(active, DeviceActiveConfirmActivity.class);
        confirm.findViewById(R.id.btnSubmit).performClick();
        // Page 5 finishing is the sign the binding went through.
        assertTrue("bound", Screen.waitFor(confirm::isFinishing));
        return confirm;
    }

    /** Page 35's reader scan dialog, while it shows. */
    public static BtDevScanDialog scanDialog() {
        // Returns the first shown BtDevScanDialog that is still showing, or null; used on page 4
        // as well as page 35.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BtDevScanDialog && d.isShowing()) {
                return (BtDevScanDialog) d;
            }
        }
        return null;
    }

    /** The scan dialog lists the reader; the user picks it. */
    public static void chooseReader() {
        // One-slot array so the waiting lambda can hand back the list it found; a plain local
        // would have to be effectively final.
        ListView[] devices = new ListView[1];
        assertTrue("scan dialog lists the reader", Screen.waitFor(() -> {
            BtDevScanDialog d = scanDialog();
            devices[0] = d == null ? null : d.findViewById(R.id.list_bt_dev);
            // Waits until a dialog shows and its list has a row, then row 0 is clicked.
            return devices[0] != null && devices[0].getCount() > 0;
        }));
        devices[0].performItemClick(null, 0, 0);
    }

    /** Page 37: the payer signs with three strokes and confirms; page 38, the sales slip; page 39 says 交易成功. */
    public static void signAndPay() {
        HandSignActivity sign = Screen.openNext(HandSignActivity.class);
        View pad = sign.findViewById(R.id.myView);
        // One start time for all strokes; each is a down, move and up 10 ms apart, drawn 30 px
        // below the last, so the pad gets three separate lines.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40 + i * 30, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60 + i * 30, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 50 + i * 30, 0));
        }
        // Each page here is opened by the one before, so the order sign, slip, result is fixed.
        sign.findViewById(R.id.tv_ok).performClick();
        SaleSlipActivity slip = Screen.openNext(SaleSlipActivity.class);
        slip.findViewById(R.id.btnGo).performClick();
        PayResultActivity result = Screen.openNext(PayResultActivity.class);
        assertTrue(Screen.texts(result), Screen.texts(result).contains("交易成功"));
    }

    /** startPay called straight from a plain activity, for the arguments the app's entry never passes; returns that activity. */
    public static Activity startPay(String orderNo, EnumClass.TYPE_OPEMODE mode, EnumClass.TYPE_GETFUND getfund,
                                    IndustryInfo industry, String token) {
        // A plain Activity is the host; the amount is always 100.00, and the three arguments after
        // the industry are passed as null.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaySdkEnvionment.startPay(host, orderNo, "100.00", mode, getfund, industry, null, null, null, token);
        return host;
    }

    /** The SDK's entry page that startPay opened from host, tapped past, and the home page it opens. */
    public static HomeActivity home(Activity host) {
        // RootActivity opens first; clicking its linearLayout moves on to HomeActivity.
        RootActivity root = Screen.next(host, RootActivity.class);
        root.findViewById(R.id.linearLayout).performClick();
        return Screen.next(root, HomeActivity.class);
    }
}
