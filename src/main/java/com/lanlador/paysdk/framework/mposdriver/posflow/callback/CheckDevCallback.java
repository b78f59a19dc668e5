package com.lanlador.paysdk.framework.mposdriver.posflow.callback;

import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;

/**
 * 设备校验(KSN是否为本会员绑定的设备)的结果, 由界面交回流程
 */
public interface CheckDevCallback {

    void callback(CommonVO vo);
}
