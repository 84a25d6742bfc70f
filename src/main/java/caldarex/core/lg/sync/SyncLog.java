/*
 * Single shared logger that writes info and error lines under one tag. Both calls stay silent
 * until setEnabled(true) is called, because the static flag starts out false.
 */
package caldarex.core.lg.sync;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class SyncLog {
	private static boolean enabled;
	public static final SyncLog instance;

	public final void logInfo(String msg) {
		Intrinsics.checkParameterIsNotNull(msg, "msg");
		if (enabled) {
			Log.i("--sync-log--", msg);
		}
	}

	public final void logError(String msg) {
		Intrinsics.checkParameterIsNotNull(msg, "msg");
		if(enabled){
			Log.e("--sync-log--", msg);
		}
	}

	public final void setEnabled(boolean enable) {
		enabled = enable;
	}

	private SyncLog(){

	}

	static {
    SyncLog syncLog = new SyncLog();
    instance = syncLog;
	}
}
