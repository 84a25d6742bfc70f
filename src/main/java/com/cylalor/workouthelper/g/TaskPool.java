/*
 * Deduplicates and throttles tasks. A request whose id is already running returns that task;
 * otherwise a new task starts at once if fewer than maxSize are running, or joins a first-in,
 * first-out waiting list. When a task reports that it has finished, its id leaves the running map
 * and the oldest waiting task moves in and starts.
 */
package com.cylalor.workouthelper.g;

import android.content.Context;

import com.cylalor.workouthelper.e.BaseTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TaskPool<T extends BaseTask,M extends BaseTask.TaskInfo> {
  /**
   * 执行池
   */
  private Map<Long, T> tasks = new ConcurrentHashMap<>();
  /**
   * 等待队列
   */
  private List<T> waitingTasks = new CopyOnWriteArrayList<>();
  /**
   * 最大任务数
   */
  private int maxSize;

  public TaskPool(int mMaxSize) {
    this.maxSize = mMaxSize;
  }

  public synchronized T getOrCreateTask(Context context,M info) {
    //函数的调用 这里可能会有多线程创建任务，需要进行同步
    T task = tasks.get(info.getId());
    if (task != null) {
      //已存在相同任务
    } else {
      //不存在相同任务
      //创建一个新任务
      task = createTask(context, info, new BaseTask.OnTaskFinishListener() {
        @Override
        public void onFinish(long taskId) {
          //任务池的操作设置同步锁，防止并发时操作异常
          synchronized (TaskPool.class) {
            try {
              //清掉用标记
              tasks.remove(taskId);
              // Example: with maxSize 5 and 5 tasks running, a sixth request waits. The first task
              // to finish promotes it, which keeps the running count at 5.
              if (waitingTasks.size() > 0) {
                T task = waitingTasks.get(0);
                if (task != null) {
                  tasks.put(task.getInfo().getId(), task);
                  waitingTasks.remove(0);
                  task.start();
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      });
      synchronized (TaskPool.class) {
        try {
          if (tasks.size() >= maxSize) {
            //超过最大处理数量，进入队列等待处理
            waitingTasks.add(task);
          } else {
            tasks.put(info.getId(), task);
            task.start();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return task;
  }

  public abstract T createTask(Context context,M info,BaseTask.OnTaskFinishListener listener);
}
