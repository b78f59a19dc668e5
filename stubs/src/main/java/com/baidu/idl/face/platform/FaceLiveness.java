// Stand-in for the Baidu face SDK's liveness check, the part that works the phone's camera: there is
// no camera here, so start waits for the face a test hands over with presentFace and reports it
// (as a Base64 JPEG) on the main thread; a null face is a check that found no live face.
package com.baidu.idl.face.platform;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class FaceLiveness {

    /** What the liveness check reports. */
    public interface Listener {
        void onLivenessCompletion(boolean live, String message, String imageBase64);
    }

    private static Listener sListener;
    private static Bitmap sFace;
    private static boolean sPresented;

    /** The face in front of the camera (a test's hook); null when the check sees no live face. */
    public static synchronized void presentFace(Bitmap face) {
        sFace = face;
        sPresented = true;
        deliver();
    }

    /** Starts the check; the listener hears once, when a face is in front of the camera. */
    public static synchronized void start(Listener listener) {
        sListener = listener;
        deliver();
    }

    public static synchronized void stop() {
        sListener = null;
    }

    private static void deliver() {
        // This fires only when both a listener and a presented face are waiting, so presentFace
        // and start may come in either order. Both are then cleared, so each check needs a new
        // start and a new presentFace.
        if (sListener == null || !sPresented) {
            return;
        }
        final Listener listener = sListener;
        final Bitmap face = sFace;
        sListener = null;
        sPresented = false;
        sFace = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (face == null) {
                    listener.onLivenessCompletion(false, "未检测到人脸，请正对屏幕", null);
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                face.compress(Bitmap.CompressFormat.JPEG, 90, out);
                listener.onLivenessCompletion(true, "活体检测通过", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            }
        });
    }
}
