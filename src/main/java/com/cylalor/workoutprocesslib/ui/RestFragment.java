/*
 * Runs the rest period between two actions of a workout. initViews takes the rest length from the
 * saved state, or for a fresh screen from the previous action's rest value. It then fills the
 * labels, shows the add-time button, loads the action animation and starts music and the countdown
 * ring. Each IntValueHolder event, such as the ones WorkoutTimer posts every second, lowers
 * restTimeLeft by one and passes it to the speaker helper. The skip button and the end of the ring
 * both go through skipRest. restTimeLeft, totalRestTime and timeUp are shared by the tick,
 * add-time, skip and save paths.
 */
package com.cylalor.workoutprocesslib.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zj.lib.tts.TtsManager;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.config.IntValueHolder;
import com.cylalor.workoutprocesslib.config.LockConfig;
import com.cylalor.workoutprocesslib.config.SkipConfig;
import com.cylalor.workoutprocesslib.utils.RestSpeaker;
import com.cylalor.workoutprocesslib.utils.SpeakerHelper;
import com.cylalor.workoutprocesslib.utils.TimeFormatter;
import com.cylalor.workoutprocesslib.utils.WorkoutPreferences;
import com.cylalor.workoutprocesslib.view.CountDownView;
import com.cylalor.workoutprocesslib.view.TimerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 组间休息
 */
public class RestFragment extends BaseActionFragment implements View.OnClickListener {

    protected CountDownView countDownView;

    protected ImageView actionImage;

    protected View skipButton;

    protected ConstraintLayout mainContainer;

    protected ViewGroup nativeAdLayout;

    protected TextView actionNameText;


    /**
     * Seconds still to rest. initViews always overwrites this before the first tick, and it is
     * saved and restored across recreation.
     */
    protected int restTimeLeft = 30;
    /**
     * Set once the rest has ended by a skip or by the ring finishing. After that, skipRest does
     * nothing and ticks only release music.
     */
    protected boolean timeUp = false;

    protected boolean speakEnabled;

    /**
     * Full length of the rest in seconds, used as the span of the countdown ring. It grows by 20
     * with each add-time tap.
     */
    protected int totalRestTime = 10;
    protected View bottomLayout;
    protected TextView addTimeText;
    protected TextView actionCountText;
    protected TextView nextText;

    /**
     * Tapping the bottom area only posts a LockConfig event; handling it is left to its
     * subscribers.
     */
    private void postBottomTapEvent() {
        EventBus.getDefault().post(new LockConfig());
    }

    /**
     * 跳过休息
     */
    private void skipRest() {
        // The timeUp guard makes this run at most once, so the ring ending after a skip adds no
        // seconds twice.
        if (!isWorkoutValid() || timeUp) return;
        // This is the time already rested, not the time skipped: with a total of 30 and 12 left,
        // 18 seconds are added.
        int skipTime = totalRestTime - restTimeLeft;
        workoutManager.addSeconds(skipTime);

        timeUp = true;
        EventBus.getDefault().post(new SkipConfig());
        workoutManager.started = false;

    }

    private void onSkipClicked() {
        skipRest();
    }

    protected String getAddRestTimeTip() {
        return getString(R.string.wp_tip_add_rest_time);
    }

    protected int getMaxAddCount() {
        // With fixed rest the toast never shows; otherwise it shows once the stored count has
        // reached 3.
        return isFixedRest() ? Integer.MAX_VALUE : 3;
    }

    protected boolean isFixedRest() {
        return false;
    }

    protected String getNextText() {
        return getString(R.string.wp_next);
    }

    protected int getRestBackgroundRes() {
        return R.drawable.wp_bg_exercise_rest;
    }

    protected SpeakerHelper createProgressController() {
        return new RestSpeaker(workoutManager);
    }

    /**
     * 获取前一个动作的时间
     */
    @SuppressWarnings("ConstantConditions")
    protected int getPreviousActionDuration() {
        // Returns the rest value of the action before the current index. It falls back to 30 when
        // the fragment is detached, the workout is invalid, the index is out of range, the current
        // action is the first, or the previous item is null or has rest 0. For example, index 2
        // with actions[1].rest of 45 returns 45.
        if (!isAdded() || !isWorkoutValid()) return 30;
        List<ActionItem> actions = workoutManager.actions;
        int index = workoutManager.getIndex();
        if (index < 0 || index >= actions.size()) return 30;
        index--;
        if (index < 0) return 30;
        ActionItem action = actions.get(index);
        if (action == null) return 30;
        if (action.rest != 0) return action.rest;
        return 30;
    }

    protected int getProgressDirection() {
        return 1;
    }

