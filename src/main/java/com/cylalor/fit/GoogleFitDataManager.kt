/*
 * Moves height, weight and workout data between the app and Google Fit through the Fit history and
 * sessions clients. Height and weight reads ask Fit for a single data point and always answer
 * through a callback, with an empty HeightInfo or WeightInfo on any failure. The sync methods
 * compare the app value with the Fit value, then either write the app value when it is newer or
 * hand the Fit value back. Workouts come from the GoogleFitWorkoutsCallback registered with
 * setDataFetcher. syncWorkouts inserts them as sessions on a background thread, keeps its progress
 * in GoogleFitPrefs and posts every outcome to the main looper.
 */
package com.cylalor.fit

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.zaldadex.workout.commonutils.locale.LanguageManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.obrobex.firebase_analytics.ActionTracker
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object GoogleFitDataManager {

    /**
     * Shared state for the whole object; stays null until setDataFetcher is called, and
     * getWorkouts and isSyncToastEnabled both read it, so syncing before registration finds no
     * workouts.
     */
    private var dataFetcher: GoogleFitWorkoutsCallback? = null

    /**
     * Wraps one value in a raw DataSet owned by the app package, ready for
     * HistoryClient.insertData; both callers pass the same instant as start and end, so the point
     * has a zero-length interval.
     */
    private fun buildDataSet(
        context: Context,
        fieldType: DataType,
        value: Float,
        startTime: Long,
        endTime: Long
    ): DataSet {
        val dataSource = DataSource.Builder()
            .setAppPackageName(context)
            .setDataType(fieldType)
            .setType(DataSource.TYPE_RAW)
            .build()

        // Any type other than TYPE_WEIGHT gets FIELD_HEIGHT, so only the height and weight types
        // give a matching field.
        val field = if (fieldType == DataType.TYPE_WEIGHT) {
            Field.FIELD_WEIGHT
        } else {
            Field.FIELD_HEIGHT
        }

        val dataPoint = DataPoint.builder(dataSource)
            .setField(field, value)
            .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
            .build()

        return DataSet.builder(dataSource)
            .add(dataPoint)
            .build()

    }

    @JvmStatic
    fun getWorkouts(): List<GoogleFitWorkout> {
        // Gives an empty list when no fetcher is registered, which WorkoutSyncTask treats as
        // nothing to sync.
        return dataFetcher?.workouts ?: ArrayList()
    }

    /**
     * Reads one height point from Fit and reports it in centimetres with its end time; without a
     * signed-in account the callback fires at once, on the calling thread, with an empty
     * HeightInfo.
     */
    @JvmStatic
    fun readHeightFromFit(context: Context, callback: HeightCallback?) {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        account ?: run {
            Log.e("GoogleFitDataManager", "当前未连接GoogleFit")
            callback?.onHeight(HeightInfo())
            return
        }
        val calendar = Calendar.getInstance()
        val now = Date()

        calendar.time = now
        val endTime = calendar.timeInMillis

        ActionTracker.trackEvent(context, "Get height from fit", "start")
        // The range runs from 1 ms after the epoch to now and the limit is 1, so at most one point
        // comes back.
        val readRequest = DataReadRequest.Builder()
            .read(DataType.TYPE_HEIGHT)
            .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
            .setLimit(1)
            .build()

        Fitness.getHistoryClient(
            context,
            account
        )
            .readData(readRequest)
            .addOnSuccessListener(object : OnSuccessListener<DataReadResponse> {
                override fun onSuccess(result: DataReadResponse) {
                    try {
                        val dataSet = result.getDataSet(DataType.TYPE_HEIGHT)
                        // When Fit holds no height, indexing the empty point list throws; the
                        // catch below turns that into an empty HeightInfo rather than a failure
                        // callback.
                        val dp = dataSet.dataPoints[0]
                        val field = dataSet.dataType.fields[0]
                        val value = dp.getValue(field).asFloat()
                        val time = dataSet.dataPoints[0].getEndTime(TimeUnit.MILLISECONDS)
                        Log.d("GoogleFitDataManager", "get data -> height = $value m (${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageManager.getCurrentLocale()).format(Date(time))})")
                        ActionTracker.trackEvent(context, "Get height from fit", "success")
                        // Fit stores height in metres and the app uses whole centimetres,
                        // truncated: 1.755 m becomes 175.5 and then 175.
                        callback?.onHeight(HeightInfo((value * 100).toInt(), time))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ActionTracker.trackEvent(context, "Get height from fit", "error, ${e.message}")
                        callback?.onHeight(HeightInfo())
                    }
                }
            }).addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    Log.e("GoogleFitDataManager", "error", e)
                    ActionTracker.trackEvent(context, "Get height from fit", "error, ${e.message}")
                    callback?.onHeight(HeightInfo())
                }
            })
    }

    /**
     * Same flow as readHeightFromFit for weight, but the value stays in kilograms as a Float with
     * no unit conversion.
     */
    @JvmStatic
    fun readWeightFromFit(context: Context, callback: WeightCallback?) {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        account ?: run {
            Log.e("GoogleFitDataManager", "当前未连接GoogleFit")
            callback?.onWeight(WeightInfo())
            return
        }
        val calendar = Calendar.getInstance()
        val now = Date()

        calendar.time = now
        val endTime = calendar.timeInMillis

        ActionTracker.trackEvent(context, "Get weight from fit", "start")
        val readRequest = DataReadRequest.Builder()
            .read(DataType.TYPE_WEIGHT)
            .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
            .setLimit(1)
            .build()

        Fitness.getHistoryClient(
            context,
            account
        )
            .readData(readRequest)
            .addOnSuccessListener(object : OnSuccessListener<DataReadResponse> {
                override fun onSuccess(result: DataReadResponse) {
                    try {
                        // As with height, an empty result throws on the index below and ends in an
                        // empty WeightInfo.
                        val dataSet = result.getDataSet(DataType.TYPE_WEIGHT)
                        val dp = dataSet.dataPoints[0]
                        val field = dataSet.dataType.fields[0]
                        val value = dp.getValue(field).asFloat()
                        val time = dataSet.dataPoints[0].getEndTime(TimeUnit.MILLISECONDS)
                        Log.d("GoogleFitDataManager", "get data -> weight = $value kg (${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageManager.getCurrentLocale()).format(Date(time))})")
                        ActionTracker.trackEvent(context, "Get weight from fit", "success")
                        callback?.onWeight(WeightInfo(value, time))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ActionTracker.trackEvent(context, "Get weight from fit", "error, ${e.message}")
                        callback?.onWeight(WeightInfo())
                    }
                }
            }).addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    Log.e("GoogleFitDataManager", "error", e)
                    ActionTracker.trackEvent(context, "Get weight from fit", "error, ${e.message}")
                    callback?.onWeight(WeightInfo())
                }
            })
    }

    @JvmStatic
    fun setDataFetcher(dataFetcher: GoogleFitWorkoutsCallback) {
        // Replaces any earlier fetcher; syncs started later read its workouts and its isSuccessful
        // flag.
        this.dataFetcher = dataFetcher
    }

    /**
     * Bridges the asynchronous session insert back to the blocked sync thread: the result goes to
     * onResult first, then the latch is released.
     */
    private class WorkoutInsertListener(
        private val onResult: (Boolean, String) -> Unit,
        private val latch: CountDownLatch
    ) : OnCompleteListener<Void> {

        override fun onComplete(task: Task<Void>) {
            if (task.isSuccessful) {
                Log.d(
                    "GoogleFitDataManager",
                    "Workout insert was successful!"
                )
            } else {
                Log.d(
                    "GoogleFitDataManager",
                    "Workout insert was error!",
                    task.exception
                )
            }
            // The error text is empty on success, and also empty when the failed task carries no
            // exception.
            onResult(task.isSuccessful, if (task.isSuccessful) "" else (task.exception?.message ?: ""))
            // Must come after onResult so the thread waiting in latch.await() reads the success
            // flag and message only after they are set.
            latch.countDown()
        }
    }

    /**
     * Orders workouts by ascending end time, so lastUpdateTime only moves forward and a failure
     * stops before any later workout.
     */
    private class WorkoutTimeComparator : Comparator<GoogleFitWorkout> {
        override fun compare(lhs: GoogleFitWorkout, rhs: GoogleFitWorkout): Int {
            return compareValues(lhs.endTime, rhs.endTime)
        }

    }

    @JvmStatic
    fun isSyncToastEnabled(): Boolean {
        // Returns true when no fetcher is set; otherwise the fetcher's flag decides whether
        // WorkoutSyncCallback shows the success toast.
        return dataFetcher?.isSuccessful ?: true
    }

    /**
     * Starts a sync only when the option is enabled, Play services report SUCCESS and the user is
     * authorised; otherwise nothing runs and the callback is never called. Any Exception or Error
     * thrown here is printed and swallowed.
     */
    fun trySyncWorkouts(context: Context, callback: FitConnectCallback?) {
        try {
            if (GoogleFitPrefs.isOptionEnabled(context)
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
                && GoogleFitPrefs.isAuthed(context)) {
                syncWorkouts(context, WorkoutSyncCallback(callback, context))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Adapts FitSyncCallback to FitConnectCallback: onSuccess, meaning nothing was inserted, maps
     * to onStart; onFinish tracks, may toast, and maps to onStop; onError only tracks the event
     * and leaves the listener unnotified.
     */
    class WorkoutSyncCallback(private val syncListener: FitConnectCallback?,
                              private val context: Context) : FitSyncCallback {
        override fun onSuccess() {
            syncListener?.onStart()
        }

        override fun onFinish() {
            ActionTracker.trackEvent(context, "Insert workouts to fit", "success")
            if (isSyncToastEnabled()) {
                Toast.makeText(context, context.getString(R.string.sync_success), Toast.LENGTH_LONG).show()
            }
            syncListener?.onStop()
        }

        override fun onError(msg: String) {
            ActionTracker.trackEvent(context, "Insert workouts to fit", "error, $msg")
        }
    }

    /**
     * Returns at once; the callback runs later on the main thread through Handler posts from
     * WorkoutSyncTask.
     */
    fun syncWorkouts(context: Context, callback: FitSyncCallback? = null) {
        Thread(WorkoutSyncTask(context, callback)).start()
    }

    // Inserts each workout newer than the last synced one as a session, waiting for every insert before the next.
    private class WorkoutSyncTask(
        private val context: Context,
        private val callback: FitSyncCallback?
    ) : Runnable {

        override fun run() {
            try {
                // Local copy of the saved watermark; it advances as each insert succeeds.
                var lastUpdateTime = GoogleFitPrefs.getLastUpdateTime(context)
                val workouts = getWorkouts().sortedWith(WorkoutTimeComparator())
                if (workouts.isEmpty()) {
                    // An empty list gives the same onSuccess as a list in which no workout is
                    // newer than the watermark.
                    Handler(Looper.getMainLooper()).post { callback?.onSuccess() }
                    return
                }
                var success = true
                var errorMsg = ""
                var hasWorkout = false
                for (workout in workouts) {
                    // Skips workouts that end at or before the watermark, and those whose duration
                    // is not positive. With the watermark at 1000, workouts ending at 900, 1500
                    // and 2000 give inserts for 1500 and 2000 only.
                    if (workout.endTime > lastUpdateTime && workout.endTime > workout.startTime) {
                        hasWorkout = true
                        // A null or empty name falls back to the app name, which is used for both
                        // the session name and its description.
                        val fitName = if (workout.fitName.isNullOrEmpty()) {
                            context.getString(R.string.app_name)
                        } else {
                            workout.fitName!!
                        }
                        // A null or empty type falls back to the activity string "calisthenics".
                        val fitType = if (workout.fitType.isNullOrEmpty()) {
                            "calisthenics"
                        } else {
                            workout.fitType!!
                        }
                        // The session identifier is the end time as a string, so two workouts with
                        // the same end time share an identifier.
                        val session = Session.Builder()
                            .setName(fitName)
                            .setDescription(fitName)
                            .setIdentifier(workout.endTime.toString() + "")
                            .setActivity(fitType)
                            .setStartTime(workout.startTime, TimeUnit.MILLISECONDS).setEndTime(
                                workout.endTime,
                                TimeUnit.MILLISECONDS
                            ).build()
                        val dataSource = DataSource.Builder()
                            .setAppPackageName(context.packageName)
                            .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                            .setType(DataSource.TYPE_RAW)
                            .build()

                        // One calories point spans the whole workout, from start to end, carrying
                        // workout.calories as a Float.
                        val dataSet = DataSet.builder(dataSource)
                            .add(
                                DataPoint.builder(dataSource)
                                    .setField(Field.FIELD_CALORIES, workout.calories.toFloat())
                                    .setTimestamp(workout.endTime, TimeUnit.MILLISECONDS)
                                    .setTimeInterval(
                                        workout.startTime,
                                        workout.endTime,
                                        TimeUnit.MILLISECONDS
                                    ).build()
                            )
                            .build()
                        val insertRequest = SessionInsertRequest.Builder()
                            .setSession(session)
                            .addDataSet(dataSet)
                            .build()
                        // The account comes from getAccountForExtension with write access to
                        // calories expended, not from getLastSignedInAccount as in the height and
                        // weight methods.
                        val fitnessOptions = FitnessOptions.builder()
                            .addDataType(
                                DataType.TYPE_CALORIES_EXPENDED,
                                FitnessOptions.ACCESS_WRITE
                            )
                            .build()
                        // A fresh latch for each workout; await below blocks this background
                        // thread until WorkoutInsertListener counts down, so inserts run one at a
                        // time and success and errorMsg are read only after they are set. The
                        // await has no timeout.
                        val latch = CountDownLatch(1)
                        Fitness
                            .getSessionsClient(
                                context,
                                GoogleSignIn.getAccountForExtension(
                                    context,
                                    fitnessOptions
                                )
                            )
                            .insertSession(insertRequest).addOnCompleteListener(
                                WorkoutInsertListener(
                                    { isSuccess, msg ->
                                        success = isSuccess
                                        errorMsg = msg
                                    },
                                    latch
                                )
                            )
                        latch.await()
                        // The first failure ends the loop without moving the watermark, so that
                        // workout and all later ones are tried again on the next sync.
                        if (!success) {
                            Log.d(
                                "GoogleFitDataManager",
                                "$fitName -- 同步失败 -- $workout"
                            )
                            break
                        } else {
                            Log.d(
                                "GoogleFitDataManager",
                                "$fitName -- 同步成功 -- $workout"
                            )
                            // Saved after every success, so workouts already inserted are not sent
                            // again even if a later one fails or the thread dies.
                            lastUpdateTime = workout.endTime
                            GoogleFitPrefs.setLastUpdateTime(context, lastUpdateTime)
                        }
                    }
                }
                // Outcome mapping: nothing newer gives onSuccess, every insert succeeding gives
                // onFinish, and a break gives onError with the last insert's message.
                if (!hasWorkout) {
                    Handler(Looper.getMainLooper()).post { callback?.onSuccess() }
                } else if (success) {
                    Handler(Looper.getMainLooper()).post { callback?.onFinish() }
                } else {
                    Handler(Looper.getMainLooper()).post { callback?.onError(errorMsg) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // An Exception is reported through onError with its message, or an empty string;
                // an Error below is only printed and the callback never hears of it.
                Handler(Looper.getMainLooper()).post { callback?.onError(e.message ?: "") }
            } catch (e: Error) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Reconciles the app height with Fit. Equal heights do nothing. If the app value is newer it
     * is written, and the listener hears from the insert listeners. Otherwise a positive Fit
     * height is passed to the listener. For example, app 175 cm at 2000 against Fit 170 cm at 1000
     * writes 175; with the times swapped, 170 goes back to the app.
     */
    @JvmStatic
    fun syncHeight(context: Context, appHeightInfo: HeightInfo, syncListener: HeightResultCallback) {
        readHeightFromFit(context, object : HeightCallback {
            override fun onHeight(heightInfo: HeightInfo) {
                if (appHeightInfo.height == heightInfo.height) {
                    Log.d("GoogleFitDataManager", "app和GoogleFit的身高数据相等，无需同步，$appHeightInfo")
                } else {
                    // Ties in time fall to the Fit side, and if that height is not positive the
                    // listener is not called at all.
                    if (appHeightInfo.time > heightInfo.time) {
                        Log.d("GoogleFitDataManager", "将app的身高数据写入GoogleFit，$appHeightInfo")
                        insertHeight(context, appHeightInfo.height, appHeightInfo.time, syncListener)
                    } else if (heightInfo.height > 0) {
                        Log.d("GoogleFitDataManager", "将GoogleFit的身高数据传给app，$heightInfo")
                        syncListener.onHeightResult(heightInfo)
                    }
                }
            }
        })
    }

    /**
     * Without a signed-in account it returns silently and the callback never fires; a failed
     * insert calls onFailed, but an exception thrown while building the request is only logged and
     * tracked.
     */
    fun insertHeight(context: Context, height: Int, time: Long, callback: HeightResultCallback?) {
        val account = GoogleSignIn.getLastSignedInAccount(context) ?: return
        try {
            ActionTracker.trackEvent(context, "Insert height to fit", "start")
            // Converts centimetres back to metres for Fit: 175 becomes 1.75f.
            val dataSet = GoogleFitDataManager.buildDataSet(context, DataType.TYPE_HEIGHT, height / 100f, time, time)

            Fitness.getHistoryClient(
                context,
                account
            )
                .insertData(dataSet).addOnSuccessListener(HeightInsertSuccessListener(height, time, context, callback))
                .addOnFailureListener(HeightInsertFailureListener(context, callback))
        } catch (e: Exception) {
            Log.e("GoogleFitDataManager", "error", e)
            ActionTracker.trackEvent(context, "Insert height to fit", "error, ${e.message}")
        }
    }

    /**
     * Same reconciliation as syncHeight for weight: equal values do nothing, a newer app value is
     * written to Fit, and otherwise a positive Fit weight is passed to the listener.
     */
    @JvmStatic
    fun syncWeight(context: Context, appWeightInfo: WeightInfo, syncListener: WeightResultCallback) {
        readWeightFromFit(context, object : WeightCallback {
            override fun onWeight(weightInfo: WeightInfo) {
                if (appWeightInfo.weight == weightInfo.weight) {
                    Log.d("GoogleFitDataManager", "app和GoogleFit的体重数据相等，无需同步，$appWeightInfo")
                } else {
                    if (appWeightInfo.time > weightInfo.time) {
                        Log.d("GoogleFitDataManager", "将app的体重数据写入GoogleFit，$appWeightInfo")
                        insertWeight(context, appWeightInfo.weight, appWeightInfo.time, syncListener)
                    } else if (weightInfo.weight > 0) {
                        Log.d("GoogleFitDataManager", "将GoogleFit的体重数据传给app，$weightInfo")
                        syncListener.onWeightResult(weightInfo)
                    }
                }
            }
        })
    }

    /**
     * Mirrors insertHeight with the weight written in kilograms unchanged; no account means a
     * silent return, with no callback.
     */
    fun insertWeight(context: Context, weight: Float, time: Long, callback: WeightResultCallback?) {
        val account = GoogleSignIn.getLastSignedInAccount(context) ?: return
        try {
            ActionTracker.trackEvent(context, "Insert weight to fit", "start")
            val dataSet = GoogleFitDataManager.buildDataSet(context, DataType.TYPE_WEIGHT, weight, time, time)

            Fitness.getHistoryClient(
                context,
                account
            )
                .insertData(dataSet).addOnSuccessListener(WeightInsertSuccessListener(weight, time, context, callback))
                .addOnFailureListener(WeightInsertFailureListener(context, callback))
        } catch (e: Exception) {
            Log.e("GoogleFitDataManager", "error", e)
            ActionTracker.trackEvent(context, "Insert weight to fit", "error, ${e.message}")
        }
    }

    /**
     * On a successful height insert, reports the values that were written, not a fresh read, back
     * through onHeightResult.
     */
    class HeightInsertSuccessListener(
        private val height: Int,
        private val time: Long,
        private val context: Context,
        private val callback: HeightResultCallback?
    ) : OnSuccessListener<Void> {

        override fun onSuccess(v: Void?) {
            Log.d("GoogleFitDataManager", "height = ${height}, time = ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageManager.getCurrentLocale()).format(Date(time))}, 数据插入成功！")
            ActionTracker.trackEvent(context, "Insert height to fit", "success")
            callback?.onHeightResult(HeightInfo(height, time))
        }
    }

    /**
     * Turns a failed height insert into a tracked error event and onFailed.
     */
    class HeightInsertFailureListener(private val context: Context,
                                      private val callback: HeightResultCallback?) : OnFailureListener {

        override fun onFailure(e: Exception) {
            Log.e("GoogleFitDataManager", "error", e)
            ActionTracker.trackEvent(context, "Insert height to fit", "error, ${e.message}")
            callback?.onFailed()
        }
    }

    /**
     * On a successful weight insert, echoes the written weight and time through onWeightResult.
     */
    class WeightInsertSuccessListener(
        private val weight: Float,
        private val time: Long,
        private val context: Context,
        private val callback: WeightResultCallback?
    ) : OnSuccessListener<Void> {

        override fun onSuccess(v: Void?) {
            Log.d("GoogleFitDataManager", "weight = ${weight}, time = ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LanguageManager.getCurrentLocale()).format(Date(time))}, 数据插入成功！")
            ActionTracker.trackEvent(context, "Insert weight to fit", "success")
            callback?.onWeightResult(WeightInfo(weight, time))
        }
    }

    /**
     * Turns a failed weight insert into a tracked error event and onFailed.
     */
    class WeightInsertFailureListener(private val context: Context,
                                      private val callback: WeightResultCallback?) : OnFailureListener {

        override fun onFailure(e: Exception) {
            Log.e("GoogleFitDataManager", "error", e)
            ActionTracker.trackEvent(context, "Insert weight to fit", "error, ${e.message}")
            callback?.onFailed()
        }
    }

    /**
     * Chains the two syncs: reads the Fit weight, may write the app weight, then runs the gated
     * workout sync through WeightSyncListener.
     */
    fun syncWeightAndWorkouts(context: Context, appWeightInfo: WeightInfo, syncListener: FitConnectCallback?) {
        readWeightFromFit(context, WeightSyncListener(appWeightInfo, context, syncListener))
    }

    /**
     * Unlike syncWeight, a Fit value is never passed back to the app here; the only outcomes are
     * writing the app weight or skipping it, each followed by the workout sync.
     */
    class WeightSyncListener(private val appWeightInfo: WeightInfo,
                             private val context: Context,
                             private val syncListener: FitConnectCallback?) : WeightCallback {

        override fun onWeight(weightInfo: WeightInfo) {
            // The write is skipped when the weights are equal or the app value is not newer,
            // including a tie in time.
            if (appWeightInfo.weight == weightInfo.weight ||
                appWeightInfo.time <= weightInfo.time) {
                Log.d("GoogleFitDataManager", "无需将体重数据写入GoogleFit，$appWeightInfo")
                // Both onStart, which means nothing needed inserting, and onStop, which means all
                // inserts finished, reach syncListener as onStop; if trySyncWorkouts' checks fail
                // or an insert errors, syncListener is never called.
                GoogleFitDataManager.trySyncWorkouts(context, object :
                    FitConnectCallback {
                    override fun onStart() {
                        syncListener?.onStop()
                    }

                    override fun onStop() {
                        syncListener?.onStop()
                    }
                })
            } else {
                Log.d("GoogleFitDataManager", "将app的体重数据写入GoogleFit，$appWeightInfo")
                // The workout sync follows a successful write only (onWeightResult). On a failed
                // weight insert, workouts are not synced and syncListener is not notified.
                insertWeight(
                    context,
                    appWeightInfo.weight,
                    appWeightInfo.time,
                    object : WeightResultCallback {
                        override fun onFailed() {}

                        // Runs only after Fit confirms the weight write, so the workout sync
                        // always starts after the weight insert has finished.
                        override fun onWeightResult(weightInfo: WeightInfo) {
                            GoogleFitDataManager.trySyncWorkouts(context, object :
                                FitConnectCallback {
                                override fun onStart() {
                                    syncListener?.onStop()
                                }

                                override fun onStop() {
                                    syncListener?.onStop()
                                }
                            })
                        }
                    })
            }
        }
    }
}
