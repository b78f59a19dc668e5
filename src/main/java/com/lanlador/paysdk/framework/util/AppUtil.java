/*
 * Static helpers for SDK pages. handleExit closes all pages through UiEnvService2, either at once,
 * after a second back press, or after a confirm dialog. The rest are small stand-alone helpers for
 * storage state, writing a stream to a file, and dp-to-pixel conversion.
 */
package com.lanlador.paysdk.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanlador.paysdk.framework.core.UiEnvService2;

/**
 * SDK页面用的工具方法
 */
public class AppUtil {

    /** 两次返回键的最长间隔(毫秒) */
    private static final long DOUBLE_BACK_INTERVAL = 2000;
    /**
     * Static, so it is shared by every page and call in the process; 0 means no recent back press.
     */
    private static long lastBackTime = 0;

    /**
     * 退出SDK页面. 不需要确认时直接关闭所有页面; CONFIRM弹框确认; DOUBLE要在2秒内再按一次返回键.
     */
    public static void handleExit(Context context, UiEnvService2.ConfirmMode mode, boolean enabled) {
        // With confirmation disabled, all pages close at once whatever the mode.
        if (!enabled) {
            UiEnvService2.getInstance().finishAllPages();
            return;
        }
        if (mode == UiEnvService2.ConfirmMode.DOUBLE) {
            long now = System.currentTimeMillis();
            // Example: a first press at 10000 ms with lastBackTime 0 gives a gap of 10000, which
            // is not under 2000, so it records 10000 and shows the toast. A second press at 11500
            // gives a gap of 1500 and exits.
            if (now - lastBackTime < DOUBLE_BACK_INTERVAL) {
                // Reset so that a later exit again needs two presses.
                lastBackTime = 0;
                UiEnvService2.getInstance().finishAllPages();
            } else {
                lastBackTime = now;
                UiEnvService2.getInstance().showToast(context, "再按一次退出");
            }
        } else {
            // Any mode other than DOUBLE, null included, asks with a dialog; choosing cancel just
            // closes it.
            new AlertDialog.Builder(context)
                    .setMessage("确定退出吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UiEnvService2.getInstance().finishAllPages();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * 外部存储是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /**
     * 把流写到dir下的文件name(目录不存在时创建), 写完关闭流
     */
    public static void saveStreamToFile(String dir, String name, java.io.InputStream in) throws java.io.IOException {
        java.io.File folder = new java.io.File(dir);
        // The return value of mkdirs is not checked; if the folder cannot be made, the
        // FileOutputStream below throws FileNotFoundException, which is an IOException.
        folder.mkdirs();
        java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(folder, name));
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed whether or not the copy finished, so the caller must not use
            // in afterwards.
            out.close();
            in.close();
        }
    }

    /**
     * dp换算成像素(按屏幕密度)
     */
    public static float dpToPx(Context context, int dp) {
        // Example: with a density of 2.0, 16 dp gives 32.0 px. The result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
