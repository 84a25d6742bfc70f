/*
 * Voices the rest phase of a workout through the shared TtsPlayer, using the speaking flag and
 * helpers inherited from SpeakerHelper. Countdown ticks pass unchanged to the inherited tick
 * speaker. Finishing speaks the rest prompt on a new background thread. The speaking flag is
 * raised before the request and lowered once the TTS callback reports that same text back.
 */
package com.cylalor.workoutprocesslib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.callback.TtsTextListener;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.model.WorkoutSession;

/**
 * Speaker for rest periods: ticks go straight to speakCountdownTick, and finishing announces the rest
 * prompt.
 */
public class RestSpeaker extends SpeakerHelper {
    public RestSpeaker(WorkoutSession workoutSession) {
        super(workoutSession);
    }

    @Override
    public void onCountdownTick(final Context context, int currentRestSecond, int totalDuration, boolean isCountdownTts, boolean isLt10sOnly, boolean isRest) {
        speakCountdownTick(context, currentRestSecond, totalDuration, isCountdownTts, isLt10sOnly, isRest);
    }

    @Override
    public void onFinish(final Context context, boolean isPausing) {
        // Speaking runs off the caller's thread, and any exception inside run() is printed rather
        // than thrown back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the speaker is muted nothing is spoken, and the speaking flag keeps its
                    // current value.
                    if (!TtsManager.getInstance().isSpeakerMuted(context)) {
                        String text = context.getString(R.string.wp_have_a_rest);
                        speaking = true;
                        transformText(text);
                        TtsPlayer.getInstance().speakTextWithCallback(context, text, true, new TtsTextListener() {
                            @Override
                            public void onText(String spokenText) {
                                transformText(text);
                                // The callback can report other texts; only an exact match with
                                // the prompt clears the flag.
                                if (TextUtils.equals(text, spokenText)) {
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
