/*
 * Completes a suspended user-data delete when the storage task succeeds: it logs the outcome and
 * resumes the stored continuation with a success result (code 1, empty message).
 */
package caldarex.core.lg.sync;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.Result;
import kotlin.coroutines.Continuation;

final class SuccessListener<TResult> implements OnSuccessListener<Void> {
    final Continuation continuation;

    @Override
    public final void onSuccess(Void result) {
      SyncLog.instance.logInfo("delete user data success");
      Continuation cont = this.continuation;
      SyncResult status = SyncResult.Companion.success();
      Result.Companion resultCompanion = Result.Companion;
      cont.resumeWith(status);
    }

  SuccessListener(Continuation continuation) {
    this.continuation = continuation;
  }
}
