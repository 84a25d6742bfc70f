// Stand-in for the Facebook Login SDK's LoginManager: logs in one local account at once, with no server.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    private AccessToken currentToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Succeeds at once with a fixed token and ignores the activity and permissions, with no
     * Facebook login screen.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        currentToken = new AccessToken("local-facebook-token");
        if (callback != null) {
            callback.onSuccess(new LoginResult(currentToken));
        }
    }

    public void logOut() {
        currentToken = null;
    }
}
