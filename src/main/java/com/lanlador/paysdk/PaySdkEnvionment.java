/*
 * Public entry point of the SDK. initSdk fills the process-wide AppEnvService singleton with
 * settings, services and device facts, then registers the page map. getNetInterfaceController
 * hands out the network facade only once initSdk has created apiService. startPay stores this
 * payment's business info and token on the same singleton and launches the root page. initSdk
 * should therefore run first, and all three touch shared state without locking.
 */
package com.lanlador.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.BusiInfo;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.IndustryInfo;
import com.lanlador.paysdk.framework.MerchantInfo;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.core.LocService;
import com.lanlador.paysdk.framework.core.UiEnvService2;
import com.lanlador.paysdk.framework.dao.DBService;
import com.lanlador.paysdk.framework.mposdriver.MposDriverService;
import com.lanlador.paysdk.framework.net.Get2ApiImpl;

/**
 * 支付SDK入口
 */
public class PaySdkEnvionment {

    /**
     * 初始化SDK: 保存接入参数和设备驱动服务, 登记SDK页面, 然后回调initedSdkListener.
     * 可重复调用, 后一次的参数替换前一次的; 页面只在第一次登记.
     * context用于本地存储和定位; appsecret是手机NFC工作密钥的密钥; htmlDirPath, 两个int参数和debug目前没有代码读取.
     *
     * @param appkey     接入平台的appkey
     * @param routerUrl  支付网关地址
     * @param mposDriver 设备驱动服务
     * @param listener   接入方回调, 可为null
     */
    public static void initSdk(Context context, String appkey, String appsecret, String htmlDirPath,
                               int arg1, int arg2, String routerUrl, MposDriverService mposDriver,
                               PaySdkListener listener, boolean debug) {
        // Every field below is overwritten on each call, listener included, so passing a null
        // listener clears an earlier one.
        AppEnvService env = AppEnvService.getInstance();
        env.defaultCode = appkey;
        env.deviceKey = appsecret;
        env.routerUrl = routerUrl;
        env.mposDriver = mposDriver;
        env.listener = listener;
        // Both services are rebuilt around the given context on every call, replacing the earlier
        // instances.
        env.dbService = new DBService(context);
        env.locService = new LocService(context);
        // Model and OS release come from android.os.Build and do not change while the process
        // runs.
        env.deviceModelName = android.os.Build.MODEL;
        env.osVersion = android.os.Build.VERSION.RELEASE;
        // Read on each call from Settings.Secure.ANDROID_ID through the context's content
        // resolver.
        env.deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        try {
            // This is the version name of the host app, the context's own package. If the lookup
            // throws, for example because the package is not found, an empty string is stored so
            // init still completes.
            env.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            env.appVersion = "";
        }
        // Only the paths are computed here, as files/sign and files/info under the app's private
        // files directory; File does not create the directories.
        env.signDir = new java.io.File(context.getFilesDir(), "sign").getPath();
        env.infoDir = new java.io.File(context.getFilesDir(), "info").getPath();
        // getNetInterfaceController checks this field to tell whether initSdk has run.
        env.apiService = new Get2ApiImpl(context);
        // Registers the page map with an empty int array, CONFIRM mode and true, so every field
        // above is set before the listener hears of it.
        UiEnvService.init(pageNames(), new int[0], UiEnvService2.ConfirmMode.CONFIRM, true);
        // The callback runs synchronously on the caller's thread, before initSdk returns.
        if (listener != null) {
            listener.initedSdkListener();
        }
    }

