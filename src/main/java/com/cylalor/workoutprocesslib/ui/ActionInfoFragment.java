/*
 * Shows the detail page for the current workout action: its name with the rep or time count, an
 * optional each-side line, the intro text, a frame animation and a button that switches between
 * the animation and an embedded video. initViews runs restoreState first, so the texts, video URL
 * and frames are ready before any view is filled. watchStatus decides which view is shown.
 * toggleWatchVideo, the video callbacks and onVideoFinished change it. A YoutubeVideoUtil is
 * created on first play, reused by later toggles, and released when the video finishes or the
 * fragment is destroyed. Back presses and the back button post a ProgressConfig event on EventBus.
 */
package com.cylalor.workoutprocesslib.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.model.ActionInfo;
import com.cylalor.workoutprocesslib.config.ProgressConfig;
import com.cylalor.workoutprocesslib.utils.YoutubeVideoUtil;
import com.cylalor.workoutprocesslib.view.TimerView;

import org.greenrobot.eventbus.EventBus;

public class ActionInfoFragment extends BaseActionFragment implements View.OnClickListener {

    protected ConstraintLayout mainContainer;
    protected ViewGroup nativeAdLayout;
    protected ImageButton backButton;
    protected ImageView actionImage;
    protected TextView actionNameText;
    protected TextView watchVideoText;
    protected ImageView watchVideoIcon;
    /**
     * Null until the first play. It is kept on pause, so toggling back reuses the loaded player,
     * and cleared by onVideoFinished and onDestroy after release.
     */
    protected YoutubeVideoUtil youtubeVideoUtil;
    protected TextView alternationText;
    protected TextView introduceText;

    protected ViewGroup webviewContainer;
    protected View watchVideoButton;
    /**
     * Read from the workout manager's current action just before a player is built, so the video
     * always belongs to the action shown.
     */
    protected int actionId;
    /**
     * Chooses between a timed label such as "Plank 30s" and a rep label such as "Squat x 12", and
     * is also passed to the TimerView.
     */
    protected boolean isTimed;
    protected String videoUrl;
    protected ActionFrames actionInfo;
    protected String setsRepsText;
    /**
     * Null hides the alternation line in initViews. It is set only for untimed actions whose info
     * is marked completed.
     */
    protected String eachSideText;
    protected String introText;
    /**
     * Only 0 (image) and 1 (video) are used. onSaveInstanceState saves it under
     * "state_watch_status", and restoreState reads that key back first.
     */
    protected int watchStatus = 0;
    /**
     * Set at the end of restoreState. initViews uses it to decide whether the progress bars are
     * shown and set up.
     */
    protected boolean dataLoaded;

