package com.lanlador.paysdk.framework.mposdriver.devapi.plus;

/**
 * 带密码键盘的设备; 刷卡时显示刷卡输密动画
 */
public interface IPwdKeyboardDevApi {
}
