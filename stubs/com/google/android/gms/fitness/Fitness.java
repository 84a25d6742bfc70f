// Stands in for com.google.android.gms.fitness.Fitness (Google Play services Fitness): clients of
// a store on this device that keeps what is written and gives it back.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;

public final class Fitness {
    public static final Api SESSIONS_API = new Api("Fitness.SESSIONS_API");
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final SessionsApi SessionsApi = new SessionsApi();
    public static final HistoryApi HistoryApi = new HistoryApi();

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(context, account);
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient(context, account);
    }
}
