package com.lanlador.paysdk.framework.mposdriver.posflow.callback;

import com.lanlador.paysdk.framework.mposdriver.vo.BankCardInfoVO;

/**
 * 读卡结果经服务端预处理后交回流程
 */
public interface PreProcessCardInfoCallback {

    void callback(BankCardInfoVO vo);
}
