/*
 * Stand-in for the QQ SDK's QQToken (com.tencent.connect.auth; the QQ SDK is not served here),
 * written from the app's calls: the app id, access token and open id of a QQ sign-in.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;
    private long expireTimeMillis = -1;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        try {
            expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
        } catch (NumberFormatException e) {
            expireTimeMillis = -1;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * True while an access token and open id are set and the token has not expired.
     */
    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTimeMillis;
    }
}
