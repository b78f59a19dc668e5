/*
 * Sets up the process-wide application object: it starts the face-detection, speech, push and
 * sharing SDKs, copies settings from string resources into static config holders, and asks the
 * server for version and feature-switch settings. The server reply is handled by CheckUpdateBack,
 * which updates WholeConfig flags and the request URL map. That map lives in WholeConfig.mUrlMap
 * and is cached in shared preferences under "RequestUrls", with a bundled asset as the first
 * fallback. The static helpers initPaySdk and initMposDriverService read the singleton that
 * onCreate sets, so they must run after it. The class also tracks registered activities so it can
 * close them before ending the process, and it can bind a floating-window service.
 */
package com.midano.qmwallet;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.midano.qmwallet.bean.CheckVersionOnBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.application.BaseApplication;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.service.SuspensionWindowService;
import com.midano.qmwallet.utils.AppUtils;
import com.midano.qmwallet.utils.CrashHandler;
import com.midano.qmwallet.utils.EncryptionHelper;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.OkHttpNew;
import com.midano.qmwallet.utils.SharedPreferencesUtil;
import com.midano.qmwallet.utils.rlsb.APIService;
import com.midano.qmwallet.utils.rlsb.AccessToken;
import com.midano.qmwallet.utils.rlsb.FaceException;
import com.midano.qmwallet.utils.rlsb.OnResultListener;
import com.google.gson.Gson;
import com.lanlador.paysdk.PaySdkEnvionment;
import com.lanlador.paysdk.PaySdkListener;
import com.lanlador.paysdk.core.SelectDeviceTypeData;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.BusiInfo;
import com.lanlador.paysdk.framework.mposdriver.MposDriverService;
import com.lanlador.paysdk.framework.mposdriver.daqu.DaQuBtDfbService;
import com.lanlador.paysdk.framework.mposdriver.model.BtDeviceModel;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceEnum;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;
import com.lanlador.paysdk.framework.mposdriver.model.ModelDrawable;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.iflytek.cloud.SpeechUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends BaseApplication {
    /**
     * Set in onCreate and null before it; the static pay and driver helpers pass it as their
     * Context.
     */
    private static App mInstance;

    public static App getInstance() {
        return mInstance;
    }
    /**
     * Filled from the string resource named "key" in onCreate; null until then.
     */
    public static String key;
    /**
     * Filled from the string resource named "key2" in onCreate; null until then.
     */
    public static String key2;
    /**
     * Looks for the running process whose pid matches this one and returns its name, or null if no
     * entry in the list matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    private Context mContext;
    private Gson mGson = new Gson();

    /**
     * Startup order matters: APPConfig.AgentID is parsed before checkUP, because the version
     * request body carries it, and the URL map from checkUP is only replaced by the local asset if
     * it is still null afterwards.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = this;
        initLib();
        initAccessToken();
        // Voice prompts default to on when the preference was never saved; otherwise only the
        // exact stored value "yes" keeps them on, and any other value turns them off.
        String yuyin_state = SharedPreferencesUtil.getShare(this, "Yuyin_State");
        if (TextUtils.isEmpty(yuyin_state)) {
            WholeConfig.mVoiceOpen = true;
        } else {
            if ("yes".equals(yuyin_state)) {
                WholeConfig.mVoiceOpen = true;
            } else {
                WholeConfig.mVoiceOpen = false;
            }
        }
        // The speech utility's appid comes from the string resource "yuyin_key", found by name
        // through MResource rather than a generated R id.
        SpeechUtility.createUtility(this, "appid="
                + getResources().getString(MResource.getIdByName(this, "string", "yuyin_key")));
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Default display width and height in pixels are stored globally for later layout use.
        WholeConfig.mScreenWidth = wm.getDefaultDisplay().getWidth();
        WholeConfig.mScreenHigth = wm.getDefaultDisplay().getHeight();
        // parseInt throws NumberFormatException if the resource is not a plain integer, which
        // stops onCreate before any of the later steps run.
        APPConfig.AgentID = Integer.parseInt(getContext().getResources().getString(MResource.getIdByName(this, "string", "AgentID")));
        APPConfig.BusinessAgentID = Integer.parseInt(getContext().getResources().getString(MResource.getIdByName(this, "string", "BusinessAgentID")));
        // The instance is not kept, so only the work done in its constructor with the context has
        // any effect.
        new UrlConfig(getContext());
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
        ShareSDK.initSDK(this);
        key=getResources().getString(MResource.getIdByName(this, "string", "key"));
        key2=getResources().getString(MResource.getIdByName(this, "string", "key2"));
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        // On API 24 and later this installs a VM policy built with no detections enabled, which
        // replaces whatever VM policy was set before.
        if ( Build.VERSION.SDK_INT>=Build.VERSION_CODES.N ) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Sends the version and switch request; its callbacks go through CheckUpdateBack, which
        // may already set mUrlMap.
        checkUP();
        //如果网址为空,缓存也为空,加载本地map;
        if (WholeConfig.mUrlMap == null) {
            //Asset资源管理器
            try {
                //打开文本文件资源
                InputStream is = mContext.getAssets().open("urldata.txt");
                //获取文本文件的大小
                int size = is.available();
                //创建一个刚刚可以容纳该文件的缓冲区
                byte[] buffer = new byte[size];
                //把文件读入缓冲区
                is.read(buffer);
                is.close();
                //把文件数据转化为String
                String text = new String(buffer, "utf-8");
                // Gson parses the asset's JSON into an untyped HashMap; the same text is then
                // cached as "RequestUrls" so CheckUpdateBack has something to fall back to.
                WholeConfig.mUrlMap = mGson.fromJson(text, HashMap.class);
                SharedPreferencesUtil.setShare(mContext, "RequestUrls", text);
            } catch (IOException e) {
                // On a read failure the URL map stays null and nothing is cached.
                e.printStackTrace();
            }
        }

    }
    /**
     * 用明文ak，sk初始化
     */
    private void initAccessToken() {
        // The service must be initialised with the context before the token request below is made.
        APIService.getInstance().init( this);
        // Requests an access token with the apiKey and secretKey held in WholeConfig.
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // The token is not stored here; the log line records only whether one came back,
                // never its value.
                String token = result.getAccessToken();
                Log.i("wtf", "AccessToken->" + (token != null ? "received" : "null"));
            }

            @Override
            public void onError(FaceException error) {
                // Errors are only logged and printed; there is no retry.
                Log.e("xx", "AccessTokenError:" + error);
                error.printStackTrace();
            }
        }, WholeConfig.apiKey, WholeConfig.secretKey);
    }
    private void initLib() {
        // Starts the face SDK with the license ID and license file name from WholeConfig.
        FaceSDKManager.getInstance().initialize(this, WholeConfig.licenseID, WholeConfig.licenseFileName);
    }

    /**
     * 初始化支付SDK
     */
    public static void initPaySdk() {
        /**支付环境参数***/
        String htmlDirPath = "qiaomeisdk";

        String appkey = "YOUR_APP_KEY";
        String appsecret = "YOUR_APP_SECRET";
        boolean debug = false;
        // With an empty appkey a toast is shown and the SDK is left uninitialised.
        if (TextUtils.isEmpty(appkey)) {
            ToastUtils.showToast(mInstance, "未找到接入平台");
            return;
        }
        // Built before the SDK starts because initMposDriverService also publishes the
        // device-selection data that the SDK's UI reads.
        MposDriverService service = initMposDriverService();
        // Every listener callback is empty, so the app takes no action on any SDK event.
        PaySdkEnvionment.initSdk(mInstance, appkey, appsecret, htmlDirPath, -1, -1, "http://pay.example/qm/THREE/uosy", service, new PaySdkListener() {
            @Override
            public void initedSdkListener() {
            }

            @Override
            public void startFlowListener(BusiInfo payInfo) {
            }

            @Override
            public void finishPayListener(BusiInfo payInfo) {
            }

            @Override
            public void interruptFlowListener(BusiInfo payInfo) {
            }

            @Override
            public void bindDeviceListener(boolean bBind, String psamNum, String tpk, String pinkey) {
            }

            @Override
            public void destoryedSdkListener() {

            }
        }, debug);
    }

    /**
     * 初始化设备驱动服务
     *
     * @return
     */
    private static MposDriverService initMposDriverService() {
        // Only one Bluetooth card-reader model is registered, so both the driver service and the
        // device picker offer just that one device.
        List<DeviceModel> list = new ArrayList<>();
        //蓝牙大趋M2
        BtDeviceModel dq_dfb = new BtDeviceModel(new DeviceEnum.EnumDeviceType[]{DeviceEnum.EnumDeviceType.DeviceType_Daqu_DfbBluetooth_GENWK},
                DaQuBtDfbService.class,
                "蓝牙点付宝-M2",
                new ModelDrawable(MResource.getIdByName(mInstance, "drawable", "jinhonglin_m60"), false),
                new String[]{"DQM2"});
        // Maps each payment flow step to the animation shown for it.
        Map<FlowEnum.EnumAnim, ModelDrawable> anim_dq_dfb = new HashMap<>();
        // The plug-in, connect and signing steps all use the same plug-device animation.
        anim_dq_dfb.put(FlowEnum.EnumAnim.PlsPlugOrOnDev, new ModelDrawable(MResource.getIdByName(mInstance, "drawable", "anim_plugdev_jinhonglin_dfb_m60"), true));
        anim_dq_dfb.put(FlowEnum.EnumAnim.PlsConnectDev, new ModelDrawable(MResource.getIdByName(mInstance, "drawable", "anim_plugdev_jinhonglin_dfb_m60"), true));
        anim_dq_dfb.put(FlowEnum.EnumAnim.DevSigning, new ModelDrawable(MResource.getIdByName(mInstance, "drawable", "anim_plugdev_jinhonglin_dfb_m60"), true));
        anim_dq_dfb.put(FlowEnum.EnumAnim.PlsSwiper, new ModelDrawable(MResource.getIdByName(mInstance, "drawable", "anim_swiper_jinhonglin_dfb_m60"), true));
        anim_dq_dfb.put(FlowEnum.EnumAnim.PlsSwiperPwd, new ModelDrawable(MResource.getIdByName(mInstance, "drawable", "anim_swiperpwd_jinhonglin_dfb_m60"), true));
        // The NFC animation uses the compile-time R id, while the other images are looked up by
        // name through MResource.
        anim_dq_dfb.put(FlowEnum.EnumAnim.PlsNfc, new ModelDrawable(R.drawable.anim_nfc_dfb_m2, true));
        dq_dfb.setDevAnim(anim_dq_dfb);
        list.add(dq_dfb);

        MposDriverService service = new MposDriverService(list);
        SelectDeviceTypeData selectDevData = new SelectDeviceTypeData(list);
        // Static state: the device-type UI and the returned service share the same list of models.
        UiEnvService.SelectDeviceTypeData = selectDevData;
        return service;
    }

    /**
     * 检查版本更新及开关配置
     */
    private void checkUP() {
        // TransKey is the MD5 of the text "1022" followed by the timestamp. For example, a
        // timeSpan of 12345 hashes "102212345". The same timestamp is sent with it so the server
        // can compute the key again.
        long timeSpan = EncryptionHelper.getDate();
        String keySource = "1022" + timeSpan;
        String transKey = EncryptionHelper.md5(keySource);
        Map<String, String> map = new ArrayMap<>();
        map.put("TransType", "1022");
        map.put("TransKey", transKey);
        map.put("TrasnTimeSpan", "" + timeSpan);
        String versionflag = SharedPreferencesUtil.getShare(mContext, "UrlVersion");
        if (TextUtils.isEmpty(versionflag)) {
        }
        // The request body is this bean serialised to JSON, carrying the app's version name and
        // the AgentID parsed in onCreate.
        CheckVersionOnBean bean = new CheckVersionOnBean(2, AppUtils.getVersionName(this), APPConfig.AgentID, "0");
        String value = mGson.toJson(bean);
        OkHttpNew.get(map, value, new HttpCallback() {
            @Override
            public void onFailure(String errmsg) {
                // Shows any non-empty error as a toast, then passes null on, so CheckUpdateBack
                // leaves every flag as it was.
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(getApplicationContext(), errmsg);
                }
                CheckUpdateBack(null);
            }

            @Override
            public void onSuccess(String response) {
                CheckUpdateBack(response);
            }
        });
    }

    /**
     * Applies the server reply. Each optional key overwrites its static field only when present,
     * so absent keys keep their earlier values.
     */
    public void CheckUpdateBack(String result) {
        if (null == result) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(result);
            // getInt throws JSONException if "nResul" is absent or not a number; the catch at the
            // end then skips every update below.
            int nResult = jo.getInt("nResul");
            if (jo.has("IsShowUpdate")) {
                WholeConfig.mShowUpdate = jo.getString("IsShowUpdate");
            }
            if (jo.has("IsShowReceipt")) {
                WholeConfig.mShowShouFuKuan = jo.getString("IsShowReceipt");
            }
            if (jo.has("IsShowYangka")) {
                WholeConfig.mShowYangKa = jo.getString("IsShowYangka");
            }
            if (jo.has("IsShowOverseas")) {
                WholeConfig.mShowJingWai = jo.getString("IsShowOverseas"); // 境外
            }
            if (jo.has("IsShowMember")) {
                WholeConfig.mShowMember = jo.getString("IsShowMember"); // 会员
            }
            if (jo.has("IsFreeFaceRecognition")) {
                WholeConfig.IsFreeFace = jo.getString("IsFreeFaceRecognition"); // 免人脸识别

            }

            if (jo.has("IsShowShoppingMall")) {
                WholeConfig.IsShowShoppingMall = jo.getString("IsShowShoppingMall"); // 商城

            }
            // A FaceDegree value that cannot be read as an int throws JSONException and skips the
            // remaining steps.
            if (jo.has("FaceDegree")) {
                WholeConfig.FaceDegree = jo.getInt("FaceDegree"); // 人脸识别的值

            }

            if (jo.has("FaceDegree_Trans")) {
                WholeConfig.FaceDegree_Trans = jo.getInt("FaceDegree_Trans"); // 支付出现的值

            }


            if (jo.has("CustomerServicePhone")) {
                WholeConfig.CustomerServicePhone = jo.getString("CustomerServicePhone"); // 客服账号

            }
            if (jo.has("IsShowReceivePos")) {
                WholeConfig.IsShowReceivePos = jo.getString("IsShowReceivePos");
                ///是否开启pos接力消费
            }
            if (jo.has("IsShowReceiveJFJL")) {
                WholeConfig.IsShowReceiveJFJL = jo.getString("IsShowReceiveJFJL");
                ///是否开启积分接力消费
            }
            if (jo.has("IsShowReceivePYP")) {
                WholeConfig.IsShowReceivePYP = jo.getString("IsShowReceivePYP");
                ///是否开启吾必赢接力消费
            }

            if (jo.has("Integralcharge")) {
                WholeConfig.Integralcharge = jo.getString("Integralcharge");
            }

            // An absent, empty or literal "null" UrlVersion is saved as an empty string; any other
            // value is saved as given.
            String versionCodeValue = "";
            if (jo.has("UrlVersion")) {
                versionCodeValue = jo.getString("UrlVersion");
            }
            if (TextUtils.isEmpty(versionCodeValue) || "null".equals(versionCodeValue)) {
                SharedPreferencesUtil.setShare(mContext, "UrlVersion", "");
            } else {
                SharedPreferencesUtil.setShare(mContext, "UrlVersion", versionCodeValue);
            }
            // Picks the URL map: non-empty UrlData is parsed and cached, while an empty or "null"
            // value, or a missing key, falls back to the cached "RequestUrls". If that cache is
            // empty as well, UrlVersion is cleared.
            if (jo.has("UrlData")) {
                String urlDataString = jo.getString("UrlData");
                if (TextUtils.isEmpty(urlDataString) || "null".equals(urlDataString)) {
                    String cacheUrls = SharedPreferencesUtil.getShare(mContext, "RequestUrls");
                    if (TextUtils.isEmpty(cacheUrls) || cacheUrls.equals("null")) {
                        SharedPreferencesUtil.setShare(mContext, "UrlVersion", "");
                    } else {
                        WholeConfig.mUrlMap = mGson.fromJson(cacheUrls, HashMap.class);
                    }
                } else {
                    try {
                        WholeConfig.mUrlMap = mGson.fromJson(urlDataString, HashMap.class);
                        // A parse that yields null still caches the raw string, but clears
                        // UrlVersion.
                        if (WholeConfig.mUrlMap == null) {
                            SharedPreferencesUtil.setShare(mContext, "UrlVersion", "");
                        }
                        SharedPreferencesUtil.setShare(mContext, "RequestUrls", urlDataString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String cacheUrls = SharedPreferencesUtil.getShare(mContext, "RequestUrls");
                        if (TextUtils.isEmpty(cacheUrls) || cacheUrls.equals("null")) {
                            SharedPreferencesUtil.setShare(mContext, "UrlVersion", "");
                        } else {
                            WholeConfig.mUrlMap = mGson.fromJson(cacheUrls, HashMap.class);
                        }
                    }

                }
            } else {
                String cacheUrls = SharedPreferencesUtil.getShare(mContext, "RequestUrls");
                if (TextUtils.isEmpty(cacheUrls) || cacheUrls.equals("null")) {
                    SharedPreferencesUtil.setShare(mContext, "UrlVersion", "");
                } else {
                    WholeConfig.mUrlMap = mGson.fromJson(cacheUrls, HashMap.class);
                }
            }

            if (jo.has("FileUrl")) {
                // PHOTO_URI is replaced and saved only when FileUrl is non-empty and not the
                // literal "null".
                if (!TextUtils.isEmpty(jo.getString("FileUrl")) && !"null".equals(jo.getString("FileUrl"))) {
                    UrlConfig.PHOTO_URI = jo.getString("FileUrl");
                    SharedPreferencesUtil.setShare(mContext, "FileUrl", UrlConfig.PHOTO_URI);
                }
            }

            // "Data" holds JSON as a string, so it is parsed a second time; it is read only when
            // nResult is at least 1.
            if (nResult >= 1) {
                JSONObject jdata = null;
                if (jo.has("Data")) {
                    jdata = new JSONObject(jo.getString("Data"));
                }
                if (jdata != null) {
                    // getString throws JSONException if VersionNumber is missing, which ends the
                    // method here.
                    String VersionNumber = jdata.getString("VersionNumber");
                    String VALUE = getResources().getString(MResource.getIdByName(
                            getContext(), "string", "yingcang"));
                    // ISHIDE becomes true only when the server's version number equals the
                    // "yingcang" string resource. If Data is absent, ISHIDE keeps its previous
                    // value.
                    if (VersionNumber.equals(VALUE)) {
                        APPConfig.ISHIDE = true;
                    } else {
                        APPConfig.ISHIDE = false;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Filled by addActivity; only finishActivity(Activity) removes entries from it.
     */
    private List<Activity> mActivities = new ArrayList<Activity>();

    /**
     * Sets IsServiceShow first, then binds with BIND_AUTO_CREATE; the window is shown only later,
     * in conn's onServiceConnected.
     */
    public void hideWay() {
        WholeConfig.IsServiceShow = true;
        Intent intent = new Intent(this, SuspensionWindowService.class);
        intent.setAction("com.midano.qmwallet.SuspensionWindowService");
        App.this.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns its local MyBinder from the same process;
            // showSus runs each time the connection is made.
            SuspensionWindowService.MyBinder binder = (SuspensionWindowService.MyBinder) service;
            SuspensionWindowService susService = binder.getService();
            susService.showSus();
        }
    };

    /**
     * 新建了一个activity
     */
    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * A null argument is ignored; otherwise the activity is removed from the list and then
     * finished.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            mActivities.remove(activity);
            activity.finish();
        }
    }

    /**
     * 把运行的所有的activity都关闭掉
     */
    public void exit() {
        // Finishes every registered non-null activity, then ends the VM with exit status 0.
        for (Activity activity : mActivities) {
            if (activity != null) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    /**
     * 关闭所有的activity并结束进程
     */
    public void finishActivity() {
        // Same loop as exit, but ends the process through killProcess on this process's pid.
        for (Activity activity : mActivities) {
            if (activity != null) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    private void setFaceConfig() {
        // Takes the manager's current config, overrides the thresholds below, and writes it back
        // with setFaceConfig.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // SDK初始化已经设置完默认参数（推荐参数），您也根据实际需求进行数值调整

        // 模糊度范围 (0-1) 推荐小于0.7
        config.setBlurnessValue(0.5f);
        // 光照阈值 推荐大于40
        config.setBrightnessValue(40f);
        // 裁剪人脸大小
        config.setCropFaceValue(400);
        // 人脸yaw,pitch,row 角度，范围（-45，45），推荐-15-15
        config.setHeadPitchValue(10);
        // Roll and yaw use the same 10-degree limit as pitch, inside the recommended range of -15
        // to 15.
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 最小检测人脸（在图片人脸能够被检测到最小值）80-200， 越小越耗性能，推荐120-200
        config.setMinFaceSize(200);
        // 非人脸阈值
        config.setNotFaceValue(0.6f);
        // 人脸遮挡范围 （0-1） 推荐小于0.5
        config.setOcclusionValue(0.5f);
        // 是否进行质量检测
        config.setCheckFaceQuality(true);
        // 人脸检测解码线程数
        config.setFaceDecodeNumberOfThreads(2);

        // Stores the adjusted config on the manager.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
