/*
 * Keeps one loading dialog in the static messageDialog field, so this class tracks only one at a
 * time. Each show method closes the current dialog, builds a new one from a style resource, shows
 * it and swaps in the pop_loading layout. closeDialog dismisses the dialog and clears the field,
 * and isShowing reads it.
 */
package com.midano.qmwallet.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

public class MyLoadingDialog {

    /**
     * Shared by every method here. It is null before the first show and after closeDialog, but
     * stays set after a key press dismisses the dialog.
     */
    public static AlertDialog messageDialog;

    /**
     * 显示交易等待框
     */
    public static void showLoadingDialog(Context context) {

        if (context == null) {
            return;
        }

        // 初始化交易框
        closeDialog();

        try {
            messageDialog = new AlertDialog.Builder(context, MResource.getIdByName(context, "style", "CustomDialog"))
                    .create();
            Window window = messageDialog.getWindow();
            // show() runs before setContentView, so the pop_loading layout replaces content on a
            // dialog that already exists.
            messageDialog.show();
            window.setContentView(MResource.getIdByName(context, "layout", "pop_loading"));
            messageDialog.setCancelable(false);
            // setCancelable(false) stops back and outside-touch cancels, but any key event
            // dismisses the dialog here; returning false lets the key still reach normal handling.
            messageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1,
                                     KeyEvent arg2) {
                    if (messageDialog != null && messageDialog.isShowing()) {
                        messageDialog.dismiss();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示交易等待框(加字)
     */
    public static void showLoadingDialogAddTxt(Context context) {

        if (context == null) {
            return;
        }

        // 初始化交易框
        closeDialog();

        try {
            // Same steps as showLoadingDialog; only the style resource name differs.
            messageDialog = new AlertDialog.Builder(context, MResource.getIdByName(context, "style", "CustomDialog1"))
                    .create();
            Window window = messageDialog.getWindow();
            messageDialog.show();
            window.setContentView(MResource.getIdByName(context, "layout", "pop_loading"));
            messageDialog.setCancelable(false);
            messageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1,
                                     KeyEvent arg2) {
                    if (messageDialog != null && messageDialog.isShowing()) {
                        messageDialog.dismiss();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看是否显示中
     */
    public static boolean isShowing() {
        if (messageDialog == null) {
            return false;
        }
        // Reports false for null, and also for a dialog that a key press dismissed but left in the
        // field.
        return messageDialog.isShowing();
    }

    /**
     * 关闭交易框
     */
    public static void closeDialog() {
        // The field is cleared whether or not the dialog was showing. If dismiss throws, the
        // exception is ignored and the field keeps its old value.
        try {
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
                messageDialog = null;
            } else {
                messageDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
