/*
 * Builds a WorkoutData for one day of a workout on a per-task HandlerThread and delivers it, or an
 * error message, on WorkoutVersionStore's handler. loadWorkout picks the source: an exercise list
 * given in the params, the built-in WorkoutFileCache, or files downloaded under the locally saved
 * version. Each source pairs the day's ActionItems with ExerciseVo tips and ActionFrames, and
 * mergeTips makes their units agree. Each failure path posts its own error and returns null. Both
 * outcomes end in release, which stops the thread and reports the id to the finish callback.
 */
package com.cylalor.workouthelper.e;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.guidetips.GuideTipsLoader;
import com.zj.lib.guidetips.GuideTipsLoader2;
import com.cylalor.workouthelper.WorkoutHelper;
import com.cylalor.workouthelper.data.WorkoutFileCache;
import com.cylalor.workouthelper.data.WorkoutVersionStore;
import com.cylalor.workouthelper.utils.NetworkUtil;
import com.cylalor.workouthelper.utils.WorkoutDataUtils;
import com.cylalor.workouthelper.utils.WorkoutFileUtil;
import com.cylalor.workouthelper.utils.WorkoutLogger;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;
import com.cylalor.workouthelper.vo.WorkoutItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkoutLoadTask extends BaseTask {

    /**
     * Bound to the load thread's looper by initHandler, and null until start runs.
     */
    private Handler handler;
    private OnTaskFinishListener callback;
    private HandlerThread thread;
    private WorkoutHelper.WorkoutCallback listener;

    public WorkoutLoadTask(Context context, WorkoutLoadParams workoutParams,
                           OnTaskFinishListener callback) {
        super(context, workoutParams);
        this.callback = callback;
        // Started only in start, and quit and nulled by release.
        thread = new HandlerThread("load_thread:" + workoutParams.getId());
    }

    private void mergeTips(ExerciseVo exerciseVo, ActionItem item) {
        if (exerciseVo == null || item == null) {
            return;
        }

        // The item's unit wins when set and is copied into the tip; otherwise the item takes the
        // tip's unit. Example: an item unit of null and a tip unit of "s" leave both as "s".
        String unit;
        if (item.unit != null) {
            unit = item.unit;
            exerciseVo.unit = unit;
        } else {
            unit = exerciseVo.unit;
            item.unit = unit;
        }

        // A unit of "s" turns alternation2 off. TextUtils.equals treats a null unit as unequal, so
        // a null unit leaves alternation2 as it was.
        if (TextUtils.equals(exerciseVo.unit, "s")) {
            exerciseVo.alternation2 = false;
        }
    }

    private void initHandler() {
        if (thread == null) {
            return;
        }
        // Message 0 is the only message handled, and the load and the posting of its result both
        // start on this thread.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        WorkoutData data = loadWorkout();
                        // A null result needs no handling here, because each loader has already
                        // posted its error.
                        if (data != null) {
                            notifySuccess(data);
                        }
                        break;
                }
            }
        };
    }

    private WorkoutData loadNativeWorkout() {
        List<WorkoutItem> dayVoList = WorkoutFileCache.loadWorkouts(context, getInfo().getId(), getInfo().hasProgress());

        // The index must lie between 0 and size-1, and a null list also fails. With 3 days, an
        // index of 3 or -1 falls through to the list error below.
        if (dayVoList != null && dayVoList.size() > getInfo().getIndex() && getInfo().getIndex() >= 0) {
            WorkoutItem item = dayVoList.get(getInfo().getIndex());
            if (item == null) {
                String errorMsg = "Native: " + getInfo().getId() + ": " + getInfo().getIndex() + " : DayVo error";
                WorkoutLogger.logLoadError(getInfo().getId(), -1, errorMsg);
                notifyError(errorMsg);
                return null;
            }
            // Passing true makes buildWorkout log errors and success for this path.
            return buildWorkout(item.actions, true);
        }

        String errorMsg = "Native: " + getInfo().getId() + ":List<DayVo> error";
        WorkoutLogger.logLoadError(getInfo().getId(), -1, errorMsg);
        notifyError(errorMsg);
        return null;
    }

    private WorkoutData buildWorkout(List<ActionItem> actionList, boolean report) {
        // All tips for the requested language are loaded, and only the ids used by the actions are
        // kept below.
        Map<Integer, ExerciseVo> allExerciseMap = GuideTipsLoader.INSTANCE.getTips(context, getInfo().getLanguage());

        Map<Integer, ExerciseVo> targetExerciseMap;
        Map<Integer, ActionFrames> targetFrameMap;
        if (allExerciseMap == null) {
            String errorMsg = "Native: " + getInfo().getId() + ":allExerciseMap error";
            if (report)
                WorkoutLogger.logLoadError(getInfo().getId(), -1, errorMsg);
            notifyError(errorMsg);
            return null;
        }

        targetExerciseMap = new HashMap<>();
        // Null items and actions without a tip are skipped, so targetExerciseMap may hold fewer
        // entries than actionList, which is still passed whole to WorkoutData.
        for (ActionItem item : actionList) {
            if (item == null) {
                continue;
            }
            int id = item.actionId;
            if (allExerciseMap.containsKey(id)) {
                ExerciseVo exerciseVo = allExerciseMap.get(id);
                if (exerciseVo == null)
                    continue;
                // mergeTips works on the result of copy() rather than on the object stored in
                // allExerciseMap.
                exerciseVo = exerciseVo.copy();
                mergeTips(exerciseVo, item);
                targetExerciseMap.put(id, exerciseVo);
            }
        }

        // isSoundOn is inverted, so sound off passes true. A null or empty frame map fails the
        // load.
        targetFrameMap = WorkoutDataUtils.buildVoMap(context, getInfo().isRemote(),
                WorkoutHelper.getInstance().getApiKey(),
                WorkoutHelper.getInstance().getLanguage(),
                targetExerciseMap,
                !getInfo().isSoundOn());
        if (targetFrameMap == null || targetFrameMap.size() <= 0) {
            if (report)
                WorkoutLogger.logLoadError(getInfo().getId(), -1, "Native: action image null");

            notifyError("Native: action image null");
            return null;
        }
        // When report is false, as for exercises given in the params, neither errors nor success
        // are logged, though errors still reach the listener.
        if (report) {
            WorkoutLogger.logLoadSuccess(getInfo().getId(), -1);
        }
        return new WorkoutData(getInfo().getId(), actionList, targetFrameMap, targetExerciseMap);
    }

    /**
     * Here index is the downloaded version used for file paths, while getInfo().getIndex() picks
     * the day within that version.
     */
    private WorkoutData loadFileWorkout(int index) {
        if (getInfo().getIndex() < 0) {
            String errorMsg = "loadFileWorkout: id" + getInfo().getId() + " indexDay error";
            WorkoutLogger.logLoadError(getInfo().getId(), index, errorMsg);
            notifyError(errorMsg);
            return null;
        }
        List<WorkoutItem> levels = WorkoutVersionStore.loadWorkouts(context, getInfo().getId(), index, getInfo().hasProgress());

        // With 4 days loaded, a day index of 4 or more fails here.
        if (levels.size() <= getInfo().getIndex()) {
            String errorMsg = "loadFileWorkout: id" + getInfo().getId() + " workoutDataList error";
            WorkoutLogger.logLoadError(getInfo().getId(), index, errorMsg);
            notifyError(errorMsg);
            return null;
        }

        WorkoutItem currentDay = levels.get(getInfo().getIndex());
        // A day with no actions is treated the same as a missing day.
        if (currentDay == null || currentDay.actions.size() <= 0) {
            String errorMsg = "loadFileWorkout: id" + getInfo().getId() + " DayVo error";
            WorkoutLogger.logLoadError(getInfo().getId(), index, errorMsg);
            notifyError(errorMsg);
            return null;
        }

        // Tips come from a language folder inside the version's directory. The device language is
        // used only when its file exists and is non-empty, so a missing or empty de file falls
        // back to en.
        final String folderPath = WorkoutFileUtil.getLevelDirPath(context, getInfo().getId(), index) + "language";
        final String language = GuideTipsLoader.INSTANCE.getLanguage(context);
        File file = new File(folderPath + File.separator + language);
        final String targetLanguage = file.exists() && file.length() != 0 ? language : "en";

        Map<Integer, ExerciseVo> exerciseVoMap = GuideTipsLoader2.loadExercises(context, folderPath, targetLanguage);
        if (exerciseVoMap == null || exerciseVoMap.size() <= 0) {
            String errorMsg = "loadFileWorkout: id" + getInfo().getId() + " exerciseVoMap error";
            WorkoutLogger.logLoadError(getInfo().getId(), index, errorMsg);
            notifyError(errorMsg);
            return null;
        }

        final String manMediaPath = WorkoutFileUtil.getManMediaPath(context, getInfo().getId(), index);
        final String womanMediaPath = WorkoutFileUtil.getWomanMediaPath(context, getInfo().getId(), index);

        // Frames are built from the downloaded man and woman media folders for every exercise in
        // exerciseVoMap, with the sound flag inverted as in buildWorkout.
        Map<Integer, ActionFrames> actionFramesMap = WorkoutDataUtils.buildVoMapInternal(context, getInfo().isRemote(),
                manMediaPath, womanMediaPath, exerciseVoMap, !getInfo().isSoundOn(), true);
        if (actionFramesMap == null || actionFramesMap.size() <= 0) {
            String errorMsg = "loadFileWorkout: id" + getInfo().getId() + " actionFrames error";
            WorkoutLogger.logLoadError(getInfo().getId(), index, errorMsg);
            notifyError(errorMsg);
            return null;
        }

        // Units are merged for the current day only.
        for (ActionItem item : currentDay.actions) {
            if (item == null) {
                continue;
            }
            // exerciseVoMap.get returns null for an action with no tip, and mergeTips then leaves
            // the item unchanged.
            mergeTips(exerciseVoMap.get(item.actionId), item);
        }

        // The result holds this day's actions with the version's full tip and frame maps.
        return new WorkoutData(getInfo().getId(), currentDay.actions, actionFramesMap, exerciseVoMap);
    }

    private WorkoutData loadDownloadedWorkout() {
        if (context == null) {
            WorkoutLogger.logLoadError(getInfo().getId(), -1, "context is null");
            notifyError("context is null");
            return null;
        }
        // With no saved version the workout has not been downloaded, so loading stops with an
        // error.
        if (!WorkoutVersionStore.hasVersion(context, getInfo().getId())) {
            WorkoutLogger.logLoadError(getInfo().getId(), -1, "no service workout in phone. need download");
            notifyError("no service workout in phone. need download");
            return null;
        }
        // The saved local version selects which downloaded files are read.
        int version = WorkoutVersionStore.getLocalVersions(context).get(getInfo().getId());
        WorkoutData data = loadFileWorkout(version);
        if (data != null) {
            WorkoutLogger.logLoadSuccess(getInfo().getId(), version);
        }
        // The update check runs after loading, and the loaded data, even null, is returned whether
        // or not a download is started.
        if (getInfo().isDefault() && WorkoutVersionStore.isUpdateAvailable(getInfo().getId(), version)) {
            // 检查是否有更新，如果有则更新下载
            if (NetworkUtil.isNetworkConnected(context)) {
                TaskManager.getInstance().getActionTask(context, getInfo().getId(),
                        WorkoutVersionStore.getVersion(getInfo().getId()), true, false);
            }
        }
        return data;
    }

    /**
     * The error goes to WorkoutVersionStore's handler and release follows in the same runnable, so
     * the listener hears it before being cleared. Unlike the download task, there is no cancelled
     * check.
     */
    private void notifyError(final String errorMsg) {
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

    private void notifySuccess(final WorkoutData data) {
        WorkoutVersionStore.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(data);
                }
                release();
            }
        });
    }

    @Override
    public void start() {
        // The thread must be running before initHandler because the handler needs its looper. Once
        // release has nulled the thread, no new thread is started.
        if (thread != null) {
            thread.start();
            initHandler();
        }
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public WorkoutLoadParams getInfo() {
        return (WorkoutLoadParams) super.getInfo();
    }

    public void clearListener() {
        this.listener = null;
    }

    public static class WorkoutLoadParams extends TaskInfo {

        private long id;
        private List<ActionItem> exercises;                //动作组合
        private String language = "en";
        private boolean remote;
        /**
         * The day's position within the loaded list, and the native and file loaders reject values
         * outside that list.
         */
        private int index;
        private boolean soundOn = false;
        /**
         * When true, loadDownloadedWorkout also looks for a newer remote version after loading.
         */
        private boolean defaultWorkout = true;
        private int progress = 0;

        public WorkoutLoadParams(long id, boolean remote,
                                 int index, boolean soundOn, String language,
                                 List<ActionItem> exercises, boolean defaultWorkout) {
            this.remote = remote;
            this.index = index;
            this.id = id;
            this.soundOn = soundOn;
            this.language = language;
            this.exercises = exercises;
            this.defaultWorkout = defaultWorkout;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public long getId() {
            return id;
        }

        public String getLanguage() {
            return language;
        }

        public List<ActionItem> getExercises() {
            return exercises;
        }

        public boolean hasProgress() {
            return this.progress > 0;
        }

        public boolean isRemote() {
            return remote;
        }

        public boolean isDefault() {
            return this.defaultWorkout;
        }

        public boolean isSoundOn() {
            return soundOn;
        }
    }

    /**
     * An exercise list in the params takes precedence over both stored sources. The chosen loader
     * runs on the calling thread and returns null after posting any error.
     */
    public WorkoutData loadWorkout() {
        WorkoutData data = null;
        if (getInfo().getExercises() != null) {
            data = buildWorkout(getInfo().getExercises(), false);
        } else {
            if (WorkoutFileCache.contains(getInfo().getId())) {
                // 从本地缓存读取
                data = loadNativeWorkout();
            } else {
                // 从下载文件读取
                data = loadDownloadedWorkout();
            }
        }
        return data;
    }

    public void setListener(WorkoutHelper.WorkoutCallback listener) {
        this.listener = listener;
    }

    /**
     * Quits the load thread, reports the id to the finish callback, then clears the listener. The
     * notifiers call it last, so it runs after the result has been delivered.
     */
    public void release() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }
        if (callback != null) {
            callback.onFinish(getInfo().getId());
        }
        clearListener();
    }
}
