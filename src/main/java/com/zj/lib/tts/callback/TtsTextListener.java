/*
 * Callback that receives a single string of text from speech code.
 */
package com.zj.lib.tts.callback;

public interface TtsTextListener {
    void onText(String txt);
}
