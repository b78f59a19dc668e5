/*
 * Sends HTTP requests through one OkHttp client held by a lazily created singleton. post and get
 * build a request, and execute runs it synchronously on the calling thread and returns the whole
 * body as bytes. The public methods turn those bytes into UTF-8 text. Every failure becomes null,
 * and because the calls block, callers must stay off the main thread.
 */
package com.lanlador.paysdk.netlibrary;

import android.content.Context;

import com.midano.qmwallet.utils.NetUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP access: form POSTs and GETs over one client. Unless init is handed a client, it is
 * the host app's (NetUtil.getClient()), so the app's backend setting applies to the SDK too.
 */
public class HTTP {
    private static HTTP instance;
    private Context context;
    private OkHttpClient client;

    private HTTP() {
    }

    /**
     * Synchronized so that two threads racing on first use still share one instance.
     */
    public static synchronized HTTP getInstance() {
        if (instance == null) {
            instance = new HTTP();
        }
        return instance;
    }

    /** client null: the app's client. */
    public synchronized void init(Context context, OkHttpClient client) {
        this.context = context;
        // Calling init again replaces whatever client was set before.
        this.client = client != null ? client : NetUtil.getClient();
    }

    /**
     * Falls back to the app's client when init was never called, so requests work without init.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            client = NetUtil.getClient();
        }
        return client;
    }

    /** POSTs the fields as a form; the reply body, or null when the request fails. */
    public String post(String url, Map<String, String> fields) {
        FormBody.Builder form = new FormBody.Builder();
        // Entries with a null value are left out of the form; the map itself must not be null.
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                form.add(field.getKey(), field.getValue());
            }
        }
        byte[] body = execute(new Request.Builder().url(url).post(form.build()).build());
        return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The body of a GET, or null when the request fails. */
    public String get(String url) {
        byte[] body = getBytes(url);
        return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    public byte[] getBytes(String url) {
        return execute(new Request.Builder().url(url).get().build());
    }

    private byte[] execute(Request request) {
        // Try-with-resources closes the response once the body bytes are read, which frees its
        // connection for reuse by the client.
        try (Response response = client().newCall(request).execute()) {
            // A non-2xx status returns null just like a network error, so callers cannot tell the
            // two apart.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().bytes();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
