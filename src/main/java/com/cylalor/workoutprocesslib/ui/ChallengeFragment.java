/*
 * Runs a timed challenge screen. The speaker helper's opening speech runs first. A three-second
 * intro countdown is then shown and spoken, and after it each timer tick adds one second to
 * elapsedCount until getTotalSeconds is reached, which ends the challenge with result 1. The
 * countdown field decides the phase: above zero a number is shown, zero switches to the running
 * phase, and -1 means running. A back press, or a swipe before ten seconds, opens an exit dialog,
 * while a later swipe ends with result 1; every ending reaches completeChallenge, which stops
 * music and progress and posts a TimedValue on the EventBus.
 */
package com.cylalor.workoutprocesslib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zj.lib.tts.TtsManager;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workoutprocesslib.FeatureFlags;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.config.IntValueHolder;
import com.cylalor.workoutprocesslib.config.TimedValue;
import com.cylalor.workoutprocesslib.utils.ChallengeSpeaker;
import com.cylalor.workoutprocesslib.utils.IntroAnimator;
import com.cylalor.workoutprocesslib.utils.SpeakerHelper;
import com.cylalor.workoutprocesslib.utils.TimeFormatter;
import com.cylalor.workoutprocesslib.utils.TtsPlayer;
import com.cylalor.workoutprocesslib.view.ExerciseExitDialog;
import com.cylalor.workoutprocesslib.view.ProgressLayout;
import com.cylalor.workoutprocesslib.view.SwipeView;
import com.cylalor.workoutprocesslib.view.TimerView;

import org.greenrobot.eventbus.EventBus;

public class ChallengeFragment extends BaseActionFragment implements View.OnClickListener, SwipeView.SwipeListener {

    protected ViewGroup mainContainer;
    protected ImageButton backButton;
    protected ImageView actionImage;
    protected ImageView soundImage;
    protected TextView timeText;
    protected TextView totalTimeText;
    protected TextView actionNameText;
    protected SwipeView swipeView;
    protected ProgressLayout progressLayout;
    protected TextView countdownText;
    protected TextView debugTtsText;

    // Seconds left in the intro countdown; -1 once the challenge is running
    protected int countdown = 3;
    /**
     * Seconds of the challenge done so far, counted only after the intro countdown. It is compared
     * against 1 for the exit result, 10 for swipe handling and getTotalSeconds for the normal end.
     */
    protected int elapsedCount;

    @Override
    public String getFragmentTag() {
        return "Challenge";
    }

    @Override
    protected boolean isMusicEnabled() {
        return true;
    }

    public boolean isAutoProgress() {
        return true;
    }

    /**
     * Challenge length in seconds. It sets the progress maximum, the total shown in the time text,
     * the speaker's thresholds and the tick that ends the challenge.
     */
    protected int getTotalSeconds() {
        return 60;
    }

    protected void onSoundClick() {

    }

    protected boolean isBackButtonVisible() {
        return false;
    }

    protected SpeakerHelper createHelper() {
        return new ChallengeSpeaker(workoutManager);
    }

    protected void onSpeechDone(int key) {
    }

