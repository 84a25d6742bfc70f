/*
 * Shows four activity-level choices as a RecyclerView list and lets the user check one of them.
 * onResume rebuilds the list from the gender value in PrefsCache, checks the row whose id equals
 * selectedId, and refreshes the adapter, which reads the same items list. A click unchecks every
 * row, checks the tapped one and stores its id in selectedId. That id is carried across recreation
 * through onSaveInstanceState and onActivityCreated, and saveSelection passes it to
 * ActivityLevelHolder. View lookups go through a per-fragment cache that onDestroyView empties.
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
import sports.physical.fitness.utils.ActivityLevelHolder;
import sports.physical.fitness.utils.AnalyticsHelper;

public final class GuideActivityLevelFragment extends BaseGuideFragment {
    private GuideActivityLevelAdapter adapter;
    /**
     * The adapter is built on this list object, so populateItems clears and refills it in place
     * rather than replacing it, and the adapter keeps showing whatever it holds.
     */
    private List<ActiveLevel> items = new ArrayList();
    private final String stateKey = "STATUS_SELECTED_ITEM";
    /**
     * -1 means nothing chosen; the rows built in populateItems carry ids 1 to 4.
     */
    private int selectedId = -1;
    /**
     * Maps a view id, boxed as Integer, to the View found for it; filled by findCachedViewById.
     */
    private HashMap viewCache;

    public final class GuideActivityLevelAdapter extends BaseQuickAdapter<ActiveLevel, BaseViewHolder> {
        public GuideActivityLevelAdapter() {
            // Hands the fragment's own items list to the adapter, so rows follow every change
            // populateItems and the click listener make.
            super(R.layout.layout_activity_level_item, GuideActivityLevelFragment.this.items);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ActiveLevel activeLevel) {
            // A null row is left unbound, keeping whatever the recycled view showed before.
            if (activeLevel != null) {
                baseViewHolder.setImageResource(R.id.iv_img, activeLevel.getImageRes());
                baseViewHolder.setText(R.id.tv_name, this.mContext.getString(activeLevel.getNameRes()));
                // With BaseViewHolder, setVisible switches between VISIBLE and INVISIBLE, so the
                // check icon keeps its space when hidden.
                baseViewHolder.setVisible(R.id.iv_check, activeLevel.isChecked());
                baseViewHolder.setText(R.id.tv_des, this.mContext.getString(activeLevel.getDesRes()));
                // setGone shows the description only while the row is checked and removes it from
                // the layout otherwise, so only the chosen row grows taller.
                baseViewHolder.setGone(R.id.tv_des, activeLevel.isChecked());
                if (activeLevel.isChecked()) {
                    baseViewHolder.setBackgroundRes(R.id.view_fore_ground, R.drawable.bg_round_solid_trans_stroke_r18);
                } else {
                    // Resource 0 clears the stroked background, so a row that is recycled after
                    // being checked loses its highlight.
                    baseViewHolder.setBackgroundRes(R.id.view_fore_ground, 0);
                }
            }
        }
    }

    /**
     * Data for one row; checked is the only field that changes after construction.
     */
    public static final class ActiveLevel {
        private boolean checked;
        private final int desRes;
        private final int id;
        private final int imageRes;
        private final int nameRes;

        public ActiveLevel(int id, int imageRes, int nameRes, int desRes, boolean checked) {
            this.id = id;
            this.imageRes = imageRes;
            this.nameRes = nameRes;
            this.desRes = desRes;
            this.checked = checked;
        }

        public final boolean isChecked() {
            return this.checked;
        }

        public final int getDesRes() {
            return this.desRes;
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
                // checked takes part in equality, so the same level compares unequal to a copy of
                // itself once it is checked or unchecked.
                return (obj instanceof ActiveLevel) && this.id == ((ActiveLevel) obj).id && this.imageRes == ((ActiveLevel) obj).imageRes && this.nameRes == ((ActiveLevel) obj).nameRes && this.desRes == ((ActiveLevel) obj).desRes && this.checked == ((ActiveLevel) obj).checked;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same five fields as equals, with checked adding 1 or 0 at the end, so equal
            // objects hash alike.
            int result = (((this.id * 31 + this.imageRes) * 31 + this.nameRes) * 31 + this.desRes) * 31;
            return result + (this.checked ? 1 : 0);
        }

        @Override
        public String toString() {
            return "ActiveLevel(id=" + this.id + ", img=" + this.imageRes + ", name=" + this.nameRes
                    + ", des=" + this.desRes + ", checked=" + this.checked + ")";
        }
    }

    public GuideActivityLevelFragment() {
    }

    /**
     * Rebuilds the four rows with checked false and then re-checks the one matching selectedId.
     */
    private final void populateItems() {
        this.items.clear();
        List<ActiveLevel> list;
        FragmentActivity activity = getActivity();
        // Throws NullPointerException when the fragment has no activity.
        Objects.requireNonNull(activity);
        // A gender value of 1 picks the first image set; any other value picks the second. Ids,
        // names and descriptions are the same in both.
        if (PrefsCache.getUserGender(activity) == 1) {
            list = Arrays.asList(new ActiveLevel(1, R.drawable.emoji_laptop_m, R.string.sedentary, R.string.inactive_des, false), new ActiveLevel(2, R.drawable.emoji_walk_m, R.string.light_active, R.string.lightly_active_des, false), new ActiveLevel(3, R.drawable.emoji_run_m, R.string.moderately_active, R.string.moderately_active_des, false), new ActiveLevel(4, R.drawable.emoji_faceheart, R.string.very_active, R.string.extremely_active_des, false));
        } else {
            list = Arrays.asList(new ActiveLevel(1, R.drawable.emoji_laptop_f, R.string.sedentary, R.string.inactive_des, false), new ActiveLevel(2, R.drawable.emoji_walk_f, R.string.light_active, R.string.lightly_active_des, false), new ActiveLevel(3, R.drawable.emoji_run_f, R.string.moderately_active, R.string.moderately_active_des, false), new ActiveLevel(4, R.drawable.emoji_faceheart, R.string.very_active, R.string.extremely_active_des, false));
        }
        this.items.addAll(list);
        ActiveLevel selected = null;
        // Takes the first row whose id equals selectedId. With -1, or 0 from a bundle that lacked
        // the key, nothing matches and no row is checked.
        for (ActiveLevel next : this.items) {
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
    private final GuideActivityLevelAdapter getAdapter() {
        // There is a single lazy instance, so onResume() and initView() notify and listen on the same
        // adapter.
        if (this.adapter == null) {
            this.adapter = new GuideActivityLevelAdapter();
        }
        return this.adapter;
    }

    // Looks a view up once and keeps it for later calls.
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null lookup is stored, but it reads back as null, so it is retried on the next call.
        // When getView() gives no root, nothing is cached.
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
        // Each resume replaces the row objects, so the check mark is rebuilt from selectedId alone
        // and not from earlier row state.
        populateItems();
        getAdapter().notifyDataSetChanged();
        // The event is logged only while the fragment is attached.
        if (isAdded()) {
            AnalyticsHelper analyticsHelper = AnalyticsHelper.instance;
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            analyticsHelper.logReserved7(activity);
        }
    }

    @Override
    public int getGuideStepIndex() {
        return 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_guide_activity_level;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // With no bundle, selectedId stays -1. It is restored before super.onActivityCreated so
        // that anything the base class does during that call sees the saved value.
        if (bundle != null) {
            // Bundle.getInt gives 0 when the key is absent, and 0 matches no row.
            this.selectedId = bundle.getInt(this.stateKey);
        }
        super.onActivityCreated(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache makes later lookups go through getView() again.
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
        // Written even when it is -1, so a restore with nothing chosen keeps nothing checked.
        bundle.putInt(this.stateKey, this.selectedId);
    }

    @Override
    public void initView() {
        setGuideFlag(true);
        int recyclerViewId = R.id.recycler_view;
        // findCachedViewById returns null when getView() has no root, so initView must run after
        // the view exists or setLayoutManager throws.
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(recyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This second lookup is served from the cache filled by the first.
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(recyclerViewId);
        recyclerView2.setAdapter(getAdapter());
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unchecking every row first keeps at most one row checked.
                for (ActiveLevel level : items) {
                    level.setChecked(false);
                }
                // An out-of-range position, such as -1, leaves every row unchecked and selectedId
                // unchanged.
                ActiveLevel clicked = position >= 0 && position < items.size() ? items.get(position) : null;
                if (clicked != null) {
                    clicked.setChecked(true);
                    selectedId = clicked.getId();
                }
                // The whole list is rebound, since both the old and the new row change.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void saveSelection() {
        // A write happens only when isAdded() holds and a row was chosen, so -1 is never saved.
        if (isAdded()) {
            int levelId = this.selectedId;
            if (levelId != -1) {
                ActivityLevelHolder.Companion.setLevel(levelId);
            }
        }
    }
}
