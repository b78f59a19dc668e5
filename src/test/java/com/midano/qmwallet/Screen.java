/*
 * Shared Robolectric helpers for the app's screen tests. They start a BackendServer once per test
 * class, point the app's HTTP layer at it through a system property, and put the app into a
 * logged-out or logged-in state. They also pump the main looper while polling a condition, and
 * find views by resource-id name through MResource. Test classes extend Screen, so the JUnit class
 * hooks manage sServer and the helpers read without a class prefix. Within a test, freshStart
 * comes before login, and login needs the backend, because it copies the server's first account.
 */
package com.midano.qmwallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midano.backend.BackendServer;
import com.midano.qmwallet.activity.FirstActivity;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.NetUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend stand-in on loopback with the app pointed at it, waiting for replies,
 * and the texts a screen shows. A test class that extends it has the stand-in in sServer for its
 * tests, and the helpers by their plain names.
 */
public class Screen {
    /**
     * This one server and its data live across all tests of a class, so changes a test makes stay
     * until a test resets them.
     */
    protected static BackendServer sServer;

    /**
     * The constructor is protected, so only subclasses create instances; the helpers themselves
     * are all static.
     */
    protected Screen() {
    }

    @BeforeClass
    public static void backend() {
        // Runs once before the first test of each class, so every class gets a fresh server and
        // fresh data.
        sServer = startBackend();
    }

    @AfterClass
    public static void stop() {
        sServer.stop();
    }

