/*
 * Callback set for one file download: start, byte progress, then the finished file or an error.
 */
package com.cylalor.workouthelper.download;

import java.io.File;

public interface DownloadListener {
    /* Receives the downloaded file */
    void onComplete(File zipFile);

    void onError(Throwable error);

    void onProgress(long downloadedBytes, long totalBytes);

    void onStart();
}
