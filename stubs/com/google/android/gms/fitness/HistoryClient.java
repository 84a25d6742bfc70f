// Stands in for com.google.android.gms.fitness.HistoryClient (Google Play services Fitness): data
// points are kept per data type in the private preferences file "fitness_store".
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    private static final TimeUnit MS = TimeUnit.MILLISECONDS;
    final Context context;
    final GoogleSignInAccount account;

    HistoryClient(Context context, GoogleSignInAccount account) {
        this.context = context.getApplicationContext();
        this.account = account;
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("fitness_store", Context.MODE_PRIVATE);
    }

    public Task<Void> insertData(DataSet dataSet) {
        // The returned task is already complete because the write runs on the calling thread,
        // while the real client completes it later.
        if (account == null) return Tasks.forException(new ApiException("4: SIGN_IN_REQUIRED"));
        try {
            save(context, dataSet);
            return Tasks.forResult(null);
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    static synchronized void save(Context context, DataSet dataSet) throws JSONException {
        String key = dataSet.getDataType().getName();
        JSONArray points = new JSONArray(store(context).getString(key, "[]"));
        for (DataPoint p : dataSet.getDataPoints()) {
            // Only the first field's value is kept, as a float, while the real client keeps every
            // field of each point.
            float value = p.getValue(dataSet.getDataType().getFields().get(0)).asFloat();
            points.put(new JSONArray().put(p.getStartTime(MS)).put(p.getEndTime(MS)).put((double) value));
        }
        store(context).edit().putString(key, points.toString()).apply();
    }

    /** The points of the type that end within the range, newest first, up to the limit. */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        if (account == null) return Tasks.forException(new ApiException("4: SIGN_IN_REQUIRED"));
        try {
            JSONArray stored = new JSONArray(store(context).getString(request.dataType.getName(), "[]"));
            List<JSONArray> found = new ArrayList<>();
            for (int i = 0; i < stored.length(); i++) {
                JSONArray p = stored.getJSONArray(i);
                if (p.getLong(1) >= request.startMillis && p.getLong(1) <= request.endMillis) found.add(p);
            }
            found.sort((a, b) -> Long.compare(b.optLong(1), a.optLong(1)));
            DataSource source = new DataSource.Builder().setDataType(request.dataType).build();
            DataSet.Builder set = DataSet.builder(source);
            for (JSONArray p : found.subList(0, Math.min(request.limit, found.size()))) {
                set.add(DataPoint.builder(source).setField(request.dataType.getFields().get(0), (float) p.getDouble(2))
                        .setTimeInterval(p.getLong(0), p.getLong(1), MS).build());
            }
            return Tasks.forResult(new DataReadResponse(set.build()));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
