package caldarex.core.lg.sync;

import com.google.firebase.storage.a0;

import g.a0.d.l;
import g.m;

/**
 * Each callback resumes the continuation once, as success for already-deleted data and as failure
 * otherwise.
 */
final class FailureListener implements e.e.b.c.e.g_2 {
    final g.x.d_2 continuation;

  @Override
  public final void d(Exception it) {
    l.f(it, "it");
    // Error code -13010: the data is already gone, which counts as a successful delete.
    if (it instanceof a0 && ((a0) it).f() == -13010) {
      SyncLog.instance.logInfo("user data has already deleted");
      g.x.d_2 cont = this.continuation;
      SyncResult status = SyncResult.Companion.success();
      m.a_2 resultCompanion = m.p;
      Object wrapped = m.a(status);
      cont.g(wrapped);
    } else {
      SyncLog.instance.logInfo("delete user data failed");
      g.x.d_2 cont = this.continuation;
      // Any other error becomes a failure carrying the exception message, which may be null.
      SyncResult status = SyncResult.Companion.failure(it.getMessage());
      m.a_2 resultCompanion = m.p;
      Object wrapped = m.a(status);
      cont.g(wrapped);
    }

  }

  FailureListener(g.x.d_2 continuation) {
    this.continuation = continuation;
  }
}
