/*
 * Shows a guide step where the user picks motivations from four fixed options. The list of picked
 * ids in selectedIds drives everything else. onCreate restores it from saved state and
 * onSaveInstanceState writes it back. onResume rebuilds the four items and checks those whose id
 * is in the list, and each click toggles one id and recomputes every item's flag from the list.
 * The lazily built adapter is redrawn with notifyDataSetChanged after each change, and
 * saveSelection hands the ids to MotivatesPrefs only when at least one is picked.
 */
package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sports.physical.fitness.R;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.MotivatesPrefs;

public final class GuideMotivatesFragment extends BaseGuideFragment {
    /**
     * Bundle key under which selectedIds is saved and restored across recreation.
     */
    private final String statusKey = "STATUS_SELECTED_ITEMS";
    /**
     * Deferred so the adapter is built on first use. Its constructor reads the motivates field,
     * which the field initializers have set by then.
     */
    private final kotlin.Lazy adapter = kotlin.LazyKt.lazy(new AdapterInitializer());
    /**
     * The adapter is given this list at construction, so loadMotivates refills it in place rather
     * than assigning a new list.
     */
    private List<Motivates> motivates = new ArrayList();
    /**
     * Ids of the picked motivations. A click adds an id not present and removes one already
     * present, so each id appears at most once.
     */
    private ArrayList<Integer> selectedIds = new ArrayList();
    private HashMap viewCache;

    // Creates the list adapter on first access.
    private final class AdapterInitializer extends kotlin.jvm.internal.Lambda<GuideMotivatesAdapter> implements kotlin.jvm.functions.Function0<GuideMotivatesAdapter> {
        AdapterInitializer() {
            super(0);
        }

        @Override
        public final GuideMotivatesAdapter invoke() {
            return new GuideMotivatesAdapter();
        }
    }

    public static final List access$getMotivates$p(GuideMotivatesFragment guideMotivatesFragment) {
        return guideMotivatesFragment.motivates;
    }

    public static final ArrayList access$getSelectedIds$p(GuideMotivatesFragment guideMotivatesFragment) {
        return guideMotivatesFragment.selectedIds;
    }

