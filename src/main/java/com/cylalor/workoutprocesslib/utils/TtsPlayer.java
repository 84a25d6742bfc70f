/*
 * Funnels every speak request through a chain of overloads into speakTextInternal. That method
 * checks mute state and forwards the text to TtsManager as a TtsEngineKey. The overloads differ
 * only in the arguments they fill in. speakWithRequest speaks the key's name and passes its last
 * flag on as the queue flag. The plain speakText and speakTextWithCallback forms always pass false
 * for queueing.
 */
package com.cylalor.workoutprocesslib.utils;

import android.content.Context;

import com.zj.lib.tts.TtsEngineKey;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.callback.TtsTextListener;

public class TtsPlayer {

    private static TtsPlayer instance;

    public static TtsPlayer getInstance() {
        if (instance == null) instance = new TtsPlayer();
        return instance;
    }

    //传入TtsEngineKey
    public void speakWithRequest(Context context, TtsEngineKey request, boolean isEmptyTts, TtsTextListener callback, boolean isInterruptOther) {
        // The boolean passed as isInterruptOther arrives downstream as isQueue.
        speakTextQueued(context, request.getName(), isEmptyTts, callback, isInterruptOther);
    }

    //不停顿播放(无回调)
    public void speakText(Context context, String text, boolean isEmptyTts) {
        speakTextWithCallback(context, text, isEmptyTts, null);
    }

    //不停顿播放(有回调)
    public void speakTextWithCallback(Context context, String text, boolean isEmptyTts, final TtsTextListener callback) {
        speakTextQueued(context, text, isEmptyTts, callback, false);
    }

    //等待播放
    public void speakTextQueued(Context context, String text, boolean isEmptyTts, final TtsTextListener callback, boolean isQueue) {
        speakTextInternal(context, text, isEmptyTts, callback, isQueue, false);
    }



    public void speakTextInternal(Context context, String text, boolean isEmptyTts, final TtsTextListener callback, boolean isQueue, boolean isUpdate) {
        // Total mute blocks every request. Speaker mute blocks only non-queued requests, so queued
        // text still reaches the manager while just the speaker is muted.
        if (TtsManager.isAllSoundMuted(context)) return;
        if (!isQueue && TtsManager.getInstance().isSpeakerMuted(context)) return;

        // A null text returns silently after both mute checks.
        if (text == null) return;

        TtsManager.getInstance().speak(context, new TtsEngineKey(text, 1), isEmptyTts, callback, isQueue);

    }


}
