/*
 * Shows the rest screen before the next action: a small frame animation of that action, its name,
 * its count or duration, and a "next i/n" label over the progress bars. initData binds the views,
 * and initViews fills them from the workout manager, returning early when isWorkoutValid fails.
 * The fragment does not move the workout itself. Resume, back, next and the bottom area each post
 * a config event on EventBus for a subscriber to act on.
 */
package com.cylalor.workoutprocesslib.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.config.CountConfig;
import com.cylalor.workoutprocesslib.config.LockConfig;
import com.cylalor.workoutprocesslib.config.SpeedConfig;
import com.cylalor.workoutprocesslib.utils.TimeFormatter;
import com.cylalor.workoutprocesslib.utils.YoutubeVideoUtil;
import com.cylalor.workoutprocesslib.view.TimerView;

import org.greenrobot.eventbus.EventBus;

// 切换到下一个动作前的休息页面
public class PauseFragment extends BaseActionFragment implements View.OnClickListener {

    protected ImageView actionImage;
    protected TextView actionNameText;
    protected TextView resumeButton;
    protected TextView actionCount;
    protected TextView nextText;
    protected ViewGroup mainContainer;
    protected View bottomLayout;
    protected TextView nextButton;

    /**
     * Binds views by id. Each may be null, and initViews checks them before use.
     */
    @Override
    public void initData() {
        progressBar = (ProgressBar) findViewByIdSafe(R.id.pause_progress_bar);
        progressContainer = (LinearLayout) findViewByIdSafe(R.id.pause_progress_bg_layout);
        resumeButton = (TextView) findViewByIdSafe(R.id.pause_btn_resume);
        actionNameText = (TextView) findViewByIdSafe(R.id.pause_tv_action_name);
        actionImage = (ImageView) findViewByIdSafe(R.id.pause_iv_action);
        CardView nativeAdLayout = (CardView) findViewByIdSafe(R.id.pause_ly_native_ad);
        mainContainer = (ViewGroup) findViewByIdSafe(R.id.pause_main_container);
        bottomLayout = findViewByIdSafe(R.id.pause_ly_bottom);
        nextButton = (TextView) findViewByIdSafe(R.id.pause_btn_next);
        actionCount = (TextView) findViewByIdSafe(R.id.pause_tv_action_count);
        nextText = (TextView) findViewByIdSafe(R.id.pause_tv_next);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_fragment_pause;
    }

    /**
     * Sets the background, checks the workout, starts the animation, then fills the texts and
     * listeners, and sets up the progress bars last.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        System.currentTimeMillis();
        // Loading the background drawable can run out of memory. The error is printed and the page
        // continues with the layout's default background.
        try {
            if (mainContainer != null) {
                mainContainer.setBackgroundResource(getBackgroundRes());
                applyTopPadding(mainContainer);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Everything below reads the workout manager, so an invalid workout stops here with only
        // the background set.
        if (!isWorkoutValid()) {
            return;
        }

        // An out-of-memory error while loading the frames skips the animation but keeps the rest
        // of the page working.
        try {
            // 设置动作图
            ActionFrames videoInfo = workoutManager.getDetail(workoutManager.getCurrentAction().actionId);
            // Draws into actionImage at 98 by 86 dp, converted to pixels. This is the small
            // preview size used on the rest screen.
            timerView = new TimerView(getContext(), actionImage, videoInfo,
                    YoutubeVideoUtil.dpToPx(getActivity(), 98f),
                    YoutubeVideoUtil.dpToPx(getActivity(), 86f));
            // 判断是否按时间计时
            timerView.setTimed(workoutManager.isTimed());
            // 开始动画
            timerView.start();

            timerView.setPaused(false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // 将此View设置为可点击
        if (resumeButton != null) {
            resumeButton.setOnClickListener(this);
        }

        // 运动项目名称
        if (actionNameText != null) {
            actionNameText.setText(workoutManager.getCurrentInfo().name);
        }

        // A timed action shows a clock built from milliseconds, so 30 seconds passes 30000 to
        // formatClock. Otherwise it shows a rep count such as "x 12".
        if (actionCount != null) {
            String countText;
            if (workoutManager.isTimed()) {
                countText = TimeFormatter.formatClock(workoutManager.getCurrentAction().time * 1000);
            } else {
                countText = "x " + workoutManager.getCurrentAction().time;
            }
            actionCount.setText(countText);
        }

        if (nextText != null) {
            int actionCount = workoutManager.actions.size();
            // getIndex is shifted by one for display. Index 2 of 10 actions shows "next 3/10".
            String next = getString(R.string.wp_next) + " " + (workoutManager.getIndex() + 1) + "/" + actionCount;
            nextText.setText(next);
        }

        if (bottomLayout != null) {
            bottomLayout.setOnClickListener(this);
        }

        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        // Called even if some views above were missing; both arguments may be null here.
        setupProgressBars(progressBar, progressContainer);
    }

    /**
     * Dispatches by view id to overridable handlers, each of which posts a config event.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pause_btn_resume) {
            onResumeClicked();
        } else if (id == R.id.pause_ly_bottom) {
            onBottomClicked();
        } else if (id == R.id.pause_btn_next) {
            onNextClicked();
        }
    }

    /**
     * Back posts the same SpeedConfig event as the resume button.
     */
    @Override
    public void onBackPressedHandled() {
        EventBus.getDefault().post(new SpeedConfig());
    }

    /**
     * The next button posts CountConfig instead of changing the action index itself.
     */
    protected void onNextClicked() {
        EventBus.getDefault().post(new CountConfig());
    }

    protected void onBottomClicked() {
        EventBus.getDefault().post(new LockConfig());
    }

    protected void onResumeClicked() {
        EventBus.getDefault().post(new SpeedConfig());
    }

    @Override
    public String getFragmentTag() {
        return "Pause";
    }

    /**
     * Protected so a subclass can swap the rest background. initViews loads it inside the
     * out-of-memory guard.
     */
    protected int getBackgroundRes() {
        return R.drawable.wp_bg_exercise_rest;
    }
}
