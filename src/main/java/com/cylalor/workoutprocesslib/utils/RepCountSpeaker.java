package com.cylalor.workoutprocesslib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.callback.TtsTextListener;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.model.WorkoutSession;

public class RepCountSpeaker extends SpeakerHelper {
    /**
     * Counts reps across speakRepTick calls; nothing in this class resets it, so the count keeps
     * growing for the life of the instance.
     */
    private int repCount;

    public RepCountSpeaker(WorkoutSession workout) {
        super(workout);
    }

    @Override
    protected String getNextText(Context context) {
        return "";
    }

    @Override
    public void onRepUpdate(final Context context, int current, boolean isCountingDown, boolean playTip, boolean quietMode, RepCountListener listener) {
        // The first tick announces the exercise through speakInThread, which receives quietMode as
        // its playTip flag.
        if (current == 1) {
            speakQuiet(context, quietMode);
        }

        if (isCountingDown) {
            speakRepTick(context, current, playTip, quietMode, listener);
        } else {
            speakDelayedCue(context, current, playTip, quietMode);
        }
    }

    @Override
    public void onTick(final Context context, int current, boolean playTip, boolean quietMode) {
        int total = workout.getCurrentAction().time;
        if (current == 1) {
            speakQuiet(context, quietMode);
        }

        // The half-time cue comes one tick after the midpoint: total 30 fires at 16, and totals
        // under 30 get none. Sound 3 plays even when the speaker is muted.
        if (current == total / 2 + 1 && total >= 30) {
            if (!TtsManager.getInstance().isSpeakerMuted(context)) {
                speaking = true;
                TtsPlayer.getInstance().speakTextWithCallback(context, getHalfTimeText(context), false, new TtsTextListener() {
                    @Override
                    public void onText(String text) {
                        if (TextUtils.equals(text, transformText(getHalfTimeText(context)))) {
                            speaking = false;
                        }
                    }
                });
            }
            playOtherSound(context, 3);
        }
        // The tip is spoken at tick 7 for totals of 15 or more in quiet mode, with no delay;
        // speakDelayed skips an empty tip.
        if (total >= 15 && current == 7 && quietMode) {
            speakDelayed(context, workout.tip, false, false, 0);
        }
        // The last three ticks count down to 1: with total 20, current 18 speaks 3, 19 speaks 2,
        // and 20 speaks 1 and plays sound 2. Ticks past total play nothing.
        if (current > total - 3 && current <= total) {
            if (!TtsManager.getInstance().isSpeakerMuted(context)) {
                TtsPlayer.getInstance().speakText(context, (total - current + 1) + "", false);
            }
            if (current == total) {
                playOtherSound(context, 2);
            } else {
                playOtherSound(context, 1);
            }
        } else if (current <= total) {
            playOtherSound(context, 0);
        }
    }

    protected String getHalfTimeText(Context context) {
        return context.getString(R.string.wp_v_half_time);
    }

    public void speakQuiet(Context context, boolean quietMode) {
        speakInThread(context, quietMode, false);
    }

    protected void speakRepTick(Context context, int current, boolean playTip, boolean quietMode, RepCountListener listener) {
        int total = workout.getCurrentAction().time;
        // A rep is counted on ticks 1, 5, 9 and so on. The listener hears every count, including
        // the one past total that returns early.
        if (current % 4 == 1) {
            repCount++;
            if (listener != null) {
                listener.onRepCounted(repCount);
            }
            if (repCount >= total + 1) {
                return;
            }
            if (!speaking) {
                // Sound 2 plays on the last rep, sound 1 on the three reps before it (total 10
                // gives reps 7 to 9), and sound 0 otherwise. The sound and the spoken number are
                // both skipped while something else is being spoken.
                if (repCount == total) {
                    playOtherSound(context, 2);
                } else if (repCount >= total - 3) {
                    playOtherSound(context, 1);
                } else {
                    playOtherSound(context, 0);
                }
                if (!TtsManager.getInstance().isSpeakerMuted(context)) {
                    TtsPlayer.getInstance().speakText(context, transformText(repCount + ""), true);
                }
            }
        }

        // Tick 7 is never a rep tick, because 7 % 4 is 3, so the tip never collides with a rep
        // number.
        if (total >= 4 && current == 7 && playTip && quietMode) {
            speakDelayed(context, workout.tip, false, false, 0);
        }
    }

    protected void speakDelayedCue(Context context, int current, boolean playTip, boolean quietMode) {
        // The same tick-7 tip as the counting path, but here true is passed through speakDelayed
        // to the player request.
        if (playTip && quietMode && current == 7) {
            speakDelayed(context, workout.tip, false, true, 0);
        }
    }
}
