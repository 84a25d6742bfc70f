// Stands in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Play services
// Auth): the one local account on this device and the scopes granted to it.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class GoogleSignInAccount {
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(Set<Scope> grantedScopes) {
        this.grantedScopes = grantedScopes;
    }

    public String getId() {
        return "local";
    }

    public String getIdToken() {
        return "local-id-token";
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
