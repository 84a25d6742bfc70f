/*
 * Lists a fixed set of five workouts and opens one when tapped. onCreateView inflates the layout
 * and starts a background thread. That thread loads each workout into itemCache and builds the row
 * list, then posts setupAdapter to the main looper. A tap looks up the row's item id, sets the
 * current data path, loads that workout on another thread, and opens it on the main thread through
 * MainActivity with its id mapped back.
 */
package sports.physical.fitness.frag;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import sports.physical.fitness.MainActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.adapter.WorkoutTabAdapter;
import sports.physical.fitness.adapter.viewholder.LastWorkoutViewHolder;
import sports.physical.fitness.data.DefaultChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.model.BaseItem;
import sports.physical.fitness.model.ProgressItem;
import sports.physical.fitness.model.RepetitionItem;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.LocaleUtils;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.util.WorkoutRepository;

public class QuarantineFragment extends AdFragment
        implements LastWorkoutViewHolder.LastWorkoutListener {
    private RecyclerView recyclerView;
    private WorkoutTabAdapter adapter;
    /**
     * Rows shown by the adapter: a spacer, one RepetitionItem per loaded workout, then a closing
     * spacer.
     */
    private ArrayList<BaseItem> items = new ArrayList();
    /**
     * Keyed by the ids in exerciseIds. Insertion order is kept, so rows appear in array order.
     */
    private LinkedHashMap<Integer, WorkoutData> itemCache = new LinkedHashMap();
    private int[] exerciseIds = {10375, 10376, 10372, 10377, 10378};
    private Toolbar toolbar;
    private View rootView;

    private void bindViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    private void loadItemsAsync() {
        new Thread(new ItemsLoadTask()).start();
    }

    /**
     * From Lollipop on, and only inside MainActivity, pushes the toolbar down by the status bar
     * height. It expects the toolbar to sit in a LinearLayout.
     */
    private void adjustToolbarMargin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if ((getActivity() instanceof MainActivity)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        this.toolbar.getLayoutParams();
                params.setMargins(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
                this.toolbar.setLayoutParams(params);
            }
        }
    }

    public static QuarantineFragment newInstance() {
        return new QuarantineFragment();
    }

    public void setupAdapter() {
        // Runs from a posted task, so it returns early if the fragment was detached meanwhile.
        if (!isAdded()) {
            return;
        }
        this.adapter = new WorkoutTabAdapter(getActivity(), this.items, this, null, null, null, null, null);
        this.adapter.setFooterEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Rebuilds items from itemCache, framing the workout rows with 16dp spacers. Ids that failed
     * to load have no entry and produce no row.
     */
    public void buildItems() {
        if (!isAdded()) {
            return;
        }
        this.items.clear();
        this.items.add(new ProgressItem(DensityUtils.dpToPx(getActivity(), 16.0F)));
        Set<Integer> keys = this.itemCache.keySet();
        Iterator<Integer> keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            Integer key = keyIterator.next();
            WorkoutData workoutData = this.itemCache.get(key);
            if (workoutData != null) {
                String duration = "";
                Integer minute = (Integer) workoutData.getFieldValue(getActivity(), "minute");
                // For a stored minute of 8 the duration reads 7 followed by the minute string. A
                // value of 0 or less leaves the duration empty.
                if (minute > 0) {
                    minute = minute - 1;
                    duration = minute + getActivity().getResources().getString(R.string.minute);
                }
                this.items.add(new RepetitionItem(key.intValue(), workoutData.getCoverImage(), workoutData.getName(), duration, workoutData.getLevelType()));

            }
        }
        this.items.add(new ProgressItem(DensityUtils.dpToPx(getActivity(), 16.0F)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_quarantine, null);
        bindViews(this.rootView);
        // Loading runs off the main thread, and the list appears later when setupAdapter is posted
        // back.
        loadItemsAsync();
        adjustToolbarMargin();
        return this.rootView;
    }

    public class ItemsLoadTask implements Runnable {
        ItemsLoadTask() {
        }

        /**
         * Each id is fetched in its own try, so one failed workout does not stop the rest from
         * loading.
         */
        public void run() {
            if (!QuarantineFragment.this.isAdded()) {
                return;
            }
            try {
                for (int id : QuarantineFragment.this.exerciseIds) {
                    try {
                        QuarantineFragment.this.itemCache.put(Integer.valueOf(id),
                                WorkoutRepository.getInstance().getWorkout(QuarantineFragment.this.getActivity(),
                                        ActionIdMapper.toStandardId(id)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Rows are built on this background thread. Only the adapter and RecyclerView work
                // is handed to the main looper, since views must be touched there.
                QuarantineFragment.this.buildItems();
                new Handler(Looper.getMainLooper()).post(new ListRefreshTask());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class ListRefreshTask implements Runnable {
            ListRefreshTask() {
            }

            public void run() {
                try {
                    QuarantineFragment.this.setupAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onLastWorkoutClick(int position) {
        if (!isAdded()) {
            return;
        }
        // Assumes the row at this position is a RepetitionItem. A ClassCastException from a spacer
        // row is not caught.
        int itemId = ((RepetitionItem) this.items.get(position)).getItemId();
        int langIndex = PrefsCache.getIntValue(getActivity(), "langage_index", -1);
        LocaleUtils.getLocale(getActivity(), langIndex);
        // The current data file path is set before the workout is loaded, using the cache key for
        // this item id.
        PrefsCache.setCurrDataFilePath(getActivity(), DefaultChallenge.getInstance()
                .getDayCacheKey(getActivity(), itemId));
        new Thread(new ItemLoadTask(itemId)).start();
    }


    class ItemLoadTask implements Runnable {
        final int itemId;

        ItemLoadTask(int itemId) {
            this.itemId = itemId;
        }

        /**
         * Fetches the workout off the main thread, then posts opening it back to the main looper.
         */
        public void run() {
            try {
                new Handler(Looper.getMainLooper()).post(new ItemApplyTask(
                        WorkoutRepository.getInstance().getWorkout(QuarantineFragment.this.getActivity(),
                                ActionIdMapper.toStandardId(this.itemId))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class ItemApplyTask implements Runnable {
            final WorkoutData item;

            ItemApplyTask(WorkoutData item) {
                this.item = item;
            }

            public void run() {
                try {
                    WorkoutData workoutData = this.item;
                    // The loaded workout carries the standard id, so it is mapped back to the
                    // custom id before opening.
                    workoutData.setId(ActionIdMapper.toCustomId((int) workoutData.getId()));
                    ((MainActivity) QuarantineFragment.this.getActivity()).openWorkout(this.item, 10, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    @Override
    protected String getPageName() {
        return "QuarantineFragment";
    }
}
