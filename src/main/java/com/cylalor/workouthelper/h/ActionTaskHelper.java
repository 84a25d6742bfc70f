/*
 * Fans out one download task's progress to any number of callbacks. The constructor registers a
 * single proxy on the task; the proxy records the latest progress and forwards every event to the
 * listeners added so far, and addListener replays that progress to newcomers. The task is held
 * only weakly, so pauseTask, which detaches the task's listener, does nothing once the task is
 * gone.
 */
package com.cylalor.workouthelper.h;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cylalor.workouthelper.WorkoutHelper;
import com.cylalor.workouthelper.e.WorkoutDownloadTask;

/**
 *  监听到的进度回调，回调给外界
 */
public class ActionTaskHelper {
  private WeakReference<WorkoutDownloadTask> taskRef;
  /**
   * Copy-on-write, so a listener can be added while the proxy is iterating over the list.
   */
  private List<WorkoutHelper.ProgressCallback> listeners = new CopyOnWriteArrayList<>();
  /**
   * Seeded from the task's current value, so a helper made for a download that is already running
   * starts from where it is.
   */
  private int progress = 0;

  private final WorkoutHelper.ProgressCallback listenerProxy = new WorkoutHelper.ProgressCallback() {
    @Override
    public void onProgress(int progress) {
      ActionTaskHelper.this.progress = progress;
      for (WorkoutHelper.ProgressCallback listener : listeners) {
        if (listener != null) {
          listener.onProgress(progress);
        }
      }
    }

    @Override
    public void onComplete() {
      for (WorkoutHelper.ProgressCallback listener : listeners) {
        if (listener != null) {
          listener.onComplete();
        }
      }
    }

    @Override
    public void onError(String err) {
      for (WorkoutHelper.ProgressCallback listener : listeners) {
        if (listener != null) {
          listener.onError(err);
        }
      }
    }
  };

  public ActionTaskHelper(WorkoutDownloadTask task) {
    if (task != null) {
      //有任务才开始添加监听
      progress = task.getProgressValue();
      task.setListener(getListenerProxy());
    }
    this.taskRef = new WeakReference<>(task);
  }

  /**
   * 添加一个监听，并立即回调给最新的进度值
   *
   * @param listener 进度监听
   */
  public void addListener(WorkoutHelper.ProgressCallback listener) {
    if (listener != null) {
      // Late listeners get the latest recorded progress at once; a value of zero is not
      // replayed.
      if (progress > 0) {
        listener.onProgress(progress);
      }
      listeners.add(listener);
    }
  }

  public WorkoutHelper.ProgressCallback getListenerProxy() {
    return listenerProxy;
  }

  /**
   * 任务取消
   */
  public void pauseTask() {
    //将任务对我的监听断开
    if (taskRef != null && taskRef.get() != null) {
      taskRef.get().clearListener();
    }
  }


}
