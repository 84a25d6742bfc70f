/*
 * Fetches one workout's data as a zip, extracts it, verifies it and records its version, all
 * driven by messages on a per-task HandlerThread. start launches the thread and sends message 0.
 * Message 1 resolves the version from a remote config string, message 3 downloads the zip from the
 * server URL, and message 2 extracts it. Progress from the download and extraction stages is
 * combined by a ProgressTracker, and results, errors and progress are posted to
 * WorkoutVersionStore's handler for the listener. A success or an error ends in release, which
 * marks the task cancelled, stops the thread and reports the id to the finish callback.
 */
package com.cylalor.workouthelper.e;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zaldadex.workout.commonutils.system.AppConfig;
import com.google.firebase.storage.FileDownloadTask;
import com.cylalor.workouthelper.WorkoutHelper;
import com.cylalor.workouthelper.config.WorkoutUrls;
import com.cylalor.workouthelper.download.DownloadListenerAdapter;
import com.cylalor.workouthelper.download.DownloadTask;
import com.cylalor.workouthelper.download.FileDownloader;
import com.cylalor.workouthelper.data.WorkoutVersionStore;
import com.cylalor.workouthelper.utils.DebugLogger;
import com.cylalor.workouthelper.utils.NetworkUtil;
import com.cylalor.workouthelper.utils.ProgressTracker;
import com.cylalor.workouthelper.utils.WorkoutFileUtil;
import com.cylalor.workouthelper.utils.WorkoutLogger;
import com.cylalor.workouthelper.utils.ZipExtractor;
import com.obrobex.firebase_analytics.ErrorReporter;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class WorkoutDownloadTask extends BaseTask {

    private Context taskContext;
    private FileDownloadTask storageTask;
    private HandlerThread thread;
    private CountDownLatch latch;
    private OnTaskFinishListener callback;
    private WorkoutHelper.ProgressCallback listener;
    /**
     * Set by release and cleared by start. Once it is true, notifySuccess and notifyError do
     * nothing, and messages that wait on the latch stop without further work.
     */
    private boolean cancelled = false;
    /**
     * Package-private so the listener classes can feed it download fractions. It stays null until
     * startDownload creates it, and each use in the shown code checks it for null first.
     */
    ProgressTracker progressTracker;

    /**
     * Created by initHandler on the download thread's looper, and every sender checks it for null
     * before posting.
     */
    Handler workoutHandler;

    public WorkoutDownloadTask(Context context, DownloadParams info,
                               OnTaskFinishListener callback) {
        super(context, info);
        taskContext = context;
        this.callback = callback;

        // The thread is named after the workout id and is started only in start, so no message is
        // handled before then.
        thread = new HandlerThread("download_thread:" + info.getId());
    }

    /**
     * The completion work runs once the extractor has finished. It deletes the zip, checks the
     * extracted data, and records the version only if the check passes.
     */
    private void unzipWorkout(final Context context, final long id, final int index, final File zipFile) {
        // Extracts the archive into the directory that holds it, so the zip and its contents share
        // a folder until onFinish deletes the zip.
        new ZipExtractor(zipFile.getAbsolutePath(), zipFile.getParentFile().getAbsolutePath(), new ZipExtractor.ExtractListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                if (progressTracker != null) {
                    progressTracker.finish();
                }
                if (context == null) {
                    notifyError("context is null");
                }

                if (zipFile != null) {
                    // The zip is deleted before the data check runs, so after a failed check the
                    // archive is gone as well.
                    zipFile.delete();
                }

                // The index here is the version number, either chosen in message 1 or taken from
                // the params. The zip was named with the same id and index that this check uses.
                boolean fileError = !WorkoutFileUtil.isDataComplete(context, id, index);

                if (fileError) {
                    WorkoutLogger.logZipError(id, index, "download success,but file is error");
                    notifyError("download success,but file is error");
                } else {
                    // 记录缓存版本号
                    Map<Long,Integer> maps = new ConcurrentHashMap<>();
                    // Example: workout 12 extracted at index 3 passes the map {12=3} to
                    // mergeLocalVersions and then calls saveVersion(context, 12, 3).
                    maps.put(id, index);
                    WorkoutVersionStore.mergeLocalVersions(context, maps);
                    WorkoutVersionStore.saveVersion(context, id, index);

                    WorkoutLogger.logZipSuccess(id, index);
                    notifySuccess();
                }
            }


            @Override
            public void onError(Exception e) {
                // An extraction failure ends the task through notifyError, which posts the error
                // and then calls release.
                String errorMsg = "ZipThread error:" + e.getMessage();
                WorkoutLogger.logZipError(id, index, errorMsg);
                notifyError(errorMsg);
            }

            @Override
            public void onProgress(int progress) {
                if (progressTracker != null) {
                    // The extractor reports whole percentages, and dividing by 100f gives the 0 to
                    // 1 fraction the tracker takes, so 40 becomes 0.4.
                    progressTracker.setExtractProgress(progress/100f);
                }
            }
        }).extract();
    }

    /**
     * Returns the installed app's versionName for the server URL, or an empty string when the
     * package lookup fails.
     */
    private String getVersionName(){
        try {
            PackageInfo packageInfo = taskContext.getPackageManager().getPackageInfo(taskContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void initHandler() {
        // After release has set thread to null there is no looper to bind to, so no handler is
        // created.
        if (thread == null) {
            return;
        }
        // The handler runs on the task's own thread, so messages are handled one at a time and
        // latch.await blocks only this thread.
        workoutHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 0, sent by start, runs startDownload on this thread instead of the
                    // caller's.
                    case 0:
                        startDownload();
                        break;
                    case 1:
                        // Message 1 carries the remote config string from fetchRemoteConfig, and
                        // the tracker is stopped before the version is looked up.
                        if (progressTracker != null) {
                            progressTracker.stop();
                        }
                        DebugLogger.log("onSuccess:"+msg.obj);
                        // When a latch is set, handling waits here until release counts it down.
                        // The cancelled check below then ends the message.
                        try {
                            if( latch != null) {
                                latch.await();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (cancelled) {
                            break;
                        }

                        // A negative result means the config has no entry for this workout id.
                        int version = WorkoutVersionStore.getRemoteVersion(taskContext, getInfo().getId(), (String)msg.obj);
                        if (version >= 0) {
                            // When isForced() is true and the workout is already available, a
                            // remote version no newer than the local one ends the task as a
                            // success without a download. For example, remote 3 against local 3
                            // succeeds, while remote 4 against local 3 downloads.
                            if (getInfo().isForced() && WorkoutHelper.getInstance().isAvailable(taskContext, getInfo().getId())) {
                                if (version <= WorkoutVersionStore.getLocalVersions(taskContext).get(getInfo().getId())) {
                                    // 已拥有最新版本的动作
                                    notifySuccess();
                                    break;
                                }
                            }
                            // The remote version is passed as the index, so the zip path, the
                            // server URL's id suffix and the saved version all use it.
                            downloadWorkout(taskContext, getInfo().getId(), version);
                        } else {
                            String errorMsg = "remoteconfig don't have workoutId:" + getInfo().getId();
                            // Index -1 marks that no version was resolved.
                            WorkoutLogger.logDownloadError(getInfo().getId(), -1, errorMsg, getInfo().shouldDownload());
                            notifyError(errorMsg);
                        }
                        break;
                    case 2:
                        // Message 2 carries the downloaded zip in obj and its index in arg1. It is
                        // sent by DownloadSuccessListener or by the server download below.
                        try {
                            if( latch != null) {
                                latch.await();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cancelled) {
                            break;
                        }
                        // The catch sends a synchronous failure in starting extraction down the
                        // same error path as the extractor's onError.
                        try {
                            unzipWorkout(taskContext, getInfo().getId(), msg.arg1, (File)msg.obj);
                        } catch (Exception e) {
                            String errorMsg = "ZipThread error:" + e.getMessage();
                            WorkoutLogger.logZipError(getInfo().getId(), msg.arg1, errorMsg);
                            notifyError(errorMsg);
                            e.printStackTrace();
                        }

                        break;
                    // Message 3 comes from DownloadErrorListener or from downloadWorkout, with the
                    // target zip file in obj and the index in arg1.
                    case 3:
                        // 从内置服务器下载
                        WorkoutLogger.logServerDownloadBegin(getInfo().getId(), getInfo().shouldDownload());
                        DownloadTask task = new FileDownloader();
                        task.setFile((File) msg.obj);
                        final int index = msg.arg1;
                        // Example: for workout 12 at index 3 the query ends with &id=12_3. It
                        // follows the package name and the app versionName, which is empty if the
                        // lookup failed.
                        final String url = WorkoutUrls.getDownloadUrl() +
                                "?pkg="+taskContext.getPackageName() +
                                "&version="+ getVersionName() +
                                "&id="+getInfo().getId()+"_"+index;
                        task.setUrl(url);
                        task.setListener(new DownloadListenerAdapter(){
                            @Override
                            public void onError(Throwable t) {
                                // String concatenation turns a null message into the text null
                                // instead of passing a null reference on.
                                String errorMsg = t.getMessage()+"";
                                WorkoutLogger.logServerDownloadError(getInfo().getId(), index, errorMsg, getInfo().shouldDownload());
                                ErrorReporter.logError(taskContext, t);
                                DebugLogger.log("download workout from server error");
                                notifyError(errorMsg);
                            }

                            @Override
                            public void onComplete(File file) {
                                WorkoutLogger.logServerDownloadSuccess(getInfo().getId(), index, getInfo().shouldDownload());
                                DebugLogger.log("download workout from server success");

                                // A successful server download re-enters this handler as message
                                // 2, so extraction runs on this thread just as it does after a
                                // storage download.
                                if (workoutHandler != null) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = file;
                                    msg.arg1 = index;
                                    workoutHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onProgress(long cur, long max) {
                                // Float division gives 512 of 2048 bytes as 0.25, and a max of 0
                                // yields NaN or Infinity rather than throwing.
                                float status = (float)cur/max;
                                DebugLogger.log("onDownloadProgress from server: " + status);
                                if (progressTracker == null) {
                                    return;
                                }
                                progressTracker.setDownloadProgress(status);
                            }
                        });

                        DebugLogger.log("download workout from server start");

                        task.run();
                        break;
                }
            }
        };
    }

    private void startDownload() {
        // When isEnabled() is false and the workout is already available, the task succeeds at
        // once without checking the network.
        if (!getInfo().isEnabled() && WorkoutHelper.getInstance().isAvailable(taskContext,getInfo().getId())) {
            notifySuccess();
            return;
        }

        if (!NetworkUtil.isNetworkConnected(taskContext)) {
            notifyError("Network is error");
            return;
        }

        WorkoutLogger.logDownloadBegin(getInfo().getId(), getInfo().shouldDownload());

        // The tracker reports combined progress as an int through notifyProgress, which posts it
        // to the listener on WorkoutVersionStore's handler.
        progressTracker = new ProgressTracker(WorkoutVersionStore.getHandler(), new ProgressTracker.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                notifyProgress(progress);
            }
        });
        progressTracker.startFirstStage();

        // A non-negative index in the params is used as the version directly. Otherwise the remote
        // config is fetched, and its result comes back to this thread as message 1.
        if (getInfo().getIndex() >= 0) {
            downloadWorkout(taskContext, getInfo().getId(), getInfo().getIndex());
        } else {
            WorkoutVersionStore.fetchRemoteConfig(taskContext, true,
                    new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String remoteConfig) {
                            // The fetch callback only hands the config string to the handler, so
                            // the version lookup runs on the download thread.
                            if (workoutHandler != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = remoteConfig;
                                workoutHandler.sendMessage(msg);
                            }
                        }
                    });
        }
    }

    private void downloadWorkout(Context context, final long id, final int index) {
        final File file;
        try {
            // The zip path depends on both id and index, and a null path ends the task as an error
            // before any download starts.
            file = WorkoutFileUtil.getZipFile(context, id, index);
            if (file == null) {
                WorkoutLogger.logDownloadError(id, index, "Workout download downloadFile null", getInfo().shouldDownload());
                notifyError("Workout download downloadFile null");
                return;
            }

            long timeout = AppConfig.getDefaultTimeout();
            // The block runs at once through invoke(). It logs a firebase timeout and sends
            // message 3, so the download proceeds from the server with the same file and index.
            new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    WorkoutLogger.logDownloadError(getInfo().getId(), index, "firebase timeout", getInfo().shouldDownload());
                    if (workoutHandler != null) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = file;
                        msg.arg1 = index;
                        workoutHandler.sendMessage(msg);
                    }
                    return null;
                }
            }.invoke();
        } catch (Exception e) {
            e.printStackTrace();
            WorkoutLogger.logDownloadError(id, index, "download:" + e.getMessage(), getInfo().shouldDownload());
            ErrorReporter.logError(context, e);
            notifyError("download:" + e.getMessage());
        }
    }

    public void setListener(WorkoutHelper.ProgressCallback listener) {
        this.listener = listener;
    }

    /**
     * Sets cancelled first so that waiting messages and later notify calls stop. It then cancels a
     * running storage task, quits the thread and reports the id to the finish callback.
     */
    public void release() {
        cancelled = true;

        // Counting down under the class-wide lock lets a handler thread blocked in latch.await
        // continue and see cancelled.
        synchronized (WorkoutDownloadTask.class) {
            if (latch != null) {
                latch.countDown();
            }
        }

        try {
            if (storageTask != null && !storageTask.isComplete()) {
                storageTask.cancel();
            }
            if (thread != null) {
                thread.quit();
                // With thread nulled, a later start does not start the thread again and
                // initHandler creates no handler.
                thread = null;
            }
            if (callback != null) {
                callback.onFinish(getInfo().getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the listener last means progress posts still queued on WorkoutVersionStore's
        // handler find no listener when they run.
        clearListener();
    }

    /**
     * Returns early once cancelled. Otherwise the listener gets the error on WorkoutVersionStore's
     * handler, and release follows in the same runnable, so the listener is called before it is
     * cleared.
     */
    private void notifyError(final String errorMsg) {
        if (cancelled) {
            return;
        }
        WorkoutVersionStore.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
                release();
            }
        });
    }

    /**
     * Unlike the other two notifiers, this one neither checks cancelled nor releases, and the
     * listener is read only when the runnable runs.
     */
    private void notifyProgress(final int progress) {
        WorkoutVersionStore.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * Works like notifyError, delivering onComplete first and then releasing in the same runnable.
     */
    private void notifySuccess() {
        if (cancelled) {
            return;
        }
        WorkoutVersionStore.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete();
                }
                release();
            }
        });
    }

    @Override
    public void start() {
        // Resetting cancelled lets a constructed task begin. The thread must be started before
        // initHandler because the handler needs the thread's looper.
        cancelled = false;
        if (thread != null) {
            thread.start();
            initHandler();
        }
        if (workoutHandler != null) {
            workoutHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public DownloadParams getInfo() {
        return (DownloadParams) super.getInfo();
    }

    /**
     * Returns 0 before startDownload creates the tracker, or if reading the tracker throws.
     */
    public int getProgressValue(){
        try {
            if (progressTracker != null) {
                return progressTracker.getProgress();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void clearListener() {
        this.listener = null;
    }

    public static class DownloadParams extends TaskInfo {

        private long id;
        /**
         * A negative index makes startDownload resolve the version from the remote config instead
         * of downloading that index directly.
         */
        private int index;
        private boolean enabled;
        private boolean forced;

        public DownloadParams(long id, int index, boolean forced, boolean enabled) {
            this.id = id;
            this.index = index;
            this.forced = forced;
            this.enabled = enabled;
        }

        @Override
        public long getId() {
            return id;
        }

        public int getIndex() {
            return index;
        }

        public boolean isForced() {
            return enabled;
        }

        public boolean shouldDownload() {
            return forced && !enabled;
        }

        public boolean isEnabled() {
            return forced;
        }
    }
}
