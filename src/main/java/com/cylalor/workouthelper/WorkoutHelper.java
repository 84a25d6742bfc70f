/*
 * Acts as the app-wide entry point for workout data: init stores a static WorkoutConfig, sets
 * Firebase Storage retry limits, registers bundled video paths with WorkoutFileCache and starts
 * version syncing and a remote config refresh in WorkoutVersionStore. getInstance refuses to hand
 * out the singleton until init has stored a config, so init must run first, from an Application on
 * the main thread. The instance methods then read that shared config and delegate loading to
 * TaskManager, WorkoutLoadTask, WorkoutFileCache and WorkoutVersionStore.
 */
package com.cylalor.workouthelper;

import android.app.Application;
import android.content.Context;

import com.zaldadex.workout.commonutils.system.AppConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.zj.lib.guidetips.GuideTipsLoader;
import com.cylalor.workouthelper.data.WorkoutFileCache;
import com.cylalor.workouthelper.data.WorkoutVersionStore;
import com.cylalor.workouthelper.e.TaskManager;
import com.cylalor.workouthelper.e.WorkoutLoadTask;
import com.cylalor.workouthelper.h.ActionTaskHelper;
import com.cylalor.workouthelper.h.WorkoutTaskHelper;
import com.cylalor.workouthelper.utils.WorkoutConfig;
import com.cylalor.workouthelper.utils.WorkoutDataUtils;
import com.cylalor.workouthelper.utils.WorkoutLogger;
import com.cylalor.workouthelper.vo.WorkoutData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WorkoutHelper {
    /**
     * Set only by init; the instance methods read it without checks and rely on getInstance having
     * called checkInit.
     */
    private static WorkoutConfig config;
    private static WorkoutHelper instance;
    private String storagePath;

    private WorkoutHelper() {
    }

    /**
     * Creates the singleton lazily, then throws unless init has already stored a config.
     */
    public static WorkoutHelper getInstance() {
        if (instance == null) {
            instance = new WorkoutHelper();
        }
        checkInit();
        return instance;
    }

    private boolean isInFileCache(long workoutId) {
        return WorkoutFileCache.contains(workoutId);
    }

    private boolean isInConfigCache(Context context, long workoutId) {
        return WorkoutVersionStore.hasVersion(context, workoutId);
    }

    /**
     * The checks run outermost first: a non-Application context fails with the Application message
     * before the thread is examined. A null config is assigned before the null check, so after
     * that throw getInstance still reports the missing init.
     */
    public static void init(Context context, WorkoutConfig workoutConfig) {
        if (context instanceof Application) {
            if (WorkoutDataUtils.isMainThread()) {
                config = workoutConfig;
                try {
                    // Firebase setup errors are logged and swallowed so the rest of init still
                    // runs.
                    FirebaseStorage.getInstance().setMaxOperationRetryTimeMillis(AppConfig.getDefaultTimeout());
                    FirebaseStorage.getInstance().setMaxDownloadRetryTimeMillis(AppConfig.getLongTimeout());
                    FirebaseStorage.getInstance().setMaxUploadRetryTimeMillis(AppConfig.getShortTimeout());
                } catch (Exception e) {
                    e.printStackTrace();
                    WorkoutLogger.logException(e.getMessage());
                }
                if (config != null) {
                    GuideTipsLoader.INSTANCE.initSupportLanguages(context, workoutConfig.getName());
                    // Bundled video paths are registered first so isAvailable can answer from the
                    // file cache; syncVersions then works on a background thread, and
                    // refreshRemoteConfig fills the remote version map when its callback fires.
                    WorkoutFileCache.addPaths(config.getVideoPaths());
                    WorkoutVersionStore.syncVersions(context);
                    WorkoutVersionStore.refreshRemoteConfig(context);
                    return;
                }
                throw new RuntimeException("WorkoutConfig in null");
            }
            throw new RuntimeException("Must in UiThread");
        }
        throw new RuntimeException("Init must in Application");
    }

    private static void checkInit() {
        if (config == null) {
            throw new RuntimeException("must init");
        }
    }

    /**
     * Same TaskManager call as loadWorkoutRefreshed except that both trailing flags are false.
     */
    public ActionTaskHelper loadWorkout(Context context, long workoutId) {
        return TaskManager.getInstance().getActionTask(context, workoutId, -1, false, false);
    }

    public ActionTaskHelper loadWorkoutRefreshed(Context context, long workoutId) {
        return TaskManager.getInstance().getActionTask(context, workoutId, -1, true, true);
    }

    /**
     * Paths that WorkoutDataUtils.isAssetPath accepts are opened from the app assets after their
     * prefix is stripped; anything else is opened as a file system path. The caller must close the
     * returned stream.
     */
    public InputStream openInputStream(Context context, String path) throws IOException {
        if (WorkoutDataUtils.isAssetPath(path)) {
            return context.getAssets().open(WorkoutDataUtils.stripAssetPrefix(path));
        }
        return new FileInputStream(path);
    }

    public String getApiKey() {
        return config.getFolder();
    }

    public String getStoragePath() {
        return this.storagePath;
    }

    public String getLanguage() {
        return config.getPath();
    }

    public ConfigProvider getConfigProvider() {
        return config.getActionConfig();
    }

    /**
     * True when init registered a bundled path for the id, otherwise when the stored workout
     * config records a local version for it.
     */
    public boolean isAvailable(Context context, long workoutId) {
        if (isInFileCache(workoutId)) {
            return true;
        }
        return isInConfigCache(context, workoutId);
    }

    /**
     * False until the config carries a ConfigProvider, then whatever its hasConfig reports.
     */
    public boolean isReady() {
        if (config.getActionConfig() != null) {
            return config.getActionConfig().hasConfig();
        }
        return false;
    }

    public boolean isDebug() {
        return config.isLocked();
    }

    public WorkoutTaskHelper loadWorkoutData(Context context, long workoutId, int workoutVersionId, boolean isRefresh) {
        WorkoutLogger.logLoadBegin(workoutId);
        return TaskManager.getInstance().getWorkoutTask(context, workoutId, config.isDownloaded(), config.getUrl(), workoutVersionId, null, isRefresh);
    }

    /**
     * Runs WorkoutLoadTask.loadWorkout synchronously on the calling thread and hands it the
     * application context rather than the caller's context.
     */
    public WorkoutData loadWorkoutInfo(Context context, long workoutId, int workoutVersionId) {
        WorkoutLogger.logLoadBegin(workoutId);
        return new WorkoutLoadTask(context.getApplicationContext(), new WorkoutLoadTask.WorkoutLoadParams(workoutId, config.isDownloaded(), workoutVersionId, true, config.getUrl(), null, config.isVisible()), null).loadWorkout();
    }

    public interface ConfigProvider {
        boolean hasConfig();

        void onConfigValue(String key, String value);
    }

    public interface ProgressCallback {
        void onError(String message);

        void onProgress(int progress);

        void onComplete();
    }

    public interface WorkoutCallback {
        void onError(String error);

        void onSuccess(WorkoutData workout);
    }
}
