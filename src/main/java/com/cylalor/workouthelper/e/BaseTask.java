/*
 * Defines the base for pooled tasks: each holds a context and a TaskInfo whose id identifies it,
 * starts through start(), and reports completion by id through OnTaskFinishListener.
 */
package com.cylalor.workouthelper.e;

import android.content.Context;

public abstract class BaseTask {
  protected Context context;
  private TaskInfo info;

  public BaseTask(Context context, TaskInfo info) {
    this.context = context;
    this.info = info;
  }

  public TaskInfo getInfo() {
    return info;
  }

  /**
   * 启动任务
   */
  public abstract void start();

  public static abstract class TaskInfo {
    public abstract long getId();
  }

  public interface OnTaskFinishListener {
    /**
     * 任务完成的回调，同时通知外界下一个任务运行
     *
     * @param taskId 任务ID,用于在任务池中清掉已完成任务的句柄
     */
    void onFinish(long taskId);
  }

}
