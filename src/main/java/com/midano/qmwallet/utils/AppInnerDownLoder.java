/*
 * Downloads an update APK through the system DownloadManager into the app's external downloads
 * folder, then opens the package installer when that download finishes. downLoadApk stores the
 * target file and the request code in static fields, enqueues the download and registers a
 * completion receiver. installApk is reached either from that receiver or from onActivityResult,
 * and it reads the same static file. When the app may not install packages yet, installApk opens
 * the settings page from an Activity and returns. The caller must then pass the result for that
 * request code back to onActivityResult before the install can happen.
 */
package com.midano.qmwallet.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * In-app update: downloads the new APK with the system DownloadManager and, when the download
 * completes, opens the installer. Where the app may not install packages yet, the
 * "install unknown apps" settings page is opened with the caller's request code; the caller's
 * onActivityResult then calls {@link #onActivityResult(Context)} to install.
 */
public class AppInnerDownLoder {
    /**
     * Holds the file of the most recent download only; a later downLoadApk call replaces it.
     * installApk does nothing while this is null or the file is missing.
     */
    private static File sApkFile;
    private static int sRequestCode;

    public static void downLoadApk(final Context context, String url, String appName, int requestCode) {
        sRequestCode = requestCode;
        Context app = context.getApplicationContext();
        sApkFile = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appName + ".apk");
        // An old file with the same name is removed first. installApk only checks that the file
        // exists, so without this it could open a leftover APK from an earlier run.
        if (sApkFile.exists()) {
            sApkFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(sApkFile));
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = manager.enqueue(request);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The completion broadcast arrives for every download on the device, so only the
                // one with this enqueue id is handled. Any other download leaves the receiver
                // registered and waiting.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistered before installing, so each download triggers the installer at most
                // once.
                ctx.unregisterReceiver(this);
                // Uses the context the caller passed rather than the application context. If that
                // context is an Activity, installApk can open the permission page for a result.
                installApk(context);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The export-flag overload of registerReceiver exists from API 33 (TIRAMISU); earlier
        // versions only have the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    /**
     * Back from the "install unknown apps" page: installs the downloaded APK.
     */
    public static void onActivityResult(Context context) {
        installApk(context);
    }

    private static void installApk(Context context) {
        if (sApkFile == null || !sApkFile.exists()) {
            return;
        }
        // From Android 8 (O), installing needs the per-app "install unknown apps" permission. A
        // context that is not an Activity cannot start the settings page for a result, so in that
        // case nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls()) {
            if (context instanceof Activity) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, sRequestCode);
            }
            return;
        }
        // The authority is the package name plus ".fileProvider" and must match a FileProvider
        // declared for the app. The content URI plus FLAG_GRANT_READ_URI_PERMISSION lets the
        // installer read the app's own file. FLAG_ACTIVITY_NEW_TASK allows starting the installer
        // from a context that is not an Activity.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", sApkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
