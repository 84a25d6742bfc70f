/*
 * Lets listeners skip onStart by supplying an empty default.
 */
package com.cylalor.workouthelper.download;

public abstract class DownloadListenerAdapter implements DownloadListener {
    @Override
    public void onStart() {

    }
}
