/*
 * Runs the pay SDK's swipe-and-pay flow with three more reader drivers, plus one case where the
 * reader is not the bound one. The setup logs the merchant in through PaySdkScreen.ready, turns
 * Bluetooth on and calls each reader controller's attach with null arguments. Each test then
 * attaches one reader, registers its driver as the only device model, binds it from the menu,
 * reaches the swipe page, presents a card and PIN, and finds the server's paid order for the
 * reader's serial. card and phone hold the merchant's own bank card and phone, which is how the
 * paid order is matched back.
 */
package com.midano.qmwallet;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import com.bbpos.bbdevice.sdk.controller.BBPDeviceController;
import com.bbpos.wisepad.WisePadController;
import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.SelectDeviceTypeData;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.IndustryInfo;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.mposdriver.MposDriverService;
import com.lanlador.paysdk.framework.mposdriver.bbpos.BbposBlueEmvSwiperService;
import com.lanlador.paysdk.framework.mposdriver.huanhui.HuanHuiBlueEmvSwiperService;
import com.lanlador.paysdk.framework.mposdriver.huiertong.HuiertongBtDfbService;
import com.lanlador.paysdk.framework.mposdriver.model.BtDeviceModel;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceEnum;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;
import com.lanlador.paysdk.framework.mposdriver.model.ModelDrawable;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.ui.device.DeviceActiveConfirmActivity;
import com.lanlador.paysdk.ui.home.HomeActivity;
import com.lanlador.paysdk.ui.payflow.SwipePayActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.xmz.xms.mpos.reader.MposCardInfo;
import com.xmz.xms.mpos.reader.MposDeviceInfo;
import com.xmz.xms.mpos.reader.basic.BasicReaderListeners;
import com.xmz.xms.mpos.xmsreader.XmsMposReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay SDK's other reader drivers. Each driver's model is registered the way
 * App.initMposDriverService registers the M2; the swipe-and-pay flow (page 35 onward) reads the
 * card handed to the reader and the backend stand-in records the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkDriversTest extends Screen {
    /**
     * The merchant's bank card number: presented to every reader and expected as the paid order's
     * card_no.
     */
    private String card;
    /**
     * The merchant's phone, used to look up the member and to open the pay home.
     */
    private String phone;

    @Before
    public void sdkReady() {
        LoginOutBean.UserData merchant = PaySdkScreen.ready(sServer);
        card = merchant.getBankInfo().getCardNo();
        phone = merchant.getMerchant().getPhoneNumber();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // All three controllers start with null arguments, so only the one a test attaches has a
        // reader.
        WisePadController.attach(null, null, null);
        BBPDeviceController.attach(null, null);
        XmsMposReader.attach(null, null);
    }

    @Test
    public void bbposReadsChipCardWithPinOnPhone() {
        // The serial doubles as terminal id: page 5 shows it, the server keys the terminal by it
        // and the paid order's pos_id must equal it.
        String ksn = "FFFF012345678901";
        BluetoothDevice reader = reader("00:11:22:33:44:61", "WisePad-0001");
        WisePadController.attach(reader, ksn, "0123456789ABCDEFFEDCBA9876543210");
        startSwipePage(BbposBlueEmvSwiperService.class,
                DeviceEnum.EnumDeviceType.DeviceType_Bbpos_SwiperBluetoothIC, "WisePad", ksn, null);
        // The card is presented as a chip card, with its PIN typed on the phone afterwards.
        WisePadController.insertCard(card, card + "=30122011000000000", "3012", "01");
        typePin("123456");

        // the chip's track 2 equivalent (tag 57) as the reader's TLV gave it
        String detail = String.valueOf(signAndPay(ksn).get("pay_detail"));
        // The assertion message is the detail itself, so a failure shows what was sent.
        assertTrue(detail, detail.contains("\"encTrack2\":\"" + card + "D3012"));
    }

    @Test
    public void readerOtherThanTheBoundOneIsRefusedAndThePageCloses() {
        // Registers the driver but binds serial ...4901 directly, while the reader attached next
        // reports ...4904.
        register(BbposBlueEmvSwiperService.class, DeviceEnum.EnumDeviceType.DeviceType_Bbpos_SwiperBluetoothIC, "WisePad");
        PaySdkScreen.bindReader(phone, "FFFF012345678901", DeviceEnum.EnumDeviceType.DeviceType_Bbpos_SwiperBluetoothIC);
        WisePadController.attach(reader("00:11:22:33:44:64", "WisePad-0004"), "FFFF012345678904",
                "0123456789ABCDEFFEDCBA9876543210");
        // The pay home is opened with the attached reader's serial in the order name, yet the
        // bound device is the other one.
        PaySdkScreen.payHome("QMFFFF012345678904", phone).findViewById(R.id.btnSubmit).performClick();
        // Taken as a controller so the page can be paused, stopped and destroyed after it
        // finishes.
        ActivityController<SwipePayActivity> page = Screen.openNextController(SwipePayActivity.class);
        PaySdkScreen.chooseReader();

        // The page must finish on its own once the reader's serial differs from the bound one.
        assertTrue("page closes", Screen.waitFor(() -> page.get().isFinishing()));
        assertEquals("此设备与当前启用设备不一致,请更换设备", ShadowToast.getTextOfLatestToast());
        // Ends the finished page's lifecycle in order: pause, stop, destroy.
        page.pause().stop().destroy();
    }

    @Test
    public void huanHuiSignsInAndReadsSwipedCardWithPinOnPhone() {
        String ksn = "CDB0000000000042";
        BluetoothDevice reader = reader("00:11:22:33:44:62", "CDB-0002");
        BBPDeviceController.attach(reader, ksn);
        startSwipePage(HuanHuiBlueEmvSwiperService.class,
                DeviceEnum.EnumDeviceType.DeviceType_HuanHui_SwiperBluetoothIC, "CDB", ksn, null);
        // The card is swiped only after DevApi.isTpk reports true for this serial, i.e. after
        // sign-in.
        assertTrue("reader signed in", Screen.waitFor(() -> com.lanlador.paysdk.framework.mposdriver.devapi.DevApi.isTpk(ksn)));
        BBPDeviceController.swipeCard(card, card + "=30122011000000000", "3012");
        typePin("123456");

        String detail = String.valueOf(signAndPay(ksn).get("pay_detail"));
        // The PIN typed on the phone reaches pay_detail as encPin of exactly 16 uppercase hex
        // characters; only its shape is checked, not its value.
        assertTrue(detail, detail.matches(".*\"encPin\":\"[0-9A-F]{16}\".*"));
    }

    @Test
    public void huiertongSignsInAndReadsCardWithPinOnReader() {
        String ksn = "HRT0000000000007";
        BluetoothDevice reader = reader("00:11:22:33:44:63", "HRT-0003");
        // This driver's reader is attached by address, with device info carrying the serial.
        XmsMposReader.attach(reader.getAddress(), new MposDeviceInfo(ksn, 80));
        // The phone's Bluetooth discovery finds the reader.
        startSwipePage(HuiertongBtDfbService.class, DeviceEnum.EnumDeviceType.DeviceType_Huiertong_DfbBluetooth, "HRT", ksn,
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        assertTrue("reader signed in", Screen.waitFor(() -> com.lanlador.paysdk.framework.mposdriver.devapi.DevApi.isTpk(ksn)));
        // The card comes with its PIN entered on the reader, so no phone keyboard is expected and
        // typePin is not called.
        XmsMposReader.presentCard(new MposCardInfo(BasicReaderListeners.CardType.MAG_CARD, card,
                card + "=30122011000000000", "", "3012", null, null, "123456"));

        String detail = String.valueOf(signAndPay(ksn).get("pay_detail"));
        assertTrue(detail, detail.matches(".*\"encPin\":\"[0-9A-F]{16}\".*"));
    }

    private static BluetoothDevice reader(String address, String name) {
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(reader).setName(name);
        return reader;
    }

    /**
     * Registers the driver's model the way App.initMposDriverService registers the M2, binds the
     * reader from the pay home's menu (pages 9 → 8 → 4 → 5; found: the phone's discovery of it, for
     * drivers that need one), and goes as the app's entry (MposTdView: log in, start the pay flow)
     * does through the home page to page 35.
     */
    private SwipePayActivity startSwipePage(Class<?> driver, DeviceEnum.EnumDeviceType type, String scanName, String ksn,
                                            Intent found) {
        register(driver, type, scanName);
        IndustryInfo industry = new IndustryInfo();
        // The order handed to startPay is named QM, the serial and B, e.g. QMFFFF012345678901B.
        industry.setBizCode("3114");
        HomeActivity home = PaySdkScreen.home(PaySdkScreen.startPay("QM" + ksn + "B", EnumClass.TYPE_OPEMODE.TYPE_NORMAL,
                EnumClass.TYPE_GETFUND.TYPE_GETFUND_DEFAULT_D0, industry, PaySdkScreen.member(phone).getToken()));
        // The model's display name is the driver's simple class name, the name register gave it,
        // so bindFromMenu picks the model by it.
        DeviceActiveConfirmActivity confirm = PaySdkScreen.bindFromMenu(home, driver.getSimpleName(), found);
        assertEquals(ksn, ((TextView) confirm.findViewById(R.id.tvPosid)).getText().toString());
        // The serial is a key in the server's terminals once binding completes.
        assertTrue("bound at the server", sServer.paySdk().terminals.containsKey(ksn));
        // Opens page 35 for QM plus the serial, without the trailing B.
        return PaySdkScreen.swipePage("QM" + ksn, phone);
    }

    /** The driver's model registered as App.initMposDriverService registers the M2's. */
    private static void register(Class<?> driver, DeviceEnum.EnumDeviceType type, String scanName) {
        // One model: device type, driver class, display name, a drawable and the scan name, which
        // each test's reader name starts with (WisePad for WisePad-0001).
        BtDeviceModel model = new BtDeviceModel(new DeviceEnum.EnumDeviceType[]{type}, driver, driver.getSimpleName(),
                new ModelDrawable(R.drawable.jinhonglin_m60, false), new String[]{scanName});
        Map<FlowEnum.EnumAnim, ModelDrawable> anim = new HashMap<>();
        // Every animation step gets the same drawable, so no step is left without one.
        for (FlowEnum.EnumAnim a : FlowEnum.EnumAnim.values()) {
            anim.put(a, new ModelDrawable(R.drawable.anim_swiper_jinhonglin_dfb_m60, true));
        }
        model.setDevAnim(anim);
        List<DeviceModel> list = new ArrayList<>();
        list.add(model);
        AppEnvService env = AppEnvService.getInstance();
        // The driver service and the UI's selection data are both replaced with the one-model
        // list, so only this driver can be chosen.
        env.mposDriver = new MposDriverService(list);
        UiEnvService.SelectDeviceTypeData = new SelectDeviceTypeData(list);
    }

    /** The phone's PIN keyboard comes up; the payer types the PIN. */
    private static void typePin(String pin) {
        // One-element array so the lambda can hand out the dialog it finds.
        Dialog[] keyboard = new Dialog[1];
        assertTrue("PIN keyboard shown", Screen.waitFor(() -> {
            // The keyboard is a showing dialog that has tv_1; if several qualify, the last one in
            // getShownDialogs is kept.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tv_1) != null) {
                    keyboard[0] = d;
                }
            }
            return keyboard[0] != null;
        }));
        int[] keys = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};
        for (char c : pin.toCharArray()) {
            // Maps each digit to its key by subtracting '0': '5' gives index 5, R.id.tv_5. The PIN
            // must be digits only.
            keyboard[0].findViewById(keys[c - '0']).performClick();
        }
    }

    /** Pages 37 (sign), 38 (slip) and 39 (result); returns the order of the reader the backend holds as paid with the card. */
    private Map<String, Object> signAndPay(String ksn) {
        PaySdkScreen.signAndPay();
        for (Map<String, Object> order : sServer.paySdk().orders.values()) {
            // Only a paid order for this serial counts, and it must also carry the merchant's
            // card.
            if (ksn.equals(order.get("pos_id")) && "paid".equals(order.get("state"))) {
                assertEquals(card, order.get("card_no"));
                return order;
            }
        }
        // Fails with the whole order map so the server's state is visible.
        throw new AssertionError("no paid order: " + sServer.paySdk().orders);
    }
}
