package com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth;

/**
 * 蓝牙刷卡器驱动基类; 刷卡器没有密码键盘, 密码在手机的软键盘上输入.
 * 读到要输密的卡(BankCardInfoVO.isNeedInputPin)后, 流程调用enterPin, 驱动把带密码的卡信息报给resultListener.enterPin
 */
public abstract class BtSwiperDevApi extends BtDevApi {

    /** 本次读到的卡: 1芯片卡, 0磁条卡, -1未读卡 */
    protected int cardKind = -1;

    /** 取持卡人密码(弹出软键盘或使用固定密码), 结果报给resultListener.enterPin */
    public abstract void enterPin();

    /**
     * 提交软键盘上输入的密码; type为99表示密码来自软键盘, 其他值不处理
     */
    public abstract void confirmPin(int type);
}
