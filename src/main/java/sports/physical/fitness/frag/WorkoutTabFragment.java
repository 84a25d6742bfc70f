/*
 * Runs the home workout tab, made of a collapsing app bar with lifetime totals, a header list for
 * goal and library entries, and a main list holding a fixed catalogue of workouts. onCreateView
 * registers with EventBus, binds the views in initViews and then lets setupViews build both
 * adapters, the totals, the app bar listener and a deferred scroll restore. Row taps come back
 * through the listener interfaces and pass through the push-up level dialog or straight into
 * MainActivity's startWorkout or startPlan. Before leaving the tab, each exit path copies the
 * scroll fields into SessionCache, and restoreScrollPosition reads them back. Resume (when
 * SessionCache.needRefresh is set), goal results, SimpleEvent and account sync rebuild the lists.
 */
package sports.physical.fitness.frag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixlavio.sport.quick.event.EventProxy;
import com.obrobex.firebase_analytics.ActionTracker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sports.physical.fitness.InstructionActivity;
import sports.physical.fitness.LWHistoryActivity;
import sports.physical.fitness.MainActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.RecentListActivity;
import sports.physical.fitness.SetGoalActivity;
import sports.physical.fitness.adapter.WorkoutTabAdapter;
import sports.physical.fitness.adapter.viewholder.AddGoalViewHolder;
import sports.physical.fitness.adapter.viewholder.LastWorkoutViewHolder;
import sports.physical.fitness.adapter.viewholder.StatsViewHolder;
import sports.physical.fitness.adapter.viewholder.WorkoutViewHolder;
import sports.physical.fitness.data.AppSettings;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.event.AccountEvent;
import sports.physical.fitness.event.MessageEvent;
import sports.physical.fitness.event.PageEvent;
import sports.physical.fitness.event.SimpleEvent;
import sports.physical.fitness.model.BaseItem;
import sports.physical.fitness.model.DividerItem;
import sports.physical.fitness.model.ExerciseItem;
import sports.physical.fitness.model.RepetitionItem;
import sports.physical.fitness.model.RestItem;
import sports.physical.fitness.model.SeparatorItem;
import sports.physical.fitness.model.TitleItem;
import sports.physical.fitness.model.ToggleItem;
import sports.physical.fitness.dialog.PushUpLevelDialog;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.CalorieCalculator;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.ResultPageManager;
import sports.physical.fitness.utils.WeekUtils;
import sports.physical.fitness.utils.WorkoutCache;
import sports.physical.fitness.utils.WorkoutHelper;
import sports.physical.fitness.utils.WorkoutUtils;

/**
 * Both adapters receive this fragment twice, once as the LastWorkoutListener and once as the
 * WorkoutClickListener, so taps from either list end in onLastWorkoutClick, onWorkoutClick or
 * onWorkoutAction.
 */
