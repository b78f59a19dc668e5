/*
 * Ends SDK flows and reports them to the PaySdkListener held by AppEnvService, passing the shared
 * busiInfo as payload. finishWithCode is the error exit: it logs, toasts the code's message,
 * closes every SDK page and then reports an interruption. handleRetCode and notifyError only
 * forward to it. notifyCancel reports an interruption without closing pages, and notifyResult
 * closes pages before reporting a finished payment. Each listener call is skipped when no listener
 * is set.
 */
package com.lanlador.paysdk.core;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lanlador.paysdk.framework.BusiInfo;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.core.UiEnvService2;

/**
 * 流程的结束和出错处理: 提示返回码, 关闭SDK页面并通知接入方 (PaySdkListener).
 */
public class ErrorHandler {
    private static final String TAG = "ErrorHandler";

    /**
     * 以返回码结束当前流程
     */
    public static void finishWithCode(EnumClass.RET_CODE retCode) {
        finishWithCode(retCode, null);
    }

    /**
     * 以返回码结束当前流程; detail只记日志
     */
    public static void finishWithCode(EnumClass.RET_CODE retCode, String detail) {
        // Example: RET_CODE_INVALID_PARAMS with detail "amount" logs "RET_CODE_INVALID_PARAMS 参数错误
        // : amount"; a null detail drops the " : " part.
        Log.w(TAG, retCode + " " + retCode.msg + (detail == null ? "" : " : " + detail));
        Activity current = UiEnvService2.getInstance().getCurrentActivity();
        // With no page on screen the toast is skipped, but pages are still closed and the listener
        // is still told.
        if (current != null) {
            UiEnvService2.getInstance().showToast(current, retCode.msg);
        }
        UiEnvService2.getInstance().finishAllPages();
        BusiInfo busiInfo = AppEnvService.getInstance().busiInfo;
        if (AppEnvService.getInstance().listener != null) {
            // This always reports an interruption, whatever the code, and busiInfo may be null
            // here.
            AppEnvService.getInstance().listener.interruptFlowListener(busiInfo);
        }
    }

    /**
     * 处理接口返回的错误码 (如token失效): 结束流程
     */
    public static void handleRetCode(EnumClass.RET_CODE retCode) {
        finishWithCode(retCode);
    }

    /**
     * 附加参数rcmd_merc指定的商户推荐方式: "1" 第一个, "2" 随机; 未指定为null.
     */
    public static EnumClass.TYPE_RCMD_MERCHANT getRecommendMerchantType() throws SdkException {
        BusiInfo busiInfo = AppEnvService.getInstance().busiInfo;
        if (busiInfo == null || TextUtils.isEmpty(busiInfo.getAttachParams())) {
            return null;
        }
        // Malformed JSON in attachParams fails inside fastjson's parser, not with SdkException.
        String mode = JSONObject.parseObject(busiInfo.getAttachParams()).getString("rcmd_merc");
        if (TextUtils.isEmpty(mode)) {
            return null;
        }
        for (EnumClass.TYPE_RCMD_MERCHANT type : EnumClass.TYPE_RCMD_MERCHANT.values()) {
            if (type.code.equals(mode)) {
                return type;
            }
        }
        // Any value other than "1" or "2", such as "3", is rejected as a parameter error rather
        // than ignored.
        throw new SdkException(EnumClass.RET_CODE.RET_CODE_INVALID_PARAMS, "startPay >> ap.rcmd_merc");
    }

    /**
     * 用户在某页放弃了操作: 通知接入方流程中断(不关闭其他页面)
     */
    public static void notifyCancel() {
        if (AppEnvService.getInstance().listener != null) {
            AppEnvService.getInstance().listener.interruptFlowListener(AppEnvService.getInstance().busiInfo);
        }
    }

    /**
     * 接口返回的错误码(如token失效): 结束流程
     */
    public static void notifyError(EnumClass.RET_CODE retCode) {
        finishWithCode(retCode);
    }

    /**
     * 设备绑定结果通知接入方: bindDeviceListener(是否成功, 设备序列号posId, 终端号termId, 失败时的提示)
     */
    public static void notifyBindResult(boolean success, String msg, String termId, String posId) {
        if (AppEnvService.getInstance().listener != null) {
            // The arguments are passed on reordered: posId first, then termId, then msg.
            AppEnvService.getInstance().listener.bindDeviceListener(success, posId, termId, msg);
        }
    }

    /**
     * 支付流程结束(结果在busiInfo的retCode/retMsg里): 关闭SDK页面, 通知接入方
     */
    public static void notifyResult(BusiInfo busiInfo) {
        // Pages are closed before finishPayListener runs, so the callback comes after the SDK's
        // pages are told to finish.
        UiEnvService2.getInstance().finishAllPages();
        if (AppEnvService.getInstance().listener != null) {
            AppEnvService.getInstance().listener.finishPayListener(busiInfo);
        }
    }
}
