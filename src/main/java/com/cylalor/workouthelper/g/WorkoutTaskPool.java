/*
 * Task pool for WorkoutLoadTask. getOrCreateWorkoutTask packs the workout request into
 * WorkoutLoadParams and lets TaskPool return a running task with the same id, or start or queue a
 * new one.
 */
package com.cylalor.workouthelper.g;

import android.content.Context;

import com.cylalor.workouthelper.e.BaseTask;
import com.cylalor.workouthelper.e.WorkoutLoadTask;
import com.cylalor.workouthelper.vo.ActionItem;

import java.util.List;

public class WorkoutTaskPool extends TaskPool<WorkoutLoadTask, WorkoutLoadTask.WorkoutLoadParams> {

  public WorkoutTaskPool(int mMaxSize) {
    super(mMaxSize);
  }

  @Override
  public WorkoutLoadTask createTask(Context context, WorkoutLoadTask.WorkoutLoadParams params, BaseTask.OnTaskFinishListener listener) {
    return new WorkoutLoadTask(context, params, listener);
  }

  public synchronized WorkoutLoadTask getOrCreateWorkoutTask(Context context, long workoutId,boolean isLoadAction,int level,boolean isRemote,String lang,List<ActionItem> mActionItemList,boolean isNew) {
    // A second call whose params give the same id gets the running task, even if the level, lang
    // or action list differ.
    return this.getOrCreateTask(context, new WorkoutLoadTask.WorkoutLoadParams(workoutId,isLoadAction,level,isRemote,lang,mActionItemList,isNew));
  }
}
