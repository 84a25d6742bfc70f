// Stand-in for Firebase Auth (not served): builds a credential from a Facebook access token.
package com.google.firebase.auth;

public final class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
