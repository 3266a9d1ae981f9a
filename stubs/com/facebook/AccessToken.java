package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token: the user id and token that login gave.
 */
public class AccessToken {
    private final String token;
    private final String userId;

    /**
     * The SDK's AccessToken also holds the application id, permissions and expiry.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
