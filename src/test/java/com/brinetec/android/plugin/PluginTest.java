/*
 * Checks the plugin library's results with assertions, one test per job that PluginExample only
 * prints. Each job is started the same way: PluginConfig.init with an environment code, then
 * prepareStorage and the load calls where the job needs them. The tests cover the environment URL
 * table and domain failover with restore, config and keys that survive a reload and fall back when
 * the stored keys file is altered, binary file I/O, JPEG compression with rotation, and a location
 * fix turned into a JSON message.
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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plugin library's jobs, each started the way PluginExample's caller starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginTest {
    /**
     * Robolectric's application for this test; most tests pass it to PluginConfig.init first so
     * that static config from another test does not carry over.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void environmentUrlsAndDomainSwitch() {
        // Each row gives an environment code and the base URL its plugin endpoints must begin
        // with.
        String[][] envs = {
                {"00", "https://test.gateway.example"},
                {"01", "https://gw1.gateway.example"},
                {"02", "http://dev.gateway.example:8080"},
                {"03", "https://eps.gateway.example:9443"}};
        for (String[] env : envs) {
            PluginConfig.init(ctx, env[0], "dev.gateway.example", "8080");
            PluginConfig.loadDomainState(ctx);
            assertEquals(env[1] + "/ppi/plugin/pwdItf.do", PluginConfig.getPwdItfUrl());
            assertEquals(env[1] + "/ppi/plugin/smsCode.do", PluginConfig.getSmsCodeUrl());
            // Only env "01" has another domain to switch to. For "01" both sides are false
            // (switchDomain returned true); for the other codes both sides are true.
            assertEquals(!"01".equals(env[0]), !PluginConfig.switchDomain());
        }

        // A fresh init puts env "01" back on its first domain. The two switches reach the third
        // domain, and the failed third switch leaves it there.
        PluginConfig.init(ctx, "01", null, null);
        assertTrue(PluginConfig.switchDomain());
        assertTrue(PluginConfig.switchDomain());
        assertFalse(PluginConfig.switchDomain());
        assertEquals("https://gw3.gateway.example", PluginConfig.getBaseUrl());
        PluginConfig.saveDomainIndex(ctx);
        // Re-init and load mimic a restart: the saved index restores the third domain's host.
        PluginConfig.init(ctx, "01", null, null);
        PluginConfig.loadDomainState(ctx);
        assertEquals("gw3.gateway.example", PluginConfig.getHost());
    }

    @Test
    public void storedConfigAndKeysRoundTrip() throws Exception {
        PluginConfig.init(ctx, "01", null, null);
        PluginConfig.prepareStorage(ctx);
        PluginConfig.loadConfig(ctx);
        PluginConfig.loadKeys(ctx);
        // Before anything is saved, env "01" gives PhotoSize 500 and CommPKeyIndex 1.
        assertEquals("500", PluginConfig.getConfigValue("PhotoSize"));
        assertEquals("1", PluginConfig.getKeyValue("CommPKeyIndex"));
        PluginConfig.saveConfig(new JSONObject("{\"PhotoSize\":\"300\",\"Other\":\"x\"}"));
        PluginConfig.saveKeys(new JSONObject("{\"CommPKeyIndex\":\"2\"}"), ctx);

        PluginConfig.prepareStorage(ctx);
        PluginConfig.loadConfig(ctx);
        PluginConfig.loadKeys(ctx);
        assertEquals("300", PluginConfig.getConfigValue("PhotoSize"));
        // Keys outside the known config set are not kept by saveConfig, so "Other" reads back as
        // null.
        assertNull(PluginConfig.getConfigValue("Other"));
        assertEquals("2", PluginConfig.getKeyValue("CommPKeyIndex"));

        // the first cipher block changed: it still decrypts, and the digest check refuses it
        byte[] stored = FileUtil.readFile(AppPackage.getKeysPath());
        // Flipping the lowest bit of the first stored byte corrupts the first cipher block.
        stored[0] ^= 1;
        FileUtil.writeFile(AppPackage.getKeysPath(), stored);
        PluginConfig.loadKeys(ctx);
        // The altered file is refused, so the key value falls back to the default 1 rather than
        // the saved 2.
        assertEquals("1", PluginConfig.getKeyValue("CommPKeyIndex"));
    }

    @Test
    public void files() throws Exception {
        PluginConfig.init(ctx, "00", null, null);
        String path = PluginConfig.getStorageDir(ctx.getFilesDir().getAbsolutePath()) + File.separator + "note.txt";
        // 3000 random bytes make sure arbitrary binary content round-trips unchanged.
        byte[] data = new byte[3000];
        new Random(2).nextBytes(data);
        FileUtil.writeFile(path, data);
        assertArrayEquals(data, FileUtil.readFile(path));
        // deleteFile returns true on success; afterwards fileExists is false and readFile returns
        // null rather than throwing.
        assertTrue(FileUtil.deleteFile(path));
        assertFalse(FileUtil.fileExists(path));
        assertNull(FileUtil.readFile(path));
    }

    @Test
    public void bitmapCompressedToLimitAndTurned() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                photo.setPixel(x, y, Color.rgb(random.nextInt(256), x % 256, y % 256));
            }
        }
        File dir = ctx.getFilesDir();
        String photoPath = new File(dir, "photo.jpg").getPath();
        String smallPath = new File(dir, "small.jpg").getPath();
        BitmapUtil.saveBitmap(photo, photoPath);
        BitmapUtil.compressToFile(null, photoPath, smallPath, 40, 90);

        // Confirms the source really exceeded the 40 KB limit, so compression had work to do.
        assertTrue(new File(photoPath).length() > 40 * 1024);
        // Allows 1 KB of slack over the 40 KB target.
        assertTrue(new File(smallPath).length() < 41 * 1024);
        Bitmap small = BitmapFactory.decodeFile(smallPath);
        // The 400x300 source comes back as 300x400.
        assertEquals(300, small.getWidth());
        assertEquals(400, small.getHeight());
    }

    @Test
    public void locationMessage() throws Exception {
        PluginConfig.init(ctx, "00", null, null);
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final Message[] reply = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles msg after handleMessage returns, so a copy is kept.
                reply[0] = Message.obtain(msg);
            }
        };
        new LocationHelper(ctx, handler).startLocating();
        PluginExample.waitFor(() -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(LocationManager.GPS_PROVIDER, fix);
        PluginExample.waitFor(() -> reply[0] != null);

        // A successful fix is sent with what 0, and the JSON carries errCode 0 with the exact
        // coordinates.
        assertEquals(0, reply[0].what);
        JSONObject json = (JSONObject) reply[0].obj;
        assertEquals(0, json.getInt("errCode"));
        assertEquals(31.5, json.getDouble("lat"), 0);
        assertEquals(121.25, json.getDouble("lng"), 0);
        GeoPoint saved = LocationHelper.loadSavedLocation(ctx);
        assertEquals(31.5, saved.latitude, 0);
        assertEquals(121.25, saved.longitude, 0);
    }
}
