package caldarex.core.lg.sync;

import g.a0.d.l;

/**
 * A final checked exception that holds only a message, unlike the subclassable
 * SyncFailedException.
 */
public final class SyncException extends Exception {
	public SyncException(String msg) {
		super(msg);
		l.f(msg, "msg");
	}
}
