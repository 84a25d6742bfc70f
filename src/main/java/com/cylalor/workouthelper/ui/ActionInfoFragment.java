/*
 * Shows one action's details. After the activity is created, it binds the views, reads the workout
 * data and action item from the arguments, builds the title and starts the frame animation player.
 * It then switches between an image layout and a video container. videoMode chooses the layout,
 * and readArguments sets it to 1, so the video is tried first whenever arguments exist. Video goes
 * through a lazily made helper that is paused on stop and on toggle, and released on failure or
 * destroy.
 */
package com.cylalor.workouthelper.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zaldadex.workout.commonutils.statusbar.StatusBarUtils;
import com.zj.lib.guidetips.ExerciseVo;
import com.cylalor.workouthelper.R;
import com.cylalor.workouthelper.utils.YoutubeVideoUtil;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;
import com.cylalor.workouthelper.widget.ActionPlayer;

import java.util.Map;

/**
 * 单个动作详情的fragment
 */

public class ActionInfoFragment extends Fragment implements View.OnClickListener {

    protected ConstraintLayout mainContainer;
    protected ImageView actionImage;
    /**
     * Frame data for actionData's id, taken from the workout's frames map. It stays null when the
     * map or the entry is missing, and then no player is made.
     */
    protected ActionFrames actionInfo;
    protected ActionItem actionData;
    /**
     * True when the item's unit is "s"; this switches the title from a count format to a seconds
     * format.
     */
    protected boolean secondsBased;
    protected String title;
    protected ImageButton backButton;	//返回键
    protected TextView actionName;		//标题
    protected TextView alternationView;
    /**
     * Shown only when non-empty; updateViews hides alternationView otherwise.
     */
    protected String alternationText;
    protected TextView introduceView;
    protected String introduce;
    protected ViewGroup nativeAdLayout;
    protected View watchVideoButton;
    protected ImageView watchVideoIcon;
    protected TextView watchVideoText;
    protected ViewGroup webviewContainer;
    protected ActionPlayer actionPlayer;
    /**
     * 0 shows the action image and the ad, with the button offering video. 1 hides them and shows
     * the video container.
     */
    protected int videoMode = 0;
    protected String videoUrl;
    /**
     * Created by the first loadVideo and reused until failure or onDestroy, both of which release
     * it and set it to null.
     */
    protected YoutubeVideoUtil videoUtil;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound first, because updateViews touches only the fields that are
        // non-null.
        bindViews();
        updateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses can swap the layout through getLayoutId; bindViews then gets null for any id
        // the layout lacks.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The only place the frame player is released; both players are freed here.
        if (actionPlayer != null) {
            actionPlayer.release();
        }
        if (videoUtil != null) {
            videoUtil.release();
            videoUtil = null;
        }
    }

    /**
     * Null whenever getView() returns null, so every bound view must be null-checked before use.
     */
    protected final View findView(int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }



    public void bindViews() {
        actionImage = (ImageView) findView(R.id.info_iv_action);
        backButton = (ImageButton) findView(R.id.info_btn_back);
        actionName = (TextView) findView(R.id.info_tv_action_name);
        alternationView = (TextView) findView(R.id.info_tv_alternation);
        introduceView = (TextView) findView(R.id.info_tv_introduce);
        nativeAdLayout = (ViewGroup) findView(R.id.info_native_ad_layout);
        watchVideoButton = findView(R.id.info_btn_watch_video);
        watchVideoIcon = (ImageView) findView(R.id.info_iv_watch_video);
        watchVideoText = (TextView) findView(R.id.info_tv_watch_video);
        webviewContainer = (ViewGroup) findView(R.id.info_webview_container);
        mainContainer = (ConstraintLayout) findView(R.id.info_main_container);
    }

    public int getLayoutId() {
        return R.layout.fragment_action_info;
    }

    public void hideNativeAd() {
        if(!isAdded()) {
            return;
        }
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the frame animation after onStop paused it; the isPlaying check avoids
        // restarting a player that is already running.
        if (actionPlayer != null && !actionPlayer.isPlaying()) {
            actionPlayer.start();
            actionPlayer.setPaused(false);
        }
    }

    protected void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Set before the null checks, so any non-null arguments start in video mode even when the
        // data is missing.
        videoMode = 1;
        WorkoutData workoutData = (WorkoutData) args.getSerializable("workout_data");
        actionData = (ActionItem) args.getSerializable("action_data");
        // Missing data leaves title, introduce and videoUrl null; updateViews then sets empty text
        // and hides the video button.
        if (workoutData == null || actionData == null) {
            return;
        }
        Map<Integer, ActionFrames> actionFramesMap = workoutData.getActionFramesMap();
        if (actionFramesMap != null) {
            actionInfo = actionFramesMap.get(actionData.actionId);
        }
        Map<Integer, ExerciseVo> exerciseVoMap = workoutData.getExerciseVoMap();
        if (exerciseVoMap == null) {
            return;
        }
        ExerciseVo vo = exerciseVoMap.get(actionData.actionId);
        if (vo == null) {
            return;
        }
        // Example: name "Squat" with time 12 gives "Squat x 12"; with unit "s" it becomes "Squat
        // 12s".
        title = vo.name + " x " + actionData.time;
        secondsBased = isSecondsAction(actionData);
        if (secondsBased) {
            title = vo.name + " " + actionData.time + "s";
        }
        introduce = vo.introduce;
        videoUrl = vo.videoUrl;
    }

    public void updateViews() {
        // Arguments are read first because every later step uses the fields that readArguments
        // fills.
        readArguments();
        applyStatusBarPadding(mainContainer);
        if (actionImage != null) {
            // The player starts only if frames were found by readArguments.
            startActionPlayer();
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (actionName != null) {
            actionName.setText(title);
        }
        if (alternationView != null) {
            if (!TextUtils.isEmpty(alternationText)) {
                alternationView.setVisibility(View.VISIBLE);
                alternationView.setText(alternationText);
            } else {
                alternationView.setVisibility(View.GONE);
            }

        }
        if (introduceView != null) {
            introduceView.setText(introduce);
        }
        if (actionImage != null) {
            actionImage.setOnClickListener(this);
        }
        if (watchVideoButton != null) {
            // Without a URL, the button is made invisible but keeps its layout space. The method
            // returns before the mode branch, so the image layout stays even though videoMode may
            // be 1.
            if (TextUtils.isEmpty(videoUrl)) {
                watchVideoButton.setVisibility(View.INVISIBLE);
                showVideoState();
                return;
            } else {
                watchVideoButton.setVisibility(View.VISIBLE);
                watchVideoButton.setOnClickListener(this);
            }
        }
        // With a URL, mode 1 from readArguments leads straight into loading the video.
        if (videoMode == 0) {
            showVideoState();
        } else {
            showAnimationState();
            showVideo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(ActionInfoFragment.class.getSimpleName(), "onStop: " + actionPlayer);
        if (actionPlayer != null) {
            // Paused rather than released; onResume() starts the player again and the video helper is
            // kept for reuse.
            actionPlayer.setPaused(true);
        }
        if (videoUtil != null) {
            videoUtil.pause();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; updateViews sets the back, video button and image listeners.
        int id = v.getId();
        if (id == R.id.info_btn_back) {
            onBackClick();
        } else if (id == R.id.info_btn_watch_video) {
            toggleMode();
        } else if (id == R.id.info_iv_action) {
            onActionImageClick();
        }
    }

    /**
     * Finishes the host activity, not just this fragment.
     */
    protected void onBackClick() {
        try {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switching to mode 1 loads the video, or only re-shows the container when a helper already
     * exists. Switching back only pauses the helper, so it is kept for the next toggle.
     */
    protected void toggleMode() {
        if (videoMode == 0) {
            videoMode = 1;
            showAnimationState();
            loadVideo();
        } else {
            videoMode = 0;
            showVideoState();
            if (videoUtil != null) {
                videoUtil.pause();
            }
        }
    }

    private void showVideo() {
        loadVideo();
    }

    /**
     * Falls back to mode 0, calls the helper's openInYoutube, then releases and clears it so the
     * next loadVideo builds a new one. hideNativeAd runs last, undoing the ad visibility that
     * showVideoState just set.
     */
    protected void onVideoFailed() {
        showVideoState();
        videoMode = 0;
        if (videoUtil != null) {
            videoUtil.openInYoutube();
            videoUtil.release();
            videoUtil = null;
        }
        hideNativeAd();
    }

    /**
     * Called from the helper's onLoaded callback. It returns if the fragment was detached in the
     * meantime, then runs the onVideoStarted hook and shows the video container.
     */
    protected void onVideoEnded() {
        if(!isAdded()) {
            return;
        }
        onVideoStarted();
        showAnimationState();
    }

    /**
     * Hook for subclasses; empty here, like onActionImageClick.
     */
    protected void onVideoStarted() {

    }

    protected void onActionImageClick() {
    }

    private void showVideoState() {
        // The isAdded guard is needed because getString fails when the fragment is not attached.
        if(!isAdded()) {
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
        if (webviewContainer != null) {
            webviewContainer.setVisibility(View.GONE);
        }

        // Layout for mode 0: the image and the ad are visible, the video container is gone, and
        // the button is styled to offer video.
        if (actionImage != null) {
            actionImage.setVisibility(View.VISIBLE);
        }
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showAnimationState() {
        if(!isAdded()) {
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

        // Layout for mode 1: the image and the ad are gone, the video container is shown, and the
        // button is styled to go back to the animation.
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

    private boolean isSecondsAction(ActionItem item) {
        // TextUtils.equals treats two nulls as equal to each other but not to "s", so only a unit
        // of exactly "s" counts as seconds.
        return TextUtils.equals("s", item.unit);
    }

    protected void applyStatusBarPadding(ViewGroup rootView) {
        if (rootView != null) {
            // Only on API 23 and above. The top padding equals the status bar height, and the
            // other three sides are set to zero, replacing any padding from the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
                rootView.setPadding(0, statusBarHeight, 0, 0);
            }
        }
    }

    private void startActionPlayer() {
        if (actionInfo != null) {
            // The player draws the frames into actionImage; onStop pauses it, onResume restarts it
            // and onDestroy releases it.
            actionPlayer = new ActionPlayer(getActivity(), actionImage, actionInfo);
            actionPlayer.start();
            actionPlayer.setPaused(false);
        }
    }

    private void loadVideo() {
        // Skipped when the fragment is detached, since the helper is built with the activity.
        if (isAdded() && getActivity() != null) {
            // An existing helper is not rebuilt or reloaded; only the layout switches.
            if (videoUtil != null) {
                showAnimationState();
                return;
            }
            videoUtil = new YoutubeVideoUtil(getActivity(), actionData.actionId, videoUrl, "info");
            // The helper renders into webviewContainer and reports back through this callback:
            // failure goes to onVideoFailed, and loaded goes to onVideoEnded.
            videoUtil.showVideo(webviewContainer, new YoutubeVideoUtil.PlayerCallback() {
                @Override
                public void onFailed() {
                    onVideoFailed();
                }

                @Override
                public void onLoaded() {
                    onVideoEnded();
                }
            });
        }
    }
}