    /**
     * Does nothing once the fragment is detached, so a late call cannot touch a missing activity.
     */
    private void createVideoPlayer() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // An existing player is only brought back on screen and is not reloaded.
        if (youtubeVideoUtil != null) {
            setAnimationState();
        } else {
            // Without a manager, the actionId left from an earlier call is used.
            if (workoutManager != null) {
                // 拿到actionId
                actionId = workoutManager.getCurrentAction().actionId;
            }
            youtubeVideoUtil = new YoutubeVideoUtil(getActivity(), actionId, videoUrl, "");
            // 开始加载视频
            youtubeVideoUtil.loadVideo(webviewContainer, new YoutubeVideoUtil.VideoLoadCallback() {
                @Override
                public void onLoaded() {
                    onVideoError();
                }

                @Override
                public void onError() {
                    onVideoFinished();
                }
            });
        }
    }

    /**
     * Returns when restoreState found no frames for the action. Otherwise it builds a TimerView
     * that draws into actionImage at 276 by 242 dp, converted to pixels.
     */
    private void showActionAnimation() {
        if (actionInfo == null) {
            return;
        }

        timerView = new TimerView(getActivity(), actionImage, actionInfo,
                YoutubeVideoUtil.dpToPx(getActivity(), 276f),
                YoutubeVideoUtil.dpToPx(getActivity(), 242f));
        // 判断是否是按时间计时
        timerView.setTimed(isTimed);
        // 开始动画
        timerView.start();

        // Starts unpaused, so the animation runs as soon as the page opens.
        timerView.setPaused(false);
    }

    private void playVideo() {
        createVideoPlayer();
    }

    /**
     * Puts the page in image mode. The label and icon offer the video, the web container is
     * hidden, and the image and ad are shown. Each view is null-checked because findViewByIdSafe
     * may not find every id in the layout.
     */
    protected void setWatchVideoState() {
        if (!isAdded()) {
            return;
        }
        if (watchVideoText != null) {
            watchVideoText.setText(getString(R.string.wp_video));
        }
        if (watchVideoIcon != null) {
            watchVideoIcon.setImageResource(R.drawable.wp_ic_watch_video);
        }
        if (watchVideoButton != null) {
            watchVideoButton.setBackgroundResource(R.drawable.wp_bg_watch_video_btn);
        }

        // Hiding the container does not stop playback. toggleWatchVideo pauses the player
        // separately.
        if (webviewContainer != null) {
            webviewContainer.setVisibility(View.GONE);
        }
        if (actionImage != null) {
            actionImage.setVisibility(View.VISIBLE);
        }
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The saved instance state wins over the arguments, and 0 is the fallback, so rotating keeps
     * the mode chosen before. The workout manager is used without a null check here, so it must be
     * set before initViews calls this.
     */
    protected void restoreState(Bundle savedInstanceState) {
        Bundle args = getArguments();

        if (savedInstanceState != null) {
            watchStatus = savedInstanceState.getInt("state_watch_status");
        } else if (args != null) {
            watchStatus = args.getInt("info_watch_status", 0);
        } else {
            watchStatus = 0;
        }

        ActionInfo actionInfo = workoutManager.getCurrentInfo();
        ActionItem actionItem = workoutManager.getCurrentAction();
        isTimed = workoutManager.isTimed();
        // Integer division gives each side half the count, for example time 12 gives "x 6" and 11
        // gives "x 5".
        if (actionInfo.completed && !isTimed) {
            eachSideText = getString(R.string.wp_each_side) + " x " + actionItem.time / 2;
        } else {
            eachSideText = null;
        }
        // The rep label is built first and replaced when the action is timed. For example, time 30
        // gives "name 30s" instead of "name x 30".
        setsRepsText = actionInfo.name + " x " + actionItem.time;
        if (isTimed) {
            setsRepsText = actionInfo.name + " " + actionItem.time + "s";
        }
        introText = actionInfo.type;
        // An empty result hides the video button in initViews and keeps the page in image mode.
        videoUrl = workoutManager.getDescription(getActivity());
        this.actionInfo = workoutManager.getDetail(workoutManager.getCurrentAction().actionId);
        dataLoaded = true;
    }

    protected void goBack() {
        onBackPressedHandled();
    }

    /**
     * Going to video switches the views before starting or reusing the player. Going back only
     * pauses the player, so the next switch resumes without reloading.
     */
    protected void toggleWatchVideo() {
        if (watchStatus == 0) {
            // 点击按钮开始播放视频
            watchStatus = 1;
            setAnimationState();
            playVideo();
        } else {
            // 切换回动画界面
            watchStatus = 0;
            setWatchVideoState();
            // Copied to a local so the null check and the pause act on the same reference.
            YoutubeVideoUtil util = youtubeVideoUtil;
            if (util != null) {
                util.pause();
            }
        }
    }

    /**
     * Resets to image mode and releases the player, so the next play builds a fresh one. The ad is
     * hidden last because setWatchVideoState has just made it visible.
     */
    protected void onVideoFinished() {
        setWatchVideoState();
        watchStatus = 0;
        YoutubeVideoUtil util = youtubeVideoUtil;
        if (util != null) {
            util.openInYoutube();
            util.release();
            youtubeVideoUtil = null;
        }
        // 隐藏广告
        hideNativeAd();
    }

    protected void onVideoError() {
        if (!isAdded()) {
            return;
        }
        onAnimationShown();
        // 切换到视频界面
        setAnimationState();
    }

    protected void onActionImageClick() {
    }

    /**
     * The opposite of setWatchVideoState. The web container replaces the image and the ad is
     * hidden, while the label and icon switch to the animation resources so the button offers the
     * way back.
     */
    protected void setAnimationState() {
        if (!isAdded()) {
            return;
        }
        if (watchVideoText != null) {
            watchVideoText.setText(getString(R.string.wp_animation));
        }
        if (watchVideoIcon != null) {
            watchVideoIcon.setImageResource(R.drawable.wp_ic_animation);
        }
        if (watchVideoButton != null) {
            watchVideoButton.setBackgroundResource(R.drawable.wp_ic_watch_animation);
        }
        if (actionImage != null) {
            actionImage.setVisibility(View.GONE);
        }
        if (webviewContainer != null) {
            webviewContainer.setVisibility(View.VISIBLE);
        }
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the player so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (youtubeVideoUtil != null) {
            youtubeVideoUtil.release();
            youtubeVideoUtil = null;
        }
    }

    /**
     * Calls super first, then binds every view this page uses. Any of them may be null, which is
     * why later methods check each one.
     */
    @Override
    public void initData() {
        super.initData();
        actionImage = (ImageView) findViewByIdSafe(R.id.info_iv_action);
        progressContainer = (LinearLayout) findViewByIdSafe(R.id.info_progress_bg_layout);
        progressBar = (ProgressBar) findViewByIdSafe(R.id.info_progress_bar);
        backButton = (ImageButton) findViewByIdSafe(R.id.info_btn_back);
        actionNameText = (TextView) findViewByIdSafe(R.id.info_tv_action_name);
        alternationText = (TextView) findViewByIdSafe(R.id.info_tv_alternation);
        introduceText = (TextView) findViewByIdSafe(R.id.info_tv_introduce);
        nativeAdLayout = (ViewGroup) findViewByIdSafe(R.id.info_native_ad_layout);
        watchVideoButton = findViewByIdSafe(R.id.info_btn_watch_video);
        watchVideoIcon = (ImageView) findViewByIdSafe(R.id.info_iv_watch_video);
        watchVideoText = (TextView) findViewByIdSafe(R.id.info_tv_watch_video);
        webviewContainer = (ViewGroup) findViewByIdSafe(R.id.info_webview_container);
        mainContainer = (ConstraintLayout) findViewByIdSafe(R.id.info_main_container);
    }

    /**
     * Saves only watchStatus. The texts and frames are rebuilt from the workout manager by
     * restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_watch_status", watchStatus);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_fragment_info;
    }

    /**
     * The order matters. restoreState must fill the texts, frames and video URL before the views
     * use them, and the watchStatus check comes last so a restored video mode restarts playback.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        restoreState(savedInstanceState);
        applyTopPadding(mainContainer);

        // 开始展示动画
        if (actionImage != null) {
            showActionAnimation();
        }

        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        // 设置标题
        if (actionNameText != null) {
            actionNameText.setText(setsRepsText);
        }
        // 设置副标题
        if (alternationText != null) {
            if (!TextUtils.isEmpty(eachSideText)) {
                alternationText.setVisibility(View.VISIBLE);
                alternationText.setText(eachSideText);
            } else {
                alternationText.setVisibility(View.GONE);
            }
        }
        // 运动介绍
        if (introduceText != null) {
            introduceText.setText(introText);
        }
        // 动作图
        if (actionImage != null) {
            actionImage.setOnClickListener(this);
        }

        // Both the bar and its container are shown or hidden together, and setupProgressBars runs
        // only when they are shown.
        if (dataLoaded) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (progressContainer != null) {
                progressContainer.setVisibility(View.VISIBLE);
            }
            setupProgressBars(progressBar, progressContainer);
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
            }
        }
        // With no video URL the button becomes INVISIBLE, which keeps its layout space. The early
        // return forces image mode even when a saved watchStatus of 1 was restored.
        if (watchVideoButton != null) {
            if (TextUtils.isEmpty(videoUrl)) {
                watchVideoButton.setVisibility(View.INVISIBLE);
                setWatchVideoState();
                return;
            } else {
                watchVideoButton.setVisibility(View.VISIBLE);
                watchVideoButton.setOnClickListener(this);
            }
        }

        // Status 1 restored from a saved state replays the video straight away.
        if (watchStatus == 0) {
            setWatchVideoState();
        } else {
            setAnimationState();
            playVideo();
        }
    }

    /**
     * One listener serves the back button, the video button and the action image, told apart by
     * view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.info_btn_back) {
            goBack();
        } else if (id == R.id.info_btn_watch_video) {
            toggleWatchVideo();
        } else if (id == R.id.info_iv_action) {
            onActionImageClick();
        }
    }

    /**
     * Leaving this page is not done here. A ProgressConfig is posted on EventBus for a subscriber
     * to handle.
     */
    @Override
    public void onBackPressedHandled() {
        EventBus.getDefault().post(new ProgressConfig());
    }

    /**
     * Guarded by isAdded because it also runs from video callbacks that may arrive after detach.
     */
    public void hideNativeAd() {
        if (!isAdded()) {
            return;
        }
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.GONE);
        }
    }

    protected void onAnimationShown() {

    }

    @Override
    public String getFragmentTag() {
        return "Info";
    }
}
