/*
 * A single shared entry point that lazily builds one action download pool and one workout load
 * pool, each allowing five running tasks, and returns a helper wrapping the pooled task for the
 * requested id.
 */
package com.cylalor.workouthelper.e;

import android.content.Context;

import com.cylalor.workouthelper.g.ActionTaskPool;
import com.cylalor.workouthelper.g.WorkoutTaskPool;
import com.cylalor.workouthelper.h.ActionTaskHelper;
import com.cylalor.workouthelper.h.WorkoutTaskHelper;
import com.cylalor.workouthelper.vo.ActionItem;

import java.util.List;

/***
 * 任务分发器,决定运行何种任务
 * 任务需要判断是否执行，避免多次重复运行
 * 同时限制了下载任务的并行处理
 */
public class TaskManager {

  private static TaskManager instance;
  private ActionTaskPool actionPool;
  private WorkoutTaskPool workoutPool;

  private TaskManager() {
  }

  /**
   * The instance is created lazily under the class lock, so concurrent first calls share one
   * instance.
   */
  public static synchronized TaskManager getInstance() {
    if (instance == null) {
      instance = new TaskManager();
    }
    return instance;
  }


  /***
   * 获取下载任务
   * @return 下载任务处理句柄
   */
  public synchronized ActionTaskHelper getActionTask(Context context, long actionId, int size, boolean isNew, boolean isByVideoUrl) {
    //函数的调用 这里可能会有多线程创建任务，需要进行同步
    if (actionPool == null) {
      // The pool is created on the first request. Five is its limit of running tasks; further
      // requests wait in its queue.
      actionPool = new ActionTaskPool(5);
    }
    // The application context is passed so the pooled task does not keep the caller's context.
    WorkoutDownloadTask task = actionPool.getOrCreateActionTask(context.getApplicationContext(), actionId, size, isNew, isByVideoUrl);
    // A new helper is made on every call, while the task comes from the pool, which returns an
    // already running task with the same id.
    return new ActionTaskHelper(task);
  }

  public synchronized WorkoutTaskHelper getWorkoutTask(Context context, long workoutId, boolean isLoadAction, String lang, int level, List<ActionItem> actionItemList, boolean isNew) {
    if (workoutPool == null) {
      //初始化创建任务池
      workoutPool = new WorkoutTaskPool(5);
    }
    // isRemote is always passed as false here.
    WorkoutLoadTask task = workoutPool.getOrCreateWorkoutTask(context.getApplicationContext(), workoutId, isLoadAction, level, false, lang, actionItemList, isNew);
    return new WorkoutTaskHelper(task);
  }


}
