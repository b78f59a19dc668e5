// Stand-in for JPush's JPushInterface (push-notification service): nothing is registered with a
// push server. setAlias keeps the alias the app registers (null clears it) and reports success to
// its callback at once; deliver plays the push server: a message sent to the registered alias is
// handed to the app's JPush receivers (the JPushMessageReceiver subclasses its manifest declares).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    /** Extras of the intent a delivered message reaches the receiver with. */
    public static final String EXTRA_TITLE = "jpush.title";
    public static final String EXTRA_MESSAGE = "jpush.message";

    private static String sAlias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /**
     * Unlike JPush, which registers the alias with its server and answers later, this only keeps
     * it in memory, and the callback hears code 0 before setAlias returns.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias == null || alias.isEmpty() ? null : alias;
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    /** Sends a message to an alias; returns how many of the app's receivers got it. */
    public static int deliver(Context context, String alias, String title, String message) {
        if (alias == null || !alias.equals(sAlias)) {
            return 0;
        }
        int count = 0;
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (ActivityInfo info : receivers == null ? new ActivityInfo[0] : receivers) {
                // Each matching receiver is built with its no-argument constructor and called
                // directly, not sent a broadcast.
                Class<?> cls = Class.forName(info.name);
                if (JPushMessageReceiver.class.isAssignableFrom(cls)) {
                    ((JPushMessageReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(context,
                            new Intent().setClassName(context, info.name)
                                    .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MESSAGE, message));
                    count++;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return count;
    }
}
