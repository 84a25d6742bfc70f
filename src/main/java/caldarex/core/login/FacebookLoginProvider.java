/*
 * Handles Facebook login. attach registers a result callback with the Facebook SDK's login manager
 * and requests the email and public_profile read permissions. The host must pass activity results
 * to handleActivityResult, which feeds them to this instance's callback manager and so to that
 * callback. On success the access token becomes a Firebase credential for the base class's
 * signInWithCredential. Cancel and error go straight to the callback given to attach.
 */
package caldarex.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Arrays;

import java.util.List;

public final class FacebookLoginProvider extends BaseLoginProvider {
    /**
     * Factory used by the lazy delegate, so the CallbackManager is created only on first use.
     */
    private static final class CallbackManagerInitializer extends Lambda<CallbackManager> implements Function0<CallbackManager> {
        public static final CallbackManagerInitializer INSTANCE = new CallbackManagerInitializer();

        @Override
        public final CallbackManager invoke() {
            return CallbackManager.Factory.create();
        }

        CallbackManagerInitializer() {
            super(0);
        }
    }

    /**
     * Static bridge letting the anonymous callback reach the private token handler.
     */
    public static final void onFacebookToken(FacebookLoginProvider provider, AccessToken token) {
        provider.signInWithFacebookToken(token);
    }

    /**
     * One CallbackManager per provider instance, shared by attach and handleActivityResult.
     */
    private final Lazy<CallbackManager> callbackManagerDelegate = LazyKt.lazy(CallbackManagerInitializer.INSTANCE);
    private final List<String> permissions = Arrays.asList("email", "public_profile");

    private final void signInWithFacebookToken(AccessToken token) {
        LoginLogger.INSTANCE.logInfo("handleFacebookAccessToken:" + token);
        // Only the token string is passed on to build the Firebase credential.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        Intrinsics.checkExpressionValueIsNotNull(credential, "FacebookAuthProvider.getCredential(token.token)");
        signInWithCredential(credential);
    }

    @Override
    public LoginPlatform getProvider() {
        return LoginPlatform.FACEBOOK;
    }

    @Override
    public void attach(final Activity activity, final LoginCallback callback) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.attach(activity, callback);
        // LoginManager here is the imported Facebook SDK class, not the one in this package. The
        // callback must be registered before the login starts below.
        LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                LoginLogger.INSTANCE.logInfo("connect facebook cancel");
                // Uses the callback captured from attach's parameter rather than getCallback(), so
                // detach does not silence it.
                LoginCallback matchCallback = callback;
                if (matchCallback != null) {
                    matchCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                LoginLogger loginLogger = LoginLogger.INSTANCE;
                loginLogger.logError("connect facebook error: " + (exception != null ? exception.getMessage() : null));
                LoginCallback matchCallback = callback;
                if (matchCallback != null) {
                    // Wraps the SDK exception, which may be null, as the cause.
                    matchCallback.onError(new LoginException(exception));
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                Intrinsics.checkParameterIsNotNull(loginResult, "loginResult");
                LoginLogger.INSTANCE.logInfo("connect facebook success");
                FacebookLoginProvider provider = FacebookLoginProvider.this;
                AccessToken token = loginResult.getAccessToken();
                Intrinsics.checkExpressionValueIsNotNull(token, "loginResult.accessToken");
                FacebookLoginProvider.onFacebookToken(provider, token);
            }
        });
        // getActivity() returns the activity just stored by super.attach.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), this.permissions);
    }

    @Override
    public void logout(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Only signs out of the Facebook SDK; the Firebase session is not touched here.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes are not filtered here; the callback manager decides which results belong
        // to it.
        getCallbackManager().onActivityResult(requestCode, resultCode, intent);
    }

    private CallbackManager getCallbackManager() {
        Lazy<CallbackManager> delegate = this.callbackManagerDelegate;
        return (CallbackManager) delegate.getValue();
    }
}
