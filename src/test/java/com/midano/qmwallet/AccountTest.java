/*
 * Drives the wallet app's account screens in Robolectric against a shared backend, sServer,
 * through helpers inherited from Screen. Each test clicks real views found by resource name, waits
 * with Screen.waitFor for the backend's asynchronous reply, and then checks both the screen and
 * the backend's records. sServer is static, so every test that changes a seeded account (password,
 * sign-in, avatar) sets it back before it ends. The @Before method resets the app to a logged-out
 * visitor, so each test either logs in through Screen.login or goes through the login screen.
 */
package com.midano.qmwallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.midano.backend.BackendData;
import com.midano.qmwallet.Other.view.Forget_pwdActivity;
import com.midano.qmwallet.Other.view.ModifyPwdActivity;
import com.midano.qmwallet.Other.view.RegisterActivity;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.HuiYuanActivity;
import com.midano.qmwallet.activity.LoginActivity;
import com.midano.qmwallet.activity.RealNameTxtActivity;
import com.midano.qmwallet.activity.SettingActivity;
import com.midano.qmwallet.activity.UpEwmActivity;
import com.midano.qmwallet.activity.ZhiShuActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.MineNewFragment;
import com.midano.qmwallet.share.RWebActivity;
import com.midano.qmwallet.utils.MResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, session restore, register, passwords, settings and the "Me" tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Screen {
    @Before
    public void visitor() {
        Screen.freshStart();
        // Clears the static login flag as well, so no test starts with the session of a previous
        // test.
        WholeConfig.mIsLoginIn = false;
    }

    /**
     * Throws ClassCastException if the view with this id is not an EditText.
     */
    private static void type(Activity activity, String id, String text) {
        ((EditText) find(activity, id)).setText(text);
    }

    /** A private field of one of the app's objects. */
    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class; a field declared in a
            // superclass fails here and becomes an AssertionError.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the login screen; true when it goes on to the home tabs. */
    private static boolean logIn(LoginActivity login, String phone, String pwd) {
        type(login, "phone_no", phone);
        type(login, "password", pwd);
        find(login, "login_submit").performClick();
        // Success is judged by the next started activity being FirstActivity; a failed login
        // starts nothing, so the wait times out and this returns false.
        return Screen.waitFor(() -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && FirstActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void logInFromTheMeTabRemembersTheMerchant() {
        ActivityController<FirstActivity> first = meTab();
        me(first, "top_layout").performClick();
        LoginActivity login = next(first.get(), LoginActivity.class);

        type(login, "phone_no", "13800000001");
        find(login, "login_submit").performClick();
        // An empty password is refused on the spot with a toast, before any server call.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, "password", "000000");
        find(login, "login_submit").performClick();
        // A wrong password gets the server's error toast, and the login screen stays open.
        assertTrue(Screen.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());

        assertTrue(logIn(login, "13800000001", "123456"));
        // A successful login finishes the login screen and remembers the merchant number in the
        // "main" preferences.
        assertTrue(login.isFinishing());
        assertEquals("QM20240001", WholeConfig.mLoginBean.getMerchant().getMerchantNo());
        SharedPreferences main = login.getSharedPreferences("main", Context.MODE_PRIVATE);
        assertEquals("QM20240001", main.getString("mchtNo", ""));
        assertTrue(main.getBoolean("isRemember", false));
        first.destroy();
    }

    @Test
    public void savedLoginIsRestoredAtStart() {
        // commit() writes synchronously, so the merchant number is already stored when
        // FirstActivity starts and restores the session.
        RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                .putString("mchtNo", "QM20240001").commit();
        ActivityController<FirstActivity> first = meTab();
        // The session is restored asynchronously, so the test waits for the login bean and then
        // for the Me tab to show the name.
        assertTrue(Screen.waitFor(() -> WholeConfig.mLoginBean != null));
        assertEquals("李明", WholeConfig.mLoginBean.getMerchant().getName());
        assertTrue(Screen.waitFor(() -> "李明".equals(((TextView) me(first, "name")).getText().toString())));
        assertEquals("13800000001", ((TextView) me(first, "phone")).getText().toString());
        first.destroy();
    }

    /** Registers the phone (password abc123) on the register screen, recommended by the phone recommender, or "". */
    private static BackendData.Account register(String phone, String recommender) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        find(login, "button_register").performClick();
        RegisterActivity register = next(login, RegisterActivity.class);

        type(register, "phone_no", phone);
        find(register, "send").performClick();
        // Waits until the backend has issued a code for this phone, then types that same code.
        assertTrue(Screen.waitFor(() -> sServer.data().smsCodes.containsKey(phone)));
        type(register, "code", sServer.data().smsCodes.get(phone));
        type(register, "password", "abc123");
        type(register, "password_two", "abc123");
        type(register, "tjr", recommender);
        find(register, "submit").performClick();
        // The register screen finishes only when registration succeeds.
        assertTrue(Screen.waitFor(register::isFinishing));
        return sServer.data().findByPhone(phone);
    }

    @Test
    public void registerCreatesAMerchantWhoCanLogIn() throws Exception {
        BackendData.Account a = register("13900000123", "13800000001");
        assertEquals("QM20240001", a.user.getMerchant().getRecommendNo());
        // the next one in a row: numbers that no one else holds, not even a team member without an account
        String no = a.user.getMerchant().getMerchantNo();
        String nextNo = register("13900000124", "").user.getMerchant().getMerchantNo();
        List<String> held = new ArrayList<>();
        sServer.data().members.forEach(m -> held.add(m.merchantNo));
        // The new merchant appears exactly once among the members, as its own row in the
        // recommender's team.
        assertEquals(1, Collections.frequency(held, no)); // its own row in the recommender's team
        assertEquals(0, Collections.frequency(held, nextNo));
        assertNotEquals(no, nextNo);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(logIn(again, "13900000123", "abc123"));
        assertEquals(no, WholeConfig.mLoginBean.getMerchant().getMerchantNo());
        // the home tabs of the new merchant, who has no settlement card yet, offer the phone POS (1060)
        ActivityController<FirstActivity> home = nextController(again, FirstActivity.class);
        // A new merchant with no settlement card gets the phone POS entry on the home tab.
        assertTrue(Screen.waitFor(() -> find(home.get(), "phone_pos_layout").getVisibility() == View.VISIBLE));
        home.destroy();
        // it has no team of its own
        HuiYuanActivity own = Robolectric.buildActivity(HuiYuanActivity.class).setup().get();
        // A new merchant's own team count starts at "0".
        assertTrue(Screen.waitFor(() -> "0".equals(text(((ViewPager) find(own, "viewpager")).getChildAt(0), "total_txt"))));

        // it submits its real name (1107): photos, then its card at a branch in Beijing
        RealNameTest.allowCamera();
        RealNameTxtActivity txt = Robolectric.buildActivity(RealNameTxtActivity.class,
                RealNameTest.uploadPhotos("陈小明", "440106199203045678", "广州市天河区天河路3号")).setup().get();
        // Picks the first bank, then the first province entry in the address wheel, then a branch;
        // the branch text must match the chosen city.
        RealNameTest.pickBank(txt, 0);
        find(txt, "bank_adress_layout").performClick();
        View address = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.midano.qmwallet.myview.kankan.wheel.widget.WheelView) find(address, "wv_address_province")).setCurrentItem(0); // 北京市 北京市 东城区
        find(address, "btn_myinfo_sure").performClick();
        RealNameTest.pickBranch(txt);
        assertEquals("中国工商银行北京和平里支行", text(txt, "bank_two_txt"));
        type(txt, "phone", "13900000123");
        // Submitting the real-name form opens the face-liveness screen next.
        find(txt, "btn").performClick(); // submitted; a new merchant's face is checked next
        RealNameTest.started(txt, com.midano.qmwallet.activity.OfflineFaceLivenessActivity.class);
        // The server has stored the settlement bank number for the chosen branch.
        assertEquals("102100000030", a.user.getBank_stlno().getOPEN_STLNO());

        // the recommender's team (会员管理) holds the new merchant among its direct members, by its name, under review
        Screen.login(sServer);
        HuiYuanActivity team = Robolectric.buildActivity(HuiYuanActivity.class).setup().get();
        View all = ((ViewPager) find(team, "viewpager")).getChildAt(0);
        // Total and direct counts now include the new merchant.
        assertTrue(Screen.waitFor(() -> "4".equals(text(all, "total_txt"))));
        assertEquals("3", text(all, "direct_txt"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) find(all, "listview")).getRefreshableView();
        // Waits until the list holds more than four rows; only rows with a state view count as
        // members.
        assertTrue(Screen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, "state") != null) {
                rows.append(text(row, "name")).append(' ').append(text(row, "state")).append('\n');
            }
        }
        // The new member is listed with its name masked, the middle character replaced by *, and
        // the under-review state.
        assertTrue(rows.toString(), rows.toString().contains("陈*明 审核中"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        find(login, "is_forget").performClick();
        Forget_pwdActivity forget = next(login, Forget_pwdActivity.class);

        type(forget, "phone_no", "13800000009");
        find(forget, "send").performClick();
        assertTrue(Screen.waitFor(() -> sServer.data().smsCodes.containsKey("13800000009")));
        type(forget, "code", sServer.data().smsCodes.get("13800000009"));
        type(forget, "password", "new777");
        type(forget, "password_two", "new777");
        find(forget, "submit").performClick();
        assertTrue(Screen.waitFor(forget::isFinishing));
        // The backend stores the new password, and a fresh login with it succeeds.
        assertEquals("new777", sServer.data().findByPhone("13800000009").password);
        assertTrue(logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000009", "new777"));
    }

    @Test
    public void changePasswordFromTheMeTabNeedsTheOldOne() {
        Screen.login(sServer);
        BackendData.Account a = sServer.data().findByPhone("13800000001");
        ActivityController<FirstActivity> first = meTab();
        me(first, "mima_layout").performClick();
        ModifyPwdActivity modify = next(first.get(), ModifyPwdActivity.class);
        assertEquals("13800000001", ((TextView) find(modify, "phone_no")).getText().toString());

        type(modify, "old_password", "999999");
        type(modify, "password", "654abc");
        type(modify, "password_two", "654abc");
        find(modify, "submit").performClick();
        // A wrong old password is refused with a toast and leaves the screen open.
        assertTrue(Screen.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        type(modify, "old_password", a.password);
        find(modify, "submit").performClick();
        assertTrue(Screen.waitFor(modify::isFinishing));
        // The backend now holds the new password; the next line puts the seeded one back for later
        // tests.
        assertEquals("654abc", a.password);
        a.password = "123456";
        first.destroy();
    }

    @Test
    public void settingsSwitchVoiceOpenHelpAndFindTheNewVersion() {
        // A version above the installed one makes the update check show a dialog; it is reset to
        // 1.0.0 at the end.
        sServer.data().latestVersion = "9.9.9";
        ActivityController<FirstActivity> first = meTab();
        me(first, "setting").performClick();
        SettingActivity setting = next(first.get(), SettingActivity.class);

        ToggleButton voice = find(setting, "togbtn");
        voice.setChecked(!voice.isChecked());
        // The voice switch is stored right away as "yes" or "no" under Yuyin_State.
        assertEquals(voice.isChecked() ? "yes" : "no",
                com.midano.qmwallet.utils.SharedPreferencesUtil.getShare(setting, "Yuyin_State"));
        find(setting, "layout_main_help").performClick();
        Intent help = shadowOf(setting).getNextStartedActivity();
        assertEquals(RWebActivity.class.getName(), help.getComponent().getClassName());
        // Help opens the in-app web screen at the help page.
        assertTrue(help.getStringExtra("url").endsWith("page/help.html"));

        find(setting, "layout_main_chack").performClick();
        assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the backend's update text.
        assertEquals(sServer.data().updateContent, ((TextView) dialog.findViewById(
                MResource.getIdByName(setting, "id", "cotent"))).getText().toString());
        sServer.data().latestVersion = "1.0.0";
        first.destroy();
    }

    @Test
    public void logOutFromSettingsReturnsToLogin() {
        Screen.login(sServer);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        find(setting, "login_exit").performClick();
        // Logging out opens the login screen, clears the login bean and the saved merchant number,
        // and finishes settings.
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertNull(WholeConfig.mLoginBean);
        assertEquals("", setting.getSharedPreferences("main", Context.MODE_PRIVATE).getString("mchtNo", ""));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void meTabShowsTodaysProfitAndChecksIn() {
        Screen.login(sServer);
        ActivityController<FirstActivity> first = meTab();
        // the figure rises to today's profit (12.30 + 6.50) in a one-second animation
        assertTrue(Screen.waitFor(() -> {
            // Each poll moves the main looper's clock on by 200 ms, so the one-second count-up
            // animation finishes within a few polls.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return "18.80".equals(((TextView) me(first, "part_money")).getText().toString());
        }));
        assertEquals("李明", ((TextView) me(first, "name")).getText().toString());

        // the check-in week pops up (the home tab shows its own copy too: take the Me tab's);
        // checking in marks today on the server and on the tab
        Object mineView = field(first.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineNewFragment).findFirst().get(), "mView");
        assertTrue(Screen.waitFor(() -> field(mineView, "mPopWindow") != null));
        View popup = ((android.widget.PopupWindow) field(mineView, "mPopWindow")).getContentView();
        popup.findViewById(MResource.getIdByName(first.get(), "id", "btn_sign")).performClick();
        assertTrue(Screen.waitFor(() -> "已签到".equals(((TextView) me(first, "tv_intergral")).getText().toString())));
        // Checking in marks the merchant as signed in on the backend; the next two lines undo it
        // for later tests.
        assertTrue(sServer.data().findByMerchantNo("QM20240001").user.getMerchant().isSign());
        sServer.data().findByMerchantNo("QM20240001").user.getMerchant().setSign(false);
        sServer.data().signIns.clear();
        first.destroy();
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        Screen.login(sServer);
        ActivityController<FirstActivity> first = meTab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        me(first, "img_head").performClick();
        // Chooses the gallery option, which has to start an ACTION_PICK intent.
        ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(first.get(), "id", "choose")).performClick();
        Intent pick = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = picture("head.png", null);
        androidx.fragment.app.Fragment mine = first.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineNewFragment).findFirst().get();
        // The picked image is given straight to the fragment with request code 200, the result the
        // fragment waits for.
        mine.onActivityResult(200, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        BackendData.Account a = sServer.data().findByMerchantNo("QM20240001");
        assertTrue(Screen.waitFor(() -> a.user.getMerchant().getHeadImage() != null));
        // The merchant's new head image names a non-empty file stored on the backend.
        assertTrue(sServer.data().files.get(a.user.getMerchant().getHeadImage()).length > 0);
        a.user.getMerchant().setHeadImage(null);
        first.destroy();
    }

    @Test
    public void payQrCodeIsReadAndUploaded() throws Exception {
        Screen.login(sServer);
        ActivityController<FirstActivity> first = meTab();
        me(first, "ewm_layout").performClick();
        ActivityController<UpEwmActivity> up = nextController(first.get(), UpEwmActivity.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        find(up.get(), "center_layout").performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(MResource.getIdByName(up.get(), "id", "part_2")).performClick();
        Intent pick = shadowOf(up.get()).getNextStartedActivity();
        // The picture encodes the pay link that must end up as the merchant's bar code.
        File picture = picture("ewm.png", "https://pay.example/qr/mine-001");
        // Delivers the gallery result to UpEwmActivity as the answer to its pick intent.
        shadowOf(up.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(Screen.waitFor(() -> ((android.widget.ImageView) find(up.get(), "ewm_img")).getDrawable() != null));
        find(up.get(), "btn").performClick();
        // The screen finishes once the upload succeeds.
        assertTrue(Screen.waitFor(() -> up.get().isFinishing()));
        assertEquals("https://pay.example/qr/mine-001",
                sServer.data().findByMerchantNo("QM20240001").user.getMerchant().getBarCode());
        first.destroy();
    }

    @Test
    public void shareholderScreenShowsTheShareholder() {
        Screen.login(sServer);
        ZhiShuActivity zhiShu = Robolectric.buildActivity(ZhiShuActivity.class).setup().get();
        // The shareholder screen shows the shareholder's name from the backend and a QR image.
        assertTrue(Screen.waitFor(() -> "王强".equals(((TextView) find(zhiShu, "name")).getText().toString())));
        assertNotNull(((android.widget.ImageView) find(zhiShu, "ewm_img")).getDrawable());
    }
}
