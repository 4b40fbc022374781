// Stand-in for the Facebook SDK sign-in (com.facebook), served only as AARs: no built-in account.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final String token;
    private final long expires;

    public AccessToken(String token, String userId, long expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * The token is kept only in memory; the Facebook SDK also caches it in shared preferences.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
