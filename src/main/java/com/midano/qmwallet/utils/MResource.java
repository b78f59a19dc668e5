/*
 * Looks a resource up at run time by name through Resources.getIdentifier in the app's own
 * package. It gives 0 when no such resource exists, so callers should check for 0 before using the
 * id.
 */
package com.midano.qmwallet.utils;

import android.content.Context;

/**
 * Finds a resource id by its type ("id", "layout", "drawable", "string", ...) and name.
 */
public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
