/*
 * Forwards to MposOkHttp.post unchanged, so its empty-url toast, connection-failure handling and
 * main-thread callbacks apply here too.
 */
package com.midano.qmwallet.utils;

import okhttp3.RequestBody;

/**
 * 商银信 requests: a plain POST of the given form to url, unencrypted, made the way MposOkHttp
 * makes it; the reply text goes to the callback on the main thread.
 */
public class SyxOkHttp {

    public static void post(String url, RequestBody body, HttpCallback callback) {
        MposOkHttp.post(url, body, callback);
    }
}
