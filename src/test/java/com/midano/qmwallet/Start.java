/*
 * Walks the app from the guide pages to the home tabs under Robolectric and prints what each
 * screen shows. It asserts nothing, so it serves as a runnable walkthrough rather than a check.
 */
package com.midano.qmwallet;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.activity.GuideActivity;
import com.midano.qmwallet.utils.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * README's start command: the backend stand-in, then the Application and the launcher under
 * Robolectric, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Screen {
    @Test
    public void start() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        Screen.waitFor(() -> true);
        System.out.print(Screen.describe(guide.get()));

        // the last guide page's button opens the home tabs
        ViewPager pager = guide.get().findViewById(MResource.getIdByName(guide.get(), "id", "viewpager"));
        // The button that leaves the guide appears only on its last page, so the pager is moved
        // there before the click.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.get().findViewById(MResource.getIdByName(guide.get(), "id", "btn")).performClick();
        Intent next = Shadows.shadowOf(guide.get()).getNextStartedActivity();
        // Robolectric records a started activity without running it, so home is built here from
        // the intent the click queued.
        ActivityController<FirstActivity> home = Robolectric.buildActivity(FirstActivity.class, next).setup();
        Screen.waitFor(() -> false);
        System.out.print(Screen.describe(home.get()));
        home.destroy();
    }
}
