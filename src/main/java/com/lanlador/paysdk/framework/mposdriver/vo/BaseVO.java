/*
 * Holds the success flag and message that every driver result shares. Subclass factories set
 * success directly, and failed() is the common way to mark a result as failed.
 */
package com.lanlador.paysdk.framework.mposdriver.vo;

/**
 * 驱动结果的基类: 成功与否和提示信息
 */
public class BaseVO {

    /**
     * Defaults to false, so a VO built without a factory reads as failed.
     */
    protected boolean success;
    protected String msg;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Null when the driver gave no message.
     */
    public String getMsg() {
        return msg;
    }

    /** The result marked failed with the message: what each VO's obtainFailed gives. */
    static <T extends BaseVO> T failed(T vo, String msg) {
        vo.success = false;
        vo.msg = msg;
        return vo;
    }
}
