/*
 * A process-wide holder of the SDK's runtime state: configuration, driver, callback, API and
 * storage services, and the current user, token and device of the pay flow. The single instance is
 * created lazily by the synchronized getInstance, but every field is public and written without
 * locking, so values must be set before other threads read them.
 */
package com.lanlador.paysdk.framework.core;

import com.lanlador.paysdk.PaySdkListener;
import com.lanlador.paysdk.framework.BusiInfo;
import com.lanlador.paysdk.framework.beans.User;
import com.lanlador.paysdk.framework.dao.DBService;
import com.lanlador.paysdk.framework.mposdriver.MposDriverService;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;
import com.lanlador.paysdk.framework.net.NetTask;

/**
 * SDK运行环境, 由PaySdkEnvionment.initSdk设置
 */
public class AppEnvService {

    /**
     * Null until the first getInstance call.
     */
    private static AppEnvService instance;

    /** 接入平台的appkey */
    public String defaultCode;
    /** 支付网关地址 */
    public String routerUrl;
    /** 设备驱动服务 */
    public MposDriverService mposDriver;
    /** 接入方的回调 */
    public PaySdkListener listener;
    /** 服务端接口; null until an implementation is set */
    public NetTask apiService;
    /** 本地存储(绑定的设备等) */
    public DBService dbService;
    /** 定位 */
    public LocService locService;
    /** 当前支付流程的业务信息 */
    public BusiInfo busiInfo;
    /** 当前支付流程的登录token */
    public String token;
    /** 当前用户 */
    public User user;
    /** 当前用户绑定的设备型号 */
    public DeviceModel deviceModel;
    /** 接入方随订单带回的附加信息 */
    public String appExtra;
    /** SDK网页(协议等)所在地址 */
    public String webHost;
    /** 拍照认证时照片的临时目录 */
    public String infoDir;
    /** 接入方的密钥(appsecret); 与会员号的摘要解密手机NFC的工作密钥 */
    public String deviceKey;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private AppEnvService() {
    }

    /**
     * Created on first use.
     */
    public static synchronized AppEnvService getInstance() {
        // The check runs under the class lock, so two concurrent first calls still create one
        // instance.
        if (instance == null) {
            instance = new AppEnvService();
        }
        return instance;
    }
    /** 手机型号, 系统版本, 接入App的版本(登录时上送) */
    public String deviceModelName;
    public String osVersion;
    public String appVersion;
    /** 银行卡信息查询地址(格式串: 卡号, 证件号, 姓名[, 二磁道]) */
    public String cardReaderUrl;
    /** 签名图片目录 */
    public String signDir;
    /** 手签页的签名图片, 交给签购单页显示 */
    public android.graphics.Bitmap logoBitmap;
    /** 手签板保存图片的默认目录 */
    public String defaultImagePath;
    /** 本机标识(ANDROID_ID), 绑定设备时上送 */
    public String deviceId;
}
