/*
 * Completes a suspended user-data delete when the storage task fails. A missing-object error
 * resumes the waiting continuation with a success result; any other error resumes it with a
 * failure that carries the exception message.
 */
package caldarex.core.lg.sync;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.coroutines.Continuation;

final class FailureListener implements OnFailureListener {
    final Continuation continuation;

  @Override
  public final void onFailure(Exception exception) {
    Intrinsics.checkParameterIsNotNull(exception, "it");
    // The data is already gone, which counts as a successful delete.
    if (exception instanceof StorageException && ((StorageException) exception).getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND) {
      SyncLog.instance.logInfo("user data has already deleted");
      Continuation cont = this.continuation;
      SyncResult status = SyncResult.Companion.success();
      Result.Companion resultCompanion = Result.Companion;
      cont.resumeWith(status);
    } else {
      // Any other storage or non-storage error ends the delete as a failure, and only its message
      // text reaches the caller.
      SyncLog.instance.logInfo("delete user data failed");
      Continuation cont = this.continuation;
      SyncResult status = SyncResult.Companion.failure(exception.getMessage());
      Result.Companion resultCompanion = Result.Companion;
      // The SyncResult goes to resumeWith as the resumed value itself, so the suspended caller
      // receives it as an ordinary return value.
      cont.resumeWith(status);
    }

  }

  FailureListener(Continuation continuation) {
    this.continuation = continuation;
  }
}
