package com.lanlador.paysdk.framework.mposdriver.posflow.callback;

import com.lanlador.paysdk.framework.mposdriver.vo.SignTpkVO;

/**
 * 网络签到取得的工作密钥, 由界面交回流程下载到设备
 */
public interface SignTpkCallback {

    void callback(SignTpkVO vo);
}
