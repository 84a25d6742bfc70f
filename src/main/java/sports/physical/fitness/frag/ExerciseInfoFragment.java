/*
 * Shows the guide for one exercise of a workout: an animated frame sequence, a title with its
 * duration, a description, the exercise's place in the list and a watch button that flips between
 * a video state and an animation state. setExercise or onCreateView stores the workout and index
 * and calls loadExercise, which fetches the exercise list, rebuilds the frame player, fills the
 * text views and wires the buttons. Next and previous change currentPosition, clamp it in
 * updateArrows and reload. The video helper is created lazily in toggleVideo and is released when
 * another exercise loads or the fragment is destroyed. Ads go through the shared AdViewManager,
 * whose listener is set in loadAd and cleared in onDestroyView.
 */
package sports.physical.fitness.frag;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zj.lib.guidetips.ExerciseVo;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workoutprocesslib.utils.YoutubeVideoUtil;
import com.obrobex.firebase_analytics.ActionTracker;

import java.util.ArrayList;

import sports.physical.fitness.R;
import sports.physical.fitness.ads.AdViewManager;
import sports.physical.fitness.challenge.WorkoutAction;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.utils.ActionFramePlayer;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.MiscUtils;
import sports.physical.fitness.utils.ResultPageManager;
import sports.physical.fitness.utils.WorkoutUtils;

public class ExerciseInfoFragment extends AdFragment implements View.OnClickListener {
    protected Activity activity;
    private View rootView;
    private ImageView exerciseImage;
    private TextView titleText;
    private TextView detailText;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView currentPositionText;
    private TextView totalPositionText;
    private ImageView closeButton;

    protected LinearLayout contentLayout;
    private RelativeLayout videoLayout;
    private LinearLayout watchVideoButton;
    private TextView videoPauseText;
    private ImageView videoIcon;
    private TextView alternationPauseText;
    /**
     * Index into exercises; updateArrows keeps it within 0..size-1 after each next or previous
     * step.
     */
    private int currentPosition;
    private ArrayList<WorkoutAction> exercises;
    private ActionFramePlayer framePlayer;
    private OnCloseListener closeListener;
    private WorkoutAction currentExercise;
    /**
     * Action id of the exercise last loaded; toggleVideo looks up the video by it, so loadExercise
     * must have run first.
     */
    private int exerciseId;
    private RelativeLayout webLayout;
    private ScrollView scrollView;
    private int workoutPosition;
    private YoutubeVideoUtil youtubeVideoUtil;
    /**
     * When true, loadExercise starts the video through hideVideo and hides the content instead of
     * showing it.
     */
    private boolean showVideoFirst = false;
    private boolean videoShown;
    /**
     * Set to true by the onLoaded callback of the video loader in toggleVideo.
     */
    public boolean videoFailed;

