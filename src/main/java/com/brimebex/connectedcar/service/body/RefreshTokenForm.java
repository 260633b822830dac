/*
 * Carries the fixed grant type and the refresh token given through setRefreshToken.
 */
package com.brimebex.connectedcar.service.body;

/**
 * Body of the identity server's token request (UserSession.getTokenUrl()) that trades the
 * session's refresh token for new tokens.
 */
public class RefreshTokenForm {
    private String grant_type = "refresh_token";
    private String refresh_token;

    public void setRefreshToken(String refreshToken) {
        this.refresh_token = refreshToken;
    }
}
