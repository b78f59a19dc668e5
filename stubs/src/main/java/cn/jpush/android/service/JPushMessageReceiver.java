// Stand-in for JPush's JPushMessageReceiver, the receiver push messages arrive at (see
// JPushInterface.deliver): a message is shown as a notification with its title and text, and
// tapping it opens the app's launcher screen.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class JPushMessageReceiver extends BroadcastReceiver {

    private static int sNextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike JPush's receiver, which passes messages to its callback methods, this posts the
        // notification itself, and it drops an intent with no message extra.
        String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("jpush", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = new Notification.Builder(context, "jpush")
                .setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(sNextId++, builder.build());
    }
}
