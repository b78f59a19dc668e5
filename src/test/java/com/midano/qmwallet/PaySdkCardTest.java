/*
 * Drives the pay SDK's add-card verification under Robolectric against sServer. Both tests prepare
 * the member with PaySdkScreen.ready, enter the SDK through PaySdkScreen.fromMposTd, and reach the
 * card list through cardList before opening the add-card entry. In the first test, a typed card
 * number leads to an SMS and four-element check; the server's cardChecks entry must end in status
 * 2 with the member's id, and the success button closes every SDK page. The second test first
 * fails three four-element checks straight through the AppEnvService singleton's apiService, so
 * the same entry routes to the photo page. It then writes the two camera pictures itself and
 * expects status 1 with both images stored.
 */
package com.midano.qmwallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.ui.card.AddCardFirstActivity;
import com.lanlador.paysdk.ui.card.AddCardIdentifyEntryActivity;
import com.lanlador.paysdk.ui.card.CardIdentityListActivity;
import com.lanlador.paysdk.ui.card.CardIdentityPhotoActivity;
import com.lanlador.paysdk.ui.home.HomeActivity;
import com.midano.qmwallet.bean.LoginOutBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay SDK's card verification, 80 → 85 → 83 and 80 → 85 → 81. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkCardTest extends Screen {
    @Test
    public void cardTypedByHandIsVerifiedBySmsCodeAndFourElements() {
        // The merchant bean supplies the phone, name and ID number that the form must carry and
        // that cardChecks is checked against.
        LoginOutBean.MerchantBean merchant = PaySdkScreen.ready(sServer).getMerchant();
        String cardNo = "6225880212345678";
        // The app's entry: MposTdView logs the member in and starts the pay flow.
        HomeActivity home = PaySdkScreen.fromMposTd(sServer, "100.00");

        // HomeActivity's menu: 信用卡认证 opens page 80, whose "add" opens page 85.
        CardIdentityListActivity list = cardList(home);
        list.findViewById(R.id.layout_add).performClick();
        AddCardIdentifyEntryActivity entry = next(list, AddCardIdentifyEntryActivity.class);
        // The entry starts the swipe page as soon as it opens; taking that intent here checks its
        // class and removes it from the queue.
        Intent swipe = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.lanlador.paysdk.ui.payflow.SwipePayActivity", swipe.getComponent().getClassName());

        // The number typed by hand: the backend asks for SMS and four-element verification (83).
        ((EditText) entry.findViewById(R.id.ed_cardofnumber_1)).setText(cardNo);
        entry.findViewById(R.id.tv_nextStep).performClick();
        // a member in state 4 is asked whether the card is their own; "this is me" fills the form
        AppEnvService.getInstance().user.setState(4);
        ActivityController<AddCardFirstActivity> firstStep = nextController(entry, AddCardFirstActivity.class);
        AddCardFirstActivity form = firstStep.get();
        // "This is me" in the state-4 dialog fills the phone field from the member, as the next
        // assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_mine).performClick();
        assertEquals(merchant.getPhoneNumber(), ((EditText) form.findViewById(R.id.ed_cardofnumber_tel)).getText().toString());
        ((EditText) form.findViewById(R.id.ed_cardHolder)).setText(merchant.getName());
        ((EditText) form.findViewById(R.id.ed_cardofnumber_sf)).setText(merchant.getIDCardNo());
        ((EditText) form.findViewById(R.id.ed_cardofnumber_tel)).setText(merchant.getPhoneNumber());
        form.findViewById(R.id.tvGet).performClick();
        // tvGet showing "60" marks that the code request went out; only then does the server have
        // a code for this phone.
        assertTrue(Screen.waitFor(() -> "60".equals(((TextView) form.findViewById(R.id.tvGet)).getText().toString())));
        String code = sServer.data().smsCodes.get(merchant.getPhoneNumber());
        ((EditText) form.findViewById(R.id.edTel)).setText(code);
        form.findViewById(R.id.btnSubmit).performClick();

        // Waits for a dialog that has the result text view, since other dialogs may be the latest
        // one before the answer arrives.
        assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_desription) != null));
        Map<String, Object> check = sServer.paySdk().cardChecks.get(cardNo);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("认证成功", ((TextView) result.findViewById(R.id.tv_desription)).getText().toString());
        assertEquals(2, check.get("status"));
        // member_id is stored as a string, hence String.valueOf on the merchant's numeric ID.
        assertEquals(String.valueOf(merchant.getID()), check.get("member_id"));

        // 确定 leaves the SDK: every SDK page closes.
        result.findViewById(R.id.btn_go).performClick();
        // The form, the card list and the SDK home all finish together.
        assertTrue(form.isFinishing() && list.isFinishing() && home.isFinishing());
        firstStep.destroy();
    }

    @Test
    public void cardOutOfFourElementTriesIsSentToThePhotoCheck() throws Exception {
        LoginOutBean.MerchantBean merchant = PaySdkScreen.ready(sServer).getMerchant();
        String cardNo = "6225880287654321";
        String phone = merchant.getPhoneNumber();
        HomeActivity home = PaySdkScreen.fromMposTd(sServer, "100.00");
        // Three failed four-element checks (a holder that is not the member) leave the card to the photo check.
        AppEnvService env = AppEnvService.getInstance();
        // Each round requests a fresh activation code, then fails the check with a holder name
        // that differs from the member. Three rounds make the next entry check answer with the
        // photo route.
        for (int i = 0; i < 3; i++) {
            env.apiService.getActivationCode(env.defaultCode, phone);
            env.apiService.verifyFourElements(env.defaultCode, cardNo, merchant.getIDCardNo(), "", "王五",
                    String.valueOf(env.user.getMemberId()), phone, sServer.data().smsCodes.get(phone));
        }

        // Page 85's check answers sgsiCode 1: page 81.
        CardIdentityListActivity list = cardList(home);
        list.findViewById(R.id.layout_add).performClick();
        AddCardIdentifyEntryActivity entry = next(list, AddCardIdentifyEntryActivity.class);
        shadowOf(entry).getNextStartedActivity(); // the swipe page it opens at once
        ((EditText) entry.findViewById(R.id.ed_cardofnumber_1)).setText(cardNo);
        entry.findViewById(R.id.tv_nextStep).performClick();
        CardIdentityPhotoActivity photo = next(entry, CardIdentityPhotoActivity.class);

        // Each photo: its tip's button opens the camera, which leaves the picture in the page's file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int[] buttons = {R.id.btnIdPic, R.id.btnMyPic};
        for (int i = 0; i < 2; i++) {
            photo.findViewById(buttons[i]).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.goPictures).performClick();
            Intent camera = shadowOf(photo).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // Writes a 320 x 200 JPEG where the camera would have saved, as temp1.jpg for the ID
            // picture and temp2.jpg for the member picture. The page reads these files when the
            // result arrives.
            ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "jpg",
                    new File(env.infoDir, "temp" + (i + 1) + ".jpg"));
            // RESULT_OK with no data intent: the page must take the picture from its own file, not
            // from the result.
            shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        }
        photo.findViewById(R.id.btnSubmit).performClick();

        assertTrue(Screen.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, Object> check = sServer.paySdk().cardChecks.get(cardNo);
        assertEquals(1, check.get("status"));
        // Both pictures reached the server as non-empty byte arrays.
        assertTrue(((byte[]) check.get("card_pic")).length > 0 && ((byte[]) check.get("member_pic")).length > 0);
        assertTrue(photo.isFinishing() && home.isFinishing());
    }

    /** HomeActivity's menu item 信用卡认证: page 80. */
    private static CardIdentityListActivity cardList(HomeActivity home) {
        // The dial image opens a popup menu. Position 1 with id 1 is the second entry, which leads
        // to the card list.
        home.findViewById(R.id.img_dial).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        menu.performItemClick(null, 1, 1);
        return next(home, CardIdentityListActivity.class);
    }
}
