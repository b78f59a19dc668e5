/*
 * Runs the plugin library end to end the way a calling app would, inside Robolectric's simulated
 * Android, and prints each result instead of asserting it. It walks through environment URLs,
 * domain failover with the chosen domain saved and restored, server config and keys written and
 * read back, file I/O, JPEG compression to the configured size limit with Base64 round trip,
 * device queries, and a GPS fix that arrives as a Handler message. Later steps depend on earlier
 * ones: the storage directory and the PhotoSize limit both come from the configuration loaded
 * above them. All waiting goes through waitFor, which drives the main looper.
 */
package com.brinetec.android.plugin;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinetec.android.plugin.config.AppPackage;
import com.brinetec.android.plugin.config.PluginConfig;
import com.brinetec.android.plugin.util.BitmapUtil;
import com.brinetec.android.plugin.util.DeviceUtil;
import com.brinetec.android.plugin.util.FileUtil;
import com.brinetec.android.plugin.util.GeoPoint;
import com.brinetec.android.plugin.util.LocationHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a caller of the plugin library writes, run under Robolectric (the device):
 * mvn -B -q test -Dtest=PluginExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginExample {

    @Test
    public void run() throws Exception {
        // Robolectric supplies this application; its package name must reach AppPackage before
        // PluginConfig is used, because every later step runs through that config.
        Context ctx = RuntimeEnvironment.getApplication();
        AppPackage.setPackageName(ctx.getPackageName());

        // environments and their URLs
        for (String env : new String[] {"00", "01", "02", "03"}) {
            // Only env "02" builds its URLs from the host and port given here; PluginTest shows
            // the other three codes ignore them.
            PluginConfig.init(ctx, env, "dev.gateway.example", "8080");
            // Called after init so that a domain index saved earlier replaces the environment's
            // first domain.
            PluginConfig.loadDomainState(ctx);
            System.out.println("env " + env + ": host " + PluginConfig.getHost()
                    + "\n  " + PluginConfig.getPwdItfUrl() + "\n  " + PluginConfig.getSmsCodeUrl());
        }

        // release: config and keys from the per-environment files, then the domain failover
        PluginConfig.init(ctx, "01", null, null);
        // Same order as PluginTest: prepare storage, then load config and keys; in env "01" this
        // yields PhotoSize 500 and CommPKeyIndex 1 before anything is saved.
        PluginConfig.prepareStorage(ctx);
        PluginConfig.loadConfig(ctx);
        PluginConfig.loadKeys(ctx);
        PluginConfig.loadDomainState(ctx);
        System.out.println("release host " + PluginConfig.getHost());
        // Stops once switchDomain returns false; in env "01" it succeeds twice, so two lines print
        // and the last host is the third domain.
        while (PluginConfig.switchDomain()) {
            System.out.println("switched to " + PluginConfig.getHost());
        }
        // Must be saved before the re-init below, or the restart would begin on the first domain
        // again.
        PluginConfig.saveDomainIndex(ctx);
        // A second init plus loadDomainState acts as an app restart; the saved index brings back
        // the last domain.
        PluginConfig.init(ctx, "01", null, null);
        PluginConfig.loadDomainState(ctx);
        System.out.println("restarted on saved domain " + PluginConfig.getDomainIndex() + ": " + PluginConfig.getBaseUrl());

        // the server sends new config and keys: they are stored, and a restart reads them back
        PluginConfig.saveConfig(new JSONObject("{\"PhotoSize\":\"300\",\"DnsSwitchTime\":\"60\"}"));
        // Unlike saveConfig, saveKeys needs the context.
        PluginConfig.saveKeys(new JSONObject("{\"CommPKeyIndex\":\"2\"}"), ctx);
        // Preparing and loading again reads back what was just saved, so PhotoSize now prints 300
        // and CommPKeyIndex prints 2.
        PluginConfig.prepareStorage(ctx);
        PluginConfig.loadConfig(ctx);
        PluginConfig.loadKeys(ctx);
        System.out.println("config PhotoSize " + PluginConfig.getConfigValue("PhotoSize")
                + ", DnsSwitchTime " + PluginConfig.getConfigValue("DnsSwitchTime")
                + "; keys CommPKeyIndex " + PluginConfig.getKeyValue("CommPKeyIndex")
                + ", PinPKeyIndex " + PluginConfig.getKeyValue("PinPKeyIndex"));

        // files
        String dir = PluginConfig.getStorageDir(ctx.getFilesDir().getAbsolutePath());
        String note = dir + File.separator + "note.txt";
        FileUtil.writeFile(note, "hello plugin".getBytes("utf-8"));
        System.out.println("file " + note + ": " + new String(FileUtil.readFile(note), "utf-8"));
        FileUtil.deleteFile(note);
        // After deleteFile this prints false; PluginTest also shows that readFile then returns
        // null.
        System.out.println("after delete, exists " + FileUtil.fileExists(note));

        // bitmaps: a photo saved at full quality, then compressed to the configured size in KB
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // A fixed seed keeps the noise, and so the JPEG sizes, the same on every run.
        Random random = new Random(1);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 800; x++) {
                // Random red values make the image hard to compress, so the full-quality file
                // lands well above the limit; green and blue wrap every 256 pixels.
                photo.setPixel(x, y, Color.rgb(random.nextInt(256), x % 256, y % 256));
            }
        }
        String photoPath = dir + File.separator + "photo.jpg";
        String smallPath = dir + File.separator + "photo_small.jpg";
        BitmapUtil.saveBitmap(photo, photoPath);
        // Throws NumberFormatException if PhotoSize is missing or not a number; after the save
        // above it is 300, meaning 300 KB.
        int limitKb = Integer.parseInt(PluginConfig.getConfigValue("PhotoSize"));
        // The decoded result has width and height swapped: PluginTest shows a 400x300 photo coming
        // back as 300x400.
        BitmapUtil.compressToFile(null, photoPath, smallPath, limitKb, 90);
        Bitmap small = BitmapFactory.decodeFile(smallPath);
        System.out.println("photo " + new File(photoPath).length() / 1024 + " KB -> " + new File(smallPath).length() / 1024
                + " KB (limit " + limitKb + "), turned to " + small.getWidth() + "x" + small.getHeight());
        String b64 = BitmapUtil.bitmapToBase64(small);
        // Decoding the Base64 string should give back the same dimensions as small.
        Bitmap back = BitmapUtil.bitmapFromBase64(b64);
        System.out.println("Base64 " + b64.length() + " chars, back to " + back.getWidth() + "x" + back.getHeight());

        // device info
        int[] screen = DeviceUtil.getScreenSize(ctx);
        System.out.println("rooted " + DeviceUtil.isRooted() + ", network " + DeviceUtil.isNetworkConnected(ctx)
                + ", screen " + screen[0] + "x" + screen[1] + ", IP " + DeviceUtil.getLocalIpAddress()
                + ", location permission " + DeviceUtil.hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                + ", RECEIVE_SMS requested " + DeviceUtil.hasReceiveSmsPermission(ctx));

        // location: the device (Robolectric's location manager) gets a GPS fix
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A one-element array lets the anonymous Handler store its result in a local that must be
        // effectively final.
        final Object[] reply = new Object[1];
        // Bound to the main looper, so messages are handled only when waitFor idles that looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.obj;
            }
        };
        new LocationHelper(ctx, handler).startLocating();
        // The fix must not be simulated until LocationHelper has registered its GPS listener; a
        // location sent earlier reaches no listener.
        waitFor(() -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(LocationManager.GPS_PROVIDER, fix);
        // The reply arrives only after the main looper runs the posted message.
        waitFor(() -> reply[0] != null);
        // LocationHelper stored the fix, so the saved point matches the coordinates set above.
        GeoPoint saved = LocationHelper.loadSavedLocation(ctx);
        System.out.println("location message " + reply[0] + ", saved " + saved.latitude + "," + saved.longitude);
    }

    /**
     * Polls the condition for up to 10 seconds. Each round runs everything pending on the main
     * looper, then sleeps 20 ms so background threads can post their results. On timeout it
     * returns without error, so callers must check the condition again themselves.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
