package caldarex.core.lg.sync;

import android.content.Context;

import com.zaldadex.workout.commonutils.system.AppConfig;

public class SyncTask {
  /**
   * Read once when the task is created; subclasses reach it through getContext.
   */
  private final Context appContext = AppConfig.getAppContext();

  protected final Context getContext() {
    return appContext;
  }

  // Default implementation only reports a failure; subclasses supply the real sync.
  public Object sync(boolean isInit, kotlin.coroutines.Continuation<? super SyncResult> continuation) {
    return SyncResult.Companion.failure("请实现自己的同步逻辑");
  }
}
