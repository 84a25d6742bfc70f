package com.cylalor.workouthelper.e;

import com.google.firebase.storage.u;
import com.google.firebase.storage.z;

class DownloadProgressListener implements z<u.a_2> {

    final WorkoutDownloadTask task;

    DownloadProgressListener(WorkoutDownloadTask task) {
        this.task = task;
    }

    @Override
    public void a(u.a_2 taskSnapshot) {
        if (taskSnapshot == null) {
            return;
        }
        // Feeds the ratio of the snapshot's d() to e() into the tracker. Skipped until
        // startDownload creates the tracker.
        float status = taskSnapshot.d() / taskSnapshot.e();

        if (task.progressTracker == null) {
            return;
        }
        task.progressTracker.setDownloadProgress(status);
    }
}
