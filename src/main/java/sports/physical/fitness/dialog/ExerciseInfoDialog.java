/*
 * Shows one exercise of a workout at a time in a dialog fragment, with previous/next paging, a
 * replace action and a link to a video screen. newInstance packs the workout, start index and
 * workout type into arguments; onCreateView unpacks them, sizes the root layout from the screen
 * and calls bindCurrentAction. Paging changes position, clamps it in updateNavButtons and rebinds,
 * which points the animation player at the new index. The player helper follows the fragment
 * lifecycle: it is paused in onPause, resumed in onResume and released in onDestroy. Dismissal
 * always goes through the guarded dismissAllowingStateLoss path.
 */
package sports.physical.fitness.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytevex.widget.ActionPlayView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sports.physical.fitness.ExerciseInfoActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.ReplaceExerciseActivity;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.ActionPlayerController;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.MiscUtils;
import sports.physical.fitness.view.LinearLayoutForListView;

public class ExerciseInfoDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    private com.cylalor.workouthelper.vo.WorkoutData workoutVo;
    /**
     * Starts as an empty list so size checks work before the arguments are read; onCreateView
     * replaces it with the workout's own list.
     */
    private List<com.cylalor.workouthelper.vo.ActionItem> actions = new ArrayList();
    /**
     * Index into actions of the exercise on screen; updateNavButtons pulls it back into 0..size-1.
     */
    private int position;
    private int workoutType;
    /**
     * itemWidth is also reused to size the player's height in bindCurrentAction.
     */
    private int itemWidth;
    private int itemHeight;
    private ScrollView scrollView;
    private ActionPlayView actionPlayView;
    private ImageView previousButton;
    private ImageView videoButton;
    private TextView titleView;
    private TextView detailView;
    private TextView positionCurrentView;
    private TextView positionTotalView;
    private Button replaceButton;
    private Button closeButton;
    private ImageView nextButton;
    /**
     * Drives the exercise animation in actionPlayView; bindCurrentAction sets it up again for each
     * exercise shown.
     */
    private ActionPlayerController guideTipsHelper = new ActionPlayerController();
    private com.cylalor.workouthelper.vo.ActionItem currentAction;

    private void updateNavButtons() {
        // Clamps position to the list ends and gives an arrow its disabled look at an end.
        // Example: with 5 actions, next at index 4 makes position 5, and this resets it to 4.
        if (position <= 0) {
            position = 0;
            previousButton.setImageResource(R.drawable.ic_pre_disable);
            previousButton.setBackgroundResource(R.color.no_color);
        } else {
            previousButton.setImageResource(R.drawable.ic_pre);
        }

        // With an empty list, size - 1 is -1, so position ends at -1 and the range check in
        // bindCurrentAction skips binding.
        if (position >= actions.size() - 1) {
            position = actions.size() - 1;
            nextButton.setImageResource(R.drawable.ic_next_disable);
            nextButton.setBackgroundResource(R.color.no_color);
        } else {
            nextButton.setImageResource(R.drawable.ic_next);
        }

    }

    private void bindViews(View v) {
        actionPlayView = (ActionPlayView) v.findViewById(R.id.iv_exercise);
        titleView = (TextView) v.findViewById(com.pridelor.common.R.id.tv_title);
        detailView = (TextView) v.findViewById(R.id.tv_detail);
        positionCurrentView = (TextView) v.findViewById(R.id.tv_pos_curr);
        positionTotalView = (TextView) v.findViewById(R.id.tv_pos_total);
        replaceButton = (Button) v.findViewById(R.id.btn_replace);
        closeButton = (Button) v.findViewById(R.id.btn_close);
        previousButton = (ImageView) v.findViewById(R.id.btn_previous);
        nextButton = (ImageView) v.findViewById(R.id.btn_next);
        videoButton = (ImageView) v.findViewById(R.id.iv_video);
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        LinearLayoutForListView tipsListView = (LinearLayoutForListView) v.findViewById(R.id.tip_list);
    }

    /**
     * The workout travels in the Bundle as a Serializable; the "workout_Type" key is spelled
     * exactly as onCreateView reads it.
     */
    public static ExerciseInfoDialog newInstance(com.cylalor.workouthelper.vo.WorkoutData workoutVo, int pos, int workoutType) {
        Bundle args = new Bundle();
        args.putSerializable("workout_vo", workoutVo);
        args.putInt("pos", pos);
        args.putInt("workout_Type", workoutType);
        ExerciseInfoDialog fragment = new ExerciseInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Example: a 1080×1920 screen gives itemWidth 945 and itemHeight 1344, and the root layout
        // is sized to that box.
        int minEdge = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = getResources().getDisplayMetrics().heightPixels;
        this.itemWidth = minEdge * 7 / 8;
        this.itemHeight = maxHeight * 70 / 100;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exercise_info, container);
        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.ly_root);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight));
        Bundle bundle = this.getArguments();
        // Without arguments, actions stays empty and workoutVo stays null, so bindCurrentAction
        // returns early.
        if (bundle != null) {
            this.workoutType = bundle.getInt("workout_Type");
            this.workoutVo = (com.cylalor.workouthelper.vo.WorkoutData) bundle.getSerializable("workout_vo");
            if (this.workoutVo != null) {
                this.actions = this.workoutVo.getActionItems();
            }

            this.position = bundle.getInt("pos");
        }

        // Views must be bound before bindCurrentAction, which writes into them.
        this.bindViews(view);
        this.bindCurrentAction();
        // The transparent window background lets the layout's own background show; requestFeature
        // is only accepted before the window's content is set, which is why it runs here.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.no_color);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onDestroy() {
        if (guideTipsHelper != null) {
            guideTipsHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void dismiss() {
        // Routing dismiss through dismissAllowingStateLoss lets it run after state has been saved,
        // e.g. right after onClick starts another activity.
        dismissAllowingStateLoss();
    }

    @Override
    public void onPause() {
        if (guideTipsHelper != null) {
            guideTipsHelper.pause();
        }
        super.onPause();
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // The superclass call happens only while getDialog() reports showing. Any exception is logged
            // and dropped.
            if (getDialog() != null && getDialog().isShowing()) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        if (guideTipsHelper != null) {
            guideTipsHelper.resume();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Ignores taps once the fragment is detached, because the handlers call getActivity().
        if (!isAdded()) {
            return;
        }
        if (actions == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
        case R.id.btn_close:
            EventLogger2.logEventWithParams(getActivity(), "DialogExerciseInfo", "点击close", "");
            com.obrobex.firebase_analytics.ActionTracker.trackClick(getActivity(), "DialogExerciseInfo 点击close");
            this.dismiss();
            break;
        case R.id.btn_next:
            EventLogger2.logEventWithParams(getActivity(), "DialogExerciseInfo", "点击next", "");
            com.obrobex.firebase_analytics.ActionTracker.trackClick(getActivity(), "DialogExerciseInfo 点击next");
            // Next and previous change position first and updateNavButtons then clamps it, so a
            // tap on a disabled arrow rebinds the same exercise.
            this.position++;
            this.updateNavButtons();
            this.bindCurrentAction();
            break;
        case R.id.btn_previous:
            EventLogger2.logEventWithParams(getActivity(), "DialogExerciseInfo", "点击pre", "");
            com.obrobex.firebase_analytics.ActionTracker.trackClick(getActivity(), "DialogExerciseInfo 点击pre");
            this.position--;
            this.updateNavButtons();
            this.bindCurrentAction();
            break;
        case R.id.btn_replace:
            EventLogger2.logEventWithParams(getActivity(), "DialogExerciseInfo", "点击replace", "");
            com.obrobex.firebase_analytics.ActionTracker.trackClick(getActivity(), "DialogExerciseInfo 点击replace");
            // Passes the current exercise's id and time to the replace screen; because the host
            // activity starts it, the request-code-101 result goes to that activity, and this
            // dialog closes at once.
            Intent intent = new Intent(getActivity(), ReplaceExerciseActivity.class);
            intent.putExtra("curr_action_id", currentAction.actionId);
            intent.putExtra("curr_action_time", currentAction.time);
            intent.putExtra("type", PrefsCache.getCurrentType(getActivity()));
            getActivity().startActivityForResult(intent, 101);
            dismiss();
            break;
        case R.id.iv_video:
            EventLogger2.logEventWithParams(getActivity(), "DialogExerciseInfo", "点击video", "");
            com.obrobex.firebase_analytics.ActionTracker.trackClick(getActivity(), "DialogExerciseInfo 点击video");
            // currentAction stays null until bindCurrentAction has found an entry.
            if (currentAction != null) {
                ExerciseInfoActivity.start(getActivity(), workoutVo, currentAction);
            }
            break;
        }

    }

    @Override
    public void show(androidx.fragment.app.FragmentManager manager, String tag) {
        // Skips showing when the manager is null or this dialog is already on screen; exceptions
        // from the superclass are logged rather than thrown.
        if (manager != null && (getDialog() == null || !getDialog().isShowing())) {
            try {
                super.show(manager, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void bindCurrentAction() {
        if (!isAdded()) {
            return;
        }
        if (workoutVo == null) {
            return;
        }
        // An out-of-range position, such as -1 from an empty list, binds nothing, and the scroll
        // handling below is skipped with it.
        if (this.actions != null && this.position < this.actions.size() && this.position >= 0) {
            this.currentAction = this.actions.get(this.position);
            if (this.currentAction != null) {
                Map<Integer, com.zj.lib.guidetips.ExerciseVo> exerciseVos = this.workoutVo.getExerciseVoMap();
                Map<Integer, com.cylalor.workouthelper.vo.ActionFrames> map = this.workoutVo.getActionFramesMap();
                // Both maps are keyed by actionId; a missing ExerciseVo skips all view updates,
                // and missing frames return before the player, the texts and the scroll reset are
                // touched.
                com.zj.lib.guidetips.ExerciseVo vo = exerciseVos.get(this.currentAction.actionId);
                if (vo != null) {
                    // The player's height is 40% of itemWidth, e.g. 945 gives 378 px.
                    this.actionPlayView.getLayoutParams().height = this.itemWidth * 4 / 10;
                    com.cylalor.workouthelper.vo.ActionFrames actionFrames = map.get(this.currentAction.actionId);
                    if (actionFrames == null) {
                        return;
                    }

                    // Pauses the previous animation before pointing the player at the new
                    // position.
                    this.guideTipsHelper.pause();
                    this.guideTipsHelper.setupPlayer(getActivity(), this.workoutVo, this.position, this.actionPlayView);
                    MiscUtils.setTextOrEmpty(titleView, vo.name);
                    MiscUtils.setTextOrEmpty(detailView, vo.introduce);
                    // Position is shown one-based: index 0 reads "1" next to "/5" for five
                    // actions.
                    MiscUtils.setTextOrEmpty(positionCurrentView, this.position + 1 + "");
                    MiscUtils.setTextOrEmpty(positionTotalView, "/" + this.actions.size());
                    this.updateNavButtons();
                    // Type 21 hides the replace button; nothing here makes it visible again for
                    // other types.
                    if (this.workoutType == 21) {
                        replaceButton.setVisibility(View.GONE);
                    }

                    // Click listeners are attached only here, after both the ExerciseVo and its
                    // frames are found, so the buttons do not respond if the first bind stops
                    // early.
                    nextButton.setOnClickListener(this);
                    previousButton.setOnClickListener(this);
                    replaceButton.setOnClickListener(this);
                    closeButton.setOnClickListener(this);
                    videoButton.setOnClickListener(this);
                    if (TextUtils.isEmpty(vo.videoUrl)) {
                        videoButton.setVisibility(View.GONE);
                    } else {
                        videoButton.setVisibility(View.VISIBLE);
                    }

                    bindTips(vo);
                }
            }

            // On screens 480 px wide or narrower, the scrollbars stay visible instead of fading.
            if (this.getResources().getDisplayMetrics().widthPixels <= 480) {
                scrollView.setScrollbarFadingEnabled(false);
            }

            // Each bind starts the description at the top.
            scrollView.scrollTo(0, 0);
        }

    }

    private void bindTips(final com.zj.lib.guidetips.ExerciseVo vo) {
    }
}
