/*
 * Receives each request's outcome as text: either an error message or the reply.
 */
package com.midano.qmwallet.utils;

/**
 * 网络请求的回调: onSuccess gets the decrypted reply, onFailure the error message.
 */
public interface HttpCallback {
    void onFailure(String errmsg);

    void onSuccess(String response);
}