    /**
     * closeListener may be null; each place that calls onClose checks it first.
     */
    public ExerciseInfoFragment(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Puts the watch button in its video state and shows both the video area and the content; does
     * nothing once the fragment is detached.
     */
    private void showVideo() {
        if (!isAdded()) {
            return;
        }

        videoPauseText.setText(getString(R.string.video_text));
        videoIcon.setImageResource(R.drawable.td_ic_video_white);
        watchVideoButton.setBackgroundResource(R.drawable.bg_video_btn);
        videoLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opposite of showVideo: animation label and icon, the second button background, and both the
     * video area and the content hidden.
     */
    private void showAnimation() {
        if (!isAdded()) {
            return;
        }
        videoPauseText.setText(getString(R.string.animation));
        videoIcon.setImageResource(R.drawable.ic_animation);
        watchVideoButton.setBackgroundResource(R.drawable.bg_video_btn_2);
        videoLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Returns early, leaving the screen as it was, when the list is null or empty, currentPosition
     * is past its end, or the entry there is null. The frame player and text views are refreshed
     * only when guide tips exist for the exercise; the video helper release, watch button,
     * video-first handling and ad load run either way.
     */
    private void loadExercise() {
        if (!isAdded()) {
            return;
        }
        // Fetched again on every call, including after each next and previous.
        exercises = (ArrayList<WorkoutAction>) WorkoutUtils.getExerciseList(activity, workoutPosition);
        if (exercises != null && currentPosition > (exercises.size() - 1)) {
            return;
        }

        if (exercises == null || exercises.size() == 0 || exercises.get(currentPosition) == null) {
            return;
        }
        currentExercise = exercises.get(currentPosition);
        if (currentExercise == null) {
            return;
        }
        ActionFrames actionFrames = WorkoutUtils.buildGuideInfo(getActivity(), workoutPosition, currentExercise.getActionId());

        exerciseId = currentExercise.getActionId();
        // A helper holds one exercise's video, so another exercise drops it.
        if (youtubeVideoUtil != null) {
            youtubeVideoUtil.release();
            youtubeVideoUtil = null;
        }
        ExerciseVo guideTips = WorkoutUtils.getGuideTips(getActivity(), workoutPosition, exerciseId);
        if (guideTips != null) {
            if (framePlayer != null) {
                framePlayer.stop(false);
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            // The old player was stopped above; the new one draws into exerciseImage at 276 by 242
            // dp and starts unpaused.
            framePlayer = new ActionFramePlayer(activity, exerciseImage, actionFrames,
                    DensityUtils.dpToPx(getActivity(), 276),
                    DensityUtils.dpToPx(getActivity(), 242), "exerciseinfo");
            framePlayer.restart();
            framePlayer.setPaused(false);

            // For a duration of 30 this gives "Name x 30" before the exercise is completed and
            // "Name 30s" after.
            String title = guideTips.name + " x " + currentExercise.getDuration();
            if (currentExercise.isCompleted(getActivity())) {
                title = guideTips.name + " " + currentExercise.getDuration() + "s";
            }
            MiscUtils.setTextOrEmpty(titleText, title);

            MiscUtils.setTextOrEmpty(detailText, guideTips.introduce);

            MiscUtils.setTextOrEmpty(currentPositionText, "" + (currentPosition + 1));

            MiscUtils.setTextOrEmpty(totalPositionText, "/" + exercises.size());

            updateArrows();

            nextButton.setOnClickListener(this);
            previousButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            // Per-side text appears only for an exercise not yet completed whose tips set
            // alternation2; the duration is halved with integer division, so 30 and 31 both give
            // 15. In right-to-left locales the number comes first and the text is aligned right.
            if (!currentExercise.isCompleted(getActivity()) && guideTips.alternation2) {
                alternationPauseText.setVisibility(View.VISIBLE);
                String s = getString(R.string.td_each_side) + " x " + (currentExercise.getDuration() / 2);
                if (LocaleUtils.isRtl(getActivity())) {
                    alternationPauseText.setGravity(Gravity.RIGHT);
                    s = (currentExercise.getDuration() / 2) + " x " + getString(R.string.td_each_side);
                }
                alternationPauseText.setText(s);
            } else {
                alternationPauseText.setVisibility(View.GONE);
            }
        }

        // Reassigned on every load. If the video area is showing, the click goes to toggleVideo;
        // otherwise it switches to the video state, pauses any loaded video and tries to show an
        // ad in the content area, logging whether that worked.
        watchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoShown = false;
                if (videoLayout != null && videoLayout.getVisibility() == View.VISIBLE) {
                    toggleVideo();
                } else {
                    showVideo();
                    if (youtubeVideoUtil != null) {
                        youtubeVideoUtil.pause();
                    }

                    boolean shown = AdViewManager.getInstance().showAd(getActivity(), contentLayout);
                    Log.e("--show success--", "--" + shown);
                }
            }
        });

        // With showVideoFirst, hideVideo goes through toggleVideo, which loads the exercise's video
        // when no helper holds it. Content stays hidden until an ad or a toggle shows it.
        if (showVideoFirst) {
            hideVideo();
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }

        loadAd();
    }

    /**
     * Clamps currentPosition into 0..size-1 and greys out the arrow at either end; with 5
     * exercises, next at index 4 raises it to 5, which is set back to 4 here. exercises must be
     * non-null.
     */
    private void updateArrows() {
        if (!isAdded()) {
            return;
        }
        if (currentPosition <= 0) {
            currentPosition = 0;
            previousButton.setImageResource(R.drawable.ic_pre_disable);
            previousButton.setBackgroundResource(R.color.no_color);
        } else {
            previousButton.setImageResource(R.drawable.ic_pre);
        }
        if (currentPosition >= exercises.size() - 1) {
            currentPosition = exercises.size() - 1;
            nextButton.setImageResource(R.drawable.ic_next_disable);
            nextButton.setBackgroundResource(R.color.no_color);
        } else {
            nextButton.setImageResource(R.drawable.ic_next);
        }
    }

    /**
     * Must run before loadExercise, which writes to these views without null checks.
     */
    private void bindViews(View view) {
        exerciseImage = (ImageView) view.findViewById(R.id.iv_exercise);
        titleText = (TextView) view.findViewById(com.pridelor.common.R.id.tv_title);
        detailText = (TextView) view.findViewById(R.id.tv_detail);
        currentPositionText = (TextView) view.findViewById(R.id.tv_pos_curr);
        totalPositionText = (TextView) view.findViewById(R.id.tv_pos_total);
        previousButton = (ImageView) view.findViewById(R.id.btn_previous);
        nextButton = (ImageView) view.findViewById(R.id.btn_next);
        closeButton = (ImageView) view.findViewById(com.pridelor.common.R.id.iv_close);
        contentLayout = (LinearLayout) view.findViewById(com.asthewind.yangqiworkout.R.id.wt);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);

        alternationPauseText = (TextView) view.findViewById(R.id.tv_alternation_pause);

        videoPauseText = (TextView) view.findViewById(R.id.text_video_pause);
        videoIcon = (ImageView) view.findViewById(R.id.iv_video);
        videoLayout = (RelativeLayout) view.findViewById(com.asthewind.yangqiworkout.R.id.v3);
        watchVideoButton = (LinearLayout) view.findViewById(R.id.btn_watch_info_video);

        webLayout = (RelativeLayout) view.findViewById(R.id.web_rl);
    }

