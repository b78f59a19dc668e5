/*
 * Builds and shows a PopupWindow for a given content view and returns it, so the caller can
 * dismiss it later. Every helper makes a window that fills the width and wraps its content height,
 * except showMatch, which fills both dimensions. The helpers differ in where the window is placed
 * (bottom or center of a parent via showAtLocation, or just under a view via showAsDropDown) and
 * in whether an outside touch dismisses it.
 */
package com.midano.qmwallet.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * desc   : PopWindow工具类
 */
public class PopWindowUtil {
    /**
     * 下方显示popWindow
     * 展示pop
     * @param mView 要展示的pop的View
     * @param mParentView pop所依附的父View，pop展示在其底部
     * @return 返回pop供使用者在适当时机将其隐藏
     */
    public static PopupWindow showPopWindow(View mView, View mParentView) {
        // Outside taps never dismiss this window and it is not made focusable, so hiding it is
        // left to the caller through the returned PopupWindow.
        PopupWindow mPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(false);//点击外部不会关闭
        // showAtLocation uses the parent view only for its window token; the popup sits at the
        // bottom of the screen with no offset.
        mPopWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        return mPopWindow;
    }

    /**
     * Drop down below the specified view.	在某一个View的正下面弹出
     */
    public static PopupWindow showBelowPopWindow(View mView, View mLocationView) {
        PopupWindow mPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(true);
        // showAsDropDown puts the popup's top-left corner at the anchor's bottom-left corner, and
        // an outside touch may dismiss it here.
        mPopWindow.showAsDropDown(mLocationView);
        return mPopWindow;
    }

    /**
     * Drop down below the specified view.	在某一个View的正下面弹出
     */
    public static PopupWindow showBelowPopWindow(View mView, View mLocationView, boolean Touchable) {
        PopupWindow mPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(Touchable);
        mPopWindow.showAsDropDown(mLocationView);
        return mPopWindow;
    }

    /**
     * 有取消功能的下方显示popWindow
     * 展示pop
     * @param mView 要展示的pop的View
     * @param mParentView pop所依附的父View，pop展示在其底部
     * @return 返回pop供使用者在适当时机将其隐藏
     */
    public static PopupWindow showPopWindow(View mView, View mParentView, boolean cancleOut) {
        PopupWindow mPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(cancleOut);
        mPopWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        return mPopWindow;
    }

    /**
     * 有取消功能的居中显示popWindow
     */
    public static PopupWindow showPopWindowCenter(View mView, View mParentView, boolean cancleOut) {
        PopupWindow mPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(cancleOut);
        mPopWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
        return mPopWindow;
    }


    /**
     * 展示pop需要跟展示在整个手机页面全屏幕
     * @param activity	获取到当前Activity
     * @param mView	顶层布局
     * @param mLocationView	展示所在的View
     * @param Touchable	触摸是否消失
     * @return 返回pop供使用者在适当时机将其隐藏
     */
    public static PopupWindow showMatch(Activity activity, View mView, View mLocationView, boolean Touchable) {
        // Both dimensions are MATCH_PARENT, and setFocusable(true) lets the window take key events
        // such as back.
        PopupWindow mPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setOutsideTouchable(Touchable);
        mPopWindow.setFocusable(true);
        int statusBarHeight = CommonUtils.getStatusBarHeight(activity);
        // The y offset equal to the status bar height shifts the centered window down; for
        // example, a 75 px bar moves it 75 px lower.
        mPopWindow.showAtLocation(mLocationView, Gravity.CENTER, 0, statusBarHeight);
        return mPopWindow;
    }
}
