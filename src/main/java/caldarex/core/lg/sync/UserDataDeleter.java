/*
 * Deletes the storage object at the remote backup path as a Kotlin suspend call and reports the
 * outcome as a SyncResult. With no network, or if setting up the delete throws, it resumes at once
 * with a failure. Otherwise the storage task's SuccessListener or FailureListener resumes it
 * later. All of these paths share one SafeContinuation, so the caller gets either the result right
 * away or the suspension marker.
 */
package caldarex.core.lg.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldadex.workout.commonutils.system.AppConfig;
import com.google.firebase.storage.StorageReference;

import caldarex.core.login.FirebaseUserHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

public final class UserDataDeleter {
  private final Context appContext = AppConfig.getAppContext();

  /**
   * Returns false when the connectivity service is not a ConnectivityManager or there is no active
   * network; otherwise it returns the active network's connected state.
   */
  private final boolean isNetworkConnected() {
    Object service = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean connected;
    if(service instanceof ConnectivityManager){
      NetworkInfo networkInfo = ((ConnectivityManager)service).getActiveNetworkInfo();
      connected = networkInfo != null && networkInfo.isConnected();
    } else{
      connected = false;
    }

    return connected;
  }

  // Deletes the user's remote data and resumes the continuation from the task listeners.
  final Object deleteUserDataInternal(Continuation<? super SyncResult> continuation) {
    // SafeContinuation lets the same object be resumed here synchronously or later from a
    // listener, and whichever resume happens decides what getOrThrow returns.
    final SafeContinuation cont = new SafeContinuation(IntrinsicsKt.intercepted(continuation));

    try {
      Object wrapped;
      Result.Companion resultCompanion;
      SyncResult status;
      if (!this.isNetworkConnected()) {
        status = SyncResult.Companion.failure("no network");
        resultCompanion = Result.Companion;
        wrapped = status;
        cont.resumeWith(wrapped);
      } else {
        SyncLog log = SyncLog.instance;
        Thread thread = Thread.currentThread();
        Intrinsics.checkExpressionValueIsNotNull(thread, "Thread.currentThread()");
        log.logInfo("start delete user data: " + thread.getName());
        StorageReference userDataRef = FirebaseUserHelper.getStorageReference().child(FirebaseUserHelper.getRemoteBackupPath());
        Intrinsics.checkExpressionValueIsNotNull(userDataRef, "firebaseStorage.child(\n …ePath()\n                )");
        userDataRef.delete().addOnSuccessListener(new SuccessListener(cont)).addOnFailureListener(new FailureListener(cont));
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      SyncResult status = SyncResult.Companion.failure(exception.getMessage());
      Result.Companion resultCompanion = Result.Companion;
      cont.resumeWith(status);
    }

    // If cont was already resumed above, this returns the SyncResult directly; otherwise it
    // returns COROUTINE_SUSPENDED and a listener's later resume delivers the result.
    Object result = cont.getOrThrow();
    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      DebugProbesKt.probeCoroutineSuspended(continuation);
    }

    return result;
  }

  public final Object deleteUserData(Continuation<? super SyncResult> continuation) {
    return deleteUserDataInternal(continuation);
  }
}
