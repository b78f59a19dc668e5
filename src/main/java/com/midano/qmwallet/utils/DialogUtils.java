/*
 * Builds a plain Dialog, shows it at once and returns it, so the caller can dismiss it later.
 */
package com.midano.qmwallet.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/** Shows a dialog without a title around a layout or a view. */
public class DialogUtils {
    public static Dialog showDialogNoTitle(Context context, View view, boolean cancelable, boolean canceledOnTouchOutside) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public static Dialog showDialogNoTitle(Context context, int layoutId, boolean cancelable) {
        // Inflated with a null root, so the layout's root layout params are dropped. The back key
        // and outside touches both follow cancelable.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        return showDialogNoTitle(context, view, cancelable, cancelable);
    }
}
