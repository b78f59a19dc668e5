package com.midano.qmwallet.utils.rlsb;

/**
 * Delivers one parsed result or one FaceException per request.
 */
public interface OnResultListener<T> {

    /**
     * 结果回调
     *
     * @param result 回调参数
     */
    void onResult(T result);

    /**
     * 错误回调
     *
     * @param error 异常类，根据异常code返回相应信息
     */
    void onError(FaceException error);
}