    protected void setupCountDown() {
        if (!isAdded()) return;

        countDownView.setProgressDirection(getProgressDirection());
        // A natural finish and a skip share one path, so both add elapsed time and post
        // SkipConfig.
        countDownView.setOnCountdownEndListener(new CountDownView.CountdownEndListener() {
            @Override
            public void onCountdownEnd() {
                skipRest();
            }
        });
        // Must be called again whenever totalRestTime changes, as addRestTime does.
        countDownView.setSpeed(totalRestTime);

        float density = getResources().getDisplayMetrics().density;
        // Line width of 4 dp converted to pixels.
        countDownView.setProgressLineWidth(4 * density);

        countDownView.setTextColor(getResources().getColor(R.color.wp_white));
        countDownView.setShowProgressDot(false);
    }

    /**
     * Adds 20 seconds to both the remaining and the total time, so elapsed time stays the same and
     * the ring restarts there. For example, total 30 with 12 left becomes total 50 with 32 left,
     * and the ring restarts at 18. The time is added even when the toast shows. The stored counter
     * then goes up by one.
     */
    protected void addRestTime() {
        //update countDownView
        restTimeLeft += 20;
        if (!isFixedRest()) {
            addTimeText.setVisibility(View.INVISIBLE);
        }
        totalRestTime += 20;
        countDownView.setSpeed(totalRestTime);
        int time = totalRestTime - restTimeLeft;
        countDownView.start(time);

        int addTimeTimes = getAddedCount();
        if (addTimeTimes >= getMaxAddCount()) {
            Toast.makeText(getActivity(), getAddRestTimeTip(), Toast.LENGTH_SHORT).show();
        }

        addTimeTimes++;
        updateRestCounter(addTimeTimes);
    }

    protected void restoreState(Bundle savedInstanceState) {
        // A missing status defaults to 10, the value a fresh screen starts with. A saved 12
        // becomes 10.
        actionStatus = savedInstanceState.getInt("state_action_status", 10);
        if (actionStatus == 12) {
            actionStatus = 10;
        }
    }

    /**
     * The count is kept in WorkoutPreferences, so it carries over from one rest screen to the
     * next.
     */
    protected int getAddedCount() {
        return WorkoutPreferences.getAddRestTimeCount(getActivity());
    }

    protected void updateRestCounter(int addTimeTimes) {
        WorkoutPreferences.setAddRestTimeCount(getActivity(), addTimeTimes);
    }

    /**
     * Uses the ripple background on Lollipop and later. It registers this fragment as the click
     * listener, which onClick routes to addRestTime.
     */
    protected void showAddTimeButton() {
        if (addTimeText == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addTimeText.setBackgroundResource(R.drawable.wp_bg_btn_add_rest_time_ripple);
        } else {
            addTimeText.setBackgroundResource(R.drawable.wp_bg_btn_add_rest_time);
        }
        addTimeText.setVisibility(View.VISIBLE);
        addTimeText.setOnClickListener(this);
    }

    @Override
    protected boolean isMusicEnabled() {
        return true;
    }

