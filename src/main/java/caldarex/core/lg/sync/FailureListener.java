package caldarex.core.lg.sync;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.coroutines.Continuation;

/**
 * Each callback resumes the continuation once, as success for already-deleted data and as failure
 * otherwise.
 */
final class FailureListener implements OnFailureListener {
    final Continuation continuation;

  @Override
  public final void onFailure(Exception it) {
    Intrinsics.checkParameterIsNotNull(it, "it");
    // Error code -13010: the data is already gone, which counts as a successful delete.
    if (it instanceof StorageException && ((StorageException) it).getErrorCode() == -13010) {
      SyncLog.instance.logInfo("user data has already deleted");
      Continuation cont = this.continuation;
      SyncResult status = SyncResult.Companion.success();
      Result.Companion resultCompanion = Result.Companion;
      Object wrapped = status;
      cont.resumeWith(wrapped);
    } else {
      SyncLog.instance.logInfo("delete user data failed");
      Continuation cont = this.continuation;
      // Any other error becomes a failure carrying the exception message, which may be null.
      SyncResult status = SyncResult.Companion.failure(it.getMessage());
      Result.Companion resultCompanion = Result.Companion;
      Object wrapped = status;
      cont.resumeWith(wrapped);
    }

  }

  FailureListener(Continuation continuation) {
    this.continuation = continuation;
  }
}
