/*
 * Looks up views by id, from either an activity or a root view, and applies one setting to each
 * view found. Every setter silently does nothing when the id finds no view. findView casts the
 * result to whatever type the caller assigns it to.
 */
package com.midano.qmwallet.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * findviewById工具类
 */
public class ViewHelper {
    private static final String TAG = "ViewHelper";

    /**
     * The (T) cast is unchecked and erased, so a mismatched view type is only detected at the
     * caller's assignment. Exceptions thrown by the lookup itself, such as from a null activity,
     * are logged and give null.
     */
    public static <T extends View> T findView(Activity activity, int viewId) {
        try {
            return (T) activity.findViewById(viewId);
        } catch (Exception e) {
            Log.e(TAG, "Could not cast View to concrete class.", e);
            return (T) null;
        }
    }

    /**
     * Same lookup as above, searching only under rootView's hierarchy.
     */
    public static <T extends View> T findView(View rootView, int viewId) {
        try {
            return (T) rootView.findViewById(viewId);
        } catch (Exception e) {
            Log.e(TAG, "Could not cast View to concrete class.", e);
            return (T) null;
        }
    }

    /**
     * The null check covers an id not found under this activity.
     */
    public static void setText(Activity activity, int viewId, CharSequence text) {
        TextView view = findView(activity, viewId);
        if (view != null) {
            view.setText(text);
        }
    }
    public static void setText(View rootView, int viewId, CharSequence text) {
        TextView view = findView(rootView, viewId);
        if (view != null) {
            view.setText(text);
        }
    }
    public static void setOnClickListener(Activity activity, int viewId, View.OnClickListener listener) {
        View view = findView(activity, viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
    public static void setOnClickListener(View rootView, int viewId, View.OnClickListener listener) {
        View view = findView(rootView, viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
    /**
     * visibility is passed straight to View.setVisibility, so it should be VISIBLE, INVISIBLE or
     * GONE.
     */
    public static void setVisibility(Activity activity, int viewId, int visibility) {
        View view = findView(activity, viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibility(View rootView, int viewId, int visibility) {
        View view = findView(rootView, viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setImageResource(Activity activity, int viewId, int resId) {
        ImageView imageview = findView(activity, viewId);
        if (imageview != null) {
            imageview.setImageResource(resId);
        }
    }

    public static void setImageResource(View rootView, int viewId, int resId) {
        ImageView imageview = findView(rootView, viewId);
        if (imageview != null) {
            imageview.setImageResource(resId);
        }
    }
}
