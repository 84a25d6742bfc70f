package com.cylalor.workouthelper.e;

import android.os.Message;

import com.google.firebase.storage.u;
import com.cylalor.workouthelper.utils.DebugLogger;
import com.cylalor.workouthelper.utils.WorkoutLogger;

import e.e.b.c.e.h_2;

import java.io.File;

/**
 * On a successful storage download, logs it and sends message 2, so unzipping runs on the download
 * thread.
 */
class DownloadSuccessListener implements h_2<u.a_2> {

    final File file;
    final int index;
    final WorkoutDownloadTask task;

    DownloadSuccessListener(
            WorkoutDownloadTask task,
            int index,
            File file) {
        this.task = task;
        this.index = index;
        this.file = file;
    }

    @Override
    public void b(u.a_2 taskSnapshot) {
        DebugLogger.log("Workout download update success");
        WorkoutLogger.logDownloadSuccess(task.getInfo().getId(), index, task.getInfo().shouldDownload());

        // If the handler was never created, the finished file is never unzipped.
        if (task.workoutHandler != null) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = file;
            msg.arg1 = index;
            task.workoutHandler.sendMessage(msg);
        }
    }
}
