package caldarex.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.n;

import g.a0.d.l;

/**
 * Google login. attach launches the sign-in screen with request code 30001, and
 * handleActivityResult turns the returned account's ID token into a Firebase credential.
 */
public final class GoogleLoginProvider extends BaseLoginProvider {
    private com.google.android.gms.auth.api.signin.b_2 googleSignInClient;

    private final void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        LoginLogger loginLogger = LoginLogger.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append("firebaseAuthWithGoogle:");
        // A null account id ends in an exception before any credential is built.
        String accountId = account.q0();
        if (accountId != null) {
            sb.append(accountId);
            loginLogger.logInfo(sb.toString());
            // Only the ID token is supplied. The access-token argument is null.
            AuthCredential credential = n.a(account.r0(), null);
            l.b(credential, "GoogleAuthProvider.getCr\u2026ntial(acct.idToken, null)");
            signInWithCredential(credential);
            return;
        }
        l.m();
        throw null;
    }

    @Override
    public LoginPlatform getProvider() {
        return LoginPlatform.GOOGLE;
    }

    @Override
    public void attach(Activity activity, LoginCallback callback) {
        l.f(activity, "activity");
        super.attach(activity, callback);
        // Built from the web client ID in resources. logout rebuilds the same options, because it
        // may run on a provider that was never attached.
        GoogleSignInOptions.a_2 builder = new GoogleSignInOptions.a_2(GoogleSignInOptions.F);
        builder.d(activity.getString(R.string.default_web_client_id));
        builder.b();
        builder.e();
        GoogleSignInAccount lastAccount = com.google.android.gms.auth.api.signin.a_2.d(activity);
        // Scopes already granted to the last signed-in account are added, so the new request asks
        // for at least what was granted before.
        if (lastAccount != null) {
            LoginLogger loginLogger = LoginLogger.INSTANCE;
            loginLogger.logInfo("lastAccount grantedScopes: " + lastAccount.p0());
            Iterable grantedScopes = lastAccount.p0();
            l.b(grantedScopes, "lastAccount.grantedScopes");
            for (Scope scope : (Iterable<Scope>) grantedScopes) {
                builder.f(scope);
            }
        }
        GoogleSignInOptions gso = builder.a();
        com.google.android.gms.auth.api.signin.b_2 client = com.google.android.gms.auth.api.signin.a_2.b(activity, gso);
        l.b(client, "GoogleSignIn.getClient(activity, gso)");
        this.googleSignInClient = client;
        if (client != null) {
            Intent signInIntent = client.q();
            l.b(signInIntent, "mGoogleSignInClient.signInIntent");
            // 30001 must match the check in handleActivityResult. Results reach this provider only
            // through LoginManager.onActivityResult.
            activity.startActivityForResult(signInIntent, 30001);
            return;
        }
        l.q("mGoogleSignInClient");
        throw null;
    }

    @Override
    public void logout(Context context) {
        l.f(context, "context");
        try {
            // Any exception during sign-out is printed and otherwise ignored.
            GoogleSignInOptions.a_2 builder = new GoogleSignInOptions.a_2(GoogleSignInOptions.F);
            builder.d(context.getString(R.string.default_web_client_id));
            builder.b();
            builder.e();
            GoogleSignInOptions gso = builder.a();
            com.google.android.gms.auth.api.signin.b_2 client = com.google.android.gms.auth.api.signin.a_2.c(context, gso);
            l.b(client, "GoogleSignIn.getClient(context, gso)");
            this.googleSignInClient = client;
            if (client != null) {
                // Sign-out completes asynchronously. The listeners only log the outcome.
                client.s().h(GoogleSignOutSuccessListener.INSTANCE).f(GoogleSignOutFailListener.INSTANCE);
                return;
            }
            l.q("mGoogleSignInClient");
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes are ignored. Any result other than -1 (Activity.RESULT_OK), such as
        // backing out, is reported as a cancel.
        if (requestCode == 30001) {
            if (resultCode == -1) {
                e.e.b.c.e.l<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.a_2.e(intent);
                try {
                    GoogleSignInAccount account = task.p(com.google.android.gms.common.api.b_2.class);
                    if (account != null) {
                        firebaseAuthWithGoogle(account);
                        return;
                    } else {
                        l.m();
                        throw null;
                    }
                } catch (com.google.android.gms.common.api.b_2 e) {
                    e.printStackTrace();
                    LoginLogger.INSTANCE.logError("Google sign in failed: " + e.getMessage());
                    LoginCallback callback2 = getCallback();
                    if (callback2 != null) {
                        callback2.onError(new LoginException("Sign Google Failed:" + e.getMessage(), e));
                        return;
                    }
                    return;
                }
            }
            LoginCallback callback3 = getCallback();
            if (callback3 != null) {
                callback3.onCancel();
            }
        }
    }

    private static final class GoogleSignOutSuccessListener<TResult> implements e.e.b.c.e.h_2<Void> {
        public static final GoogleSignOutSuccessListener INSTANCE = new GoogleSignOutSuccessListener();

        @Override
        public final void b(Void result) {
            LoginLogger.INSTANCE.logInfo("google logout success");
        }
    }

    private static final class GoogleSignOutFailListener implements e.e.b.c.e.g_2 {
        public static final GoogleSignOutFailListener INSTANCE = new GoogleSignOutFailListener();

        @Override
        public final void d(Exception exc) {
            l.f(exc, "it");
            LoginLogger.INSTANCE.logError("google logout fail " + exc.getMessage());
        }
    }
}
