/*
 * Checked exception that carries a sync error message and rejects a null message.
 */
package caldarex.core.lg.sync;

import kotlin.jvm.internal.Intrinsics;

public final class SyncException extends Exception {
	public SyncException(String msg) {
		super(msg);
		Intrinsics.checkParameterIsNotNull(msg, "msg");
	}
}