    /**
     * Posting to countdownText runs the update on the view's UI thread, so it is safe to call from
     * timer callbacks.
     */
    public void showCountdownNumber(final int number) {
        try {
            countdownText.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may already be detached when the posted runnable runs, so it
                    // stops here instead of touching resources.
                    if (getActivity() == null) return;
                    countdownText.setText("" + number);
                    // The number rises by a quarter of the screen height, e.g. 480 px on a 1920 px
                    // tall display.
                    int elevateOffset = getActivity().getResources().getDisplayMetrics().heightPixels / 4;
                    IntroAnimator.createIntroAnimator(countdownText,
                            countdownText.getTextSize(), elevateOffset).start();

                    if (!TtsManager.getInstance().isSpeakerMuted(getActivity())) {
                        TtsPlayer player = TtsPlayer.getInstance();
                        String text = "" + countdown;
                        // onSpeechDone is called whether or not the speaker is muted, so
                        // subclasses get the hook in both cases.
                        onSpeechDone(0);
                        player.speakText(getActivity(), text, false);
                    } else {
                        onSpeechDone(0);
                    }

                    // The decrement happens inside the posted runnable, so the field changes only
                    // once the UI thread has shown this number.
                    countdown--;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showDebugTts() {
        // The cast relies on createHelper returning a ChallengeSpeaker, which the default here
        // does.
        ChallengeSpeaker speaker = (ChallengeSpeaker) soundHelper;
        String ttsText = speaker.getCheerText(getActivity()) +
                "\n" + speaker.getHalfCompleteText(getActivity()) +
                "\n" + speaker.getAlmostThereText(getActivity());
        debugTtsText.setText(ttsText);
    }

    private void showExitDialog2() {
        // Exit is marked pending before the dialog appears and cleared only by dismiss, so the
        // base class can tell a dialog is open.
        setExitPending(true);
        ExerciseExitDialog exitDialog = new ExerciseExitDialog();
        exitDialog.setListener(new ExerciseExitDialog.ExitDialogListener() {
            @Override
            public void onQuit() {
                // The result is 2 once at least one challenge second has passed and 0 if the user
                // quits during or right after the intro.
                exitChallenge(elapsedCount >= 1 ? 2 : 0);
            }

            @Override
            public void onSnooze() {
                completeChallenge(elapsedCount >= 1 ? 2 : 0, true);
            }

            @Override
            public void dismiss() {
                setExitPending(false);
            }
        });
        exitDialog.show(getFragmentManager(), "DialogExit");
    }

    protected void exitChallenge(int result) {
        completeChallenge(result, false);
    }

    /**
     * Music and the progress animation are released before the result is posted, so whoever
     * handles the TimedValue finds playback already stopped.
     */
    protected void completeChallenge(int result, boolean isSnooze) {
        releaseMusic();

        EventBus.getDefault().post(new TimedValue(result, isSnooze));
    }

    protected void updateTimeText(String time, String total) {
        // During the intro, timeText shows only the total and the "/total" field is blanked. Once
        // running, it shows elapsed and "/total", e.g. elapsed 15 of 60 s gives formatClock(15000)
        // and "/" + formatClock(60000).
        if (countdown <= 0) {
            if (timeText != null) {
                timeText.setText(time);
            }

            if (totalTimeText != null) {
                totalTimeText.setText("/" + total);
            }
        } else {
            if (timeText != null) {
                timeText.setText(total);
            }

            if (totalTimeText != null) {
                totalTimeText.setText("");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops any countdown or progress speech so it does not continue after the screen is gone.
        TtsManager.getInstance().stop(getActivity());
    }

    @Override
    protected void releaseMusic() {
        super.releaseMusic();

        // Stopping the progress animation with the music keeps the bar from advancing while the
        // challenge is paused or finished.
        if (progressLayout != null && progressLayout.isRunning()) {
            progressLayout.stop();
        }
    }

    @Override
    public void initData() {
        super.initData();

        mainContainer = (ViewGroup) findViewByIdSafe(R.id.challenge_main_container);
        backButton = (ImageButton) findViewByIdSafe(R.id.challenge_btn_back);
        actionImage = (ImageView) findViewByIdSafe(R.id.challenge_iv_action);
        soundImage = (ImageView) findViewByIdSafe(R.id.challenge_iv_sound);
        timeText = (TextView) findViewByIdSafe(R.id.challenge_tv_time);
        totalTimeText = (TextView) findViewByIdSafe(R.id.challenge_tv_total_time);
        actionNameText = (TextView) findViewByIdSafe(R.id.challenge_tv_action_name);
        swipeView = (SwipeView) findViewByIdSafe(R.id.challenge_swipe_view);
        progressLayout = (ProgressLayout) findViewByIdSafe(R.id.challenge_progress_bar);
        countdownText = (TextView) findViewByIdSafe(R.id.challenge_tv_countdown);
        debugTtsText = (TextView) findViewByIdSafe(R.id.challenge_tv_debug_tts);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_fragment_challenge;
    }

    @Override
    public void onNextStep() {
        // A swipe before ten seconds asks for confirmation; the swipe view is reset so it can be
        // swiped again.
        if (elapsedCount < 10) {
            // A Handler made here posts to the current thread's looper, so with a zero delay the
            // dialog opens after the swipe callback returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showExitDialog2();
                    swipeView.reset();
                }
            }, 0);
        } else {
            exitChallenge(1);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // Sets the status to 10 here; timer ticks are ignored while it is 11.
        actionStatus = 10;
        applyTopPadding(mainContainer);

        if (backButton != null) {
            if (isBackButtonVisible()) {
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(this);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }

        if (timeText != null) {
            // The time text starts in its intro form, since countdown is still positive; seconds
            // are multiplied by 1000 because formatClock takes milliseconds.
            updateTimeText("00:00", TimeFormatter.formatClock(getTotalSeconds() * 1000));
        }

        if (soundImage != null) {
            soundImage.setOnClickListener(this);
        }
        if (actionNameText != null) {
            actionNameText.setText(workoutManager.getCurrentInfo().name);
        }
        ActionFrames actionFrames = workoutManager.getDetail(workoutManager.getCurrentAction().actionId);
        if (actionFrames != null) {
            if (actionImage != null) {
                timerView = new TimerView(getActivity(), actionImage, actionFrames, actionImage.getWidth(), actionImage.getHeight());
                timerView.setTimed(workoutManager.isTimed());
                timerView.start();
                timerView.setPaused(false);
            }
        }
        if (swipeView != null) {
            swipeView.setSwipeListener(this);
        }

        if (progressLayout != null) {
            progressLayout.setAutoProgress(isAutoProgress());
            // With auto progress the bar animates on its own and its maximum is one less, e.g. 59
            // for 60 seconds. Without it, the maximum is the full total and each tick sets the
            // value.
            progressLayout.setMaxProgress(getTotalSeconds() - (isAutoProgress() ? 1 : 0));
            progressLayout.setCurrentProgress(0);
        }

        if (debugTtsText != null) {
            debugTtsText.setVisibility(FeatureFlags.enabled ? View.VISIBLE : View.GONE);
            debugTtsText.setOnClickListener(this);
        }

        soundHelper = createHelper();
        // The intro countdown only begins when the helper reports that its opening speech has
        // finished; the first number comes from here and the later ones from timer ticks.
        soundHelper.onCountdownStart(getActivity(), getTotalSeconds(), new SpeakerHelper.FinishListener() {
            @Override
            public void onFinished() {
                startMusic();
                showCountdownNumber(countdown);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.challenge_btn_back) {
            onBackPressedHandled();
        } else if (id == R.id.challenge_iv_sound) {
            onSoundClick();
        } else if (id == R.id.challenge_tv_debug_tts) {
            showDebugTts();
        }
    }

    @Override
    public void onTimerEvent(IntValueHolder valueHolder) {
        super.onTimerEvent(valueHolder);

        if (!isWorkoutValid()) {
            return;
        }

        // Ticks are skipped entirely while actionStatus is 11, so neither the countdown nor
        // elapsedCount advances.
        if (actionStatus == 11) {
            return;
        }

        // With countdown starting at 3, ticks show 3, 2 and 1. The tick that finds 0 sets -1,
        // hides the number and speaks the start, and only later ticks count challenge seconds.
        if (countdown > 0) {
            showCountdownNumber(countdown);
        } else if (countdown == 0) {
            countdown = -1;
            countdownText.setVisibility(View.GONE);
            soundHelper.speakStart(getActivity());
            updateTimeText("00:00", TimeFormatter.formatClock(getTotalSeconds() * 1000));
        } else {
            if (elapsedCount < getTotalSeconds()) {
                if (progressLayout != null && !progressLayout.isRunning()) {
                    progressLayout.start();
                }

                // secondCounter is copied into workoutManager.startTime each tick, so the manager
                // holds the same running second count.
                secondCounter++;
                elapsedCount++;
                workoutManager.startTime = secondCounter;
                soundHelper.onProgressUpdate(getActivity(), elapsedCount, getTotalSeconds(), isActivityVoiceEnabled(), debugTtsText);

                if (progressLayout != null && !isAutoProgress()) {
                    progressLayout.setCurrentProgress(elapsedCount);
                }

                String totalTime = TimeFormatter.formatClock(getTotalSeconds() * 1000);
                updateTimeText(TimeFormatter.formatClock(elapsedCount * 1000), totalTime);
            } else {
                exitChallenge(1);
            }
        }
    }

    @Override
    public void onBackPressedHandled() {
        super.onBackPressedHandled();

        showExitDialog2();
    }

    @Override
    protected void startMusic() {
        super.startMusic();

        // On a resume after the intro, the bar is set to one second behind elapsedCount before
        // restarting, so the next tick's animation lands on the current count. During the intro
        // the bar is left alone.
        if (progressLayout != null && countdown <= 0) {
            progressLayout.setCurrentProgress(elapsedCount - 1);
            progressLayout.start();
        }
    }
}
