/*
 * Gson fills accessToken from the access_token key of the token reply. There is no setter, and the
 * field stays null when the key is absent, which tokenParser checks.
 */
package com.midano.qmwallet.utils.rlsb;

import com.google.gson.annotations.SerializedName;

/**
 * The access token the face API's token endpoint returns.
 */
public class AccessToken {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
