// Stand-in for Firebase Auth (not served): builds a credential from a Google ID token.
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
