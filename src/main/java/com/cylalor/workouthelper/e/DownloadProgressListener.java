package com.cylalor.workouthelper.e;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageTask;

class DownloadProgressListener implements OnProgressListener {

    final WorkoutDownloadTask task;

    DownloadProgressListener(WorkoutDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(StorageTask.TaskSnapshot taskSnapshot) {
        if (taskSnapshot == null) {
            return;
        }
        // Feeds the ratio of bytes transferred to total bytes into the tracker. Skipped until
        // startDownload creates the tracker.
        float status = (float) taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();

        if (task.progressTracker == null) {
            return;
        }
        task.progressTracker.setDownloadProgress(status);
    }
}
