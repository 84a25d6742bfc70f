/*
 * Shows a short list of main-goal choices in a RecyclerView and lets the user check one. onResume
 * rebuilds the list from the gender value in PrefsCache, checks the row whose id equals selectedId
 * and refreshes the adapter that shares the items list. Clicking a row makes it the only checked
 * one and records its id. The id is kept through onSaveInstanceState and onActivityCreated, and
 * saveSelection writes it to MainGoalPrefs. Views come from a per-fragment cache that
 * onDestroyView clears.
 */
package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.MainGoalPrefs;

public final class GuideMainGoalFragment extends BaseGuideFragment {
    private GuideMainGoalAdapter adapter;
    /**
     * Shared by reference with the adapter; populateItems clears and refills this same list.
     */
    private List<MainGoal> items = new ArrayList();
    private final String stateKey = "STATUS_SELECTED_GOAL";
    /**
     * -1 means no goal chosen; rows use ids 1, 2, 3 and 4, depending on the gender value.
     */
    private int selectedId = -1;
    private HashMap viewCache;

    public final class GuideMainGoalAdapter extends BaseQuickAdapter<MainGoal, BaseViewHolder> {
        public GuideMainGoalAdapter() {
            // Binds rows straight to the fragment's items list.
            super(R.layout.layout_main_goal_item, GuideMainGoalFragment.this.items);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MainGoal mainGoal) {
            // A null row is skipped and its view is left as it was.
            if (mainGoal != null) {
                baseViewHolder.setImageResource(R.id.iv_img, mainGoal.getImageRes());
                baseViewHolder.setText(R.id.tv_name, this.mContext.getString(mainGoal.getNameRes()));
                // The check icon turns INVISIBLE rather than GONE, so the row layout does not
                // shift when it is unchecked.
                baseViewHolder.setVisible(R.id.iv_check, mainGoal.isChecked());
                if (mainGoal.isChecked()) {
                    baseViewHolder.setBackgroundRes(R.id.view_fore_ground, R.drawable.bg_round_solid_trans_stroke_r18);
                } else {
                    // Resource 0 removes the highlight from rows that were recycled after being
                    // checked.
                    baseViewHolder.setBackgroundRes(R.id.view_fore_ground, 0);
                }
            }
        }
    }

    /**
     * One goal row; only checked changes after construction.
     */
    public static final class MainGoal {
        private boolean checked;
        private final int id;
        private final int imageRes;
        private final int nameRes;

        public MainGoal(int id, int imageRes, int nameRes, boolean checked) {
            this.id = id;
            this.imageRes = imageRes;
            this.nameRes = nameRes;
            this.checked = checked;
        }

        public final boolean isChecked() {
            return this.checked;
        }

        public final int getId() {
            return this.id;
        }

        public final int getImageRes() {
            return this.imageRes;
        }

        public final int getNameRes() {
            return this.nameRes;
        }

        public final void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                // Compares all four fields, checked included, so toggling checked changes
                // equality.
                return (obj instanceof MainGoal) && this.id == ((MainGoal) obj).id && this.imageRes == ((MainGoal) obj).imageRes && this.nameRes == ((MainGoal) obj).nameRes && this.checked == ((MainGoal) obj).checked;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Built from the same fields as equals, with checked adding 1 when true.
            int result = ((this.id * 31 + this.imageRes) * 31 + this.nameRes) * 31;
            return result + (this.checked ? 1 : 0);
        }

        @Override
        public String toString() {
            return "MainGoal(id=" + this.id + ", img=" + this.imageRes + ", name=" + this.nameRes
                    + ", checked=" + this.checked + ")";
        }
    }

    public GuideMainGoalFragment() {
    }

    /**
     * Replaces the rows with fresh unchecked ones, then re-checks the row matching selectedId.
     */
    private final void populateItems() {
        this.items.clear();
        List<MainGoal> list;
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        // Value 1 gives goals 1, 2 and 3; any other value gives 1, 2 and 4.
        if (PrefsCache.getUserGender(activity) == 1) {
            list = Arrays.asList(new MainGoal(1, R.drawable.img_guide_goalm_lose, R.string.lose_weight_1, false), new MainGoal(2, R.drawable.img_guide_goalm_muscle, R.string.build_muscle, false), new MainGoal(3, R.drawable.img_guide_goalm_fit, R.string.keep_fit, false));
        } else {
            // The third row here has id 4, not 3. A saved id of 3 with this set, or 4 with the
            // other, matches nothing and no row is checked.
            list = Arrays.asList(new MainGoal(1, R.drawable.img_guide_goalf_lose, R.string.lose_weight_1, false), new MainGoal(2, R.drawable.img_guide_goalf_muscle, R.string.build_muscle, false), new MainGoal(4, R.drawable.img_guide_goalf_fit, R.string.get_toned, false));
        }
        this.items.addAll(list);
        MainGoal selected = null;
        // Stops at the first matching id. -1, or 0 from a missing bundle key, checks nothing.
        for (MainGoal next : this.items) {
            if (next.getId() == this.selectedId) {
                selected = next;
                break;
            }
        }
        if (selected != null) {
            selected.setChecked(true);
        }
    }

    // Created on first use.
    private final GuideMainGoalAdapter getAdapter() {
        if (this.adapter == null) {
            this.adapter = new GuideMainGoalAdapter();
        }
        return this.adapter;
    }

    // Looks a view up once and keeps it for later calls.
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the refresh or the logging is printed and swallowed, including
        // requireNonNull when getActivity() is null. So onResume() returns normally even then.
        try {
            populateItems();
            getAdapter().notifyDataSetChanged();
            if (isAdded()) {
                AnalyticsHelper analyticsHelper = AnalyticsHelper.instance;
                FragmentActivity activity = getActivity();
                Objects.requireNonNull(activity);
                analyticsHelper.logReserved1(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getGuideStepIndex() {
        // This fragment reports guide step 2; the activity-level fragment reports 5.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_guide_main_goal;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // The id is restored before super.onActivityCreated, and stays -1 when there is no bundle.
        if (bundle != null) {
            // Bundle.getInt yields 0 when the key is absent, and 0 matches no goal.
            this.selectedId = bundle.getInt(this.stateKey);
        }
        super.onActivityCreated(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache forces fresh lookups through getView().
        clearCache();
    }

    @Override
    public void clearCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved even when it is -1; onActivityCreated reads it back.
        bundle.putInt(this.stateKey, this.selectedId);
    }

    @Override
    public void initView() {
        setGuideFlag(true);
        int recyclerViewId = R.id.recycler_view;
        // Returns null until the fragment has a root view, so initView must follow view creation.
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(recyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(recyclerViewId);
        recyclerView2.setAdapter(getAdapter());
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every row first leaves at most one checked.
                for (MainGoal goal : items) {
                    goal.setChecked(false);
                }
                // A position outside the list checks nothing and keeps the previous selectedId.
                MainGoal clicked = position >= 0 && position < items.size() ? items.get(position) : null;
                if (clicked != null) {
                    clicked.setChecked(true);
                    selectedId = clicked.getId();
                }
                // Rebinds every row so both the old and the new choice redraw.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Nothing is written when detached or when no goal was chosen, so MainGoalPrefs never receives
     * -1.
     */
    public final void saveSelection() {
        if (isAdded()) {
            int goalId = this.selectedId;
            if (goalId != -1) {
                MainGoalPrefs.companion.setMainGoal(goalId);
            }
        }
    }
}
