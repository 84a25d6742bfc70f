package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.base.WorkoutList;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sports.physical.fitness.ExerciseActivityNew;
import sports.physical.fitness.dialog.ExerciseInfoDialog;
import sports.physical.fitness.utils.ActionDataUtil;
import sports.physical.fitness.PayActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.adapter.ActionIntroListAdapter;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.event.PageEvent;
import sports.physical.fitness.model.ExerciseStat;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.CloudDataManager;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.RewardVideoManager;
import sports.physical.fitness.utils.WorkoutUtils;
import sports.physical.fitness.view.EventListener;
import sports.physical.fitness.view.UnlockTrainingDialog;

/**
 * The workout-plan page: the exercises of one plan and day with their counts or times, and the
 * start button. The host's toolbar follows the PageEvents posted while the list scrolls.
 */
public class InstructionFragment extends Fragment implements ActionIntroListAdapter.ActionClickListener {
    private com.cylalor.explore.base.WorkoutData plan;
    private WorkoutData workoutVo;
    private int workoutType;
    private int day;
    private int page;

    public static InstructionFragment newInstance(com.cylalor.explore.base.WorkoutData plan, int from,
                                                  boolean fromReplace, long lastPlanChangeTime) {
        InstructionFragment fragment = new InstructionFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag_plan", plan);
        args.putInt("tag_from", from);
        args.putBoolean("tag_from_replace", fromReplace);
        args.putLong("tag_last_plan_change_time", lastPlanChangeTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instruction, container, false);
        plan = (com.cylalor.explore.base.WorkoutData) requireArguments().getSerializable("tag_plan");
        // The host's extras name the plan and day; with no day the challenge's current day is used.
        workoutType = requireActivity().getIntent().getIntExtra("tag_workout_type", 14);
        day = requireActivity().getIntent().getIntExtra("tag_day", -1);
        if (day == -1) {
            day = WorkoutUtils.isSpecialType(workoutType) ? BaseChallenge.getCurrentDayIndex(getActivity(), workoutType) : 0;
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(plan.getName());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadWorkout(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Past the header the host switches to its solid toolbar (pages 10 and up).
                int newPage = rv.computeVerticalScrollOffset() > view.findViewById(R.id.tv_title).getHeight() ? 10 : 0;
                if (newPage != page) {
                    page = newPage;
                    EventBus.getDefault().post(new PageEvent(page));
                }
            }
        });
        view.findViewById(R.id.btn_start).setOnClickListener(v -> onStartClick());
        return view;
    }

    private void onStartClick() {
        if (workoutVo == null || getActivity() == null) return;
        if (!plan.isVideoFree() && !PurchaseHelper.isSubscriptionEnabled(getActivity())) {
            UnlockTrainingDialog dialog = new UnlockTrainingDialog(getActivity());
            // The sheet reports close/back as onShow, the watch-ad button as onHide, the premium
            // button as onCancel and a watched video as onConfirm.
            dialog.present(new EventListener() {
                public void onShow() { dialog.dismiss(); }
                public void onHide() { watchRewardVideo(dialog); }
                public void onCancel() { PayActivity.start(getActivity(), PayActivity.FROM_CLASS); }
                public void onConfirm() { dialog.dismiss(); startWorkout(); }
                public void onToggle(boolean isVisible) {}
            });
            return;
        }
        startWorkout();
    }

    /** A rewarded video unlocks the plan; when none can be shown the sheet says so. */
    private void watchRewardVideo(UnlockTrainingDialog dialog) {
        RewardVideoManager.getInstance(getActivity()).startLoad(new RewardVideoManager.RewardAdListener() {
            public void onLoaded() {}
            public void onFailed() { dialog.showUnlockFailed(); }
            public void onRetry() {}
            public void onRewarded() { dialog.notifyAdWatched(); }
            public void onNoAd() { dialog.showUnlockFailed(); }
            public void onClosed() {}
        });
    }

    private void startWorkout() {
        saveExerciseProgress();
        WorkoutList list = new WorkoutList();
        list.workoutDataList.add(plan);
        ExerciseStat stat = new ExerciseStat();
        stat.duration = workoutType;
        stat.count = day;
        stat.reps = ActionIdMapper.isTimedAction(workoutType) ? 2 : WorkoutUtils.isSpecialType(workoutType) ? 8 : 1;
        stat.exercise = list;
        stat.sets = 0;
        ExerciseActivityNew.start(getActivity(), workoutVo, stat);
    }

    /**
     * Keeps the plan and day shown here as the current ones.
     */
    public void saveExerciseProgress() {
        PrefsCache.setCurrentType(getActivity(), workoutType);
        PrefsCache.setCurrentDay(getActivity(), day);
    }

    @Override
    public void onActionClick(ActionItem data, int position) {
        ExerciseInfoDialog.newInstance(workoutVo, position, workoutType).show(getParentFragmentManager(), "ExerciseInfoDialog");
    }

    /**
     * The exercise that ReplaceExerciseActivity returned takes the place of the one it replaced in
     * this day's list, which is kept for the day; -1 (nothing picked) changes nothing.
     */
    public void replaceAction(int fromId, int toId) {
        if (workoutVo == null || toId < 0) return;
        ArrayList<ActionItem> actions = new ArrayList<>(workoutVo.getActionItems());
        for (ActionItem item : actions) {
            if (item.actionId == fromId) item.actionId = toId;
        }
        ActionDataUtil.saveActions(getActivity(), workoutType, day, actions);
        CloudDataManager.getSharedInstance().clearCache();
        loadWorkout(requireView().findViewById(R.id.recycler_view));
    }

    /** Loads the day's workout and lists its exercises. */
    private void loadWorkout(RecyclerView recyclerView) {
        workoutVo = CloudDataManager.getSharedInstance().getWorkout(getActivity(), workoutType, day);
        if (workoutVo != null) {
            recyclerView.setAdapter(new ActionIntroListAdapter(requireActivity(), workoutVo, this));
        }
    }
}
