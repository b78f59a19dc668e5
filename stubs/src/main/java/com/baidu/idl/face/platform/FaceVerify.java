// Stand-in for the Baidu face service's identity check (a remote service): it takes the name, the
// ID-card number and the live face, and answers the check's log id and its match score on the
// main thread. Here nothing compares faces: a well-formed name, 18-character ID number and a face
// picture that decodes score 90; anything else is refused.
package com.baidu.idl.face.platform;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

public class FaceVerify {

    /** The service's answer. */
    public interface Listener {
        void onResult(String logId, double score);

        void onError(int code, String message);
    }

    private static int sSequence;

    public static void personVerify(final String name, final String idCardNo, final String imageBase64,
                                    final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] image = imageBase64 == null ? new byte[0] : Base64.decode(imageBase64, Base64.DEFAULT);
                final boolean ok = name != null && !name.trim().isEmpty() && idCardNo != null
                        && idCardNo.matches("\\d{17}[\\dXx]")
                        && BitmapFactory.decodeByteArray(image, 0, image.length) != null;
                // The log id is the current time in milliseconds followed by a per-process
                // counter, so two checks in the same millisecond still get different ids.
                final String logId = ok ? String.valueOf(System.currentTimeMillis()) + nextSequence() : null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onResult(logId, 90);
                        } else {
                            // Every refusal gets this same code and message, whichever check
                            // failed.
                            listener.onError(222202, "身份信息与人脸不匹配");
                        }
                    }
                });
            }
        }).start();
    }

    private static synchronized int nextSequence() {
        return ++sSequence;
    }
}
