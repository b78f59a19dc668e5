package com.midano.qmwallet;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.midano.backend.BackendServer;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.utils.NetUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend stand-in on loopback with the app pointed at it, waiting for replies,
 * and the texts a screen shows.
 */
public final class Screen {
    private Screen() {
    }

    /** Starts the backend stand-in and points the app's HTTP clients at it. */
    public static BackendServer startBackend() {
        BackendServer server = new BackendServer("qmw-main-aes-k16", "qmw-prod-aes-k16").start(0);
        System.setProperty(NetUtil.BACKEND_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Logs the stand-in's first merchant in the way a login leaves the app: WholeConfig holds a
     * copy of its user data, and "main" holds its merchant number.
     */
    public static LoginOutBean.UserData login(BackendServer server) {
        Gson gson = new Gson();
        LoginOutBean.UserData user = gson.fromJson(gson.toJson(server.data().accounts.get(0).user),
                LoginOutBean.UserData.class);
        WholeConfig.mLoginBean = user;
        RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                .putString("mchtNo", user.getMerchant().getMerchantNo()).commit();
        return user;
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The visible texts of an activity's window, one a line, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb, false);
        return sb.toString();
    }

    /** What the screen shows: each visible view that has an id or a text, with pages and lists. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        collect(activity.getWindow().getDecorView(), sb, true);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb, boolean ids) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = "";
        if (ids && view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            line = view.getResources().getResourceEntryName(view.getId()) + " ";
            if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
                line += "page " + (((ViewPager) view).getCurrentItem() + 1) + " of "
                        + ((ViewPager) view).getAdapter().getCount() + " ";
            } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
                line += ((AdapterView<?>) view).getAdapter().getCount() + " rows ";
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                line += (ids ? "\"" : "") + text.toString().trim() + (ids ? "\"" : "");
            }
        }
        if (line.trim().length() > 0) {
            sb.append(line.trim()).append('\n');
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb, ids);
            }
        }
    }

    /** Waits for the app to start its next activity, checks that it is cls, and builds it from that intent. */
    public static <T extends Activity> T openNext(Class<T> cls) {
        android.content.Intent[] intent = new android.content.Intent[1];
        org.junit.Assert.assertTrue("waiting for " + cls.getSimpleName(), waitFor(() ->
                (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        org.junit.Assert.assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(cls, intent[0]).setup().get();
    }
}
