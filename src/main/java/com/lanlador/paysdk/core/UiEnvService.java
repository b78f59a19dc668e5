/*
 * Adds page helpers on top of UiEnvService2. getInstance wraps the base singleton, and each helper
 * maps onto an inherited call (getCurrentActivity, finishAllPages, showToast, finishOtherPages),
 * except the dialog, which builds its own AlertDialog.
 */
package com.lanlador.paysdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lanlador.paysdk.framework.core.UiEnvService2;

/**
 * SDK的页面环境
 */
public class UiEnvService extends UiEnvService2 {

    /**
     * 选择设备类型页面的数据, 由接入方在初始化SDK前设置
     */
    public static SelectDeviceTypeData SelectDeviceTypeData;

    private static UiEnvService service;

    /**
     * 页面环境 (init之后); 页面表和在用页面是UiEnvService2的静态数据, 这里只多出下面的页面助手.
     */
    public static UiEnvService getInstance() {
        // This call is made only for its side effect; the returned base instance is discarded and
        // this class keeps its own instance.
        UiEnvService2.getInstance();
        if (service == null) {
            service = new UiEnvService();
        }
        return service;
    }

    /**
     * 关闭当前页面
     */
    public void goBack() {
        Activity activity = getCurrentActivity();
        // With no current page this does nothing.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 退出SDK: 关闭所有SDK页面, 回到接入方
     */
    public void exitSdk() {
        finishAllPages();
    }

    /**
     * 提示信息 (短提示)
     */
    public void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /**
     * 带"确定"按钮的提示框; title为空时不显示标题
     */
    public void showMessageDialog(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * 回到首页: 关闭首页(和入口页)之上的页面
     */
    public void backToHome() {
        finishOtherPages();
    }
}
