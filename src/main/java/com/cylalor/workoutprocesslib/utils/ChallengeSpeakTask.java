/*
 * Runnable that ChallengeSpeaker.onCountdownStart posts to speak the current action's time, then a
 * one-second pause, then the formatted duration, and then tell a FinishListener it is done. It
 * shares the speaker's speaking flag: the flag is set true before anything is queued and cleared
 * when the callback receives the duration text back. When the speaker is muted, nothing is spoken
 * and the listener is called at once.
 */
package com.cylalor.workoutprocesslib.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.TtsSettings;
import com.zj.lib.tts.callback.TtsTextListener;

class ChallengeSpeakTask implements Runnable {
    final ChallengeSpeaker speaker;
    final Context context;
    final int seconds;
    final SpeakerHelper.FinishListener listener;

    ChallengeSpeakTask(ChallengeSpeaker speaker, Context context, int seconds, SpeakerHelper.FinishListener listener) {
        this.speaker = speaker;
        this.context = context;
        this.seconds = seconds;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (!TtsManager.getInstance().isSpeakerMuted(context)) {
                speaker.speaking = true;
                TtsPlayer.getInstance().speakText(context, speaker.workout.getCurrentAction().time + "", false);

                final String formattedText = TimeFormatter.formatDurationText(context, seconds);
                // QUEUE_ADD appends the silence after what is already queued instead of flushing
                // it.
                TtsSettings.get(context).engine.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
                TtsPlayer.getInstance().speakTextWithCallback(context, formattedText, false, new TtsTextListener() {
                    @Override
                    public void onText(String text) {
                        // The callback can receive other phrases, so only a match with the
                        // transformed duration text clears the flag and notifies the listener.
                        if (TextUtils.equals(speaker.transformText(formattedText), text)) {
                            speaker.speaking = false;
                            if (listener != null) {
                                listener.onFinished();
                            }
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