    /**
     * 页面id到Activity类名
     */
    private static UiEnvService2.PageMap<Integer, String> pageNames() {
        // Page classes are named as strings, so renaming one means updating it here; nothing
        // checks these names at compile time.
        String ui = "com.lanlador.paysdk.ui.";
        // A fresh map is built per call, with 19 page ids from UiEnvService2, each mapped to one
        // Activity class name.
        UiEnvService2.PageMap<Integer, String> pages = new UiEnvService2.PageMap<>();
        pages.put(UiEnvService2.PAGE_ID_4, ui + "device.DeviceActiveActivity");
        pages.put(UiEnvService2.PAGE_ID_5, ui + "device.DeviceActiveConfirmActivity");
        pages.put(UiEnvService2.PAGE_ID_8, ui + "device.SelectDeviceTypeActivity");
        pages.put(UiEnvService2.PAGE_ID_9, ui + "device.SelectDeviceNoActivity");
        pages.put(UiEnvService2.PAGE_ID_15, ui + "home.HomeActivity");
        pages.put(UiEnvService2.PAGE_ID_35, ui + "payflow.SwipePayActivity");
        pages.put(UiEnvService2.PAGE_ID_37, ui + "payflow.HandSignActivity");
        pages.put(UiEnvService2.PAGE_ID_38, ui + "payflow.SaleSlipActivity");
        pages.put(UiEnvService2.PAGE_ID_39, ui + "payflow.PayResultActivity");
        pages.put(UiEnvService2.PAGE_ID_40, ui + "payflow.BalanceQueryResultActivity");
        pages.put(UiEnvService2.PAGE_ID_80, ui + "card.CardIdentityListActivity");
        pages.put(UiEnvService2.PAGE_ID_81, ui + "card.CardIdentityPhotoActivity");
        pages.put(UiEnvService2.PAGE_ID_82, ui + "card.CardIdentityResultActivity");
        pages.put(UiEnvService2.PAGE_ID_83, ui + "card.AddCardFirstActivity");
        pages.put(UiEnvService2.PAGE_ID_84, ui + "card.TradeCardIdentifyStateActivity");
        pages.put(UiEnvService2.PAGE_ID_85, ui + "card.AddCardIdentifyEntryActivity");
        pages.put(UiEnvService2.PAGE_ID_143, ui + "utilpage.CustomMerchantActivity");
        pages.put(UiEnvService2.PAGE_ID_144, ui + "utilpage.CustomMerchantCityActivity");
        pages.put(UiEnvService2.PAGE_ID_175, ui + "payflow.MobileNfcEmvSwipePayActivity");
        return pages;
    }

    /**
     * 网络接口; null before initSdk (AppEnvService.apiService).
     */
    public static NetInterface getNetInterfaceController() {
        // Until initSdk has run this returns null; after that it returns the shared NetInterface
        // instance.
        if (AppEnvService.getInstance().apiService == null) {
            return null;
        }
        return NetInterface.getInstance();
    }

    /**
     * 开始支付: 记下本次业务信息和token, 通知startFlowListener, 然后打开SDK入口页(RootActivity, 支付流程).
     *
     * @param orderNo      接入方订单号
     * @param amount       金额(元)
     * @param attachParams 附加参数(JSON), 可为null
     * @param token        login返回的token
     */
    public static void startPay(Activity activity, String orderNo, String amount, EnumClass.TYPE_OPEMODE opemodeType,
                                EnumClass.TYPE_GETFUND getfundType, IndustryInfo industryInfo, MerchantInfo merchantInfo,
                                String remark, String attachParams, String token) {
        // A new BusiInfo is made per call, so nothing carries over from an earlier payment.
        // orderNo becomes the serial number, and amount is stored as the given string without
        // parsing or checks.
        BusiInfo busiInfo = new BusiInfo();
        busiInfo.setSerialNo(orderNo);
        busiInfo.setAmount(amount);
        busiInfo.setOpemodeType(opemodeType);
        busiInfo.setGetfundType(getfundType);
        busiInfo.setIndustryInfo(industryInfo);
        busiInfo.setMerchantInfo(merchantInfo);
        busiInfo.setRemark(remark);
        busiInfo.setAttachParams(attachParams);
        // The flow type is fixed to pay here and is sent again as the type extra below.
        busiInfo.setFlowType(EnumClass.TYPE_FLOW.TYPE_PAY);
        AppEnvService env = AppEnvService.getInstance();
        // These overwrite any earlier business info and token on the shared singleton.
        env.busiInfo = busiInfo;
        env.token = token;
        // The listener is told synchronously, before the Activity starts; if initSdk never ran, or
        // ran with a null listener, this step is skipped.
        if (env.listener != null) {
            env.listener.startFlowListener(busiInfo);
        }
        // Because the target is named by string, a missing RootActivity only shows up when
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent().setClassName(activity, "com.lanlador.paysdk.ui.home.RootActivity");
        // The enum goes in as a Serializable extra, which every Java enum is.
        intent.putExtra("type", EnumClass.TYPE_FLOW.TYPE_PAY);
        // The activity is started from the caller's Activity, so it joins that Activity's task.
        activity.startActivity(intent);
    }
}
