/*
 * Speaker for the ready phase. onReadyStart speaks the ready-to-go prompt on a new background
 * thread unless the speaker is muted. The shared speaking flag stays true until the TTS callback
 * returns that text. speakCountdownTick only delegates to the base class, which starts the
 * exercise announcement one tick before the end and counts down the last three ticks.
 */
package com.cylalor.workoutprocesslib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.callback.TtsTextListener;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.model.WorkoutSession;

public class ReadySpeaker extends SpeakerHelper {

    public ReadySpeaker(WorkoutSession workout) {
        super(workout);
    }

    @Override
    public void speakCountdownTick(Context context, int time, int total, boolean isCountingDown, boolean playTip, boolean playCur) {
        super.speakCountdownTick(context, time, total, isCountingDown, playTip, playCur);
    }

    @Override
    public void onReadyStart(final Context context) {
        // Each call starts its own thread, so repeated calls each queue their own prompt.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TtsManager.getInstance().isSpeakerMuted(context)) {

                        final String txt = context.getString(R.string.wp_ready_to_go);
                        speaking = true;

                        TtsPlayer.getInstance().speakTextWithCallback(context, txt, true, new TtsTextListener() {
                            @Override
                            public void onText(String text) {
                                if (TextUtils.equals(transformText(txt), text)) {
                                    speaking = false;
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
