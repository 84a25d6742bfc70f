/*
 * Handles a failed storage file download for one workout version. It logs the failure and reports
 * the exception. It then asks the owning WorkoutDownloadTask to fetch the same file from its own
 * server by posting message 3 to that task's handler.
 */
package com.cylalor.workouthelper.e;

import android.content.Context;
import android.os.Message;

import com.google.firebase.storage.StorageException;
import com.cylalor.workouthelper.utils.DebugLogger;
import com.cylalor.workouthelper.utils.WorkoutLogger;
import com.obrobex.firebase_analytics.ErrorReporter;

import com.google.android.gms.tasks.OnFailureListener;

import java.io.File;

class DownloadErrorListener implements OnFailureListener {

    final File file;
    final long workoutId;
    final int index;
    final WorkoutDownloadTask task;
    final Context context;

    DownloadErrorListener(
            WorkoutDownloadTask task,
            long workoutId,
            int index,
            Context context,
            File file) {
        this.task = task;
        this.workoutId = workoutId;
        this.index = index;
        this.context = context;
        this.file = file;
    }

    @Override
    public void onFailure(Exception e) {
        // A cancelled download (ERROR_CANCELED) is ignored: nothing is logged and no fallback is sent.
        if (e instanceof StorageException && ((StorageException) e).getErrorCode() == StorageException.ERROR_CANCELED) {
            return;
        } else {
            String errorMsg = e.getMessage();

            // The index is logged next to the workout id, so the failure is tied to the version
            // that was being fetched.
            WorkoutLogger.logDownloadError(workoutId, index, errorMsg, task.getInfo().shouldDownload());
            ErrorReporter.logError(context, e);

            DebugLogger.log("Workout download update error");

            // Message 3 carries the same file and index, so the server download writes to the same
            // zip path. When the task's handler is null, nothing is sent and no server download
            // starts.
            if (task.workoutHandler != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = file;
                msg.arg1 = index;
                task.workoutHandler.sendMessage(msg);
            }
        }
    }
}
