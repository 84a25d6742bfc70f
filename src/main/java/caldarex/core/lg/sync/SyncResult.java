/*
 * Immutable outcome value for sync operations. It can only be built through the Companion factory
 * because the constructor is private.
 */
package caldarex.core.lg.sync;

// code 1 means success, code 2 means failure with a message
public final class SyncResult {
	public static final SyncResult.Factory Companion = new SyncResult.Factory();
	private final int code;
	private final String message;

	public final int getCode() {
		return code;
	}

	public final String getMessage() {
		return message;
	}

	private SyncResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public static final class Factory {
		public final SyncResult success() {
			// Success carries an empty message, so the code, not the message, tells the two
			// outcomes apart.
			return new SyncResult(1, "");
		}

		public final SyncResult failure(String message) {
			return new SyncResult(2, message);
		}

		private Factory() {}
	}
}
