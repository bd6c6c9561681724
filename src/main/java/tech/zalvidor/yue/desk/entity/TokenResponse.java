/*
 * Holds just the access token string taken from a token reply.
 */
package tech.zalvidor.yue.desk.entity;

public class TokenResponse {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
