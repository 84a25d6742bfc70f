/*
 * Handles Google login. attach builds sign-in options asking for an ID token, email and profile,
 * and keeps any scopes the last signed-in account already granted. It then starts the Google
 * sign-in screen with request code 30001. The host passes the result to handleActivityResult,
 * which extracts the account and signs in to Firebase through firebaseAuthWithGoogle and the base
 * class. logout builds a fresh client with the same options and signs it out asynchronously, only
 * logging the outcome.
 */
package caldarex.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import caldarex.core.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;

import kotlin.jvm.internal.Intrinsics;

public final class GoogleLoginProvider extends BaseLoginProvider {
    /**
     * Set by both attach and logout, each of which builds its own client.
     */
    private GoogleSignInClient googleSignInClient;

    /**
     * Logs the account id and turns the ID token into a Firebase credential; the access-token
     * argument is null. An account without an id throws a NullPointerException before any sign-in.
     */
    private final void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        LoginLogger loginLogger = LoginLogger.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append("firebaseAuthWithGoogle:");
        String accountId = account.getId();
        if (accountId != null) {
            sb.append(accountId);
            loginLogger.logInfo(sb.toString());
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            Intrinsics.checkExpressionValueIsNotNull(credential, "GoogleAuthProvider.getCr\u2026ntial(acct.idToken, null)");
            signInWithCredential(credential);
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public LoginPlatform getProvider() {
        return LoginPlatform.GOOGLE;
    }

    @Override
    public void attach(Activity activity, LoginCallback callback) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        super.attach(activity, callback);
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // This ID token is what firebaseAuthWithGoogle later exchanges for a Firebase credential.
        builder.requestIdToken(activity.getString(R.string.default_web_client_id));
        builder.requestEmail();
        builder.requestProfile();
        // Adds every scope the previously signed-in account granted to the new options.
        GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (lastAccount != null) {
            LoginLogger loginLogger = LoginLogger.INSTANCE;
            loginLogger.logInfo("lastAccount grantedScopes: " + lastAccount.getGrantedScopes());
            Iterable grantedScopes = lastAccount.getGrantedScopes();
            Intrinsics.checkExpressionValueIsNotNull(grantedScopes, "lastAccount.grantedScopes");
            for (Scope scope : (Iterable<Scope>) grantedScopes) {
                builder.requestScopes(scope);
            }
        }
        GoogleSignInOptions gso = builder.build();
        GoogleSignInClient client = GoogleSignIn.getClient(activity, gso);
        Intrinsics.checkExpressionValueIsNotNull(client, "GoogleSignIn.getClient(activity, gso)");
        this.googleSignInClient = client;
        if (client != null) {
            Intent signInIntent = client.getSignInIntent();
            Intrinsics.checkExpressionValueIsNotNull(signInIntent, "mGoogleSignInClient.signInIntent");
            // Request code 30001 must match the check in handleActivityResult. The result comes
            // back through the host activity's onActivityResult.
            activity.startActivityForResult(signInIntent, 30001);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mGoogleSignInClient");
        throw null;
    }

    @Override
    public void logout(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            // Rebuilt from the same options as attach, since logout can run on a provider that
            // never attached, as LoginManager.logout does.
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            builder.requestIdToken(context.getString(R.string.default_web_client_id));
            builder.requestEmail();
            builder.requestProfile();
            GoogleSignInOptions gso = builder.build();
            GoogleSignInClient client = GoogleSignIn.getClient(context, gso);
            Intrinsics.checkExpressionValueIsNotNull(client, "GoogleSignIn.getClient(context, gso)");
            this.googleSignInClient = client;
            if (client != null) {
                // signOut completes asynchronously. The listeners only log, and no outcome reaches
                // any caller.
                client.signOut().addOnSuccessListener(GoogleSignOutSuccessListener.INSTANCE).addOnFailureListener(GoogleSignOutFailListener.INSTANCE);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mGoogleSignInClient");
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes are ignored. Any result other than Activity.RESULT_OK, such as
        // backing out, is reported as a cancel.
        if (requestCode == 30001) {
            if (resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    // getResult throws ApiException when sign-in failed; that is reported as an
                    // error rather than a cancel.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if (account != null) {
                        firebaseAuthWithGoogle(account);
                        return;
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                    LoginLogger.INSTANCE.logError("Google sign in failed: " + e.getMessage());
                    LoginCallback callback = getCallback();
                    if (callback != null) {
                        callback.onError(new LoginException("Sign Google Failed:" + e.getMessage(), e));
                        return;
                    }
                    return;
                }
            }
            LoginCallback callback = getCallback();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /**
     * Stateless singleton listeners, so every logout reuses the same objects.
     */
    private static final class GoogleSignOutSuccessListener<TResult> implements OnSuccessListener<Void> {
        public static final GoogleSignOutSuccessListener INSTANCE = new GoogleSignOutSuccessListener();

        @Override
        public final void onSuccess(Void result) {
            LoginLogger.INSTANCE.logInfo("google logout success");
        }
    }

    private static final class GoogleSignOutFailListener implements OnFailureListener {
        public static final GoogleSignOutFailListener INSTANCE = new GoogleSignOutFailListener();

        @Override
        public final void onFailure(Exception exc) {
            Intrinsics.checkParameterIsNotNull(exc, "it");
            LoginLogger.INSTANCE.logError("google logout fail " + exc.getMessage());
        }
    }
}
