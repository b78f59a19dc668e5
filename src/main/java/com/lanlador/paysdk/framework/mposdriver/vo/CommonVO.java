/*
 * A driver result with no payload, only success or failure and an optional message. The payment
 * flow hands it to end and uses it for the device check and sign-in answers.
 */
package com.lanlador.paysdk.framework.mposdriver.vo;

/**
 * 不带数据的驱动结果
 */
public class CommonVO extends BaseVO {

    public static CommonVO obtainSuccessed() {
        CommonVO vo = new CommonVO();
        vo.success = true;
        return vo;
    }

    /**
     * A failure whose getMsg returns null.
     */
    public static CommonVO obtainFailed() {
        return obtainFailed(null);
    }

    public static CommonVO obtainFailed(String msg) {
        return failed(new CommonVO(), msg);
    }
}
