/*
 * One shared instance, once init gives it the app's OkHttp client, posts client-credential form
 * data to the token endpoint. tokenParser turns the reply body into an AccessToken. Network
 * failure, parse failure and success all go through deliver, which posts to MainHandler. The
 * listener thus runs on the main thread and gets exactly one of onResult or onError per request.
 */
package com.midano.qmwallet.utils.rlsb;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.midano.qmwallet.utils.MainHandler;
import com.midano.qmwallet.utils.NetUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the Baidu face API. It fetches the access token with the app's API key and secret key
 * (OAuth client credentials) and reports the result on the main thread.
 */
public class APIService {
    private static final String ACCESS_TOKEN_URL = "https://aip.baidubce.com/oauth/2.0/token";

    private static APIService instance;
    /**
     * Null until init; every request needs it set.
     */
    private OkHttpClient client;

    public static synchronized APIService getInstance() {
        if (instance == null) {
            instance = new APIService();
        }
        return instance;
    }

    /** Sets up the HTTP client; call before any request. */
    public void init(Context context) {
        // Since this is NetUtil's client, its timeouts and backend override apply to the token
        // request too. The context argument is not used.
        client = NetUtil.getClient();
    }

    /**
     * 用明文ak，sk获取AccessToken
     */
    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, String ak, String sk) {
        FormBody body = new FormBody.Builder()
                .add("grant_type", "client_credentials")
                .add("client_id", ak)
                .add("client_secret", sk)
                .build();
        Request request = new Request.Builder().url(ACCESS_TOKEN_URL).post(body).build();
        // If init was never called, client is null and newCall throws a NullPointerException on
        // the calling thread before anything is sent.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A request with no answer maps to NETWORK_REQUEST_ERROR, with the IOException
                // kept as cause.
                deliver(listener, null, new FaceException(FaceException.NETWORK_REQUEST_ERROR, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whatever the HTTP status. An error reply with a JSON body
                // therefore reaches tokenParser and comes out as ACCESS_TOKEN_PARSE_ERROR.
                String data = response.body().string();
                try {
                    deliver(listener, tokenParser.parse(data), null);
                } catch (FaceException e) {
                    deliver(listener, null, e);
                }
            }
        });
    }

    private final Parser<AccessToken> tokenParser = new Parser<AccessToken>() {
        @Override
        public AccessToken parse(String data) throws FaceException {
            AccessToken token;
            try {
                // Gson fills access_token through the @SerializedName on AccessToken and skips
                // other keys. Text that is not valid JSON throws a JsonParseException subtype,
                // reported with the raw body as message.
                token = new Gson().fromJson(data, AccessToken.class);
            } catch (JsonParseException e) {
                throw new FaceException(FaceException.ACCESS_TOKEN_PARSE_ERROR, data, e);
            }
            // An error answer ({"error": ..., "error_description": ...}) has no access_token.
            if (token == null || token.getAccessToken() == null) {
                // The raw reply text becomes the message, so the server's own error wording
                // reaches the listener.
                throw new FaceException(FaceException.ACCESS_TOKEN_PARSE_ERROR, data);
            }
            return token;
        }
    };

    /**
     * Static and shared by all three outcomes so every result reaches the listener on the main
     * thread. If an error is given, it wins over the token.
     */
    private static void deliver(final OnResultListener<AccessToken> listener, final AccessToken token,
                                final FaceException error) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResult(token);
                }
            }
        });
    }
}