    /** Starts the backend stand-in and points the app's HTTP clients at it. */
    public static BackendServer startBackend() {
        // The address comes from baseUrl() after start(0), so no test hard-codes a port.
        BackendServer server = new BackendServer("qmw-main-aes-k16", "qmw-prod-aes-k16").start(0);
        // Set before any activity in the class is built, so every HTTP call the app makes goes to
        // this server.
        System.setProperty(NetUtil.BACKEND_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Logs the stand-in's first merchant in the way a login leaves the app: WholeConfig holds a
     * copy of its user data, and "main" holds its merchant number.
     */
    public static LoginOutBean.UserData login(BackendServer server) {
        // The Gson round trip gives a deep copy: what the app changes in WholeConfig.mLoginBean
        // does not touch the server record, and the reverse holds too.
        Gson gson = new Gson();
        LoginOutBean.UserData user = gson.fromJson(gson.toJson(server.data().accounts.get(0).user),
                LoginOutBean.UserData.class);
        WholeConfig.mLoginBean = user;
        // commit() writes synchronously, so a screen built right after reads the merchant number.
        RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                .putString("mchtNo", user.getMerchant().getMerchantNo()).commit();
        return user;
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Wall-clock time rather than Robolectric's clock, because server replies arrive on real
        // threads.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // idle() runs everything already queued on the main looper, such as posted HTTP
            // callbacks, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The 20 ms pause gives server and background threads time to post their work.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check at the deadline, made without idling the looper again.
        return condition.getAsBoolean();
    }

    /** The visible texts of an activity's window, one a line, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // Plain mode writes text only; ids and quotes are left out.
        collect(activity.getWindow().getDecorView(), sb, false);
        return sb.toString();
    }

    /** What the screen shows: each visible view that has an id or a text, with pages and lists. */
    public static String describe(Activity activity) {
        // The header names the activity, so several describe outputs can be told apart.
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        collect(activity.getWindow().getDecorView(), sb, true);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb, boolean ids) {
        // A GONE or INVISIBLE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = "";
        // App resource ids carry package id 0x7f in the top byte, so framework views go unnamed;
        // for example 0x7f0a0012 >>> 24 is 0x7f.
        if (ids && view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            line = view.getResources().getResourceEntryName(view.getId()) + " ";
            if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
                // The page number is one-based: current item 0 of an adapter with 3 pages reads
                // "page 1 of 3".
                line += "page " + (((ViewPager) view).getCurrentItem() + 1) + " of "
                        + ((ViewPager) view).getAdapter().getCount() + " ";
            } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
                // This count includes any headers and footers; rows() subtracts them.
                line += ((AdapterView<?>) view).getAdapter().getCount() + " rows ";
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank text is left out; describe mode wraps text in quotes so it stands apart from
            // the id name.
            if (text != null && text.toString().trim().length() > 0) {
                line += (ids ? "\"" : "") + text.toString().trim() + (ids ? "\"" : "");
            }
        }
        // A view with neither a named id nor text adds no line.
        if (line.trim().length() > 0) {
            sb.append(line.trim()).append('\n');
        }
        // AdapterView children are not walked; a list is reported only by its row count.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb, ids);
            }
        }
    }

    /** Waits for the app to start its next activity, checks that it is cls, and builds it from that intent. */
    public static <T extends Activity> T openNext(Class<T> cls) {
        return openNextController(cls).get();
    }

    /** openNext's activity with its controller. */
    public static <T extends Activity> ActivityController<T> openNextController(Class<T> cls) {
        // Intents come from the application shadow, so a start by any activity is seen. They are
        // consumed in order, so an earlier unrelated start makes the class check fail.
        android.content.Intent[] intent = new android.content.Intent[1];
        org.junit.Assert.assertTrue("waiting for " + cls.getSimpleName(), waitFor(() ->
                (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        org.junit.Assert.assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        // setup() runs create, start and resume on the new activity.
        return org.robolectric.Robolectric.buildActivity(cls, intent[0]).setup();
    }

    /** A visitor's start: nobody logged in, nothing kept in "main", the privacy notice accepted. */
    public static void freshStart() {
        // A null login bean is the logged-out state for code that reads WholeConfig.
        WholeConfig.mLoginBean = null;
        Context app = RuntimeEnvironment.getApplication();
        // Only "main" is cleared; in "qmwallet" just isPopup is set, and its other keys stay.
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("qmwallet", Context.MODE_PRIVATE).edit().putString("isPopup", "1").commit();
    }

    /** Location permissions granted and a GPS fix in Beijing. */
    public static void locationFix() {
        Context app = RuntimeEnvironment.getApplication();
        // Both fine and coarse permissions are granted before the fix is set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix carries the current time, alongside the coordinates set below.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.95);
        fix.setLongitude(116.42);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the shadow LocationManager, from which listeners and
        // last-known queries read it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The view of the app's resource id name in the activity. */
    public static <T extends View> T find(Activity activity, String id) {
        // The id name is resolved through MResource against the activity; findViewById gives null
        // when no view with that id is in the window.
        return activity.findViewById(MResource.getIdByName(activity, "id", id));
    }

    /** The view of the app's resource id name under root. */
    public static <T extends View> T find(View root, String id) {
        // The root's own context resolves the id, so this also works under popup and dialog views.
        return root.findViewById(MResource.getIdByName(root.getContext(), "id", id));
    }

    public static String text(Activity activity, String id) {
        // This throws ClassCastException if the view is not a TextView.
        return ((TextView) find(activity, id)).getText().toString();
    }

    public static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** Waits for from to start an activity, checks that it is cls, and builds it from that intent. */
    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) {
        // peekNextStartedActivity does not consume the intent, so a start already recorded skips
        // the wait.
        if (shadowOf(from).peekNextStartedActivity() == null) {
            org.junit.Assert.assertTrue("nothing started from " + from.getClass().getSimpleName(),
                    waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        }
        // Only now is the intent consumed, and it must be for cls.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** nextController's activity. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return nextController(from, cls).get();
    }

    /** The home tabs on the "Me" tab. */
    public static ActivityController<FirstActivity> meTab() {
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        find(first.get(), "part_4").performClick();
        // A condition that is always true idles the main looper exactly once, letting the tab
        // switch run.
        waitFor(() -> true);
        return first;
    }

    /** A view of the "Me" tab of the home tabs. */
    public static <T extends View> T me(ActivityController<FirstActivity> first, String id) {
        // The Me fragment is found by type; get() throws if it is not attached yet.
        androidx.fragment.app.Fragment mine = first.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.midano.qmwallet.fragment.MineNewFragment).findFirst().get();
        return mine.getView().findViewById(MResource.getIdByName(first.get(), "id", id));
    }

    /** The pay gateway's notice (PAY/Notify) that the order or purchase of the number is paid. */
    public static void paidNotice(BackendServer server, String orderNo) {
        // The GET calls the server's pay-notify endpoint with respCode 00 for the order; a reply
        // without a quoted "00" fails the assertion.
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + "/qm/APP/PAY/Notify?respCode=00&orderNo=" + orderNo).openStream()) {
            org.junit.Assert.assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("\"00\""));
        } catch (java.io.IOException e) {
            // An I/O failure is turned into AssertionError, so the test fails instead of needing a
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /** The view of the activity's i-th fragment. */
    public static View page(FragmentActivity activity, int i) {
        // i indexes the fragment manager's list in the order the activity added its fragments.
        return activity.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** Clicks the home tab's banner whose link is link, on its page of the carousel (home banners keep their order). */
    public static void clickBanner(FirstActivity home, String link) {
        ViewPager carousel = find(page(home, 0), "viewpager");
        org.junit.Assert.assertTrue(waitFor(() -> carousel.getAdapter() != null));
        // Only banners whose place is "1" count toward the position. Example: banners [place "2",
        // place "1", place "1" with link] give position 1.
        int position = 0;
        for (com.midano.backend.BackendData.Banner b : sServer.data().banners) {
            if (link.equals(b.pointPath)) {
                break;
            }
            position += "1".equals(b.place) ? 1 : 0;
        }
        // instantiateItem returns the page's view for that position, and its img is clicked as a
        // user would.
        find((View) carousel.getAdapter().instantiateItem(carousel, position), "img").performClick();
    }

    /** The rows of a list that come from its data (not its headers and footers); -1 before it has an adapter. */
    public static int rows(AdapterView<?> list) {
        if (list.getAdapter() == null) {
            return -1;
        }
        // Example: a ListView with one pull header and two data rows has an adapter count of 3, so
        // this returns 2.
        int extra = list instanceof ListView
                ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
        return list.getAdapter().getCount() - extra;
    }

    public static PopupWindow popup() {
        // The latest popup shown by any activity in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** yyyy-MM-dd of today plus offset days. */
    public static String day(int offset) {
        // Uses the default time zone, so day(-1) is yesterday's date there.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A PNG file: a QR code of the text, or a plain square when text is null. */
    public static File picture(String name, String text) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // The QR matrix is asked for 240 by 240 to match the image, so each pixel reads one matrix
        // cell.
        BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // With text, set cells are black on white; with null text, every pixel is the same
                // blue.
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : (matrix == null ? 0x3366CC : 0xFFFFFF));
            }
        }
        // The file goes in the app's cache directory, and a later call with the same name
        // overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }
}
