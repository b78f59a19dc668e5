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

    private AppEnvService() {
    }

    /**
     * Created on first use.
     */
    public static synchronized AppEnvService getInstance() {
        if (instance == null) {
            instance = new AppEnvService();
        }
        return instance;
    }
}
