/*
 * Drives the pay SDK's entry in Robolectric. Setup logs the merchant in, initialises the SDK and
 * binds a reader. Each test then calls startPay with a chosen payout type and taps through
 * RootActivity to HomeActivity. One test checks the fee and service window the home page loads
 * from the server. One walks the merchant choice through the area page and back, handing each
 * page's result to the page that started it. One leaves a failed signature upload on disk and in
 * the SDK's store, then checks that opening the SDK uploads it and clears both.
 */
package com.midano.qmwallet;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.IndustryInfo;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceEnum;
import com.lanlador.paysdk.ui.home.HomeActivity;
import com.lanlador.paysdk.ui.home.RootActivity;
import com.lanlador.paysdk.ui.utilpage.CustomMerchantActivity;
import com.lanlador.paysdk.ui.utilpage.CustomMerchantCityActivity;
import com.midano.qmwallet.config.WholeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay SDK's entry (RootActivity → HomeActivity, merchant choice) and the sign-image retry. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkEntryTest extends Screen {
    /**
     * Serial the reader is activated and stored under in setup; bindReader also makes it the
     * device's pos id.
     */
    private static final String KSN = "DQM2000000000001";

    /**
     * The merchant logged in to the app, the SDK initialised as the app does, and a reader bound
     * earlier: the server holds its terminal, the SDK's store the device.
     */
    @Before
    public void sdkWithBoundReader() {
        // ready has to come first: it logs the merchant in and initialises the SDK, which member
        // and activatePos inside bindReader rely on.
        PaySdkScreen.ready(sServer);
        // The server keeps orders and sign images from one test to the next, so both are emptied
        // here; otherwise the retry test could see an image uploaded earlier.
        sServer.paySdk().orders.clear();
        sServer.paySdk().signImages.clear();
        PaySdkScreen.bindReader("13800000001", KSN, DeviceEnum.EnumDeviceType.DeviceType_Daqu_DfbBluetooth_GENWK);
    }

    /**
     * As MposTdView's LoginUserTask: the SDK login with the merchant's phone, then startPay; returns
     * HomeActivity. Called directly: the app's entry never passes these payout types.
     */
    private HomeActivity startPay(EnumClass.TYPE_GETFUND getfund) {
        // A fresh SDK login gives the token startPay needs; the order number here and the 100.00
        // amount inside PaySdkScreen.startPay are the same for every test.
        String token = PaySdkScreen.member("13800000001").getToken();
        return PaySdkScreen.home(PaySdkScreen.startPay("QM20240001ORDER1", EnumClass.TYPE_OPEMODE.TYPE_NORMAL, getfund,
                new IndustryInfo(), token));
    }

    @Test
    public void payHomeShowsAmountServerFeeAndServiceTime() {
        HomeActivity home = startPay(EnumClass.TYPE_GETFUND.TYPE_GETFUND_DEFAULT_SELECT);
        // Fee and service time arrive from the server after the page opens, so both must be
        // non-empty before any text is compared.
        assertTrue(Screen.describe(home), Screen.waitFor(() -> text(home, "tv_fee").length() > 0
                && text(home, "tv_jishi_time").length() > 0));
        assertEquals("100.00", text(home, "tvPrice"));
        // D0 (3023): 100.00 × 0.60% + 2.00
        assertEquals("，手续费 2.60", text(home, "tv_fee"));
        // The joined page text puts the fee right after the transaction label, so this also checks
        // that the two are laid out in that order.
        assertTrue(Screen.texts(home), Screen.texts(home).contains("本笔交易\n，手续费 2.60\n"));
        assertEquals("服务时限 09:00-22:00", text(home, "tv_jishi_time"));
    }

    @Test
    public void merchantChoiceListsTheServersMerchants() {
        HomeActivity home = startPay(EnumClass.TYPE_GETFUND.TYPE_GETFUND_CUSTOM_MERCHANT_CHOICE_INDUSTRY_D0);
        home.findViewById(home.getResources().getIdentifier("layout_merchant", "id", home.getPackageName())).performClick();
        // Clicking the merchant row starts CustomMerchantActivity for a result; nothing runs it,
        // so the test builds it from the captured intent.
        ShadowActivity.IntentForResult to143 = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomMerchantActivity.class.getName(), to143.intent.getComponent().getClassName());
        CustomMerchantActivity merchants = Robolectric.buildActivity(CustomMerchantActivity.class, to143.intent).setup().get();

        // no location: the area page (144) opens first and lists the provinces that have merchants
        ShadowActivity.IntentForResult to144 = shadowOf(merchants).getNextStartedActivityForResult();
        assertEquals(CustomMerchantCityActivity.class.getName(), to144.intent.getComponent().getClassName());
        CustomMerchantCityActivity areas = Robolectric.buildActivity(CustomMerchantCityActivity.class, to144.intent).setup().get();
        ListView areaList = areas.findViewById(areas.getResources().getIdentifier("lv_area", "id", areas.getPackageName()));
        assertTrue(Screen.waitFor(() -> areaList.getAdapter() != null && areaList.getAdapter().getCount() == 3));
        areaList.performItemClick(null, 0, 0); // 北京 (B, G, S)
        assertEquals(1, areaList.getAdapter().getCount());
        areaList.performItemClick(null, 0, 0); // 北京市
        find(areas, "tv_buy").performClick();
        assertTrue(areas.isFinishing());
        // Results are not delivered between activities built separately, so the area page's result
        // code and intent are passed to the merchant page by hand.
        shadowOf(merchants).receiveResult(to144.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());

        ListView merchantList = merchants.findViewById(merchants.getResources().getIdentifier("lv_merchant", "id", merchants.getPackageName()));
        // The merchant list reloads for the chosen city; two merchants are expected there, and row
        // 1 is the one named in the assertion.
        assertTrue(Screen.waitFor(() -> merchantList.getAdapter().getCount() == 2));
        assertEquals("北京市", text(merchants, "tv_city"));
        // getView builds the row directly, and that same view is then passed to performItemClick.
        View row = merchantList.getAdapter().getView(1, null, merchantList);
        assertEquals("东城小馆", ((TextView) row.findViewById(row.getResources().getIdentifier("tv_name", "id", merchants.getPackageName()))).getText().toString());
        merchantList.performItemClick(row, 1, 1);
        // The merchant page finished when its row was clicked; its result is fed back to
        // HomeActivity the same way as the area result above.
        shadowOf(home).receiveResult(to143.intent, shadowOf(merchants).getResultCode(), shadowOf(merchants).getResultIntent());
        assertEquals("东城小馆", text(home, "tv_merchant"));
    }

    @Test
    public void failedSignImageIsUploadedAgain() throws Exception {
        Map<String, Object> order = new HashMap<>();
        order.put("trade_no", "202401010000000001");
        // member_id comes from the app's logged-in merchant, so the order belongs to the member
        // the SDK logs in as.
        order.put("member_id", String.valueOf(WholeConfig.mLoginBean.getMerchant().getID()));
        order.put("state", "paid");
        sServer.paySdk().orders.put("202401010000000001", order);
        // what the sign page leaves when its upload fails: the JPEG in signDir, the failed entry in the store
        File dir = new File(AppEnvService.getInstance().signDir);
        dir.mkdirs();
        File image = new File(dir, "202401010000000001.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A small real JPEG, so the uploaded image has bytes for the length check below.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The store entry and the file share the trade number, which is also the key the server
        // files the image under, with -sign added.
        AppEnvService.getInstance().dbService.saveFailedSignImage("202401010000000001", EnumClass.IMAGE_TYPE.TYPE_SIGN.name());

        startPay(EnumClass.TYPE_GETFUND.TYPE_GETFUND_DEFAULT_SELECT); // the SDK's entry page retries the upload
        // The upload and the store clean-up are separate steps, so each gets its own wait.
        assertTrue(Screen.waitFor(() -> sServer.paySdk().signImages.containsKey("202401010000000001-sign")));
        assertTrue(Screen.waitFor(() -> AppEnvService.getInstance().dbService.getFailedSignImages().isEmpty()));
        assertNotNull(sServer.paySdk().signImages.get("202401010000000001-sign"));
        assertTrue(sServer.paySdk().signImages.get("202401010000000001-sign").length > 0);
        // After a successful retry the local JPEG is gone as well, not only the store entry.
        assertFalse(image.exists());
    }
}
