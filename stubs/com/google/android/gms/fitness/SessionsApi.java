// Stands in for com.google.android.gms.fitness.SessionsApi (Google Play services Fitness, legacy
// client API): writes the same local store as SessionsClient.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;

public class SessionsApi {
    public PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
        return new PendingResult<>(HistoryApi.status(new SessionsClient(client.getContext(), client.getAccount()).insertSession(request)));
    }
}
