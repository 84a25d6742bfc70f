/*
 * Fans out one workout load task's result to many callbacks: the constructor sets a proxy as the
 * task's listener, and the proxy forwards onSuccess or onError to every added listener. Unlike the
 * action helper, nothing is recorded, so a listener added after the result arrives gets no
 * callback. stopTask detaches the listener through the weakly held task.
 */
package com.cylalor.workouthelper.h;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cylalor.workouthelper.WorkoutHelper;
import com.cylalor.workouthelper.e.WorkoutLoadTask;
import com.cylalor.workouthelper.vo.WorkoutData;

public class WorkoutTaskHelper {

    /**
     * Weak, so the helper does not keep the task reachable; stopTask becomes a no-op once the task
     * is collected.
     */
    private WeakReference<WorkoutLoadTask> taskRef;
    /**
     * Copy-on-write, so listeners can be added while the proxy is iterating over the list.
     */
    private List<WorkoutHelper.WorkoutCallback> listeners = new CopyOnWriteArrayList<>();
    private final WorkoutHelper.WorkoutCallback listenerProxy = new WorkoutHelper.WorkoutCallback() {
        @Override
        public void onSuccess(WorkoutData data) {
            for (WorkoutHelper.WorkoutCallback listener : listeners) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }
        }

        @Override
        public void onError(String error) {
            for (WorkoutHelper.WorkoutCallback listener : listeners) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }
    };

    public WorkoutTaskHelper(WorkoutLoadTask workoutLoadTask) {
        if (workoutLoadTask != null) {
            workoutLoadTask.setListener(getListenerProxy());
        }
        taskRef = new WeakReference<>(workoutLoadTask);
    }

    public void addListener(WorkoutHelper.WorkoutCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public WorkoutHelper.WorkoutCallback getListenerProxy() {
        return listenerProxy;
    }

    /**
     * 任务取消
     */
    public void stopTask() {
        if (taskRef != null && taskRef.get() != null) {
            taskRef.get().clearListener();
        }
    }

}
