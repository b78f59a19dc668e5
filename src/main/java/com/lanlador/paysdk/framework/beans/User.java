package com.lanlador.paysdk.framework.beans;

/**
 * The SDK member signed in with login: the access token that the pay flow carries.
 */
public class User extends General {
    private static final long serialVersionUID = 4785962014370162885L;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
