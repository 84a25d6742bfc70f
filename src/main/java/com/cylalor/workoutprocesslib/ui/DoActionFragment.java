/*
 * Runs one exercise step of a workout on screen. It binds the views, picks one of two layouts and
 * restores its counters from saved state. Timed or two-sided actions get a progress strip with
 * pause, previous and next controls, while the rest get finish, previous and next buttons.
 * Progress then advances on IntValueHolder timer events received on the main thread: timed actions
 * count seconds after a three-tick count-in, and rep actions take progress from the soundHelper
 * callback. Every click goes through ClickHandler, which posts ToggleConfig, LockConfig or
 * RestConfig events on the default EventBus.
 */
package com.cylalor.workoutprocesslib.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zj.lib.tts.TtsManager;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.model.ActionInfo;
import com.cylalor.workoutprocesslib.config.IntValueHolder;
import com.cylalor.workoutprocesslib.config.LockConfig;
import com.cylalor.workoutprocesslib.config.RestConfig;
import com.cylalor.workoutprocesslib.config.ToggleConfig;
import com.cylalor.workoutprocesslib.utils.IntroAnimator;
import com.cylalor.workoutprocesslib.utils.DebouncedClickListener;
import com.cylalor.workoutprocesslib.utils.LocaleUtils;
import com.cylalor.workoutprocesslib.utils.RepCountSpeaker;
import com.cylalor.workoutprocesslib.utils.SpeakerHelper;
import com.cylalor.workoutprocesslib.view.ProgressLayout;
import com.cylalor.workoutprocesslib.view.TimerView;
import com.obrobex.firebase_analytics.ActionTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoActionFragment extends BaseActionFragment {

    protected View bottomShadow;

    protected View actionProgressLayout;

    protected View backBtn;
  
    /**
     * Seconds (or progress steps) done in the current action; it is saved across instance state
     * and mirrored into workoutManager.startTime on each timed tick.
     */
    protected int currActionTime;

    /**
     * Set in initViews from isActivityCountdownEnabled(); together with isTimeBased it chooses the
     * progress-strip layout over the finish-button layout.
     */
    protected boolean isTwoSided;

    protected boolean isTimeBased;

    /**
     * Taken from hasNotch() in bindActionData and passed to soundHelper.onRepUpdate on every rep
     * tick.
     */
    protected boolean isRepeatable = false;

    /**
     * Count-in ticks still to show. A value above 0 shows a number, 0 means the next tick hides
     * the countdown and speaks the start, and -1 means no count-in or that it has finished.
     */
    protected int countInTime = 3;
  
    protected TextView alternationTv;

    protected TextView countdownTv;

    protected ConstraintLayout mainContainer;

    protected ImageView videoIv;

    protected TextView introduceTv;

    protected ProgressLayout progressLayout;

    protected ImageView actionIv;

    protected TextView timesTv;

    protected TextView actionNameTv;

    protected TextView stepNumTv;

    protected ImageView helpIv;

    protected View finishLayout;

    protected ImageButton finishBtn;

    protected TextView progressTv;

    protected TextView progressTotalTv;

    protected ImageView soundIv;

    protected View progressPreBtn;

    protected View progressNextBtn;

    protected View progressPauseBtn;

    protected View preBtn;

    protected View nextBtn;

    protected FloatingActionButton pauseFab;


    @Override
    protected boolean isMusicEnabled() {
        return true;
    }

    @Override
    public String getFragmentTag() {
        return "DoAction";
    }

    protected String getEachSideLabel() {
        return getActivity().getString(R.string.wp_each_side);
    }

    /**
     * Builds the speaker that onTimerEvent drives each tick; it is created in bindActionData, so
     * it is replaced every time the views are set up.
     */
    protected SpeakerHelper createProgressHelper() {
        return new RepCountSpeaker(workoutManager);
    }

    @Override
    public void initData() {
        // Looks up every view this fragment uses; later code null-checks each field before
        // touching it.
        mainContainer = (ConstraintLayout) findViewByIdSafe(R.id.action_main_container);
        videoIv = (ImageView) findViewByIdSafe(R.id.action_iv_video);
        actionIv = (ImageView) findViewByIdSafe(R.id.action_iv_action);
        actionProgressLayout = findViewByIdSafe(R.id.action_ly_progress);
        introduceTv = (TextView) findViewByIdSafe(R.id.action_tv_introduce);
        progressLayout = (ProgressLayout) findViewByIdSafe(R.id.action_progress_bar);
        progressTotalTv = (TextView) findViewByIdSafe(R.id.action_progress_tv_total);
        progressTv = (TextView) findViewByIdSafe(R.id.action_progress_tv);
        timesTv = (TextView) findViewByIdSafe(R.id.action_tv_times);
        actionNameTv = (TextView) findViewByIdSafe(R.id.action_tv_action_name);
        stepNumTv = (TextView) findViewByIdSafe(R.id.action_tv_step_num);
        alternationTv = (TextView) findViewByIdSafe(R.id.action_tv_alternation);
        soundIv = (ImageView) findViewByIdSafe(R.id.action_iv_sound);
        helpIv = (ImageView) findViewByIdSafe(R.id.action_iv_help);
        pauseFab = (FloatingActionButton) findViewByIdSafe(R.id.action_fab_pause);
        progressPreBtn = findViewByIdSafe(R.id.action_progress_pre_btn);
        progressNextBtn = findViewByIdSafe(R.id.action_progress_next_btn);
        progressPauseBtn = findViewByIdSafe(R.id.action_progress_pause_btn);
        countdownTv = (TextView) findViewByIdSafe(R.id.action_tv_countdown);
        finishLayout = findViewByIdSafe(R.id.action_ly_finish);
        finishBtn = (ImageButton) findViewByIdSafe(R.id.action_btn_finish);
        preBtn = findViewByIdSafe(R.id.action_btn_pre);
        nextBtn = findViewByIdSafe(R.id.action_btn_next);
        bottomShadow = findViewByIdSafe(R.id.action_bottom_shadow);
        progressBar = (ProgressBar) findViewByIdSafe(R.id.action_top_progress_bar);
        progressContainer = (LinearLayout) findViewByIdSafe(R.id.action_top_progress_bg_layout);
        backBtn = findViewByIdSafe(R.id.action_btn_back);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressedHandled() {
        showExitDialog();
    }

    protected void onBackPress() {
        onBackPressedHandled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_count_in_time", countInTime);
        outState.putInt("state_curr_action_time", currActionTime);
        // workoutManager.startTime holds the same value as currActionTime on timed ticks, so
        // restoring it keeps the manager and fragment in step.
        outState.putLong("state_curr_exercised_time", workoutManager.startTime);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_fragment_do_action;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // With no valid workout, nothing is bound and no listeners, music or count-in start.
        if (!isWorkoutValid()) {
            return;
        }

        applyTopPadding(mainContainer);

        // Must be set before bindActionData, because updateActionName reads isTwoSided to choose
        // between plain name and "name x count".
        isTwoSided = isActivityCountdownEnabled();

        bindActionData(savedInstanceState);

        // Timed or two-sided actions show the progress strip and pause FAB and hide the finish
        // area and bottom buttons; the else branch does the opposite.
        if (isTwoSided || isTimeBased) {
            if (actionProgressLayout != null) {
                actionProgressLayout.setVisibility(View.VISIBLE);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            if (progressTotalTv != null) {
                progressTotalTv.setVisibility(View.VISIBLE);
            }
            if (progressTv != null) {
                progressTv.setVisibility(View.VISIBLE);
            }
            if (progressPreBtn != null) {
                progressPreBtn.setVisibility(View.VISIBLE);
            }
            if (progressNextBtn != null) {
                progressNextBtn.setVisibility(View.VISIBLE);
            }
            if (progressPauseBtn != null) {
                progressPauseBtn.setVisibility(View.VISIBLE);
            }
            if (pauseFab != null) {
                pauseFab.setVisibility(View.VISIBLE);
            }

            if (finishLayout != null) {
                finishLayout.setVisibility(View.GONE);
            }
            if (finishBtn != null) {
                finishBtn.setVisibility(View.GONE);
            }
            if (preBtn != null) {
                preBtn.setVisibility(View.INVISIBLE);
            }
            if (nextBtn != null) {
                nextBtn.setVisibility(View.INVISIBLE);
            }
            if (bottomShadow != null) {
                bottomShadow.setVisibility(View.GONE);
            }

        } else {
            if (actionProgressLayout != null) {
                actionProgressLayout.setVisibility(View.GONE);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.INVISIBLE);
            }
            if (progressTotalTv != null) {
                progressTotalTv.setVisibility(View.GONE);
            }
            if (progressTv != null) {
                progressTv.setVisibility(View.GONE);
            }
            if (progressPreBtn != null) {
                progressPreBtn.setVisibility(View.INVISIBLE);
            }
            if (progressNextBtn != null) {
                progressNextBtn.setVisibility(View.INVISIBLE);
            }
            if (progressPauseBtn != null) {
                progressPauseBtn.setVisibility(View.GONE);
            }
            if (pauseFab != null) {
                pauseFab.setVisibility(View.GONE);
            }

            if (finishLayout != null) {
                finishLayout.setVisibility(View.VISIBLE);
            }
            if (finishBtn != null) {
                finishBtn.setVisibility(View.VISIBLE);
            }
            if (preBtn != null) {
                preBtn.setVisibility(View.VISIBLE);
            }
            if (nextBtn != null) {
                nextBtn.setVisibility(View.VISIBLE);
            }
            if (bottomShadow != null) {
                bottomShadow.setVisibility(View.VISIBLE);
            }
        }

        if (progressTv != null) {
            updateRemainingText(currActionTime);
        }

        if (finishBtn != null) {
            finishBtn.setOnClickListener(new ClickHandler());
        }

        if (videoIv != null) {
            // The video icon is only shown when the workout has a non-empty description for this
            // activity.
            String assetsImg = workoutManager.getDescription(getActivity());
            if (TextUtils.isEmpty(assetsImg)) {
                videoIv.setVisibility(View.GONE);
            } else {
                videoIv.setVisibility(View.VISIBLE);
            }

            videoIv.setOnClickListener(new ClickHandler());
        }

        if (soundIv != null) {
            soundIv.setOnClickListener(new ClickHandler());
        }

        if (helpIv != null) {
            helpIv.setOnClickListener(new ClickHandler());
        }

        if (pauseFab != null) {
            pauseFab.setOnClickListener(new ClickHandler());
        }

        if (backBtn != null) {
            // Subclasses can return false from hasBackButton to hide the back button entirely.
            if (hasBackButton()) {
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new ClickHandler());
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }

        if (progressLayout != null) {
            progressLayout.setAutoProgress(isAutoProgress());

            // Two-sided rep actions use four steps per rep, and auto progress takes one step off.
            // For example, time 10 gives a max of 39 when two-sided and 9 otherwise.
            if (isTwoSided && !isTimeBased) {
                progressLayout.setMaxProgress(workoutManager.getCurrentAction().time * 4 - (isAutoProgress() ? 1 : 0));
            } else {
                progressLayout.setMaxProgress(workoutManager.getCurrentAction().time - (isAutoProgress() ? 1 : 0));
            }

            progressLayout.setCurrentProgress(0);
        }

        // Runs after the layout branch above, so bindClickListeners can still hide the previous
        // buttons on the first action.
        setupProgressBars(progressBar, progressContainer);

        bindClickListeners();

        startMusic();

        // Count-in before the exercise starts; otherwise start speaking right away
        if (countInTime > 0) {
            showCountDown(countInTime);
            countInTime--;
        } else {

            soundHelper.speakStart(getActivity());
        }
    }

    /**
     * Sets the number and animates it with IntroAnimator from the current text size and a quarter
     * of the screen height (1920 px gives 480). Any exception, such as a null countdownTv, is
     * printed instead of thrown.
     */
    public void showCountDown(int countDown) {
        Log.d("ActionFragment","onCountDownAnim: " + countDown);
        try {
            countdownTv.setText(countDown + "");
            int startSize = getActivity().getResources()
                .getDisplayMetrics().heightPixels / 4;
            IntroAnimator.createIntroAnimator(countdownTv, countdownTv.getTextSize(), startSize).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the action's texts and animation. The three flags are set first, even if action data
     * is missing, and isTimeBased must be known before restoreState because the count-in depends
     * on it.
     */
    private void bindActionData(Bundle savedInstanceState) {
        this.soundHelper = createProgressHelper();
        this.isRepeatable = hasNotch();
        this.isTimeBased = this.workoutManager.isTimed();

        ActionInfo actionInfo = this.workoutManager.getCurrentInfo();
        ActionItem actionItem = this.workoutManager.getCurrentAction();
        if (actionInfo == null || actionItem == null) {
            return;
        }
        if (introduceTv != null) {
            introduceTv.setText(actionInfo.type);
        }

        restoreState(savedInstanceState);

        // The frame animation only runs when frames exist for the action id and the image view is
        // present; it starts unpaused and is told whether the action is timed.
        ActionFrames frames = workoutManager.getDetail(workoutManager.getCurrentAction().actionId);
        if (frames != null && actionIv != null) {
            timerView = new TimerView(getActivity(), actionIv, frames,
                actionIv.getWidth(), actionIv.getHeight());
            timerView.setTimed(workoutManager.isTimed());
            timerView.start();
            timerView.setPaused(false);
        }
        if (actionNameTv != null) {
            updateActionName();
        }

        if (progressTotalTv != null) {
            updateTotalText();
        }

        if (stepNumTv != null) {
            // Shows a 1-based position, e.g. index 0 of 8 actions gives "1/8".
            stepNumTv.setText((workoutManager.getIndex() + 1) + "/" + workoutManager.actions.size());
        }

        // In right-to-left locales the name is right-aligned, unless the layout already centres
        // it.
        if (LocaleUtils.isRtlLanguage(getContext()) && actionNameTv != null
            && actionNameTv.getGravity()!= Gravity.CENTER
            && actionNameTv.getGravity() != Gravity.CENTER_HORIZONTAL) {
            actionNameTv.setGravity(Gravity.RIGHT);
        }

        if (alternationTv != null) {
            updateAlternationText(actionInfo, actionItem);
        }

        if (timesTv != null) {
            updateTimesText(actionItem.time);
        }
    }

    /**
     * Without saved state, every counter starts at zero and actionStatus at 10. Otherwise the
     * saved values are read with defaults: 0 for the counters, 10 for status and 3 for the
     * count-in. Either way countInTime becomes -1 unless the action is timed and hasCountIn() is
     * true.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreActionStatus(savedInstanceState);
            secondCounter = savedInstanceState.getInt("state_sec_counter", 0);
            currActionTime = savedInstanceState.getInt("state_curr_action_time", 0);
            workoutManager.startTime
                = savedInstanceState.getLong("state_curr_exercised_time", 0);
            countInTime = isTimeBased && hasCountIn()
                ? savedInstanceState.getInt("state_count_in_time", 3)
                : -1;
        } else {
            actionStatus = 10;
            secondCounter = 0;
            currActionTime = 0;
            workoutManager.startTime = 0;
            countInTime = isTimeBased && hasCountIn() ? 3 : -1;
        }
    }

    /**
     * A hook that subclasses can override to skip the timed count-in.
     */
    protected boolean hasCountIn() {
        return true;
    }

    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Also stops the progress layout if it is running, so a finished or paused action stops
     * animating its bar.
     */
    @Override
    protected void releaseMusic() {
        super.releaseMusic();
        if (progressLayout != null) {
            if (progressLayout.isRunning()) {
                progressLayout.stop();
            }
        }

    }

    /**
     * Shows time left as action time minus progress, with a seconds mark for timed actions; time
     * 30 and progress 12 give 18".
     */
    protected void updateRemainingText(int currProgress) {
        progressTv.setText((workoutManager.getCurrentAction().time - currProgress) + (isTimeBased ? "\"" : ""));
    }

    /**
     * Shows the action's full time after a slash, e.g. "/30" plus the seconds mark when timed.
     */
    protected void updateTotalText() {
        progressTotalTv.setText("/" + workoutManager.getCurrentAction().time + (isTimeBased ? "\"" : ""));
    }

    protected void updateTimesText(int times) {
        timesTv.setText("x " + times);
    }

    /**
     * A saved status of 12 is turned back into 10, and a missing key also gives 10.
     */
    protected void restoreActionStatus(Bundle savedInstanceState) {
        this.actionStatus = savedInstanceState.getInt("state_action_status", 10);
        if (actionStatus == 12) {
            actionStatus = 10;
        }
    }

    /**
     * Only completed, non-timed actions show a per-side count, which is half the time in integer
     * division, so time 10 gives "x 5" and time 9 gives "x 4". In right-to-left locales the number
     * comes first.
     */
    protected void updateAlternationText(
        ActionInfo actionInfo,
        ActionItem actionItem) {
        if (actionInfo.completed && !workoutManager.isTimed()) {
            alternationTv.setVisibility(View.VISIBLE);
            String label = getEachSideLabel() + " x " + actionItem.time / 2;
            if (LocaleUtils.isRtlLanguage(getContext())) {
                if (alternationTv.getGravity() != Gravity.CENTER
                    && alternationTv.getGravity() != Gravity.CENTER_HORIZONTAL) {
                    alternationTv.setGravity(Gravity.RIGHT);
                }
                label = actionItem.time / 2 + " x " + getEachSideLabel();
            }
            alternationTv.setText(label);
        } else {
            alternationTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any speech still playing once the fragment is destroyed.
        TtsManager.getInstance().stop(getActivity());
    }

    /**
     * Runs on the main thread for each timer event, after the base class handles it. While
     * actionStatus is 11, every tick is ignored. Exceptions are printed so that one bad tick does
     * not crash the screen.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(IntValueHolder event) {
        super.onTimerEvent(event);
        try {
            if (actionStatus == 11) {
                return;
            }

            // Count-in ticks return early and do not advance secondCounter or progress.
            if (isTimeBased) {
                if (countInTime > 0) {
                    showCountDown(countInTime);
                    countInTime--;
                    return;
                }
                // Ending the count-in sets -1 so this branch runs only once, then this tick goes
                // on counting.
                if (countInTime == 0) {
                    countInTime = -1;
                    countdownTv.setVisibility(View.GONE);
                    soundHelper.speakStart(getActivity());
                }
            }

            secondCounter++;

            // Starts the progress layout on the first counted tick, or again if something stopped
            // it.
            if (progressLayout != null && !progressLayout.isRunning()) {
                progressLayout.start();
            }

            if (isTimeBased) {
                // With time 30, ticks advance currActionTime from 0 up to 30. The next tick, at
                // 30, finishes the action, so the finish event comes one tick after the last
                // second.
                if (currActionTime <= workoutManager.getCurrentAction().time - 1) {
                    updateProgress();

                    // Stores the new count in the manager as well, and onSaveInstanceState saves
                    // this value.
                    workoutManager.startTime = ++currActionTime;

                    soundHelper.onTick(getActivity(), currActionTime, isTwoSided,
                        isActivityVoiceEnabled());
                } else {
                    updateProgress();
                    releaseMusic();
                    sendFinishEvent();
                }
            } else {
                // Rep actions hand the tick count to soundHelper, which reports progress through
                // the listener.
                soundHelper.onRepUpdate(
                    getActivity(), secondCounter, isTwoSided,
                    isRepeatable, isActivityVoiceEnabled(),
                    new SpeakerHelper.RepCountListener() {
                        @Override
                        public void onRepCounted(int currProgress) {
                            // Only two-sided actions use the callback. Progress lags the reported
                            // value by one, and the action finishes once that value reaches time +
                            // 1.
                            if (isTwoSided) {
                                currActionTime = currProgress - 1;
                                updateProgress();
                                if (currProgress >= workoutManager.getCurrentAction().time + 1) {
                                    releaseMusic();
                                    sendFinishEvent();
                                }
                            }
                        }
                    });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once no count-in is pending, the progress layout resumes one step behind the saved count (12
     * gives 11) and starts. Two-sided rep actions use secondCounter instead of currActionTime.
     */
    @Override
    protected void startMusic() {
        super.startMusic();

        if (progressLayout != null && countInTime <= 0) {
            if (isTwoSided && !isTimeBased) {
                progressLayout.setCurrentProgress(secondCounter - 1);
            } else {
                progressLayout.setCurrentProgress(currActionTime - 1);
            }

            progressLayout.start();
        }
    }

    /**
     * Skipped while actionStatus is 11 or the workout is invalid. The progress layout is set by
     * hand only when auto progress is off.
     */
    private void updateProgress() {
        if (actionStatus == 11) {
            return;
        }
        if (!isWorkoutValid()) {
            return;
        }

        if (!isAutoProgress() && progressLayout != null) {
            progressLayout.setCurrentProgress(currActionTime);
        }

        if (workoutManager.getCurrentAction() != null) {
            updateRemainingText(currActionTime);
        }

        // The top bar's secondary progress is its current progress plus the action's share out of
        // 100; progress 40 with 15 of 30 seconds gives 40 + 50 = 90.
        if (progressBar != null) {
            progressBar.setSecondaryProgress(progressBar.getProgress()
                + (currActionTime * 100 / workoutManager.getCurrentAction().time));
        }
    }

    /**
     * Always true here, so max progress is one less, and updateProgress leaves the progress layout
     * to run by itself.
     */
    public boolean isAutoProgress() {
        return true;
    }

    /**
     * An empty hook; subclasses can override it to react to the sound icon.
     */
    protected void onSoundClick() {
    }

    protected void onPreviousClick() {
        sendPreviousEvent();
    }

    /**
     * Records an analytics click, then posts ToggleConfig(false, false); any exception from
     * posting is printed.
     */
    private void sendPreviousEvent() {
        if (!isWorkoutValid()) {
            return;
        }
        ActionTracker.trackClick(getActivity(), "运动页面-点击previous");
        try {
            EventBus.getDefault().post(new ToggleConfig(false, false));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The no-argument ToggleConfig is posted both when a timed or rep action runs out and when the
     * finish button is tapped.
     */
    protected void sendFinishEvent() {
        EventBus.getDefault().post(new ToggleConfig());
    }

    /**
     * The same event is posted from both the bottom next button and the progress-strip next
     * button.
     */
    protected void sendNextEvent() {
        EventBus.getDefault().post(new ToggleConfig(false, true));
    }

    protected void sendHelpEvent() {
        EventBus.getDefault().post(new LockConfig());
    }

    /**
     * Posts the same RestConfig as sendPauseEvent; the two exist as separate overridable hooks for
     * the strip button and the FAB.
     */
    protected void sendPauseButtonEvent() {
        EventBus.getDefault().post(new RestConfig());
    }

    protected void sendPauseEvent() {
        EventBus.getDefault().post(new RestConfig());
    }

    /**
     * Posts LockConfig(true), while sendHelpEvent posts LockConfig with no argument.
     */
    protected void sendResetEvent() {
        EventBus.getDefault().post(new LockConfig(true));
    }

    protected void bindClickListeners() {
        // On the first action both previous buttons are hidden, but their click listeners are
        // still set.
        if (workoutManager.getIndex() == 0) {
            if (progressPreBtn != null) {
                progressPreBtn.setVisibility(View.INVISIBLE);
            }
            if (preBtn != null) {
                preBtn.setVisibility(View.INVISIBLE);
            }
        }

        if (progressNextBtn != null) {
            progressNextBtn.setOnClickListener(new ClickHandler());
        }

        if (progressPreBtn != null) {
            progressPreBtn.setOnClickListener(new ClickHandler());
        }

        if (preBtn != null) {
            preBtn.setOnClickListener(new ClickHandler());
        }

        if (nextBtn != null) {
            nextBtn.setOnClickListener(new ClickHandler());
        }

        if (progressPauseBtn != null) {
            progressPauseBtn.setOnClickListener(new ClickHandler());
        }
    }

    public void updateActionName() {
        // Timed or two-sided actions show only the name. Otherwise the name is followed by " x "
        // and the count in a font tag, and the tag's color is built from wp_colorPrimary before
        // Html parses the string.
        if (isTwoSided || isTimeBased) {
            actionNameTv.setText(workoutManager.getCurrentInfo().name);
        } else {
            String read =
                workoutManager.getCurrentInfo().name + "<font color='" + Color.parseColor("#" +
                    Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.wp_colorPrimary))) + "'> x "
                    + workoutManager.getCurrentAction().time + "</font>";
            actionNameTv.setText(Html.fromHtml(read));
        }
    }

    /**
     * Routes clicks by view id. Every clickable view gets its own instance, and video and help
     * both post the same help event.
     */
    private class ClickHandler extends DebouncedClickListener {
        @Override
        public void onSafeClick(View v) {
            int id = v.getId();
            if (id == R.id.action_iv_video) {
                sendHelpEvent();
            } else if (id == R.id.action_iv_sound) {
                onSoundClick();
            } else if (id == R.id.action_iv_help) {
                sendHelpEvent();
            } else if (id == R.id.action_fab_pause) {
                sendPauseEvent();
            } else if (id == R.id.action_btn_finish) {
                sendFinishEvent();
            } else if (id == R.id.action_btn_pre) {
                onPreviousClick();
            } else if (id == R.id.action_btn_next) {
                sendNextEvent();
            } else if (id == R.id.action_progress_next_btn) {
                sendNextEvent();
            } else if (id == R.id.action_progress_pre_btn) {
                onPreviousClick();
            } else if (id == R.id.action_progress_pause_btn) {
                sendPauseButtonEvent();
            } else if (id == R.id.action_btn_back) {
                onBackPress();
            }
        }
    }

}
