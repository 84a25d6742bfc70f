/*
 * Schedules a one-shot check that, after delay milliseconds, cancels every active Firebase Storage
 * download listed under the root reference whose target file name equals taskName, running action
 * after each cancellation.
 */
package com.cylalor.workouthelper.utils;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public final class StorageTimeoutKt {
    /**
     * 延时后取消仍在进行的同名下载任务，并执行 action
     */
    public static final void cancelTaskAfter(long delay, final String taskName, final Function0<Unit> action) {
        // Uses a non-daemon timer thread that cancels itself inside run, so the thread ends after
        // this single run; action runs on that thread once per matching task, or never if nothing
        // matches at that moment.
        final Timer timer = new Timer("fb_timeout", false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Iterator iterator = FirebaseStorage.getInstance().getReference().getActiveDownloadTasks().iterator();
                while (iterator.hasNext()) {
                    FileDownloadTask task = (FileDownloadTask) iterator.next();
                    String name = task.getSnapshot().getStorage().getName();
                    if ((name.length() > 0 ? 1 : 0) != 0 && name.equals(taskName)) {
                        DebugLogger.log("cancel task " + name);
                        task.cancel();
                        action.invoke();
                    }
                }
            }
        }, delay);
    }
}
