package caldarex.core.net.downloader.error;

import g.a0.d.l;

import java.io.IOException;

/**
 * Lets download errors travel as an IOException while keeping the underlying cause.
 */
public final class DownloadIOException extends IOException {
	public DownloadIOException(String message, Throwable cause) {
		super(message, cause);
		l.f(message, "message");
	}
}
