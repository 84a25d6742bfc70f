/*
 * Runs the "ready to go" countdown before an action, with a circular CountDownView, a frame
 * animation of the action and controls for pause, skip, back, video, sound and help. initViews
 * sets totalTime from getReadyTime, restores remainingTime and actionStatus, sets up the
 * countdown, and then startMusic starts the view at the elapsed seconds. EventBus timer events
 * count remainingTime down and speak each tick while it is not paused or skipped. The end of the
 * view's countdown, skip and next all go to finishReadyPhase, which records elapsed time and posts
 * PauseConfig once.
 */
package com.cylalor.workoutprocesslib.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zj.lib.tts.TtsManager;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.config.IntValueHolder;
import com.cylalor.workoutprocesslib.config.PauseConfig;
import com.cylalor.workoutprocesslib.config.LockConfig;
import com.cylalor.workoutprocesslib.utils.ReadySpeaker;
import com.cylalor.workoutprocesslib.utils.SpeakerHelper;
import com.cylalor.workoutprocesslib.view.CountDownView;
import com.cylalor.workoutprocesslib.view.TimerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadyFragment extends BaseActionFragment implements View.OnClickListener {

    protected CountDownView countDownView;
    protected ImageView actionImage;
    protected TextView titleText;
    protected TextView subTitleText;
    protected FloatingActionButton pauseFab;
    protected View skipButton;
    protected View backButton;

    protected View videoButton;
    protected View soundButton;
    protected View helpButton;
    protected ViewGroup mainContainer;
    /**
     * Set from isActivityCountdownEnabled and passed to every spoken tick.
     */
    protected boolean reverseProgress;

    //当前准备倒计时时间
    protected int remainingTime = 10;
    //准备阶段是否已结束
    protected boolean skipped = false;
    /**
     * Replaced by getReadyTime in initViews. It sets the countdown view's length and, with
     * remainingTime, the elapsed seconds.
     */
    public int totalTime = 10;

    /**
     * Picks the fab icon. Passing true, while the countdown runs, shows the pause icon.
     */
    protected int getPlayPauseIcon(boolean isPlaying) {
        if(isPlaying) {
            return R.drawable.wp_fab_pause;
        }
        return R.drawable.wp_fab_play;
    }

    /**
     * Overridable factory for the speaker that announces the ready start and the countdown ticks.
     */
    protected SpeakerHelper createTicker() {
        return new ReadySpeaker(workoutManager);
    }


    /**
     * Sets up the view's direction, end listener, length and line width. The end listener is the
     * normal path into finishReadyPhase. The line width is 4 dp in pixels, so a density of 2.75
     * gives 11 px.
     */
    protected void setupCountDown() {
        if(!isAdded()) {
            return;
        }
        final CountDownView countDownView = this.countDownView;
        if (countDownView == null) {
            return;
        }
        //设置进度条方向
        countDownView.setProgressDirection(getProgressDirection());
        // 设置倒计时完成事件的监听者
        countDownView.setOnCountdownEndListener(new CountDownView.CountdownEndListener() {
            @Override
            public void onCountdownEnd() {
                finishReadyPhase();
            }
        });
        // 设置总时长
        countDownView.setSpeed(totalTime);
        float density = getResources().getDisplayMetrics().density;
        // 设置进度条宽度
        countDownView.setProgressLineWidth(4f * density);
        // 是否显示进度条顶部的圆点
        countDownView.setShowProgressDot(false);
    }

    protected void goBack() {
        onBackPressedHandled();
    }

    protected void onNextClicked() {
        finishReadyPhase();
    }

    /**
     * Status 11 means paused and 10 means running. While paused, onTimerEvent ignores ticks, so
     * remainingTime stays fixed until the countdown is resumed.
     */
    protected void togglePause() {
        // 通过actionStatus判断timer是否正在运行
        if (actionStatus == 11) {
            // 改成play状态
            actionStatus = 10;
            // 更换播放按钮图标
            pauseFab.setImageResource(getPlayPauseIcon(true));
            // 继续计时
            if(countDownView != null) {
                // Resumes from the elapsed seconds. With a total of 10 and 7 remaining, it
                // restarts at 3.
                countDownView.start(totalTime - remainingTime);
            }
        } else {   // 运行状态
            // 改成pause状态
            actionStatus = 11;
            // 更换按钮图标
            pauseFab.setImageResource(getPlayPauseIcon(false));
            // 暂停计时
            countDownView.pause();
        }
    }

    /**
     * Adds only the seconds actually spent, e.g. total 10 with 4 remaining adds 6. Setting skipped
     * stops later timer events from counting down and later calls from finishing again.
     */
    protected void finishReadyPhase() {
        if (!isWorkoutValid() || skipped) {
            return;
        }

        workoutManager.addSeconds(totalTime - remainingTime);

        skipped = true;
        // 暂停倒计时
        releaseMusic();
        // releaseMusic runs first so the countdown view is paused before the next screen is
        // requested through PauseConfig.
        EventBus.getDefault().post(new PauseConfig());
        // 设置开始状态
        workoutManager.started = false;
    }

    protected void openVideo() {
        EventBus.getDefault().post(new LockConfig());
    }

    protected void onSkipClicked() {
        finishReadyPhase();
    }

    protected void onSoundClicked() {

    }

    protected void openSettings() {
        EventBus.getDefault().post(new LockConfig(true));
    }

    /**
     * A saved status of 12 is mapped to 10, and a missing key also gives 10, so a restored page
     * always comes back running or paused.
     */
    protected void restoreActionStatus(final Bundle savedInstanceState) {
        actionStatus = savedInstanceState.getInt("state_action_status", 10);
        if (actionStatus == 12) {
            actionStatus = 10;
        }
    }

    @Override
    protected boolean isMusicEnabled() {
        return true;
    }

    /**
     * Enlarges the image when the countdown is tall compared with it. For example, a countdown of
     * 300 and an image of 350 gives 390 > 350, so the image grows by 100 to 450 and the countdown
     * width shrinks to 200.
     */
    protected void adjustImageSize() {
        View countDownView = this.countDownView;
        if (countDownView == null) {
            return;
        }
        int countdownSize = countDownView.getHeight();
        int actionSize = actionImage.getHeight();
        if (countdownSize * 1.3 > actionSize) {
            int paddingSize = (int)(countdownSize / 3);
            actionImage.getLayoutParams().height = actionSize + paddingSize;
            this.countDownView.setWidth(countdownSize - paddingSize);
        }
    }

    /**
     * The subtitle shows the current action's name, and the title keeps the fixed "ready to go"
     * text.
     */
    protected void updateTitle() {
        if (subTitleText != null) {
            subTitleText.setText(workoutManager.getCurrentInfo().name);
        }
    }

    /**
     * Posted so it runs after layout, when the image has a measured width and height for the
     * TimerView. isAdded() is checked again because state may change before the post runs.
     */
    protected void loadActionImage() {
        mainContainer.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                adjustImageSize();
                ActionFrames videoInfo = workoutManager.getDetail(workoutManager.getCurrentAction().actionId);
                if(videoInfo != null) {
                    timerView = new TimerView(getActivity(), actionImage, videoInfo,
                            actionImage.getWidth(),
                            actionImage.getHeight());
                    // 判断是否按时间计时
                    timerView.setTimed(workoutManager.isTimed());
                    // 开始动画
                    timerView.start();

                    timerView.setPaused(false);
                }
            }
        });
    }

    /**
     * Overridable. false hides the back button and leaves it without a listener.
     */
    protected boolean showBackButton() {
        return true;
    }

    /**
     * Stops any speech still playing for the countdown once the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TtsManager.getInstance().stop(getActivity());
    }

    /**
     * Also pauses the countdown view, so finishing the phase stops the circle as well as the
     * sound.
     */
    @Override
    protected void releaseMusic() {
        super.releaseMusic();
        countDownView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        countDownView = (CountDownView) findViewByIdSafe(R.id.ready_countdown_view);
        actionImage = (ImageView) findViewByIdSafe(R.id.ready_iv_action);
        titleText = (TextView) findViewByIdSafe(R.id.ready_tv_title);
        subTitleText = (TextView) findViewByIdSafe(R.id.ready_tv_sub_title);
        pauseFab = (FloatingActionButton) findViewByIdSafe(R.id.ready_fab_pause);
        skipButton = findViewByIdSafe(R.id.ready_tv_skip);
        backButton = findViewByIdSafe(R.id.ready_btn_back);
        videoButton = findViewByIdSafe(R.id.ready_iv_video);
        soundButton = findViewByIdSafe(R.id.ready_iv_sound);
        helpButton = findViewByIdSafe(R.id.ready_iv_help);
        mainContainer = (ViewGroup) findViewByIdSafe(R.id.ready_main_container);
    }

    /**
     * Saves remainingTime so a recreated page continues the countdown instead of starting again at
     * totalTime.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_curr_ready_time", remainingTime);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_fragment_ready;
    }

    /**
     * The steps must run in this order. totalTime and remainingTime are set before setupCountDown
     * and startMusic, because startMusic starts the view at their difference.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (!isWorkoutValid()) {
            return;
        }

        applyTopPadding(mainContainer);

        // Cleared on every setup so a recreated fragment can finish the phase again.
        skipped = false;
        this.soundHelper = createTicker();
        reverseProgress = isActivityCountdownEnabled();
        totalTime = getReadyTime();
        // A restored state keeps the saved seconds, with totalTime as the fallback. A fresh start
        // runs from the full time.
        if (savedInstanceState != null) {
            restoreActionStatus(savedInstanceState);
            remainingTime = savedInstanceState.getInt("state_curr_ready_time", totalTime);
        } else {
            actionStatus = 10;
            remainingTime = totalTime;
        }

        if (soundHelper != null) {
            soundHelper.onReadyStart(getContext());
        }

        // 准备动画
        setupCountDown();

        if(titleText != null) {
            titleText.setText(getString(R.string.wp_ready_to_go));
        }

        updateTitle();

        // 中间播放按钮
        if (pauseFab != null) {
            pauseFab.setOnClickListener(this);
        }
        // 跳过按钮
        if (skipButton != null) {
            skipButton.setOnClickListener(this);
        }
        //返回按钮
        if (backButton != null) {
            if (showBackButton()) {
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(this);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }
        //视频按钮
        if (videoButton != null) {
            // The video button is shown only when the action has a description URL, in the same
            // way as the detail page.
            if(TextUtils.isEmpty(workoutManager.getDescription(getActivity()))) {
                videoButton.setVisibility(View.GONE);
            } else {
                videoButton.setVisibility(View.VISIBLE);
                videoButton.setOnClickListener(this);
            }
        }
        //声音按钮
        if (soundButton != null) {
            soundButton.setOnClickListener(this);
        }
        //帮助按钮
        if (helpButton != null) {
            helpButton.setOnClickListener(this);
        }

        // Posted to run after layout, so the image is measured before the TimerView is sized to
        // it.
        loadActionImage();

        startMusic();
    }

    /**
     * Both the video and help buttons open the video through the same LockConfig event.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ready_fab_next) {
            onNextClicked();
        } else if (id == R.id.ready_fab_pause) {
            togglePause();
        } else if (id == R.id.ready_tv_skip) {
            onSkipClicked();
        } else if (id == R.id.ready_btn_back) {
            goBack();
        } else if (id == R.id.ready_iv_video) {
            openVideo();
        } else if (id == R.id.ready_iv_sound) {
            onSoundClicked();
        } else if (id == R.id.ready_iv_help) {
            openVideo();
        }
    }

    /**
     * Receives timer ticks on the main thread. With 10 remaining, one tick makes it 9 and speaks 9
     * out of totalTime. Any exception is printed, so a failing tick does not stop later ones.
     */
    @SuppressWarnings("unused")
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(IntValueHolder event) {
        super.onTimerEvent(event);
        try {
            if (!isWorkoutValid()) {
                return;
            }
            //如果已经到最后了，那什么也不用做了
            if (remainingTime < 0 || skipped) {
                return;
            }

            // A paused page skips the tick, so remainingTime does not drop while paused.
            if (actionStatus == 11) {
                return;
            }

            remainingTime--;

            soundHelper.speakCountdownTick(getActivity(), remainingTime,
                    totalTime, reverseProgress, hasNotch(), isActivityVoiceEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridable length of the ready phase in seconds.
     */
    protected int getReadyTime() {
        return 10;
    }

    /**
     * Back opens the exit dialog instead of posting an event.
     */
    @Override
    public void onBackPressedHandled() {
        showExitDialog();
    }

    /**
     * Starts the countdown view together with the music, at the seconds already used.
     */
    @Override
    protected void startMusic() {
        super.startMusic();
        // The view starts at the elapsed seconds, e.g. total 10 with 6 remaining starts at 4.
        countDownView.start(totalTime - remainingTime);
    }

    /**
     * Passed to setProgressDirection in setupCountDown. Subclasses may return another direction.
     */
    protected int getProgressDirection() {
        return 1;
    }

    @Override
    public String getFragmentTag() {
        return "Ready";
    }
}
