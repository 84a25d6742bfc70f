// Stands in for the sign-in screen of Google Play services Auth: signs the one local account in,
// grants it the scopes asked for and returns RESULT_OK.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SignInHubActivity extends Activity {

    static Intent intent(Context context, List<Scope> scopes) {
        ArrayList<String> uris = new ArrayList<>();
        for (Scope scope : scopes) uris.add(scope.getScopeUri());
        return new Intent(context, SignInHubActivity.class).putStringArrayListExtra("scopes", uris);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Set<String> granted = new HashSet<>(GoogleSignIn.prefs(this).getStringSet("scopes", new HashSet<>()));
        ArrayList<String> asked = getIntent().getStringArrayListExtra("scopes");
        if (asked != null) granted.addAll(asked);
        GoogleSignIn.prefs(this).edit().putBoolean("signed_in", true).putStringSet("scopes", granted).apply();
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("scopes", new ArrayList<>(granted)));
        finish();
    }
}
