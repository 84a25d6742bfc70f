// Stands in for com.google.android.gms.fitness.SessionsClient (Google Play services Fitness): a
// session is kept in "fitness_store" and its data sets go to the history, where reads find them.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionsClient {
    private final HistoryClient history;

    SessionsClient(Context context, GoogleSignInAccount account) {
        history = new HistoryClient(context, account);
    }

    /**
     * Writes the session and its data sets on the calling thread, so the returned task is already
     * complete, while the real client finishes later.
     */
    public Task<Void> insertSession(SessionInsertRequest request) {
        if (history.account == null) return Tasks.forException(new ApiException("4: SIGN_IN_REQUIRED"));
        try {
            synchronized (HistoryClient.class) {
                Session s = request.session;
                JSONArray sessions = new JSONArray(HistoryClient.store(history.context).getString("sessions", "[]"));
                sessions.put(new JSONObject().put("name", s.name).put("description", s.description)
                        .put("identifier", s.identifier).put("activity", s.activity)
                        .put("start", s.startMillis).put("end", s.endMillis));
                HistoryClient.store(history.context).edit().putString("sessions", sessions.toString()).apply();
                for (DataSet set : request.dataSets) HistoryClient.save(history.context, set);
            }
            return Tasks.forResult(null);
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
