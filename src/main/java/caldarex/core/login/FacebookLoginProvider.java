package caldarex.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.google.firebase.auth.AuthCredential;

import g.a0.d.l;
import g.a0.d.m;

import java.util.List;

/**
 * Facebook login. The SDK result arrives through handleActivityResult, and a successful access
 * token becomes a Firebase credential.
 */
public final class FacebookLoginProvider extends BaseLoginProvider {
    private static final class CallbackManagerInitializer extends m<com.facebook.e_2> implements g.a0.c.a_2<com.facebook.e_2> {
        public static final CallbackManagerInitializer INSTANCE = new CallbackManagerInitializer();

        @Override
        public final com.facebook.e_2 invoke() {
            return com.facebook.e_2.a_2.a();
        }

        CallbackManagerInitializer() {
            super(0);
        }
    }

    public static final void onFacebookToken(FacebookLoginProvider provider, AccessToken token) {
        provider.signInWithFacebookToken(token);
    }

    private final g.g_2 callbackManager$delegate = g.h_2.a(CallbackManagerInitializer.INSTANCE);
    /**
     * Permissions requested when the Facebook login starts.
     */
    private final List<String> permissions = g.u.j.e(new String[]{"email", "public_profile"});

    private final void signInWithFacebookToken(AccessToken token) {
        LoginLogger.INSTANCE.logInfo("handleFacebookAccessToken:" + token);
        AuthCredential credential = com.google.firebase.auth.b_2.a(token.q());
        l.b(credential, "FacebookAuthProvider.getCredential(token.token)");
        signInWithCredential(credential);
    }

    @Override
    public LoginPlatform getProvider() {
        return LoginPlatform.FACEBOOK;
    }

    @Override
    public void attach(final Activity activity, final LoginCallback callback) {
        l.f(activity, "activity");
        super.attach(activity, callback);
        // Cancel and error report to the callback captured here, not getCallback(), so detach does
        // not silence them. Success goes through signInWithCredential, which reads the current
        // callback.
        com.facebook.login.h_2.e().r(getCallbackManager(), new com.facebook.h_2<com.facebook.login.i_2>() {
            @Override
            public void a() {
                LoginLogger.INSTANCE.logInfo("connect facebook cancel");
                LoginCallback matchCallback = callback;
                if (matchCallback != null) {
                    matchCallback.onCancel();
                }
            }

            @Override
            public void c(com.facebook.j exception) {
                LoginLogger loginLogger = LoginLogger.INSTANCE;
                loginLogger.logError("connect facebook error: " + (exception != null ? exception.getMessage() : null));
                LoginCallback matchCallback = callback;
                if (matchCallback != null) {
                    matchCallback.onError(new LoginException(exception));
                }
            }

            @Override
            public void b(com.facebook.login.i_2 loginResult) {
                l.f(loginResult, "loginResult");
                LoginLogger.INSTANCE.logInfo("connect facebook success");
                FacebookLoginProvider provider = FacebookLoginProvider.this;
                AccessToken token = loginResult.a();
                l.b(token, "loginResult.accessToken");
                FacebookLoginProvider.onFacebookToken(provider, token);
            }
        });
        // Login starts only after the listener is registered, so the result always has a receiver.
        com.facebook.login.h_2.e().m(getActivity(), this.permissions);
    }

    @Override
    public void logout(Context context) {
        l.f(context, "context");
        // Ends only the Facebook SDK session. LoginManager.logout signs out of Firebase
        // separately.
        com.facebook.login.h_2.e().n();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Registration in attach and forwarding here both go through getCallbackManager.
        getCallbackManager().onActivityResult(requestCode, resultCode, intent);
    }

    private com.facebook.e_2 getCallbackManager() {
        g.g_2 delegate = this.callbackManager$delegate;
        return (com.facebook.e_2) delegate.getValue();
    }
}
