/*
 * Voice and sound cues for a timed challenge, driven by onProgressUpdate with the elapsed and
 * total seconds. A tick may announce the elapsed time, a cheer at one quarter, a half-way cue at
 * the midpoint, or an almost-there cue seven seconds before the end. Each of these sets the shared
 * speaking flag, which stays set until that cue's own text comes back through its TTS callback.
 * The final block reads the flag to decide whether to speak a countdown number and play a tick
 * sound. onCountdownStart hands off to ChallengeSpeakTask on the inherited handler.
 */
package com.cylalor.workoutprocesslib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.callback.TtsTextListener;
import com.cylalor.workoutprocesslib.FeatureFlags;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.model.WorkoutSession;

public class ChallengeSpeaker extends SpeakerHelper {
    public ChallengeSpeaker(WorkoutSession workout) {
        super(workout);
    }

    @Override
    protected String getStartText(Context context) {
        return context.getString(R.string.wp_challenge_go);
    }

    @Override
    public void onProgressUpdate(final Context context, final int current, final int total, boolean tip, TextView cueView) {
        if (!TtsManager.getInstance().isSpeakerMuted(context)) {
            // Announce the elapsed time on every 10 s, minute and hour mark
            if ((current < 60 && current % 10 == 0 || current < 3600 && current % 60 == 0 || current % 3600 == 0)
                    && current != total / 2 && current != total) {
                // The midpoint and the last second are left out because they get their own cues.
                // With total 120, 10 through 50 are announced, 60 is skipped as the midpoint, and
                // 120 is skipped as the end.
                final String formattedText = TimeFormatter.formatDurationText(context, current);
                speaking = true;

                TtsPlayer.getInstance().speakTextWithCallback(context, formattedText, true, new TtsTextListener() {
                    @Override
                    public void onText(String text) {
                        if (TextUtils.equals(text, transformText(formattedText))) {
                            speaking = false;
                        }
                    }
                });
            }
        }

        // Integer division rounds the quarter down, so total 45 gives 11. Totals under 30 get no
        // cheer.
        if (current == total / 4 && total >= 30 && tip) {
            if (!TtsManager.getInstance().isSpeakerMuted(context)) {
                speaking = true;
                if (FeatureFlags.enabled) {
                    // The text is appended to what the view already shows, so cues pile up line by
                    // line while the flag is enabled.
                    cueView.setText(cueView.getText() + "\n" + getCheerText(context));
                }
                TtsPlayer.getInstance().speakTextWithCallback(context, getCheerText(context), false, new TtsTextListener() {
                    @Override
                    public void onText(String text) {
                        if (TextUtils.equals(text, transformText(getCheerText(context)))) {
                            speaking = false;
                        }
                    }
                });
            }
        }
        // The half-way cue needs total >= 20; total 25 fires at current 12. Setting speaking first
        // makes the tick block below skip this second unless the callback has already cleared it,
        // and sound 3 is played here instead.
        if (current == total / 2 && total >= 20 && tip) {
            if (!TtsManager.getInstance().isSpeakerMuted(context)) {
                speaking = true;
                if (FeatureFlags.enabled) {
                    cueView.setText(cueView.getText() + "\n" + getHalfCompleteText(context));
                }
                TtsPlayer.getInstance().speakTextWithCallback(context, getHalfCompleteText(context), false, new TtsTextListener() {
                    @Override
                    public void onText(String text) {
                        if (TextUtils.equals(text, transformText(getHalfCompleteText(context)))) {
                            speaking = false;
                        }
                    }
                });
                playOtherSound(context, 3);
            }
        }

        if (!TtsManager.getInstance().isSpeakerMuted(context)) {
            // Seven seconds before the end: total 60 fires at 53, which is before the five-second
            // countdown window.
            if (current == total - 7) {
                speaking = true;
                final String lastTxt = getAlmostThereText(context);
                if (FeatureFlags.enabled) {
                    cueView.setText(cueView.getText() + "\n" + lastTxt);
                }
                TtsPlayer.getInstance().speakTextWithCallback(context, lastTxt, true, new TtsTextListener() {
                    @Override
                    public void onText(String text) {
                        if (TextUtils.equals(text, transformText(lastTxt))) {
                            speaking = false;
                        }
                    }
                });
            }
        }
        // Runs only while nothing is being spoken. In the last five seconds the remaining count is
        // spoken with sound 1 (total 60, current 57 speaks 3). The final second plays sound 2, and
        // any other tick plays sound 0.
        if (!speaking) {
            if (current >= total - 5 && current <= total) {
                if (current != total) {
                    if (!TtsManager.getInstance().isSpeakerMuted(context)) {
                        TtsPlayer.getInstance().speakText(context, (total - current) + "", false);
                    }
                    playOtherSound(context, 1);
                } else {
                    playOtherSound(context, 2);
                }
            } else {
                playOtherSound(context, 0);
            }
        }
    }

    public String getAlmostThereText(Context context) {
        return context.getString(R.string.wp_challenge_almost_there);
    }

    public String getHalfCompleteText(Context context) {
        return context.getString(R.string.wp_challenge_half_complte);
    }

    public String getCheerText(Context context) {
        return context.getString(R.string.wp_challenge_cheer);
    }

    @Override
    public void onCountdownStart(Context context, int total, FinishListener finishListener) {
        // Posted with a 20 ms delay on the handler's looper thread, passing total as the duration
        // the task announces.
        handler.postDelayed(new ChallengeSpeakTask(this, context, total, finishListener), 20);
    }

}
