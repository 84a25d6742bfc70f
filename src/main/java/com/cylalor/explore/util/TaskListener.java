/*
 * Callback contract for reporting a task's start, progress, completion or failure.
 */
package com.cylalor.explore.util;

public interface TaskListener {
    void onComplete();

    void onError(Exception e);

    void onProgress(int progress);

    void onStart();
}
