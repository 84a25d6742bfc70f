// Stands in for com.google.android.gms.fitness.HistoryApi (Google Play services Fitness, legacy
// client API): reads and writes the same local store as HistoryClient.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryApi {
    static Status status(Task<?> task) {
        // Any failure, a JSON error included, gives status 4 here, and the result is ready before
        // await is called, unlike the real asynchronous call.
        return new Status(task.isSuccessful() ? 0 : 4);
    }

    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        return new PendingResult<>(status(new HistoryClient(client.getContext(), client.getAccount()).insertData(dataSet)));
    }

    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        Task<DataReadResponse> task = new HistoryClient(client.getContext(), client.getAccount()).readData(request);
        return new PendingResult<>(new DataReadResult(status(task), task.isSuccessful()
                ? Collections.singletonList(task.getResult().getDataSet(request.dataType)) : new ArrayList<>()));
    }
}
