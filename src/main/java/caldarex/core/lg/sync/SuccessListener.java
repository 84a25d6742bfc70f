package caldarex.core.lg.sync;

import g.m;

/**
 * Resumes the waiting continuation with a success result when called back.
 */
final class SuccessListener<TResult> implements e.e.b.c.e.h_2<Void> {
    final g.x.d_2 continuation;

    @Override
    public final void b(Void it) {
      SyncLog.instance.logInfo("delete user data success");
      g.x.d_2 cont = this.continuation;
      SyncResult status = SyncResult.Companion.success();
      m.a_2 resultCompanion = m.p;
      Object wrapped = m.a(status);
      cont.g(wrapped);
    }

  SuccessListener(g.x.d_2 continuation) {
    this.continuation = continuation;
  }
}
