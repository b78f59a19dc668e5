/*
 * Sends API calls to one router URL. Callers get the common fields from buildParams, add the
 * method's own fields, and pass the map to request. The app key and token are read from
 * AppEnvService each time buildParams runs, so a token set after login is included in later calls.
 * requestUrl and loadBitmap fetch absolute URLs without these fields.
 */
package com.lanlador.paysdk.framework.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.netlibrary.HTTP;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls the SDK's router: each call is one form POST to the router URL, the API method in the
 * "method" field beside the common fields (app_key, access_token, timestamp, format, v). Image
 * fields travel Base64-encoded in the same form.
 */
public class ApiClient {
    private final String routerUrl;

    public ApiClient(String routerUrl) {
        this.routerUrl = routerUrl;
    }

    /** The common fields and the method; callers add the method's own fields. */
    public Map<String, String> buildParams(String method) {
        Map<String, String> params = new HashMap<>();
        AppEnvService env = AppEnvService.getInstance();
        params.put("method", method);
        params.put("app_key", env.defaultCode);
        // access_token is left out entirely when the token is null or empty, so calls made before
        // login carry no token field.
        if (!TextUtils.isEmpty(env.token)) {
            params.put("access_token", env.token);
        }
        // Milliseconds since the epoch, taken when the params are built rather than when they are
        // sent.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("format", "json");
        params.put("v", "1.0");
        return params;
    }

    /**
     * POSTs params, plus files' fields (Base64 images; may be null), to the router; the reply
     * body, or null when the request fails.
     */
    public String request(Map<String, String> params, Map<String, String> files) {
        // Copying leaves the caller's map unchanged. A files entry with the same key as a param
        // replaces it, because putAll runs last.
        Map<String, String> form = new HashMap<>(params);
        if (files != null) {
            form.putAll(files);
        }
        return HTTP.getInstance().post(routerUrl, form);
    }

    /** GETs a full URL; the body or null. */
    public String requestUrl(String url) {
        return HTTP.getInstance().get(url);
    }

    public Bitmap loadBitmap(String url) {
        byte[] data = HTTP.getInstance().getBytes(url);
        // Null both when the download fails and when BitmapFactory cannot decode the bytes.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
