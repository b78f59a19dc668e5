/*
 * Keeps one lazily built OkHttpClient shared by every request path, with 15 s connect and 30 s
 * read timeouts and the backend-override interceptor. It also offers a connectivity check. Since
 * there is one client, any change to its setup reaches every caller, the face token request
 * included.
 */
package com.midano.qmwallet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds the one HTTP client the app's requests go through. When the system property
 * "qmwallet.backend" holds a base URL (such as http://127.0.0.1:8765), every request is sent to
 * that host and port instead, path and query kept: this points the app at a local server.
 */
public class NetUtil {
    public static final String BACKEND_PROPERTY = "qmwallet.backend";
    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                // The property is read on each request, not once, so setting or clearing it takes
                // effect on the next call without rebuilding the client. When it is unset or does
                // not parse as an http or https URL, HttpUrl.parse gives null and the request goes
                // out unchanged.
                HttpUrl backend = HttpUrl.parse(System.getProperty(BACKEND_PROPERTY, ""));
                if (backend == null) {
                    return chain.proceed(request);
                }
                // Only scheme, host and port are swapped. A request for path /x with query y=1
                // keeps /x?y=1, and any path in the property value is ignored.
                HttpUrl url = request.url().newBuilder().scheme(backend.scheme())
                        .host(backend.host()).port(backend.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            });
            sClient = builder.build();
        }
        return sClient;
    }

    public static boolean isConnectionNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, and an active but unconnected network
        // all count as offline.
        return info != null && info.isConnected();
    }
}
