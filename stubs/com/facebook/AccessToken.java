// Stand-in for the Facebook Login SDK (not kept: it signs in only against Facebook's servers): the local account's token.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
