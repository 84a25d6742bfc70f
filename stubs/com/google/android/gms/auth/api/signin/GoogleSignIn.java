// Stands in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Play services Auth):
// one local account, kept with its granted scopes in the private preferences file "gms_signin".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gms_signin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean("signed_in", false)) return null;
        Set<Scope> scopes = new HashSet<>();
        for (String uri : prefs.getStringSet("scopes", new HashSet<>())) scopes.add(new Scope(uri));
        return new GoogleSignInAccount(scopes);
    }

    /**
     * Returns null when no account is signed in here, while the real method returns an account
     * object even before any sign-in.
     */
    public static GoogleSignInAccount getAccountForExtension(Context context, FitnessOptions options) {
        return getLastSignedInAccount(context);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return account != null && account.getGrantedScopes().containsAll(options.getImpliedScopes());
    }

    /**
     * The account argument is ignored here, while the real call asks for these permissions on that
     * account.
     */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, FitnessOptions options) {
        activity.startActivityForResult(SignInHubActivity.intent(activity, options.getImpliedScopes()), requestCode);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, GoogleSignInAccount account, FitnessOptions options) {
        fragment.startActivityForResult(SignInHubActivity.intent(fragment.requireContext(), options.getImpliedScopes()), requestCode);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The account that SignInHubActivity signed in, from its result. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The 12501 code is only part of the message here, while the real ApiException reports it
        // through getStatusCode.
        if (data == null || !data.hasExtra("scopes")) return Tasks.forException(new ApiException("12501: sign-in cancelled"));
        Set<Scope> scopes = new HashSet<>();
        for (String uri : data.getStringArrayListExtra("scopes")) scopes.add(new Scope(uri));
        return Tasks.forResult(new GoogleSignInAccount(scopes));
    }
}