    /**
     * position selects the workout and index the exercise within it; the scroll view is reset
     * afterwards so the new exercise is shown from the top.
     */
    public void setExercise(boolean showVideoFirst, int position, int index) {
        this.showVideoFirst = showVideoFirst;
        this.currentPosition = index;
        this.workoutPosition = position;
        loadExercise();

        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Inflated without a parent; views are bound before loadExercise because it needs them.
        rootView = inflater.inflate(R.layout.layout_exercise_info, null);
        bindViews(rootView);
        loadExercise();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // AdViewManager is a shared instance, so its listener is cleared here to stop ad callbacks
        // from reaching this fragment's old views.
        AdViewManager.getInstance().setListener(null);
    }

    @Override
    public void onDestroy() {
        // Stops the frame player and releases the video helper, clearing the field so the released
        // helper is not used again.
        if (framePlayer != null) {
            framePlayer.stop();
        }
        if (youtubeVideoUtil != null) {
            youtubeVideoUtil.release();
            youtubeVideoUtil = null;
        }

        super.onDestroy();
        ResultPageManager.getInstance().log("ExerciseInfoFragment onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frame playback follows the fragment: paused here and resumed in onResume.
        if (framePlayer != null) {
            framePlayer.setPaused(true);
        }
        ResultPageManager.getInstance().log("ExerciseInfoFragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (framePlayer != null) {
            framePlayer.setPaused(false);
        }

        ResultPageManager.getInstance().log("ExerciseInfoFragment onResume");
    }

    @Override
    public void onClick(View v) {
        if (!isAdded()) {
            return;
        }
        if (exercises == null) {
            return;
        }
        // Next and previous move one step, clamp through updateArrows and then reload, so at
        // either end the same exercise is loaded again. Close notifies the listener before hiding
        // the content.
        int id = v.getId();
        if (id == R.id.btn_next) {
            EventLogger2.logEventWithParams(activity, "运动说明界面", "点击next", "");

            ActionTracker.trackClick(activity, "运动说明界面 点击next");
            currentPosition++;
            updateArrows();
            loadExercise();
        } else if (id == R.id.btn_previous) {
            EventLogger2.logEventWithParams(activity, "运动说明界面", "点击pre", "");

            ActionTracker.trackClick(activity, "运动说明界面 点击pre");
            currentPosition--;
            updateArrows();
            loadExercise();
        } else if (id == com.pridelor.common.R.id.iv_close) {
            EventLogger2.logEventWithParams(activity, "运动说明界面", "点击close", "");

            ActionTracker.trackClick(activity, "运动说明界面 点击close");
            if (closeListener != null) {
                closeListener.onClose();
            }

            hideContent();
        }
    }

    /**
     * Forwards to toggleVideo; with no helper loaded, that loads the video rather than hiding
     * anything.
     */
    public void hideVideo() {
        toggleVideo();
    }

    public void hideContent() {
        if (!isAdded()) {
            return;
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * If a helper already exists it only switches to the animation state and keeps the helper.
     * Otherwise it creates one for exerciseId, using the tips' video URL, or an empty string when
     * there are no tips, and loads it into webLayout.
     */
    public void toggleVideo() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (youtubeVideoUtil != null) {
            showAnimation();
        } else {

            ExerciseVo guideTips = WorkoutUtils.getGuideTips(getActivity(), workoutPosition,
                    exerciseId);
            String videoUrl = "";
            if (guideTips != null) {
                videoUrl = guideTips.videoUrl;
            }
            youtubeVideoUtil = new YoutubeVideoUtil(getActivity(), exerciseId, videoUrl, "");
            youtubeVideoUtil.loadVideo(webLayout, new YoutubeVideoUtil.VideoLoadCallback() {
                @Override
                public void onError() {

                    // On a load error the helper calls openInYoutube and is then released and
                    // dropped; after that the close listener runs and the content is hidden.
                    showVideo();

                    if (youtubeVideoUtil != null) {
                        youtubeVideoUtil.openInYoutube();
                        youtubeVideoUtil.release();
                        youtubeVideoUtil = null;
                    }
                    videoShown = false;

                    if (closeListener != null) {
                        closeListener.onClose();
                    }

                    hideContent();
                }

                @Override
                public void onLoaded() {
                    if (!isAdded()) {
                        return;
                    }

                    // A loaded video sets videoFailed and switches to the animation state, which
                    // hides the video area and the content.
                    videoFailed = true;
                    videoShown = false;

                    showAnimation();
                }
            });

        }
    }

    @Override
    protected String getPageName() {
        return "ExerciseInfoFragment";
    }


    public interface OnCloseListener {
        public void onClose();
    }

    /**
     * Registers a listener for ads that load later, then tries to show one immediately. In both
     * paths the content is made visible only while webLayout is not visible, so it stays hidden
     * while the web view shows.
     */
    public void loadAd() {
        if (!isAdded()) {
            return;
        }

        AdViewManager.getInstance().setListener(new AdViewManager.OnAdLoadedListener() {
            @Override
            public void onAdLoaded() {
                if (contentLayout != null) {
                    if (webLayout.getVisibility() != View.VISIBLE) {
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                    AdViewManager.getInstance().showAd(getActivity(), contentLayout);
                }
            }
        });

        if (AdViewManager.getInstance().showAd(getActivity(), contentLayout)) {
            if (webLayout.getVisibility() != View.VISIBLE) {
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