    /**
     * Builds a TimerView that plays the frames of the current action inside actionImage, at the
     * image's current size. Nothing is shown when the manager has no frames for the action.
     */
    protected void loadActionImage() {
        if (actionImage == null) return;

        ActionFrames actionFrames = workoutManager.getDetail(workoutManager.getCurrentAction().actionId);
        if (actionFrames != null) {
            timerView = new TimerView(
                    getActivity(),
                    actionImage,
                    actionFrames,
                    actionImage.getWidth(),
                    actionImage.getHeight());
            timerView.setTimed(workoutManager.isTimed());
            timerView.start();
            timerView.setPaused(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any speech still playing when the screen goes away.
        TtsManager.getInstance().stop(getActivity());
    }

    @Override
    protected void releaseMusic() {
        super.releaseMusic();
        // Pausing the ring here means the time-up path in onTimerEvent also freezes the ring.
        if (countDownView != null) {
            countDownView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        // skipButton, bottomLayout, addTimeText, actionCountText and nextText are null-checked
        // later. countDownView, mainContainer and actionNameText are used without checks.
        countDownView = (CountDownView) findViewByIdSafe(R.id.rest_countdown_view);
        actionImage = (ImageView) findViewByIdSafe(R.id.rest_iv_action);
        skipButton = findViewByIdSafe(R.id.rest_btn_skip);

        mainContainer = (ConstraintLayout) findViewByIdSafe(R.id.rest_main_container);
        nativeAdLayout = (ViewGroup) findViewByIdSafe(R.id.rest_native_ad_layout);
        progressBar = (ProgressBar) findViewByIdSafe(R.id.rest_progress_bar);
        progressContainer = (LinearLayout) findViewByIdSafe(R.id.rest_progress_bg_layout);
        actionNameText = (TextView) findViewByIdSafe(R.id.rest_tv_action_name);
        bottomLayout = findViewByIdSafe(R.id.rest_ly_bottom);
        addTimeText = (TextView) findViewByIdSafe(R.id.rest_tv_add_time);
        actionCountText = (TextView) findViewByIdSafe(R.id.rest_tv_action_count);
        nextText = (TextView) findViewByIdSafe(R.id.rest_tv_next);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_total_rest_time", totalRestTime);
        outState.putInt("state_curr_rest_time", restTimeLeft);
        // Saving the visibility keeps the add-time button hidden after recreation if it was
        // already used.
        outState.putInt("state_add_rest_time_tv_visible", addTimeText.getVisibility());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_fragment_rest;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // If loading the background runs out of memory, the screen carries on without it.
        try {
            mainContainer.setBackgroundResource(getRestBackgroundRes());

            applyTopPadding(mainContainer);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // A recreated fragment starts counting again even if its previous instance had timed up.
        timeUp = false;
        if (!isWorkoutValid())
            return;

        soundHelper = createProgressController();
        speakEnabled = isActivityVoiceEnabled();
        soundHelper.onFinish(getContext(), isActivityCountdownEnabled());

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            // restTimeLeft falls back to the restored total, so a missing value means a full rest.
            totalRestTime = savedInstanceState.getInt("state_total_rest_time", totalRestTime);
            restTimeLeft = savedInstanceState.getInt("state_curr_rest_time", totalRestTime);
        } else {
            // A fresh screen starts with the full rest still to go and status 10.
            totalRestTime = getPreviousActionDuration();

            actionStatus = 10;
            restTimeLeft = totalRestTime;
        }

        setupCountDown();
        if (skipButton != null) {
            skipButton.setOnClickListener(this);
        }

        actionNameText.setText(workoutManager.getCurrentInfo().name);

        if (actionCountText != null) {
            String tempText;
            if (workoutManager.isTimed()) {
                // For timed actions, time is seconds and is converted to milliseconds for the
                // clock (30 becomes formatClock(30000)); otherwise it is shown as a count such as
                // "x 12".
                tempText = TimeFormatter.formatClock(workoutManager.getCurrentAction().time * 1000);
            } else {
                tempText = "x " + workoutManager.getCurrentAction().time;
            }
            actionCountText.setText(tempText);
        }

        if (nextText != null) {
            int size = workoutManager.actions.size();
            // The index is zero-based, so index 2 of 10 actions shows the next text followed by
            // "3/10".
            nextText.setText(getNextText() + " " + (workoutManager.getIndex() + 1) + "/" + size);
        }

        if (bottomLayout != null) {
            bottomLayout.setOnClickListener(this);
        }

        setupProgressBars(progressBar, progressContainer);
        showAddTimeButton();
        // showAddTimeButton always makes the button visible, so the saved visibility has to be
        // applied after it.
        if (savedInstanceState != null && addTimeText != null) {
            addTimeText.setVisibility(savedInstanceState.getInt("state_add_rest_time_tv_visible", View.VISIBLE));
        }
        loadActionImage();
        // The image loads before startMusic, which is where the ring starts.
        startMusic();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rest_btn_skip) {
            onSkipClicked();
        } else if (id == R.id.rest_ly_bottom) {
            postBottomTapEvent();
        } else if (id == R.id.rest_tv_add_time) {
            addRestTime();
        }
    }

    @SuppressWarnings("unused")
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(IntValueHolder holder) {
        super.onTimerEvent(holder);
        try {
            if (!isWorkoutValid())
                return;

            // Once time is up, every further tick only releases music. Ending the rest itself is
            // left to the ring's end listener.
            if (restTimeLeft == 0 || timeUp) {
                //release music
                releaseMusic();
                return;
            }

            // While actionStatus is 11 the count does not move.
            if (actionStatus == 11) return;

            restTimeLeft--;
            // The helper gets the remaining and total seconds each tick to decide on spoken or
            // sound cues.
            soundHelper.onCountdownTick(
                    getActivity(),
                    restTimeLeft,
                    totalRestTime,
                    speakEnabled,
                    hasNotch(),
                    isActivityCountdownEnabled());
        } catch (Exception e) {
            // Any exception in one tick is printed and dropped, so later ticks keep running.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressedHandled() {
        showExitDialog();
    }

    @Override
    public String getFragmentTag() {
        return "Rest";
    }

    @Override
    protected void startMusic() {
        super.startMusic();
        // The ring starts at the elapsed seconds, e.g. total 30 with 12 left starts at 18.
        countDownView.start(totalRestTime - restTimeLeft);
    }
}
