/*
 * Handles a completed storage file download by logging it and posting message 2 to the owning
 * WorkoutDownloadTask's handler, which then extracts the zip named in obj for the index in arg1.
 */
package com.cylalor.workouthelper.e;

import android.os.Message;

import com.google.firebase.storage.FileDownloadTask;
import com.cylalor.workouthelper.utils.DebugLogger;
import com.cylalor.workouthelper.utils.WorkoutLogger;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;

class DownloadSuccessListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {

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
    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        DebugLogger.log("Workout download update success");
        WorkoutLogger.logDownloadSuccess(task.getInfo().getId(), index, task.getInfo().shouldDownload());

        // Without a handler nothing starts the extraction step, so the task gets no further
        // message from this download.
        if (task.workoutHandler != null) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = file;
            msg.arg1 = index;
            task.workoutHandler.sendMessage(msg);
        }
    }
}
