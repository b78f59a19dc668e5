/*
 * Starts App with the backend property pointing where no server answers, then checks that after
 * the timeout toast WholeConfig.mUrlMap still holds the URL map from the bundled asset. The
 * property is swapped before the class and put back after it, so other test classes keep their
 * backend.
 */
package com.midano.qmwallet;

import android.content.Context;

import com.midano.qmwallet.config.WholeConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With no server answering, the update check leaves the asset's URL map in place. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {
    private static String sBackend;

    @BeforeClass
    public static void noServer() {
        // Saved so restore can bring back the prior state exactly, including the property being
        // absent.
        sBackend = System.getProperty("qmwallet.backend");
        System.setProperty("qmwallet.backend", "http://127.0.0.1:1");
    }

    @AfterClass
    public static void restore() {
        if (sBackend == null) {
            System.clearProperty("qmwallet.backend");
        } else {
            System.setProperty("qmwallet.backend", sBackend);
        }
    }

    @Test
    public void updateCheckWithoutAnAnswerKeepsTheAssetMap() {
        // Clears both the in-memory map and the saved RequestUrls, so any map present after
        // onCreate can only come from the asset.
        WholeConfig.mUrlMap = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("qmwallet", Context.MODE_PRIVATE)
                .edit().remove("RequestUrls").commit();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertTrue(Screen.waitFor(() -> "连接超时，请检查网络是否正常".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("http://api.wallet.example/qm/APP/1017", WholeConfig.mUrlMap.get("1017"));
    }
}