public class WorkoutTabFragment extends AdFragment implements LastWorkoutViewHolder.LastWorkoutListener,
        WorkoutViewHolder.WorkoutClickListener {
    private Toolbar toolbar;
    private TextView tvTime, tvTimeText, tvCalories, tvWorkouts, tvWorkoutText;

    private AppBarLayout appBarLayout;
    private View lyTotal;
    private CollapsingToolbarLayout collapsingToolbar;
    private View quarantineTip;
    private View quarantineOk;
    private View topSpace;
    /**
     * Read from the "user_gender" preference with default 1. It picks the cover image of every
     * catalogue row, and refreshList reads it again so the covers follow a changed setting.
     */
    private int gender;
    /**
     * Set in onAttach and again in onCreateView. The adapters, the string lookups and the
     * preference calls use this field instead of calling getActivity each time.
     */
    private Activity activity;
    private View rootView;
    private RecyclerView recyclerView, headerRecyclerView;
    private WorkoutTabAdapter workoutAdapter, headerAdapter;
    /**
     * Replaced with a new list by initWorkoutList, never cleared in place, so the adapter only
     * sees new rows after setItems.
     */
    private ArrayList<BaseItem> workoutItems;
    private ArrayList<BaseItem> headerItems;
    /**
     * The adapter position and pixel top of the first laid-out row of the main list. Both start at
     * 0 and are pushed into SessionCache whenever the user leaves the tab.
     */
    private int scrollOffset, scrollPosition;
    /**
     * Public; true while the app bar has moved past MainActivity.SCROLL_THRESHOLD.
     */
    public boolean collapsed = false;

    //constructor
    public WorkoutTabFragment() {
        // Both lists exist from construction, so the fields are non-null even before onCreateView
        // runs.
        workoutItems = new ArrayList<>();
        headerItems = new ArrayList<>();
    }

    public static WorkoutTabFragment newInstance() {
        WorkoutTabFragment fragment = new WorkoutTabFragment();
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "WorkOutTabFragmentNew";
    }

    // lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus.register throws if this object is already registered, so the call must stay
        // paired with the unregister in onDestroyView, because the view can be created again for
        // the same fragment.
        EventBus.getDefault().register(this);

        activity = getActivity();
        // init view and click listener
        rootView = inflater.inflate(R.layout.fragment_tab_workout_new, null);
        // initViews must run first, because setupViews dereferences every view field it binds.
        initViews(rootView);
        setupViews();
        AnalyticsHelper.logHomeShow(getActivity());

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only drops the adapter reference. The RecyclerView keeps the adapter it was given until
        // setAdapter is called again.
        releaseAdapter();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Saves the scroll state first so the tab reopens at the same row. If the host is not a
     * MainActivity, the cast throws and the exception is only printed.
     */
    private void showLibrary() {
        SessionCache.getInstance(getActivity()).scrollOffset = scrollOffset;
        SessionCache.getInstance(getActivity()).scrollPosition = scrollPosition;
        try {
            ((MainActivity) getActivity()).openLibrary();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds bottom spacing by adapter view type. View type 10 gets headerSpacing, view type 4 gets
     * itemSpacing, and every other type gets no gap. Top, left and right are always zero.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int headerSpacing;
        private final int itemSpacing;

        public ItemSpacingDecoration(int headerSpacing, int itemSpacing) {
            this.headerSpacing = headerSpacing;
            this.itemSpacing = itemSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int itemViewType = parent.getAdapter().getItemViewType(position);
            parent.getAdapter().getItemCount();

            if (itemViewType == 10) {
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = headerSpacing;
            } else if (itemViewType == 4) {
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = itemSpacing;
            } else {
                outRect.top = 0;
                outRect.left = 0;
                outRect.bottom = 0;
                outRect.right = 0;
            }
        }
    }

    /**
     * Only looks up views. Nothing here reads preferences or sets listeners, which is why it can
     * run before setupViews.
     */
    private void initViews(View view) {
        // views
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        headerRecyclerView = (RecyclerView) view.findViewById(R.id.header_recycler_view);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTimeText = (TextView) view.findViewById(R.id.tv_time_text);
        tvCalories = (TextView) view.findViewById(R.id.tv_calories);
        tvWorkouts = (TextView) view.findViewById(R.id.tv_workouts);
        tvWorkoutText = (TextView) view.findViewById(R.id.tv_workout_text);
        appBarLayout = view.findViewById(R.id.appbar);
        lyTotal = view.findViewById(R.id.ly_total);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        topSpace = view.findViewById(R.id.view_top_space);
        quarantineTip = view.findViewById(R.id.ly_tip_quarantine_move);
        quarantineOk = view.findViewById(R.id.tv_quarantine_ok);

    }

    private void setupViews() {
        // onCreateView can run before the fragment counts as added. In that case every setup step
        // is skipped.
        if (!isAdded()) {
            return;
        }

        // Runs before buildWorkoutList and initHeaderList, which query RemoteConfigHelper flags.
        RemoteConfigHelper.init(getActivity());

        gender = PrefsCache.getIntValue(getActivity(), "user_gender", 1);

        // setmargin
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams toobarparams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
            toobarparams.setMargins(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            toolbar.setLayoutParams(toobarparams);
            ViewGroup.LayoutParams topspace = topSpace.getLayoutParams();
            topspace.height = DensityUtils.getStatusBarHeight(getActivity()) + DensityUtils.dpToPx(getActivity(), 20.0F);
        }


        // init workout list view
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        int headerSpacing = activity.getResources().getDimensionPixelSize(R.dimen.workout_tab_header_spacing);
        int itemSpacing = activity.getResources().getDimensionPixelSize(R.dimen.workout_tab_item_spacing);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(headerSpacing, itemSpacing));
        // Saves the first visible row on every scroll state change (drag, settle, idle), so the
        // fields stay current without tracking each scrolled pixel.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (recyclerView.getLayoutManager() != null) {
                    saveScrollPosition();
                }
            }
        });

        // The list must be built before the adapter, because the adapter receives the workoutItems
        // reference. The main adapter passes null in the slots where the header adapter takes its
        // add-goal, edit-goal and action listeners.
        initWorkoutList();
        releaseAdapter();
        workoutAdapter = new WorkoutTabAdapter(activity, workoutItems, this, this, null, null, new StatsViewHolder.StatsListener() {
            @Override
            public void onLibraryClick() {

                if (!isAdded()) {
                    return;
                }
                showLibrary();
            }

            @Override
            public void onReportClick() {

                if (!isAdded()) {
                    return;
                }
                openReport();
            }
        },null);

        recyclerView.setAdapter(workoutAdapter);

        // Order: the header list, then the totals, then the app bar listener. None of them reads
        // the main adapter.
        initHeaderList();
        updateStats();
        initAppBarListener();

        // Posting to a Handler created on the main thread delays the restore until after
        // onCreateView has returned and the adapter is attached. isAdded is checked again because
        // the fragment may have been detached in between.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (!isAdded()) {
                    return;
                }
                restoreScrollPosition();
            }
        });
        initQuarantineTip();

    }


    /**
     * getChildAt(0) is the topmost laid-out row, which may be partly scrolled off. For example,
     * row 3 with 40px hidden gives position 3 and offset -40, and scrollToPositionWithOffset(3,
     * -40) puts it back exactly. With no children the previous values are kept.
     */
    private void saveScrollPosition() {
        try {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View firstview = manager.getChildAt(0);
            if (firstview != null) {
                scrollOffset = firstview.getTop();
                scrollPosition = manager.getPosition(firstview);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fixed catalogue: a full-body section, then beginner, intermediate and advanced
     * sections of five rows each. The last RepetitionItem argument (1, 2, 3) goes with its section
     * title and must stay in step with it. Returns an empty list when isAdded() is false.
     */
    private ArrayList<BaseItem> buildWorkoutList() {

        if (!isAdded()) {
            return new ArrayList<>();
        }

        ArrayList<BaseItem> result = new ArrayList<>();
        //添加固定的运动
        result.add(new TitleItem(0, getActivity().getString(R.string.full_body_subtitle)));
        result.add(new ExerciseItem(21, WorkoutUtils.getCoverResIdForGender(21, gender), activity.getString(R.string.full_body), activity.getString(R.string.full_body_subtitle), activity.getString(R.string.intro_week_challenge)));

        // This condition only sends an analytics event and never changes the list. It is true when
        // the card is forced or not yet shown this session, the home card is enabled, and either
        // some workout is stored or the header card is disabled.
        if ((RemoteConfigHelper.isHomeCardForced(getActivity()) || !SessionCache.getInstance(getActivity()).homeCardShown) && (RemoteConfigHelper.isHomeCardEnabled(getActivity()) && (WorkoutStore.getWorkoutCount(getActivity()) != 0 || !RemoteConfigHelper.isHeaderCardEnabled(getActivity())))) {
            ActionTracker.trackEvent(getActivity(), "class", "显示首页卡片");
        }
        result.add(new ExerciseItem(25, WorkoutUtils.getCoverResIdForGender(25, gender), activity.getString(R.string.lower_body), activity.getString(R.string.full_body_subtitle), activity.getString(R.string.intro_week_challenge)));

        //添加Beginner Workouts
        result.add(new TitleItem(2, getString(EventProxy.getWorkoutBeginnerTitle())));
        // In each row slot, the ids of the three tiers differ by one: 14/15/16, 11/12/13,
        // 26/27/28, 22/23/24 and 17/18/19. Keep that pattern when adding or reordering rows.
        result.add(new RepetitionItem(14, WorkoutUtils.getCoverResIdForGender(14, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 14), getDurationText(14), 1));
        result.add(new RepetitionItem(11, WorkoutUtils.getCoverResIdForGender(11, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 11), getDurationText(11), 1));
        result.add(new RepetitionItem(26, WorkoutUtils.getCoverResIdForGender(26, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 26), getDurationText(26), 1));
        result.add(new RepetitionItem(22, WorkoutUtils.getCoverResIdForGender(22, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 22), getDurationText(22), 1));
        result.add(new RepetitionItem(17, WorkoutUtils.getCoverResIdForGender(17, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 17), getDurationText(17), 1));

        //添加Intermediate Workouts
        result.add(new TitleItem(3, getString(EventProxy.getWorkoutIntermediateTitle())));
        result.add(new RepetitionItem(15, WorkoutUtils.getCoverResIdForGender(15, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 15), getDurationText(15), 2));
        result.add(new RepetitionItem(12, WorkoutUtils.getCoverResIdForGender(12, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 12), getDurationText(12), 2));
        result.add(new RepetitionItem(27, WorkoutUtils.getCoverResIdForGender(27, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 27), getDurationText(27), 2));
        result.add(new RepetitionItem(23, WorkoutUtils.getCoverResIdForGender(23, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 23), getDurationText(23), 2));
        result.add(new RepetitionItem(18, WorkoutUtils.getCoverResIdForGender(18, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 18), getDurationText(18), 2));

        //添加Advanced Workouts
        result.add(new TitleItem(4, getString(EventProxy.getWorkoutAdvancedTitle())));
        result.add(new RepetitionItem(16, WorkoutUtils.getCoverResIdForGender(16, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 16), getDurationText(16), 3));
        result.add(new RepetitionItem(13, WorkoutUtils.getCoverResIdForGender(13, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 13), getDurationText(13), 3));
        result.add(new RepetitionItem(28, WorkoutUtils.getCoverResIdForGender(28, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 28), getDurationText(28), 3));
        result.add(new RepetitionItem(24, WorkoutUtils.getCoverResIdForGender(24, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 24), getDurationText(24), 3));
        result.add(new RepetitionItem(19, WorkoutUtils.getCoverResIdForGender(19, gender), WorkoutUtils.getWorkoutTitle(getActivity(), 19), getDurationText(19), 3));


        return result;
    }

    /**
     * Converts WorkoutUtils.getDuration to whole minutes by truncating division: 150 gives "2
     * minutes", 119 gives "1 minute", 59 gives "0 minutes". Only exactly 1 takes the singular.
     * Returns "" when isAdded() is false.
     */
    private String getDurationText(int id) {

        if (!isAdded()) {
            return "";
        }

        int time = WorkoutUtils.getTotalCount(getActivity(), id);
        int min = time / 60;
        if (min == 1) {
            // The number and word are joined with a plain space rather than a format string, so
            // the number always comes first whatever the locale.
            return min + " " + getActivity().getString(R.string.minute);
        } else {
            return min + " " + getActivity().getString(R.string.minutes);
        }
    }

    /**
     * Only type 11 is intercepted. On its first selection the push-up level dialog is shown
     * instead of starting the workout. The shown flag is set outside the try, so even a failed
     * show counts, and every later selection of type 11 starts the workout directly.
     */
    private void onWorkoutSelected(int type) {
        if (!isAdded()) {
            return;
        }
        if (type == 11) {
            if (!WorkoutUtils.isPushUpLevelDialogShown(getActivity(), type)) {
                try {
                    PushUpLevelDialog.newInstance(type, this.getClass().getSimpleName()).show(getChildFragmentManager(), "DialogPushUpLevel");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WorkoutUtils.setPushUpLevelDialogShown(getActivity(), type, true);
            } else {
                openWorkout(type);
            }
        } else {
            openWorkout(type);
        }

    }


    /**
     * Stores the current type, calls LocaleUtils with the saved language index (-1 when unset),
     * and sets the current day to the push-up level for this type. All of this happens before the
     * workout is built with WorkoutHelper.buildWorkout(type, 0) and handed to MainActivity.
     */
    private void openWorkout(int type) {
        if (!isAdded()) {
            return;
        }

        PrefsCache.setCurrentType(activity, type);
        LocaleUtils.getLocale(activity, PrefsCache.getIntValue(activity, "langage_index", -1));
        PrefsCache.setCurrentDay(activity, WorkoutUtils.getPushUpLevel(getActivity(), type));

        SessionCache.getInstance(getActivity()).scrollOffset = scrollOffset;
        SessionCache.getInstance(getActivity()).scrollPosition = scrollPosition;
        ((MainActivity) getActivity()).startWorkout(WorkoutHelper.buildWorkout(getActivity(), type, 0));


    }

    /**
     * The class analytics event depends on a remote flag, but the EventLogger2 and click tracking
     * are always sent. The scroll state is saved before MainActivity.startPlan takes over.
     */
    private void openPlan(int type) {
        if (!isAdded()) {
            return;
        }

        PrefsCache.setCurrentType(activity, type);
        if (RemoteConfigHelper.isClassTrackEnabled(getActivity())) {
            ActionTracker.trackEvent(getActivity(), "class", "点击首页其他模块" + type);
        }
        EventLogger2.logEventWithParams(activity, "首页-WorkoutTab", "点击workout item", "type=" + type);
        ActionTracker.trackClick(getActivity(), "首页-WorkoutTab点击workout item type=" + type);
        SessionCache.getInstance(getActivity()).scrollOffset = scrollOffset;
        SessionCache.getInstance(getActivity()).scrollPosition = scrollPosition;
        ((MainActivity) getActivity()).startPlan(type);

    }

    private void releaseAdapter() {
        if (workoutAdapter != null) {
            workoutAdapter = null;
        }
    }

    /**
     * The guard checks the field scrollPosition, but the scroll itself uses the SessionCache
     * values. For example, with SessionCache at position 5 and offset -40, the app bar collapses
     * and row 5 is placed with its top 40px above the list. A saved position of 0 leaves the bar
     * expanded.
     */
    private void restoreScrollPosition() {
        if (!isAdded()) {
            return;
        }

        try {
            if (recyclerView.getLayoutManager() != null && scrollPosition >= 0) {
                if (appBarLayout != null && SessionCache.getInstance(getActivity()).scrollPosition > 0)
                    appBarLayout.setExpanded(false);
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(SessionCache.getInstance(getActivity()).scrollPosition, SessionCache.getInstance(getActivity()).scrollOffset);
            }
            // Afterwards the fields take the SessionCache values, so leaving the tab again before
            // any scroll event saves the restored spot rather than 0.
            scrollOffset = SessionCache.getInstance(getActivity()).scrollOffset;
            scrollPosition = SessionCache.getInstance(getActivity()).scrollPosition;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAppBarListener() {
        if (appBarLayout == null) {
            return;
        }

        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses, hence Math.abs.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (!isAdded()) {
                    return;
                }

                // Recomputed on each offset change because lyTotal may not have a height until it
                // is laid out. For example, a 300px lyTotal at density 3 gives a trigger of 300 +
                // 150 = 450px.
                int trigerHeight = lyTotal.getHeight() + DensityUtils.dpToPx(getActivity(), 50.0F);
                collapsingToolbar.setScrimVisibleHeightTrigger(trigerHeight);
                EventBus.getDefault();
                new PageEvent(verticalOffset);
                // collapsed is true only when the bar has moved further than
                // MainActivity.SCROLL_THRESHOLD. An offset exactly at the limit counts as
                // expanded.
                if (Math.abs(verticalOffset) > MainActivity.SCROLL_THRESHOLD) {
                    collapsed = true;
                } else {
                    collapsed = false;
                }
            }
        });
    }

    /**
     * Rebuilds the header from scratch on every call: a ToggleItem when a goal exists, otherwise a
     * RestItem, plus a DividerItem only when both remote card flags are on and some workout is
     * stored. The list ends up with one or two items.
     */
    private void initHeaderList() {
        //添加新的goal
        if (!isAdded()) {
            return;
        }

        headerItems = new ArrayList<>();
        if (WeekUtils.hasExerciseGoal(getActivity())) {
            headerItems.add(new ToggleItem(true));
        } else {

            ActionTracker.trackEvent(getActivity(), "class入口", "展示添加目标旁的library入口");
            headerItems.add(new RestItem(true));
        }

        if (RemoteConfigHelper.isHomeCardEnabled(getActivity()) && RemoteConfigHelper.isHeaderCardEnabled(getActivity())) {
            if (WorkoutStore.getWorkoutCount(getActivity()) != 0)
                headerItems.add(new DividerItem());

        }


        WorkoutCache cache = WorkoutCache.INSTANCE;
        // WorkoutCache is a shared singleton. While it is not ready, each call starts a load and
        // adds a listener that redraws whichever headerAdapter is current when the change arrives,
        // on the main thread via runOnUiThread.
        if (!cache.isReady()) {
            cache.loadData(getActivity());
            cache.addListener(new WorkoutCache.CacheListener() {
                @Override
                public void onChanged() {
                    if (!isAdded()) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (headerAdapter != null) {
                                headerAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }

        // A new header adapter is created on every call and bound at the end, so callers that then
        // call setItems act on this fresh adapter. Both goal buttons start SetGoalActivity with
        // request code 10, which onActivityResult matches.
        headerAdapter = new WorkoutTabAdapter(activity, headerItems, this, this, new AddGoalViewHolder.AddGoalListener() {
            @Override
            public void onLibraryClick() {
                if (!isAdded()) {
                    return;
                }

                SessionCache.getInstance(getActivity()).scrollOffset = scrollOffset;
                SessionCache.getInstance(getActivity()).scrollPosition = scrollPosition;
                try {
                    ((MainActivity) getActivity()).openLibrary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddGoalClick() {
                if (!isAdded()) {
                    return;
                }

                SessionCache.getInstance(getActivity()).scrollOffset = scrollOffset;
                SessionCache.getInstance(getActivity()).scrollPosition = scrollPosition;
                EventLogger2.logEventWithParams(getActivity(), "点击首页设置目标按钮", "", "");
                ActionTracker.trackClick(getActivity(), "点击首页设置目标按钮");
                startActivityForResult(new Intent(getActivity(), SetGoalActivity.class), 10);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdded()) {
                    return;
                }

                SessionCache.getInstance(getActivity()).scrollOffset = scrollOffset;
                SessionCache.getInstance(getActivity()).scrollPosition = scrollPosition;
                EventLogger2.logEventWithParams(getActivity(), "点击首页编辑目标按钮", "", "");
                ActionTracker.trackClick(getActivity(), "点击首页编辑目标按钮");
                startActivityForResult(new Intent(getActivity(), SetGoalActivity.class), 10);
            }
        }, new StatsViewHolder.StatsListener() {
            @Override
            public void onLibraryClick() {
                if (!isAdded()) {
                    return;
                }

                SessionCache.getInstance(getActivity()).scrollOffset = scrollOffset;
                SessionCache.getInstance(getActivity()).scrollPosition = scrollPosition;
                try {
                    ((MainActivity) getActivity()).openLibrary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReportClick() {
                if (!isAdded()) {
                    return;
                }
                openReport();
            }
        }, new WorkoutTabAdapter.ActionListener() {
            @Override
            public void onMoreClick() {
                if (!isAdded()) {
                    return;
                }

                ActionTracker.trackClick(getActivity(), "点击首页recent上面的view all");
                RecentListActivity.start(getActivity(), 1);
            }

            @Override
            public void onItemSelected(int position) {
                if (!isAdded()) {
                    return;
                }
                ActionTracker.trackClick(getActivity(), "首页recent点击list_" + AnalyticsHelper.getExerciseTypeName(getActivity(), position));
                // Opens InstructionActivity with 1, the tapped position and -1, after tracking the
                // exercise name that AnalyticsHelper looks up for that position.
                InstructionActivity.start(getActivity(), 1, position, -1);
            }

            @Override
            public void onHeaderClick() {
                // Unlike the other callbacks there is no isAdded check here. A failed cast to
                // MainActivity is only printed.
                ActionTracker.trackClick(getActivity(), "点击首页recent上面的dis卡片");
                try {
                    ((MainActivity) getActivity()).openLibrary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only the header adapter turns its footer off. The main adapter keeps whatever default
        // WorkoutTabAdapter has.
        headerAdapter.setFooterEnabled(false);


        headerRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        headerRecyclerView.setAdapter(headerAdapter);
    }

    /**
     * Replaces workoutItems with a new list rather than clearing it, so an adapter built earlier
     * still holds the old list. Every later call must be followed by
     * workoutAdapter.setItems(workoutItems), as M0, refreshIfNeeded and refreshList do.
     */
    private void initWorkoutList() {
        if (!isAdded()) {
            return;
        }

        workoutItems = new ArrayList<>();
        // When the fragment is not added, buildWorkoutList returns an empty list, so the field
        // becomes empty rather than keeping its old rows.
        workoutItems.addAll(buildWorkoutList());
    }

    /**
     * The tip is shown only when it has been neither closed nor the user new to the bottom-tab version. The OK
     * button closes it for good. Tapping the tip switches to tab 3 first, and if that throws, the
     * tip stays and is not marked closed.
     */
    private void initQuarantineTip() {
        // Returns before touching the views when the tip must stay hidden, leaving it at its
        // layout visibility.
        AppSettings settings = AppSettings.INSTANCE;
        if (settings.getHasCloseQuarantineTip() ||
                settings.isNewUserForBottomTabVersion()) {
            return;
        }
        quarantineTip.setVisibility(View.VISIBLE);
        quarantineOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.INSTANCE.setHasCloseQuarantineTip(true);
                quarantineTip.setVisibility(View.GONE);
            }
        });
        quarantineTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((MainActivity) getActivity()).switchTab(3);
                    AppSettings.INSTANCE.setHasCloseQuarantineTip(true);
                    quarantineTip.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * The stored total is in milliseconds and is truncated to whole minutes: 125000 ms gives 2.
     * Calories arrive later through a callback, so that TextView may briefly show its previous
     * text.
     */
    private void updateStats() {
        if (!isAdded()) {
            return;
        }

        long totalMillis = PrefsCache.getLongPref(getActivity(), "total_exercise_time", 0L);
        long totalTime = totalMillis / 1000 / 60;
        tvTime.setText(String.valueOf(totalTime));
        CalorieCalculator.calculateTotalCalories(getActivity(), new CalorieCalculator.CalorieCallback() {
            @Override
            public void onResult(double cal) {
                try {

                    // Checked again inside the callback because the fragment may be detached
                    // before the calculation finishes. The text is then set through runOnUiThread
                    // and rounded to the nearest whole number, so 12.5 shows as 13.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                tvCalories.setText(String.valueOf(Math.round(cal)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Only values above 1 take the plural, so 0 and 1 both show "minute". getDurationText uses
        // a different rule, where 0 is plural. The workout label below follows the same above-1
        // rule.
        if (totalTime > 1) {
            tvTimeText.setText(R.string.minutes);
        } else {
            tvTimeText.setText(R.string.minute);
        }

        int workouts = PrefsCache.getIntValue(getActivity(), "total_workout", 0);
        tvWorkouts.setText(String.valueOf(workouts));
        if (workouts > 1) {
            tvWorkoutText.setText(R.string.workouts);
        } else {
            tvWorkoutText.setText(R.string.workout);
        }
        lyTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReport();
            }
        });
    }

    /**
     * Saves the scroll state and logs the tap, then starts the history screen with a plain
     * startActivity, so no result comes back to onActivityResult.
     */
    private void openReport() {
        SessionCache.getInstance(getActivity()).scrollOffset = scrollOffset;
        SessionCache.getInstance(getActivity()).scrollPosition = scrollPosition;
        EventLogger2.logEventWithParams(getActivity(), "点击首页report卡片", "", "");
        ActionTracker.trackClick(getActivity(), "点击首页report卡片");

        startActivity(new Intent(getActivity(), LWHistoryActivity.class));
    }


    //交互
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 (either goal button) rebuilds the header only when SetGoalActivity returns
        // its own result code. Request 11 rebuilds the catalogue whatever the result code is.
        if (requestCode == 10 && resultCode == SetGoalActivity.resultCode && headerAdapter != null) {
            initHeaderList();
            headerAdapter.setItems(headerItems);
        }

        if (requestCode == 11 && workoutAdapter != null) {
            initWorkoutList();
            workoutAdapter.setItems(workoutItems);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        if (this.activity != null)
            LocaleUtils.getLocale(this.activity, PrefsCache.getIntValue(this.activity, "langage_index", -1));

    }


    //外界调用
    public void refreshIfNeeded() {
        // Called from onResume. Both lists are rebuilt only when all adapters and lists exist, but
        // needRefresh is cleared either way, so the request is used up even if nothing was
        // rebuilt.
        if (isAdded() && SessionCache.getInstance(getActivity()).needRefresh) {

            if (!isAdded()) {
                return;
            }

            if (workoutAdapter != null && workoutItems != null && headerAdapter != null && headerItems != null) {
                initWorkoutList();
                workoutAdapter.setItems(workoutItems);
                initHeaderList();
                headerAdapter.setItems(headerItems);
            }
            SessionCache.getInstance(getActivity()).needRefresh = false;
        }
    }

    public void updateTopItem() {
        if (!isAdded()) {
            return;
        }

        if (activity == null || !isAdded()) {
            return;
        }
        // Leaves the list alone while the adapter is missing or empty.
        if (workoutAdapter == null || workoutAdapter.getItemCount() <= 0) {
            return;
        }
        // When the first row has view type 7 it is only redrawn. Otherwise, if any progress
        // exists, a SeparatorItem is inserted at position 0 of the adapter's own list, which moves
        // every later position down by one.
        if (workoutAdapter.getItemViewType(0) == 7) {
            workoutAdapter.notifyItemChanged(0);
        } else {
            if (workoutAdapter.getItems() == null) {
                return;
            }
            if (activity != null && PrefsCache.hasAnyProgress(activity)) {
                workoutAdapter.getItems().add(0, new SeparatorItem());
                workoutAdapter.notifyItemInserted(0);
            }
        }
    }


    //event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Acts only on messages whose text equals this class's simple name, the same string given
        // to PushUpLevelDialog.newInstance. Code 21 goes to openPlan, matching onWorkoutClick, and
        // any other code goes to openWorkout.
        if (TextUtils.equals(event.message, this.getClass().getSimpleName())) {
            if (event.code == 21) {
                openPlan(event.code);
            } else {
                openWorkout(event.code);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(SimpleEvent event) {
        if (!isAdded()) {
            return;
        }
        try {
            gender = PrefsCache.getIntValue(getActivity(), "user_gender", 1);
            initHeaderList();
            updateStats();
            initWorkoutList();
            workoutAdapter.setItems(workoutItems);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        // When the tab is shown again the whole main list is redrawn, but only while the adapter's
        // showLibraryDot is set. The home-show analytics event is logged every time the tab
        // becomes visible.
        if (!isHidden) {
            if (workoutAdapter != null && workoutAdapter.showLibraryDot) {
                workoutAdapter.notifyDataSetChanged();
            }
            try {

                AnalyticsHelper.logHomeShow(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The refresh runs before super.onResume, so the lists are updated before the rest of the
        // resume work.
        refreshIfNeeded();
        super.onResume();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {

        if (!isAdded()) {
            return;
        }

        // Only a successful sync triggers the refresh. Every other AccountStatus is ignored.
        if (event.status == AccountEvent.AccountStatus.SYNC_SUCCESS) {
            refreshList(null);
        }

    }


    @Override
    public void onWorkoutClick(int type) {
        if (!isAdded()) {
            return;
        }

        if (type == 21 && !AppSettings.INSTANCE.getHasAdjustPushUpLevel()) {
            if (!WorkoutUtils.isPushUpLevelDialogShown(getActivity(), type)) {
                try {
                    PushUpLevelDialog.newInstance(type, this.getClass().getSimpleName()).show(getChildFragmentManager(), "DialogPushUpLevel");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WorkoutUtils.setPushUpLevelDialogShown(getActivity(), type, true);
            } else {
                openPlan(type);
            }
        } else {
            openPlan(type);
        }

    }

    @Override
    public void onLastWorkoutClick(int position) {
        if (!isAdded()) {
            return;
        }
        int type = workoutAdapter.getItems().get(position).getItemId();

        if (RemoteConfigHelper.isClassTrackEnabled(getActivity())) {
            ActionTracker.trackEvent(getActivity(), "class", "点击首页其他模块" + type);
        }
        EventLogger2.logEventWithParams(activity, "首页-WorkoutTab", "点击workout item", "type=" + type);
        ActionTracker.trackClick(activity, "首页-WorkoutTab点击workout item type=" + type);
        ResultPageManager.getInstance().record("首页-WorkoutTab-点击workout item-type=" + type);
        onWorkoutSelected(type);
    }

    @Override
    public void onWorkoutAction(int type) {
        if (!isAdded()) {
            return;
        }

        if (type == 1000) {
            ((MainActivity) getActivity()).openExplore();
        }

    }

}