    /**
     * Rebuilds the four items unchecked, then checks those whose id is in selectedIds. For
     * example, with selectedIds [2, 4] the balloon and sun items come out checked.
     */
    private final void loadMotivates() {
        this.motivates.clear();
        this.motivates.addAll(kotlin.collections.CollectionsKt.mutableListOf(new Motivates(1, R.drawable.emoji_smile, R.string.feel_confident, false), new Motivates(2, R.drawable.emoji_balloon, R.string.release_stress, false), new Motivates(3, R.drawable.emoji_arm, R.string.improve_health, false), new Motivates(4, R.drawable.emoji_sun, R.string.boost_energy, false)));
        for (Motivates motivates : this.motivates) {
            if (this.selectedIds.contains(Integer.valueOf(motivates.getId()))) {
                motivates.setChecked(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are rebuilt on every resume so their checked flags match selectedIds, which may
        // have been restored in onCreate.
        loadMotivates();
        getAdapter().notifyDataSetChanged();
        // Analytics needs the host activity, so logging is skipped when the fragment is not
        // attached.
        if (isAdded()) {
            AnalyticsHelper analyticsHelper = AnalyticsHelper.instance;
            FragmentActivity activity = getActivity();
            kotlin.jvm.internal.Intrinsics.checkNotNull(activity);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
            analyticsHelper.logReserved6(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing or non-ArrayList saved value falls back to an empty list, so selectedIds is
        // never null after restore.
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable(this.statusKey);
            if (!(serializable instanceof ArrayList)) {
                serializable = null;
            }
            ArrayList<Integer> restoredIds = (ArrayList) serializable;
            if (restoredIds == null) {
                restoredIds = new ArrayList<>();
            }
            this.selectedIds = restoredIds;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Stores the id list itself, which the matching getSerializable in onCreate reads back.
        outState.putSerializable(this.statusKey, this.selectedIds);
    }

    @Override
    public void initView() {
        setGuideFlag(true);
        // The view lookups go through findCachedView, so this must run after the fragment's view
        // exists.
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recycler_view);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_view");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.recycler_view);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView2, "recycler_view");
        recyclerView2.setAdapter(getAdapter());
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unchecks everything first. When the position matches an item, the loop below
                // then sets every flag again from selectedIds.
                for (GuideMotivatesFragment.Motivates motivates : (List<GuideMotivatesFragment.Motivates>) GuideMotivatesFragment.access$getMotivates$p(GuideMotivatesFragment.this)) {
                    motivates.setChecked(false);
                }
                // getOrNull returns null for an out-of-range position, so a bad position leaves
                // selectedIds unchanged.
                GuideMotivatesFragment.Motivates clicked = (GuideMotivatesFragment.Motivates) kotlin.collections.CollectionsKt.getOrNull(GuideMotivatesFragment.access$getMotivates$p(GuideMotivatesFragment.this), position);
                if (clicked != null) {
                    int id = clicked.getId();
                    // Toggle: clicking a picked item removes its id, clicking an unpicked one adds
                    // it, so several items can be picked at once.
                    if (GuideMotivatesFragment.access$getSelectedIds$p(GuideMotivatesFragment.this).contains(Integer.valueOf(id))) {
                        GuideMotivatesFragment.access$getSelectedIds$p(GuideMotivatesFragment.this).remove(Integer.valueOf(id));
                    } else {
                        GuideMotivatesFragment.access$getSelectedIds$p(GuideMotivatesFragment.this).add(Integer.valueOf(id));
                    }
                    // Flags are derived from selectedIds rather than flipped on the clicked item
                    // alone, keeping list and flags consistent.
                    for (GuideMotivatesFragment.Motivates item : (List<GuideMotivatesFragment.Motivates>) GuideMotivatesFragment.access$getMotivates$p(GuideMotivatesFragment.this)) {
                        item.setChecked(GuideMotivatesFragment.access$getSelectedIds$p(GuideMotivatesFragment.this).contains(Integer.valueOf(item.getId())));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Writes nothing when no motivation is picked or the fragment is detached, so an empty pick
     * never overwrites saved motivations.
     */
    public final void saveSelection() {
        if (isAdded() && (!this.selectedIds.isEmpty())) {
            MotivatesPrefs.companion.saveMotivates(this.selectedIds);
        }
    }

    private final GuideMotivatesAdapter getAdapter() {
        return (GuideMotivatesAdapter) this.adapter.getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    public int getGuideStepIndex() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_guide_motivates;
    }

    /**
     * Looks up a view under the fragment's root and memoizes it by id. With no root view it
     * returns null and caches nothing. A null found by findViewById is stored, but since a stored
     * null reads back as a miss, the lookup simply repeats next time.
     */
    public View findCachedView(int id) {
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

    /**
     * One selectable motivation: a numeric id stored in selectedIds, drawable and string resource
     * ids for display, and a mutable checked flag.
     */
    public static final class Motivates {
        private final int id;
        private final int imageRes;
        private final int nameRes;
        private boolean checked;

        public Motivates(int id, int imageRes, int nameRes, boolean checked) {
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

        /**
         * Compares all four fields, including checked, so the same motivation checked and
         * unchecked is not equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Motivates) {
                    Motivates motivates = (Motivates) obj;
                    return this.id == motivates.id && this.imageRes == motivates.imageRes && this.nameRes == motivates.nameRes && this.checked == motivates.checked;
                }
                return false;
            }
            return true;
        }

        /**
         * Standard 31-multiplier hash over the fields. For example, id 1, image 2, name 3, checked
         * true gives ((1*31+2)*31+3)*31+1 = 31807.
         */
        public int hashCode() {
            int result = ((((this.id * 31) + this.imageRes) * 31) + this.nameRes) * 31;
            int checkedValue = this.checked ? 1 : 0;
            return result + checkedValue;
        }

        public String toString() {
            return "Motivates(id=" + this.id + ", img=" + this.imageRes + ", name=" + this.nameRes + ", checked=" + this.checked + ")";
        }
    }

    public final class GuideMotivatesAdapter extends BaseQuickAdapter<Motivates, BaseViewHolder> {
        public GuideMotivatesAdapter() {
            super(R.layout.layout_motivates_item, GuideMotivatesFragment.access$getMotivates$p(GuideMotivatesFragment.this));
        }

        @Override
        protected void convert(BaseViewHolder helper, Motivates motivates) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(helper, "helper");
            if (motivates != null) {
                helper.setImageResource(R.id.iv_img, motivates.getImageRes());
                helper.setText(R.id.tv_name, this.mContext.getString(motivates.getNameRes()));
                helper.setVisible(R.id.iv_check, motivates.isChecked());
                if (motivates.isChecked()) {
                    helper.setBackgroundRes(R.id.view_fore_ground, R.drawable.bg_round_solid_trans_stroke_r18);
                } else {
                    // Resource 0 clears the foreground, so a recycled row that was showing a
                    // checked item does not keep its stroke.
                    helper.setBackgroundRes(R.id.view_fore_ground, 0);
                }
            }
        }
    }
}
