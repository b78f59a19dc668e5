/*
 * Drives real-name verification through Robolectric activities against the local BackendServer in
 * sServer, and checks both what the screens show and what the server ends up storing. Before every
 * test, the seeded first account's user is restored, set back to unverified and logged in, and
 * camera and storage are granted. uploadPhotos walks from the home tabs through the four photo
 * steps of RealName2Activity and returns the intent for RealNameTxtActivity. The other static
 * helpers (pickBank, pickBranch, submit, started) then act on that details screen, so a test
 * builds the details screen from that intent before using them.
 */
package com.midano.qmwallet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midano.backend.BackendData;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.OfflineFaceLivenessActivity;
import com.midano.qmwallet.activity.RealName2Activity;
import com.midano.qmwallet.activity.RealNameTxtActivity;
import com.midano.qmwallet.activity.ZhActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.bean.RealNeedBean;
import com.midano.qmwallet.myview.kankan.wheel.widget.WheelView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name verification, from the "Me" tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends Screen {
    /** The seeded merchant, not verified yet, logged in; camera and storage allowed. */
    @Before
    public void unverifiedMerchant() {
        // Clears the login and the "main" preferences first, so the login below is the only source
        // of user state for the test.
        Screen.freshStart();
        // the seeded record again (an earlier test may have changed its card), not verified yet
        LoginOutBean.UserData user = new BackendData().accounts.get(0).user;
        sServer.data().accounts.get(0).user = user;
        // Check state 0 makes the Me tab show the not-submitted status that uploadPhotos waits
        // for. Face state 1 makes the details screen submit straight away, while state 0 sends it
        // to the face step instead.
        user.getMerchant().setCheckState(0);
        user.getMerchant().setFaceRecognitionState(1);
        // With an empty image list, the four images uploaded by a test are the only ones the
        // server holds afterwards, which is what the details test counts.
        user.setImagelistUrl(new ArrayList<String>());
        // Login must come after the reset because it copies the server record; anything changed on
        // the server afterwards does not reach WholeConfig until another login.
        Screen.login(sServer);
        allowCamera();
    }

    /** Camera and storage allowed; each test has its own storage folders, and the file provider keeps the ones it saw first. */
    static void allowCamera() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The grant is made on the application, so every activity built later in the test already
        // has both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Takes a picture with the OCR camera the screen opens and hands it back. */
    private static void shoot(RealName2Activity real) {
        // Clicking the ID image starts the OCR camera for a result; nothing runs until the test
        // builds that activity itself.
        find(real, "img_card").performClick();
        // The request keeps the screen's own intent and request code, used both to build the
        // camera and to route its answer back.
        ShadowActivity.IntentForResult request = shadowOf(real).getNextStartedActivityForResult();
        // The result intent is read right after setup, so the camera activity has to set its
        // result while it starts.
        Activity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        // Delivering with the original request intent makes the screen's onActivityResult see its
        // own request code.
        shadowOf(real).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    }

    /**
     * Job 1 up to its end: from the Me tab, the four photos uploaded; the intent of the next screen.
     * A merchant without a stored name types name, ID number and address (idCard) on the ID front.
     */
    static Intent uploadPhotos(String... idCard) throws Exception {
        // part_4 is the Me tab; the status text appears only once that tab has loaded the merchant
        // from the server.
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class).setup();
        find(home.get(), "part_4").performClick();
        // This waits for the not-submitted status, which the @Before's check state 0 produces.
        assertTrue(Screen.waitFor(() -> "未提交".equals(text(home.get(), "check_txt"))));
        // real_layout starts RealName2Activity, and the intent home built is used as is, so any
        // extras it carries reach the screen.
        find(home.get(), "real_layout").performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(RealName2Activity.class.getName(), next.getComponent().getClassName());
        // Home is not used again, so its lifecycle is ended before the photo screen is built.
        home.destroy();

        RealName2Activity real = Robolectric.buildActivity(RealName2Activity.class, next).setup().get();
        shoot(real); // ID front; name, number and address are the merchant's
        // Exactly three values replace the ID fields. With no arguments, or any other count, the
        // fields keep what the screen filled in from the merchant.
        if (idCard.length == 3) {
            ((EditText) find(real, "name_edit")).setText(idCard[0]);
            ((EditText) find(real, "card_no")).setText(idCard[1]);
            ((EditText) find(real, "adress_txt")).setText(idCard[2]);
        }
        // Each btn click uploads the current photo and moves to the next step; scan_index names
        // the step, so the wait proves the upload reply came back.
        find(real, "btn").performClick();
        assertTrue(Screen.waitFor(() -> text(real, "scan_index").contains("反面")));
        shoot(real); // ID back
        find(real, "btn").performClick();
        assertTrue(Screen.waitFor(() -> text(real, "scan_index").contains("银行卡")));
        // The OCR camera returns no card text here, so the bank name and card number are typed
        // into the same two fields the ID step used.
        shoot(real); // bank card: the OCR stand-in reads nothing, so it is typed in
        ((EditText) find(real, "name_edit")).setText("中国工商银行");
        ((EditText) find(real, "card_no")).setText("6222020200998877665");
        find(real, "btn").performClick();
        assertTrue(Screen.waitFor(() -> text(real, "scan_index").contains("手持")));
        // img_play starts the system camera for a result. The test writes the hand-held photo
        // itself, at the path the screen reads, before handing the result back.
        find(real, "img_play").performClick(); // the system camera writes the hand-held photo
        ShadowActivity.IntentForResult photo = shadowOf(real).getNextStartedActivityForResult();
        try (FileOutputStream out = new FileOutputStream(CommonUtils.getSDPath(real) + "hand_img.jpg")) {
            // A blank 300 by 400 JPEG at quality 80 is enough to be a non-empty upload, which is
            // all the server side is checked for.
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // No result data is passed, because the photo is found by its file path, not in the
        // returned intent.
        shadowOf(real).receiveResult(photo.intent, Activity.RESULT_OK, null);
        // The fourth click uploads the hand-held photo; the details screen starts only after the
        // server answers, hence the wait inside started.
        find(real, "btn").performClick();
        return started(real, RealNameTxtActivity.class);
    }

    /** Waits for the activity to start the given screen; the intent. */
    static Intent started(Activity activity, Class<?> screen) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(Screen.waitFor(() -> {
            // getNextStartedActivity consumes each intent it returns, so starts of other screens
            // seen while waiting are dropped for good.
            Intent i = shadowOf(activity).getNextStartedActivity();
            // Intents without a component (implicit ones) are skipped; the first matching intent
            // is kept and ends the wait.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        }));
        return next[0];
    }

    /** On the details screen: picks a bank of the list on the wheel. */
    static void pickBank(RealNameTxtActivity txt, int index) {
        // yh_layout opens a PopupWindow holding a wheel of banks, which may appear only after the
        // bank list is loaded.
        find(txt, "yh_layout").performClick();
        PopupWindow[] popup = new PopupWindow[1];
        // The wait also requires the wheel inside the popup, so an earlier popup that is still the
        // latest does not satisfy it.
        assertTrue(Screen.waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing() && find(popup[0].getContentView(), "wv_address_city") != null));
        PopupWindow pop = popup[0];
        ((WheelView) find(pop.getContentView(), "wv_address_city")).setCurrentItem(index);
        // The sure button takes the wheel's current item; index 0 gives the bank whose name was
        // typed on the card step.
        find(pop.getContentView(), "btn_myinfo_sure").performClick();
    }

    /** Submits the details and confirms the notice; the screen it goes to. */
    private static Intent submit(RealNameTxtActivity txt) {
        // With face state 1, btn sends the details and shows a notice dialog instead of starting a
        // screen.
        find(txt, "btn").performClick();
        // The id is resolved once through MResource and reused for the wait and the click.
        int sure = MResource.getIdByName(txt, "id", "sure");
        assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(sure) != null));
        ShadowDialog.getLatestDialog().findViewById(sure).performClick();
        // Confirming the notice returns to the home tabs; the intent is returned so a test can
        // rebuild home from it.
        return started(txt, FirstActivity.class);
    }

    @Test
    public void photosAreUploadedAndHandedToTheDetailsScreen() throws Exception {
        // With no arguments, name, number and address stay as the screen filled them from the
        // merchant.
        Intent next = uploadPhotos();
        assertEquals(RealNameTxtActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
        RealNeedBean bean = (RealNeedBean) next.getSerializableExtra("data");
        assertEquals("6222020200998877665", bean.getCardNo());
        // Each of the four image names must be a key in the server's files with a non-empty body,
        // so every step's upload reached the server.
        assertEquals(4, bean.getmImagName().size());
        for (String name : bean.getmImagName()) {
            assertTrue(name, sServer.data().files.get(name).length > 0);
        }
    }

    @Test
    public void detailsAreSubmittedAndTheMeTabShowsTheReview() throws Exception {
        // The details screen is built from the intent the photo flow produced, carrying its
        // RealNeedBean extra.
        RealNameTxtActivity txt = Robolectric.buildActivity(RealNameTxtActivity.class, uploadPhotos()).setup().get();
        // The button reads "submit" because the @Before set face state 1.
        assertEquals("提交", text(txt, "btn"));
        pickBank(txt, 0);
        assertEquals("中国工商银行", text(txt, "bank_txt"));
        Intent home = submit(txt);
        assertEquals(FirstActivity.class.getName(), home.getComponent().getClassName());

        // After submitting, the server record shows check state 1, the typed card number and the
        // four image URLs.
        LoginOutBean.UserData user = sServer.data().accounts.get(0).user;
        assertEquals(1, user.getMerchant().getCheckState());
        assertEquals("6222020200998877665", user.getBankInfo().getCardNo());
        assertEquals(4, user.getImagelistUrl().size());

        // Home is rebuilt from the intent submit returned; the Me tab then reloads from the server
        // and shows the under-review status.
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class, home).setup();
        find(first.get(), "part_4").performClick();
        assertTrue(Screen.waitFor(() -> "审核中".equals(text(first.get(), "check_txt"))));
        first.destroy();
    }

    @Test
    public void faceCheckFollowsWhenTheServerAsksForIt() throws Exception {
        // Login copies the record, so face state 0 reaches WholeConfig only through the second
        // login.
        sServer.data().accounts.get(0).user.getMerchant().setFaceRecognitionState(0);
        Screen.login(sServer);
        RealNameTxtActivity txt = Robolectric.buildActivity(RealNameTxtActivity.class, uploadPhotos()).setup().get();
        // With face state 0, the button reads "next step" instead of "submit".
        assertEquals("下一步", text(txt, "btn"));
        pickBank(txt, 0);
        // No notice appears; the click starts the face check directly, and check state is already
        // 1, so the details reached the server before that step.
        find(txt, "btn").performClick();
        Intent face = started(txt, OfflineFaceLivenessActivity.class);
        assertNotNull(face.getSerializableExtra("data"));
        assertEquals(1, sServer.data().accounts.get(0).user.getMerchant().getCheckState());

        // During setup, the liveness screen starts home and finishes itself.
        Activity check = Robolectric.buildActivity(OfflineFaceLivenessActivity.class, face).setup().get();
        assertEquals(FirstActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void branchIsFoundAndSubmitted() throws Exception {
        RealNameTxtActivity txt = Robolectric.buildActivity(RealNameTxtActivity.class, uploadPhotos()).setup().get();
        // Wheel index 3 picks a different bank than the card step's, so the branch list belongs to
        // it.
        pickBank(txt, 3); // 中国建设银行
        pickBranch(txt);
        assertEquals("中国建设银行北京安定门支行", text(txt, "bank_two_txt"));

        submit(txt);
        // Submitting sends the chosen branch's number, which the server keeps as OPEN_STLNO.
        assertEquals("105100000025", sServer.data().accounts.get(0).user.getBank_stlno().getOPEN_STLNO());
    }

    /** On the details screen: the first branch (1044) of the bank in the bank's city. */
    static void pickBranch(RealNameTxtActivity txt) {
        // bank_two_layout starts ZhActivity for a result, with the request kept for the reply.
        find(txt, "bank_two_layout").performClick();
        ShadowActivity.IntentForResult request = shadowOf(txt).getNextStartedActivityForResult();
        assertEquals(ZhActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<ZhActivity> zhc = Robolectric.buildActivity(ZhActivity.class, request.intent).setup();
        ZhActivity zh = zhc.get();
        // PullToRefreshListView wraps a plain ListView whose position 0 is the pull header.
        ListView list = ((PullToRefreshListView) find(zh, "listview")).getRefreshableView();
        // A count above 1 means at least one branch row after the header.
        assertTrue(Screen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        // Clicking position 1 sets ZhActivity's result and finishes it, as the following assertion
        // checks.
        list.performItemClick(null, 1, 0); // the first branch, below the pull header
        assertTrue(zh.isFinishing());
        // Robolectric does not pass results between activities on its own, so the branch screen's
        // code and intent are relayed to the details screen.
        shadowOf(txt).receiveResult(request.intent, shadowOf(zh).getResultCode(), shadowOf(zh).getResultIntent());
        zhc.destroy();
    }

    @Test
    public void olderMerchantInfoFormStoresTheDetails() {
        // The older form is built without an intent and fills itself from the logged-in merchant;
        // the wait ends once the name field holds the merchant's name.
        Activity form = Robolectric.buildActivity(com.midano.qmwallet.mine.UserInfoActivity.class).setup().get();
        assertTrue(Screen.waitFor(() -> "李明".equals(((EditText) find(form, "write_sk_name")).getText().toString())));
        find(form, "layout_bank_type").performClick(); // 1006: the bank list on the wheel
        PopupWindow[] popup = new PopupWindow[1];
        assertTrue(Screen.waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing()));
        // The wheel is not moved, so confirming takes its first bank.
        find(popup[0].getContentView(), "btn_myinfo_sure").performClick();
        assertEquals("中国工商银行", text(form, "write_bank_type"));
        ((EditText) find(form, "write_sk_site")).setText("北京市东城区和平里大街9号");
        ((EditText) find(form, "write_sk_phone")).setText("13900000009");
        // Saving stores the form on the server and then starts the older RealNameActivity with a
        // "list" extra.
        find(form, "submit").performClick();
        Intent next = started(form, com.midano.qmwallet.mine.RealNameActivity.class);
        assertNotNull(next.getSerializableExtra("list"));
        // The merchant record on the server now holds the typed address and reserve number.
        LoginOutBean.MerchantBean m = sServer.data().accounts.get(0).user.getMerchant();
        assertEquals("北京市东城区和平里大街9号", m.getDetailAddress());
        assertEquals("13900000009", m.getReserveNumber());
    }
}
