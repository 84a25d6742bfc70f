/*
 * Runs one download as a Runnable: run registers the target file, signals start, creates the
 * parent folder and calls the subclass's doDownload, which must report through notifyComplete or
 * notifyError. Every listener callback is posted to the main looper. A static map of active tasks
 * to files keeps two tasks from writing the same file at once. An entry leaves the map when
 * completion or an error is delivered, or at once when no listener is set.
 */
package com.cylalor.workouthelper.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class DownloadTask implements Runnable {
    /**
     * Keyed by task but checked by file value in registerFile, which also synchronises on it so
     * the check and the insert happen as one step.
     */
    private static Map<DownloadTask, File> activeDownloads = Collections.synchronizedMap(new HashMap());
    private DownloadListener listener;
    private File file;
    /**
     * Bound to the main looper so listener callbacks reach the UI thread, whatever thread runs the
     * task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String url;

    class FileNotifier implements Runnable {
        final File file;

        FileNotifier(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            if (DownloadTask.this.listener != null) {
                DownloadTask.this.listener.onComplete(this.file);
            }
            // The registration is released only after the listener has seen the file, on the main
            // thread.
            DownloadTask.activeDownloads.remove(DownloadTask.this);
        }
    }

    public class ErrorNotifier implements Runnable {
        final Throwable value;

        ErrorNotifier(Throwable throwable) {
            this.value = throwable;
        }

        @Override
        public void run() {
            if (DownloadTask.this.listener != null) {
                DownloadTask.this.listener.onError(this.value);
            }
            DownloadTask.activeDownloads.remove(DownloadTask.this);
        }
    }

    class ProgressNotifier implements Runnable {
        final long bytesDone;
        final long bytesTotal;

        ProgressNotifier(long bytesDone, long bytesTotal) {
            this.bytesDone = bytesDone;
            this.bytesTotal = bytesTotal;
        }

        @Override
        public void run() {
            if (DownloadTask.this.listener != null) {
                DownloadTask.this.listener.onProgress(this.bytesDone, this.bytesTotal);
            }
        }
    }

    public class StartNotifier implements Runnable {
        StartNotifier() {
        }

        @Override
        public void run() {
            if (DownloadTask.this.listener != null) {
                DownloadTask.this.listener.onStart();
            }
        }
    }

    protected abstract void doDownload(String url, File file);

    /**
     * Throws when another active task already holds an equal File; run turns that into an onError
     * for this task.
     */
    private void registerFile(File file) {
        synchronized (activeDownloads) {
            if (activeDownloads.containsValue(file)) {
                throw new RuntimeException(String.format("You can not download the same file using multiple download tasks simultaneously，the file path is %s", file.getAbsolutePath()));
            }
            activeDownloads.put(this, file);
        }
    }

    /**
     * Without a listener the registration is released immediately; with one it is released after
     * onComplete runs.
     */
    public final void notifyComplete(File file) {
        if (this.listener != null) {
            this.handler.post(new FileNotifier(file));
        } else {
            activeDownloads.remove(this);
        }
    }

    protected final void notifyError(Throwable throwable) {
        if (this.listener != null) {
            this.handler.post(new ErrorNotifier(throwable));
        } else {
            activeDownloads.remove(this);
        }
    }

    /**
     * Progress is dropped when no listener is set and never touches the active map.
     */
    public final void notifyProgress(long bytesDone, long bytesTotal) {
        if (this.listener != null) {
            this.handler.post(new ProgressNotifier(bytesDone, bytesTotal));
        }
    }

    protected final void notifyStart() {
        if (this.listener != null) {
            this.handler.post(new StartNotifier());
        }
    }

    public final void setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    public final void setFile(File file) {
        this.file = file;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * setFile must be called first; a null file ends in notifyError once run reaches
     * getParentFile.
     */
    @Override
    public final void run() {
        try {
            registerFile(this.file);
            notifyStart();
            // Creates the destination folder so the subclass can open its output file there.
            this.file.getParentFile().mkdirs();
            doDownload(this.url, this.file);
        } catch (Throwable throwable) {
            notifyError(throwable);
        }
    }
}
