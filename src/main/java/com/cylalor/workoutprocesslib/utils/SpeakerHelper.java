/*
 * Base class for the workout voice cues. It holds the WorkoutSession, a Handler for delayed
 * speech, and a speaking flag. Subclasses and TTS callbacks set the flag while a phrase is queued
 * and clear it when the callback returns that phrase's text. The progress hooks are empty here and
 * are overridden by the subclasses. speakInThread builds the exercise announcement,
 * speakCountdownTick drives the pre-start countdown, and speakDelayed queues a phrase through the
 * handler. Every callback here compares the returned text against transformText output, the one
 * hook subclasses can override to change spoken text.
 */
package com.cylalor.workoutprocesslib.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.zj.lib.tts.TtsEngineKey;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.callback.TtsTextListener;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.model.WorkoutSession;

public class SpeakerHelper {
    protected boolean speaking;
    protected WorkoutSession workout;
    /**
     * new Handler() binds to the looper of the thread that builds this object, so delayed tasks
     * run on that thread. Building it on a thread without a looper throws.
     */
    protected Handler handler = new Handler();

    public SpeakerHelper(WorkoutSession workout) {
        this.workout = workout;
    }

    public void onProgressUpdate(Context context, int current, int total, boolean tip, TextView cueView) {
    }

    public void speakStart(Context context) {
        // No callback is attached, so the speaking flag is left untouched.
        TtsPlayer.getInstance().speakText(context, transformText(getStartText(context)), true);
    }

    public void speakStartWithFlag(Context context, final boolean shouldPlayTip) {
        // checkSpeech true makes the callback on the final phrase also schedule the exercise name
        // when shouldPlayTip holds.
        speakInThread(context, shouldPlayTip, true);
    }

    public void onCountdownStart(Context context, int total, FinishListener finishListener) {
    }

    public void onRepUpdate(Context context, int time, boolean isCountingDown, boolean playTip, boolean quietMode, RepCountListener listener) {
    }

    public void onTick(Context context, int time, boolean quietMode, boolean playTip) {
    }

    public void onCountdownTick(Context context, int current, int total, boolean isCountingDown, boolean playTip, boolean playCur) {
    }

    public void onFinish(Context context, boolean isWup) {

    }

    public void onReadyStart(Context context) {
    }

