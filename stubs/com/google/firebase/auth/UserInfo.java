// Stand-in for Firebase Auth (not served): one provider's profile of a signed-in user.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getProviderId();

    String getEmail();

    Uri getPhotoUrl();
}
