// Stand-in for Firebase Auth (not served): the local account signed in through one provider.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final String providerId;
    private final String uid;

    FirebaseUser(String providerId, String token) {
        this.providerId = providerId;
        this.uid = Integer.toHexString((providerId + token).hashCode());
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    /**
     * Every user gets this fixed email and name and no photo, unlike Firebase Auth, which gives
     * the account's own.
     */
    @Override
    public String getEmail() {
        return "user@localhost";
    }

    public String getDisplayName() {
        return "Local User";
    }

    @Override
    public Uri getPhotoUrl() {
        return null;
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(this);
    }
}
