package com.lanlador.paysdk.framework.mposdriver.devapi.plus;

/**
 * 单倍长密钥签到的设备
 */
public interface SignSingleSecretKeyDevApi extends SignSecretKeyDevApi {

    /**
     * 下载工作密钥, 每个密钥带校验值; 结果报给resultListener.signTpk
     */
    void signIn(String pinKey, String pinKeyCheck, String macKey, String macKeyCheck, String trackKey, String trackKeyCheck);
}
