package caldarex.core.lg.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldadex.workout.commonutils.system.AppConfig;
import com.google.firebase.storage.c0;

import caldarex.core.login.FirebaseUserHelper;

import g.a0.d.l;
import g.m;
import g.x.i_2;

/**
 * Removes the user's remote backup and reports the outcome as a SyncResult instead of an
 * exception.
 */
public final class UserDataDeleter {
  private final Context appContext = AppConfig.getAppContext();

  /**
   * A missing or unexpected connectivity service is treated as offline.
   */
  private final boolean isNetworkConnected() {
    Object service = appContext.getSystemService("connectivity");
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
  final Object deleteUserDataInternal(g.x.d_2<? super SyncResult> continuation) {
    final i_2 cont = new i_2(g.x.j.b_2.b(continuation));

    try {
      Object wrapped;
      m.a_2 resultCompanion;
      SyncResult status;
      // Without a network it fails at once with "no network" and starts no remote delete.
      if (!this.isNetworkConnected()) {
        status = SyncResult.Companion.failure("no network");
        resultCompanion = m.p;
        wrapped = m.a(status);
        cont.g(wrapped);
      } else {
        SyncLog log = SyncLog.instance;
        Thread thread = Thread.currentThread();
        l.b(thread, "Thread.currentThread()");
        log.logInfo("start delete user data: " + thread.getName());
        c0 userDataRef = FirebaseUserHelper.getStorageReference().a(FirebaseUserHelper.getRemoteBackupPath());
        l.b(userDataRef, "firebaseStorage.child(\n …ePath()\n                )");
        // The continuation is resumed later by SuccessListener or FailureListener, not here.
        userDataRef.c().h(new SuccessListener(cont)).f(new FailureListener(cont));
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      SyncResult status = SyncResult.Companion.failure(exception.getMessage());
      m.a_2 resultCompanion = m.p;
      Object wrapped = m.a(status);
      cont.g(wrapped);
    }

    Object result = cont.a();
    if (result == g.x.j.b_2.c()) {
      g.x.k.a.h_2.c(continuation);
    }

    return result;
  }

  public final Object deleteUserData(g.x.d_2<? super SyncResult> continuation) {
    return deleteUserDataInternal(continuation);
  }
}
