/*
 * Checks the first-run path under Robolectric: the guide pager with its dots and exit button, the
 * three home tabs and the tab bar that switches them, and the startup fetch that App.onCreate
 * makes to the test server. Each test begins from Screen.freshStart in the @Before method, so none
 * depends on another's state. Asynchronous results are awaited with Screen.waitFor before
 * asserting.
 */
package com.midano.qmwallet;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.GuideActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.InfoFragment;
import com.midano.qmwallet.fragment.MineNewFragment;
import com.midano.qmwallet.fragment.Tab1Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program starts from App and the launcher; the home tabs; the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screen {
    @Before
    public void visitor() {
        Screen.freshStart(); // the privacy notice has been accepted
    }

    @Test
    public void guideShowsThreePagesAndItsButtonOpensTheHomeTabs() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = find(guide, "viewpager");
        LinearLayout dots = find(guide, "pointlayout");
        TextView button = find(guide, "btn");
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(View.GONE, button.getVisibility());

        // Page 2 is the last of the three, and selecting it makes the exit button visible.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        // The guide finishes itself once home has been started.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void visitorGetsHomeMessagesAndMeTabs() {
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = controller.get();
        ViewPager pager = find(first, "viewpager");
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof Tab1Fragment);
        assertTrue(adapter.getItem(1) instanceof InfoFragment);
        assertTrue(adapter.getItem(2) instanceof MineNewFragment);
        assertEquals("消息", ((TextView) find(first, "txt_3")).getText().toString());

        // part_4 selects the third page and part_3 the second, as the two current-item assertions
        // show.
        find(first, "part_4").performClick();
        Screen.waitFor(() -> true);
        assertEquals(2, pager.getCurrentItem());
        // The resumed check passes only if getItem hands back the fragment the pager already
        // attached, not a newly made one.
        Fragment mine = adapter.getItem(2);
        assertTrue(mine.isResumed());
        find(first, "part_3").performClick();
        assertEquals(1, pager.getCurrentItem());
        controller.destroy();
    }

    @Test
    public void updateCheckTakesTheFlagsAndTheUrlMapFromTheServer() {
        sServer.data().flags.put("IsShowShoppingMall", "0");
        // Clearing the map first means the assertion below passes only if the rerun of onCreate
        // filled it again.
        WholeConfig.mUrlMap = null;
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        // The result of waitFor is asserted, so the test fails if the flag never reaches the
        // server's value.
        assertTrue(Screen.waitFor(() -> "0".equals(WholeConfig.IsShowShoppingMall)));
        assertTrue(WholeConfig.mUrlMap.get("1017").startsWith(sServer.baseUrl()));
    }
}
