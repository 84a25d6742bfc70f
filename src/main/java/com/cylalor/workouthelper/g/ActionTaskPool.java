/*
 * Task pool for WorkoutDownloadTask requests described by DownloadParams. It builds each download
 * task with the finish listener that TaskPool supplies.
 */
package com.cylalor.workouthelper.g;

import android.content.Context;

import com.cylalor.workouthelper.e.BaseTask;
import com.cylalor.workouthelper.e.WorkoutDownloadTask;

public class ActionTaskPool extends TaskPool<WorkoutDownloadTask, WorkoutDownloadTask.DownloadParams> {
  public ActionTaskPool(int mMaxSize) {
    super(mMaxSize);
  }

  @Override
  public WorkoutDownloadTask createTask(Context context, WorkoutDownloadTask.DownloadParams params, BaseTask.OnTaskFinishListener listener) {
    return new WorkoutDownloadTask(context, params, listener);
  }

  public synchronized WorkoutDownloadTask getOrCreateActionTask(Context context, long actionId, int size, boolean isNew, boolean isRemote) {
    // Params are built fresh on each call; only their getId() is used to decide whether a running
    // task is returned.
    return this.getOrCreateTask(context, new WorkoutDownloadTask.DownloadParams(actionId, size, isNew, isRemote));
  }
}
