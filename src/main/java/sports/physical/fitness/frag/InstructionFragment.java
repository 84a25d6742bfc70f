package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import caldarex.core.content.scope.AndroidScope;
import kotlinx.coroutines.Dispatchers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sports.physical.fitness.AdjustDiffAskActivity;
import sports.physical.fitness.ExerciseActivityNew;
import sports.physical.fitness.dialog.ExerciseInfoDialog;
import sports.physical.fitness.utils.ActionDataUtil;
import sports.physical.fitness.PayActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.adapter.ActionIntroListAdapter;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.event.DownloadEvent;
import sports.physical.fitness.event.PageEvent;
import sports.physical.fitness.event.RefreshEvent;
import sports.physical.fitness.model.ExerciseStat;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.CloudDataManager;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.RewardVideoManager;
import sports.physical.fitness.utils.WorkoutExerciseMapper;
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
    private MenuItem adjustItem;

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
        // The full-body plan offers adjusting its difficulty before the workout while adjusting is on.
        setHasOptionsMenu(workoutType == 21 && RemoteConfigHelper.isAdjustDiffEnabled(requireContext()));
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

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // A workout already built is reported at once, so the page listens before it asks.
        EventBus.getDefault().register(this);
        loadWorkout();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        adjustItem = menu.add(R.string.adjust_difficulty);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item != adjustItem || workoutVo == null) return super.onOptionsItemSelected(item);
        AdjustDiffAskActivity.LAUNCHER.start(requireActivity(), workoutType, day, WorkoutExerciseMapper.INSTANCE.convertToExercises(workoutVo));
        return true;
    }

    private void onStartClick() {
        if (getActivity() == null) return;
        if (workoutVo == null) {
            loadWorkout(); // after a failed download, Start asks again
            return;
        }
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
        loadWorkout();
    }

    /**
     * Loads the day's workout (the variant of the push-up level or the difficulty); a workout that
     * is not on the device is downloaded first. The events below list it or tell the progress.
     */
    private void loadWorkout() {
        if (!CloudDataManager.Companion.isDownloaded(requireContext(), workoutType)) {
            CloudDataManager.Companion.createDownloadTask(requireContext(), workoutType);
            return;
        }
        CloudDataManager.getSharedInstance().loadData(requireContext(), workoutType, day,
                new AndroidScope(getViewLifecycleOwner(), Dispatchers.getMain()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        TextView start = requireView().findViewById(R.id.btn_start);
        switch (event.status) {
            case DOWNLOADING:
                start.setText(getString(R.string.downloading, event.total));
                break;
            case DOWNLOAD_SUCCESS:
                loadWorkout();
                break;
            case DOWNLOAD_FAILED:
            case LOAD_FAILED:
                start.setText(R.string.download_failed_retry);
                break;
            case LOAD_SUCCESS:
                workoutVo = CloudDataManager.getSharedInstance().getWorkout(requireContext(), workoutType, day);
                if (workoutVo == null) return;
                start.setText(R.string.start);
                ((RecyclerView) requireView().findViewById(R.id.recycler_view))
                        .setAdapter(new ActionIntroListAdapter(requireActivity(), workoutVo, this));
                break;
        }
    }

    /** The push-up level or the difficulty changed: the day's workout is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        CloudDataManager.getSharedInstance().clearCache();
        loadWorkout();
    }
}
