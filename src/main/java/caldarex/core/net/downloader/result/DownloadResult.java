/*
 * Holds the outcome of one download as an immutable value: a success flag, the task, and the
 * exception if there is one. Equality, hashing and the text form all use the three fields. Two
 * results are equal when the flag, task and exception each match by their own equals, and a null
 * field matches null.
 */
package caldarex.core.net.downloader.result;

import com.liulishuo.okdownload.DownloadTask;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DownloadResult {
    private final boolean success;
    private final DownloadTask downloadTask;
    private final Exception exception;

    public DownloadResult(boolean success, DownloadTask downloadTask, Exception exception) {
        this.success = success;
        this.downloadTask = downloadTask;
        this.exception = exception;
    }

    public final Exception getException() {
        return exception;
    }

    public final boolean getSuccess() {
        return success;
    }

    // Default-argument constructor: mask bit 2 drops downloadTask, bit 4 drops exception
    public DownloadResult(boolean success, DownloadTask downloadTask, Exception exception, int mask,
            DefaultConstructorMarker marker) {
        this(success, (mask & 2) != 0 ? null : downloadTask, (mask & 4) != 0 ? null : exception);
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once; otherwise only another DownloadResult whose
        // three fields match is equal.
        if (this != o) {
            if (o instanceof DownloadResult) {
                DownloadResult other = (DownloadResult) o;
                if (success == other.success && Objects.equals(downloadTask, other.downloadTask)
                        && Objects.equals(exception, other.exception)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the fields in the order success, task, exception with a multiplier of 31; for
        // success true and both references null this gives (1*31 + 0)*31 + 0 = 961.
        int result = (success ? 1 : 0) * 31;
        result = (result + (downloadTask != null ? downloadTask.hashCode() : 0)) * 31;
        return result + (exception != null ? exception.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DownloadResult(success=" + success + ", downloadTask=" + downloadTask + ", exception=" + exception + ")";
    }
}
