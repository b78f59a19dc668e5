package com.lanlador.paysdk.framework.mposdriver.devapi.plus;

/**
 * 支持挥卡(NFC)的设备; 设备模型须定义PlsNfc动画
 */
public interface INfcDevApi {
}
