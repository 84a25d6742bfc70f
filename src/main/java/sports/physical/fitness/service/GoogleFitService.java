/*
 * Uploads finished workouts and the latest body weight to Google Fit, then stops itself. onCreate
 * checks the network and connects the client. On connection, syncFitnessData runs on a background
 * thread: it inserts one Fit session per new workout record, then possibly a weight point, and
 * posts one of four result codes to the main-thread handler. The handler logs the outcome,
 * broadcasts a result for codes 1 and 3, disconnects and stops the service. Progress carries
 * across runs through the stored last-update time and the flags kept in PrefsCache.
 */
package sports.physical.fitness.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import com.google.android.gms.fitness.Fitness;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.model.BodyMetric;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.NetworkUtils;

public class GoogleFitService extends Service {
    /**
     * Built by connectFit and shared by the callbacks, the sync thread and the handler. The sync
     * thread and the handler test it for null and for a live connection before using it.
     */
    private GoogleApiClient fitClient = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface, so the service does its work only through onCreate when
        // started.
        return null;
    }

    /**
     * Renders an instant as local date, time and zone offset. It serves as the Fit session
     * identifier, so two records with the same end time get the same identifier. A new formatter
     * is made per call because SimpleDateFormat is not thread-safe and this runs on the sync
     * thread.
     */
    private String formatTime(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        Date date = new Date();
        date.setTime(millis);
        return simpleDateFormat.format(date);
    }

    /**
     * Requests the Sessions and History APIs with activity and body write scopes, matching the
     * session, calorie and weight inserts done by the sync. Success records authorization and
     * starts syncing. Suspension or failure posts code 4, which ends the service.
     */
    private void connectFit() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(Fitness.SESSIONS_API);
        builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"));
        builder.addApi(Fitness.HISTORY_API);
        builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"));
        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int cause) {
                GoogleFitService.this.handler.sendEmptyMessage(4);
            }

            @Override
            public void onConnected(Bundle bundle) {
                PrefsCache.setBooleanPref(GoogleFitService.this, "google_fit_authed", true);
                GoogleFitService.this.syncFitnessData();
            }
        });
        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // Only a failure that offers a resolution, meaning the user must act, clears the
                // authed flag. Other failures leave it unchanged.
                if (connectionResult.hasResolution()) {
                    PrefsCache.setBooleanPref(GoogleFitService.this, "google_fit_authed", false);
                }
                GoogleFitService.this.handler.sendEmptyMessage(4);
            }
        });
        GoogleApiClient client = builder.build();
        // Stored before connect so the callbacks and the sync thread see this client.
        this.fitClient = client;
        client.connect();
    }

    /**
     * The Fit calls use await, which blocks for up to a minute and may not run on the main thread.
     * Results therefore reach the main thread only as handler messages.
     */
    private void syncFitnessData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A client that dropped between onConnected and this thread reports code 2
                    // instead of calling the APIs.
                    if (GoogleFitService.this.fitClient == null || !GoogleFitService.this.fitClient.isConnected()) {
                        GoogleFitService.this.handler.sendEmptyMessage(2);
                        EventLogger2.logSimpleEvent(GoogleFitService.this, "GoogleFit同步", "失败-not connected");
                        return;
                    }
                    // Defaults to 0 on the first sync, so every record with a valid time span
                    // qualifies.
                    long lastUpdateTime = PrefsCache.getLongPref(GoogleFitService.this, "google_fit_last_update_time", 0L);
                    List<WorkoutHistory> workouts = WorkoutStore.getWorkouts(GoogleFitService.this, true);
                    boolean allSucceeded = true;
                    boolean anySynced = false;
                    // Holds the Fit status code of the failing insert for the failure log.
                    int statusCode = 0;
                    // Upload each workout finished after the last synced one as a Fit session
                    for (WorkoutHistory history : workouts) {
                        ArrayList records = history.getSessions();
                        // Sorting by end time, ascending, lets the stored progress time rise
                        // steadily within one history.
                        Collections.sort(records, new SessionStartComparator());
                        int index = 0;
                        while (index < records.size()) {
                            WorkoutRecord record = (WorkoutRecord) records.get(index);
                            long totalDuration = record.getTotalDuration();
                            long sessionStart = record.startTime;
                            // The session ends at start plus active duration, not at endTime. For
                            // example, start 500, totalDuration 900 and endTime 2000 give a
                            // session from 500 to 1400.
                            long sessionEnd = totalDuration + sessionStart;
                            // A record is uploaded only if it ended after the stored time and both
                            // endTime and the computed end come after its start. With a stored
                            // time of 1000, the example record (end 2000) is uploaded; a record
                            // with totalDuration 0 is skipped.
                            if (record.endTime > lastUpdateTime && record.endTime > sessionStart && sessionEnd > sessionStart) {
                                Session.Builder sessionBuilder = new Session.Builder();
                                sessionBuilder.setActivity("calisthenics");
                                sessionBuilder.setName("WorkoutHome working");
                                sessionBuilder.setStartTime(record.startTime, TimeUnit.MILLISECONDS);
                                sessionBuilder.setDescription("WorkoutHome working");
                                // The identifier comes from endTime, the same value later stored
                                // as progress.
                                sessionBuilder.setIdentifier(GoogleFitService.this.formatTime(record.endTime));
                                sessionBuilder.setEndTime(sessionEnd, TimeUnit.MILLISECONDS);
                                Session session = sessionBuilder.build();
                                DataSource.Builder sourceBuilder = new DataSource.Builder();
                                sourceBuilder.setAppPackageName(GoogleFitService.this.getPackageName());
                                sourceBuilder.setDataType(DataType.TYPE_CALORIES_EXPENDED);
                                sourceBuilder.setType(DataSource.TYPE_RAW);
                                DataSet dataSet = DataSet.create(sourceBuilder.build());
                                DataPoint dataPoint = dataSet.createDataPoint();
                                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                                dataPoint.setTimestamp(record.endTime, timeUnit);
                                dataPoint.setTimeInterval(record.startTime, sessionEnd, timeUnit);
                                dataPoint.getValue(Field.FIELD_CALORIES).setFloat((float) record.computeCalories(GoogleFitService.this));
                                dataSet.add(dataPoint);
                                SessionInsertRequest.Builder requestBuilder = new SessionInsertRequest.Builder();
                                requestBuilder.setSession(session);
                                requestBuilder.addDataSet(dataSet);
                                SessionInsertRequest insertRequest = requestBuilder.build();
                                // Blocks until Fit answers or one minute passes. A timeout gives a
                                // non-success status and takes the failure path.
                                Status status = Fitness.SessionsApi.insertSession(GoogleFitService.this.fitClient, insertRequest).await(1, TimeUnit.MINUTES);
                                if (!status.isSuccess()) {
                                    statusCode = status.getStatusCode();
                                    allSucceeded = false;
                                    // anySynced is set even on failure, so the run reports code 2
                                    // rather than 3. The break leaves only this history's record
                                    // loop; the outer loop goes on with the next history.
                                    anySynced = true;
                                    break;
                                }
                                lastUpdateTime = record.endTime;
                                // Progress is saved after each successful insert, so a later
                                // failure or exception does not resend records already uploaded.
                                // In the example the stored time becomes 2000.
                                PrefsCache.setLongPref(GoogleFitService.this, "google_fit_last_update_time", lastUpdateTime);
                                anySynced = true;
                            }
                            // A non-positive duration is logged for diagnosis; such a record never
                            // passes the upload test above.
                            if (totalDuration <= 0) {
                                EventLogger2.logEventWithParams(GoogleFitService.this, "GoogleFit EndTime定位", String.valueOf(totalDuration), "");
                            }
                            index++;
                        }
                    }
                    // Push the latest weight unless Fit already has a newer or nearly equal reading from the last two days
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    long now = calendar.getTimeInMillis();
                    calendar.add(Calendar.DAY_OF_MONTH, -2);
                    // The read window runs from the same clock time two days ago up to now.
                    long twoDaysAgo = calendar.getTimeInMillis();
                    DataReadRequest.Builder readBuilder = new DataReadRequest.Builder();
                    readBuilder.read(DataType.TYPE_WEIGHT);
                    readBuilder.setTimeRange(twoDaysAgo, now, TimeUnit.MILLISECONDS);
                    DataReadRequest readRequest = readBuilder.build();
                    DataReadResult dataReadResult = Fitness.HistoryApi.readData(GoogleFitService.this.fitClient, readRequest).await(1, TimeUnit.MINUTES);
                    // Both stay 0 when Fit returns no weight. Then any local stat with a positive
                    // timestamp counts as newer, and the difference test compares against 0.
                    long latestTime = 0;
                    float latestWeight = 0.0f;
                    if (dataReadResult != null && dataReadResult.getStatus().isSuccess() && dataReadResult.getDataSets().size() > 0) {
                        for (DataSet dataSet : dataReadResult.getDataSets()) {
                            for (DataPoint dataPoint : dataSet.getDataPoints()) {
                                // The strict comparison keeps the first point among equal
                                // timestamps.
                                if (dataPoint.getTimestamp(TimeUnit.MILLISECONDS) > latestTime) {
                                    latestTime = dataPoint.getTimestamp(TimeUnit.MILLISECONDS);
                                    latestWeight = dataPoint.getValue(Field.FIELD_WEIGHT).asFloat();
                                }
                            }
                        }
                    }
                    BodyMetric latestStat = StatsDao.getLatestStat(GoogleFitService.this);
                    // Fit stores weight in kilograms, so the local value passes through
                    // convertLbToKg before it is compared and inserted.
                    float weight = (float) sports.physical.fitness.utils.UnitConverter.convertLbToKg(latestStat.getWeight(), 1);
                    // Example: Fit's latest point is 70.0 and the local stat is newer. At 70.1 the
                    // difference is 0.1, not above 0.2, so nothing is sent; at 70.5 the point is
                    // inserted. Weights under 20 kg are never sent.
                    if (latestStat.getTimestamp() > latestTime && weight >= 20.0f && Float.compare(Math.abs(weight - latestWeight), 0.2f) > 0) {
                        DataSource.Builder weightSourceBuilder = new DataSource.Builder();
                        weightSourceBuilder.setAppPackageName(GoogleFitService.this);
                        weightSourceBuilder.setDataType(DataType.TYPE_WEIGHT);
                        weightSourceBuilder.setType(DataSource.TYPE_RAW);
                        DataSet weightSet = DataSet.create(weightSourceBuilder.build());
                        DataPoint weightPoint = weightSet.createDataPoint();
                        // The point is stamped with the current time, not the stat's own
                        // timestamp.
                        weightPoint.setTimeInterval(now, now, TimeUnit.MILLISECONDS);
                        weightPoint.getValue(Field.FIELD_WEIGHT).setFloat(weight);
                        weightSet.add(weightPoint);
                        // A failed weight insert neither marks success nor clears allSucceeded, so
                        // on its own it leads to code 3.
                        if (Fitness.HistoryApi.insertData(GoogleFitService.this.fitClient, weightSet).await(1L, TimeUnit.MINUTES).isSuccess()) {
                            anySynced = true;
                        }
                    }
                    // "Nothing synced" is checked before failure, so a run with no uploads reports
                    // 3 even when its weight insert failed.
                    if (!anySynced) {
                        GoogleFitService.this.handler.sendEmptyMessage(3);
                        return;
                    }
                    if (!allSucceeded) {
                        GoogleFitService.this.handler.sendEmptyMessage(2);
                        EventLogger2.logSimpleEvent(GoogleFitService.this, "GoogleFit同步", "失败-status code " + statusCode);
                        return;
                    }
                    EventLogger2.logSimpleEvent(GoogleFitService.this, "GoogleFit同步", "成功");
                    GoogleFitService.this.handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    EventLogger2.logSimpleEvent(GoogleFitService.this, "GoogleFit同步", "失败-exception");
                    EventLogger2.logErrorEvent(GoogleFitService.this, "Exception-insertFitnessData", e, false);
                    GoogleFitService.this.handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Sends true after codes 1 and 3, and false only when onCreate finds no network. Codes 2 and 4
     * send no broadcast.
     */
    private void broadcastSyncResult(boolean success) {
        Intent intent = new Intent("sports.physical.fitness.service.action.SYNC_RESULT");
        intent.putExtra("google_fit_sync_result_return_code", success);
        sendBroadcast(intent);
    }

    /**
     * Orders records by endTime, ascending. If either record is null, the two compare as equal.
     */
    public class SessionStartComparator implements Comparator<WorkoutRecord> {
        @Override
        public int compare(WorkoutRecord first, WorkoutRecord second) {
            if (first != null && second != null) {
                long firstEnd = first.endTime;
                long secondEnd = second.endTime;
                if (firstEnd > secondEnd) {
                    return 1;
                }
                if (firstEnd < secondEnd) {
                    return -1;
                }
            }
            return 0;
        }
    }

    // 1: synced, 2: sync failed, 3: nothing to sync, 4: connection failed; every message ends the service
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int i = message.what;
            if (i != 1) {
                if (i == 3) {
                    EventLogger2.logEventWithParams(GoogleFitService.this, "GoogleFitService", "结束", "没有数据需要同步");
                    GoogleFitService.this.broadcastSyncResult(true);
                } else if (message.what == 2) {
                    EventLogger2.logEventWithParams(GoogleFitService.this, "GoogleFitService", "同步失败", "");
                } else if (message.what == 4) {
                    EventLogger2.logEventWithParams(GoogleFitService.this, "GoogleFitService", "连接失败", "");
                }
            } else {
                EventLogger2.logEventWithParams(GoogleFitService.this, "GoogleFitService", "同步成功", "");
                Toast.makeText(GoogleFitService.this, GoogleFitService.this.getString(R.string.sync_success), Toast.LENGTH_LONG).show();
                GoogleFitService.this.broadcastSyncResult(true);
            }
            // Disconnects only a connected client, since code 4 can arrive after a connection that
            // never succeeded.
            if (!(GoogleFitService.this.fitClient == null || !GoogleFitService.this.fitClient.isConnected())) {
                GoogleFitService.this.fitClient.disconnect();
            }
            // Every message path ends here, so each sync run stops the service exactly once per
            // message. The next request may start the service again.
            PrefsCache.setBooleanPref(GoogleFitService.this, "google_fit_retry_tag", true);
            GoogleFitService.this.stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (NetworkUtils.isNetworkConnected(this)) {
            connectFit();
            return;
        }
        EventLogger2.logEventWithParams(this, "GoogleFitService", "结束", "没有网络");
        broadcastSyncResult(false);
        PrefsCache.setBooleanPref(this, "google_fit_retry_tag", true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
