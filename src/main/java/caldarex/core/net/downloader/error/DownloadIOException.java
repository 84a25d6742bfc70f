/*
 * IOException that wraps a cause and rejects a null message after the superclass constructor runs.
 */
package caldarex.core.net.downloader.error;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class DownloadIOException extends IOException {
	public DownloadIOException(String message, Throwable cause) {
		super(message, cause);
		Intrinsics.checkNotNullParameter(message, "message");
	}
}
