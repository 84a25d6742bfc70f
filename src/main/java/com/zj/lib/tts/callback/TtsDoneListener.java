/*
 * Callback with no arguments, run when a speech task finishes.
 */
package com.zj.lib.tts.callback;

public interface TtsDoneListener {
    void onDone();
}
