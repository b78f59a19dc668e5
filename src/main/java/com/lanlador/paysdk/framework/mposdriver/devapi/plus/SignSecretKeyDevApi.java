package com.lanlador.paysdk.framework.mposdriver.devapi.plus;

/**
 * 需要签到(下载工作密钥)的设备; 设备模型须定义DevSigning动画
 */
public interface SignSecretKeyDevApi {
}
