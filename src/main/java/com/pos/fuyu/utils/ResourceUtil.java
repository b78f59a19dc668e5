/*
 * Finds resource ids by name and type at run time, so layout, view and style ids can be resolved
 * from strings.
 */
package com.pos.fuyu.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the host app's package.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Searches the package of the given context and returns 0 when no resource has that name
        // and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