    /**
     * Runs on a new thread and queues, in order: the next text, the action's time, the seconds
     * word for timed workouts, and the exercise name. For completed items it then queues half the
     * time and the each-side phrase. Only the name and the each-side phrase carry the callback.
     */
    public void speakInThread(final Context context, final boolean playTip, final boolean checkSpeech) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TtsManager.getInstance().isSpeakerMuted(context)) {
                        // Clears the speaking flag once the last queued phrase has been spoken
                        final TtsTextListener exerciseCallback = new TtsTextListener() {
                            @Override
                            public void onText(String text) {
                                // Null texts are ignored before any comparison reads them.
                                if (text == null) {
                                    return;
                                }
                                // With checkSpeech, the last phrase queued (the name, or the
                                // each-side phrase for a completed item) clears speaking. If
                                // playTip holds and exercises is non-empty, it then schedules the
                                // exercise name 1000 ms later.
                                if (checkSpeech) {
                                    if ((!workout.getCurrentInfo().completed && TextUtils.equals(transformText(text), transformText(workout.getCurrentInfo().name)))
                                            || (workout.getCurrentInfo().completed && TextUtils.equals(transformText(text), transformText(getEachSideText(context))))) {
                                        speaking = false;
                                        if (!playTip) {
                                            return;
                                        }
                                        if (workout.exercises != null && workout.exercises.size() > 0) {
                                            speakDelayed(context, workout.exerciseName, true, false, 1000);
                                        }
                                    }
                                }

                                // This clears the flag on the same final phrase when checkSpeech
                                // is false; on the checkSpeech path it repeats the clear.
                                if (workout.getCurrentInfo().completed) {
                                    if (TextUtils.equals(transformText(text), transformText(getEachSideText(context)))) {
                                        speaking = false;
                                    }
                                } else if (TextUtils.equals(transformText(text), transformText(workout.getCurrentInfo().name))) {
                                    speaking = false;
                                }
                                // When the delayed exercise name comes back, the flag is cleared
                                // and a single space is queued with no callback.
                                if (TextUtils.equals(transformText(text), transformText(workout.exerciseName))) {
                                    speaking = false;
                                    TtsPlayer.getInstance().speakTextWithCallback(context, " ", false, null);
                                }
                            }
                        };
                        // The flag is set before queuing so that ticks arriving during the
                        // announcement see it.
                        speaking = true;
                        TtsPlayer.getInstance().speakText(context, transformText(getNextText(context)), false);
                        TtsPlayer.getInstance().speakText(context, transformText(workout.getCurrentAction().time + ""), false);
                        if (workout.isTimed()) {
                            TtsPlayer.getInstance().speakText(context, transformText(getSecondsText(context)), false);
                        }
                        TtsPlayer.getInstance().speakTextWithCallback(context, transformText(workout.getCurrentInfo().name), false, exerciseCallback);

                        if (workout.getCurrentInfo().completed) {
                            // Integer division halves the time: 30 and 31 both give 15.
                            TtsPlayer.getInstance().speakText(context, transformText(workout.getCurrentAction().time / 2 + ""), false);
                            TtsPlayer.getInstance().speakTextWithCallback(context, transformText(getEachSideText(context)), false, exerciseCallback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void speakCountdownTick(Context context, int current, int total, boolean isCountingDown, boolean playTip, boolean playCur) {
        // One tick before the end the announcement starts; the tip is allowed only when total is
        // 15 or more.
        if (current == total - 1) {
            speakStartWithFlag(context, total >= 15);
        }
        // Ticks 3, 2 and 1 speak their number unless muted. Tick 1 plays sound 2, ticks 2 and 3
        // play sound 1, ticks above 3 play sound 0, and tick 0 or below plays nothing.
        if (current <= 3 && current > 0) {
            if (!TtsManager.getInstance().isSpeakerMuted(context)) {
                TtsPlayer.getInstance().speakText(context, current + "", false);
            }
            if (current == 1) {
                playOtherSound(context, 2);
            } else {
                playOtherSound(context, 1);
            }
        }
        if (current > 3) {
            playOtherSound(context, 0);
        }
    }

    protected void playOtherSound(Context context, int index) {
        // Callers pass 0 for ordinary ticks, 1 for countdown ticks, 2 for the last tick and 3 at
        // half-way; here the index is only logged.
        Log.d("SpeakerHelper", "onPlayOtherSound: " + index);
    }

    /**
     * Identity here; every callback in these classes compares returned text against this output.
     */
    protected String transformText(String text) {
        return text;
    }

    protected String getNextText(Context context) {
        return context.getString(R.string.wp_the_next);
    }

    protected String getStartText(Context context) {
        return context.getString(R.string.wp_start);
    }

    final String getSecondsText(Context context) {
        return context.getString(R.string.wp_seconds);
    }

    final String getEachSideText(Context context) {
        return context.getString(R.string.wp_each_side);
    }

    public interface RepCountListener {
        void onRepCounted(int repCount);
    }

    public interface FinishListener {
        void onFinished();
    }

    public void speakDelayed(final Context context, final String speak, final boolean isSpeak, final boolean playTip, long delay) {

        // A null or empty phrase returns before anything is posted, so the speaking flag stays as
        // it was.
        if (TextUtils.isEmpty(speak)) {
            return;
        }
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is set when the delayed task runs, not when it is posted, so it
                    // stays false during the delay.
                    speaking = true;
                    TtsPlayer.getInstance().speakWithRequest(context, new TtsEngineKey(speak, 1), playTip, new TtsTextListener() {
                        @Override
                        public void onText(String text) {
                            if (TextUtils.equals(text, transformText(speak))) {
                                speaking = false;
                            }
                        }
                    }, true);
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
