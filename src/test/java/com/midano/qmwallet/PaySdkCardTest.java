package com.midano.qmwallet;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.ui.card.AddCardFirstActivity;
import com.lanlador.paysdk.ui.card.AddCardIdentifyEntryActivity;
import com.lanlador.paysdk.ui.card.CardIdentityListActivity;
import com.lanlador.paysdk.ui.home.HomeActivity;
import com.midano.qmwallet.bean.LoginOutBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9 job 4: the pay SDK's card verification, 80 → 85 → 83. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkCardTest extends Screen {
    @Test
    public void cardTypedByHandIsVerifiedBySmsCodeAndFourElements() {
        LoginOutBean.MerchantBean merchant = PaySdkScreen.ready(sServer).getMerchant();
        String cardNo = "6225880212345678";
        // The app's entry: MposTdView logs the member in and starts the pay flow.
        HomeActivity home = PaySdkScreen.fromMposTd(sServer, "100.00");

        // HomeActivity's menu: 信用卡认证 opens page 80, whose "add" opens page 85.
        home.findViewById(R.id.img_dial).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        menu.performItemClick(null, 1, 1);
        CardIdentityListActivity list = next(home, CardIdentityListActivity.class);
        list.findViewById(R.id.layout_add).performClick();
        AddCardIdentifyEntryActivity entry = next(list, AddCardIdentifyEntryActivity.class);
        ShadowActivity.IntentForResult swipe = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals("com.lanlador.paysdk.ui.payflow.SwipePayActivity", swipe.intent.getComponent().getClassName());

        // The number typed by hand: the backend asks for SMS and four-element verification (83).
        ((EditText) entry.findViewById(R.id.ed_cardofnumber_1)).setText(cardNo);
        entry.findViewById(R.id.tv_nextStep).performClick();
        assertTrue(Screen.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null));
        ActivityController<AddCardFirstActivity> firstStep = nextController(entry, AddCardFirstActivity.class);
        AddCardFirstActivity form = firstStep.get();
        ((EditText) form.findViewById(R.id.ed_cardHolder)).setText(merchant.getName());
        ((EditText) form.findViewById(R.id.ed_cardofnumber_sf)).setText(merchant.getIDCardNo());
        ((EditText) form.findViewById(R.id.ed_cardofnumber_tel)).setText(merchant.getPhoneNumber());
        form.findViewById(R.id.tvGet).performClick();
        assertTrue(Screen.waitFor(() -> "60".equals(((TextView) form.findViewById(R.id.tvGet)).getText().toString())));
        String code = sServer.data().smsCodes.get(merchant.getPhoneNumber());
        ((EditText) form.findViewById(R.id.edTel)).setText(code);
        form.findViewById(R.id.btnSubmit).performClick();

        assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_desription) != null));
        Map<String, Object> check = sServer.paySdk().cardChecks.get(cardNo);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("认证成功", ((TextView) result.findViewById(R.id.tv_desription)).getText().toString());
        assertEquals(2, check.get("status"));
        assertEquals(String.valueOf(merchant.getID()), check.get("member_id"));

        // 确定 leaves the SDK: every SDK page closes.
        result.findViewById(R.id.btn_go).performClick();
        assertTrue(form.isFinishing() && list.isFinishing() && home.isFinishing());
        firstStep.destroy();
    }
}
