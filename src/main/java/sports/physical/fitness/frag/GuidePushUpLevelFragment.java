/*
 * Shows a guide step where the user picks exactly one of three push-up levels. The picked level is
 * held in selectedLevel, with -1 meaning none. onCreate restores it, onSaveInstanceState writes
 * it, and onResume checks the matching item. A click unchecks all three, checks the clicked one
 * and records its level. The level items and the adapter are both built lazily, and the adapter is
 * constructed with the level list. saveLevel later writes the pick through WorkoutUtils and
 * AdjustDiffUtil, but only if a level was chosen.
 */
package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import sports.physical.fitness.R;
import sports.physical.fitness.data.AdjustDiffUtil;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.WorkoutUtils;

public final class GuidePushUpLevelFragment extends BaseGuideFragment {
    /**
     * Bundle key for selectedLevel.
     */
    private final String statusKey = "STATUS_SELECTED_LEVEL";
    /**
     * Level of the picked item, or -1 while nothing has been picked.
     */
    private int selectedLevel = -1;
    private final kotlin.Lazy adapter = kotlin.LazyKt.lazy(new AdapterInitializer());
    /**
     * Built once per fragment instance, so checked flags set on these items persist across
     * resumes.
     */
    private final kotlin.Lazy levels = kotlin.LazyKt.lazy(new LevelsInitializer());
    private HashMap viewCache;

    // Creates the list adapter on first access.
    private final class AdapterInitializer extends kotlin.jvm.internal.Lambda<GuidePushUpAdapter> implements kotlin.jvm.functions.Function0<GuidePushUpAdapter> {
        AdapterInitializer() {
            super(0);
        }

        @Override
        public final GuidePushUpAdapter invoke() {
            return new GuidePushUpAdapter();
        }
    }

    // Builds the three selectable push-up levels on first access.
    private final class LevelsInitializer extends kotlin.jvm.internal.Lambda<List<PushUpLevel>> implements kotlin.jvm.functions.Function0<List<PushUpLevel>> {
        LevelsInitializer() {
            super(0);
        }

        /**
         * Creates levels 0, 1 and 2 with detail text formatted from string resources. getString
         * needs the fragment attached to a context, so the first access must happen while
         * attached.
         */
        @Override
        public final List<PushUpLevel> invoke() {
            PushUpLevel[] items = new PushUpLevel[3];
            String beginnerDetail = getString(R.string.x_push_ups, "3-5");
            items[0] = new PushUpLevel(0, R.drawable.icon_guide_pushuplv_1, R.string.beginner, beginnerDetail, false);
            String intermediateDetail = getString(R.string.x_push_ups, "5-10");
            items[1] = new PushUpLevel(1, R.drawable.icon_guide_pushuplv_2, R.string.intermediate, intermediateDetail, false);
            String advancedDetail = getString(R.string.at_least, "10");
            items[2] = new PushUpLevel(2, R.drawable.icon_guide_pushuplv_3, R.string.advanced, advancedDetail, false);
            // Returned as a mutable list so that setChecked on its items and the shared adapter
            // stay in step.
            return kotlin.collections.CollectionsKt.mutableListOf(items);
        }
    }

    /**
     * Exposes the lazily built levels, so calling it forces their creation.
     */
    public static final List access$getLevels(GuidePushUpLevelFragment guidePushUpLevelFragment) {
        return guidePushUpLevelFragment.getLevelItems();
    }

    public static final void access$setSelectedLevel$p(GuidePushUpLevelFragment guidePushUpLevelFragment, int level) {
        guidePushUpLevelFragment.selectedLevel = level;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception here, including building the levels while detached, is printed rather than
        // crashing the resume.
        try {
            PushUpLevel selected = null;
            // Finds the item whose level equals selectedLevel. For -1 none matches and nothing is
            // checked.
            for (PushUpLevel pushUpLevel : getLevelItems()) {
                if (pushUpLevel.getLevel() == this.selectedLevel) {
                    selected = pushUpLevel;
                    break;
                }
            }
            if (selected != null) {
                selected.setChecked(true);
            }
            getAdapter().notifyDataSetChanged();
            if (isAdded()) {
                AnalyticsHelper analyticsHelper = AnalyticsHelper.instance;
                FragmentActivity activity = getActivity();
                kotlin.jvm.internal.Intrinsics.checkNotNull(activity);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                analyticsHelper.logReserved5(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 when the key is absent, which would select the first level.
            this.selectedLevel = savedInstanceState.getInt(this.statusKey);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Saved even when -1, so "no pick" survives recreation as well.
        outState.putInt(this.statusKey, this.selectedLevel);
    }

    @Override
    public void initView() {
        setGuideFlag(true);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recycler_view);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_view");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.recycler_view);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView2, "recycler_view");
        recyclerView2.setAdapter(getAdapter());
        getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: every item is unchecked before the clicked one is checked.
                for (GuidePushUpLevelFragment.PushUpLevel pushUpLevel : (List<GuidePushUpLevelFragment.PushUpLevel>) GuidePushUpLevelFragment.access$getLevels(GuidePushUpLevelFragment.this)) {
                    pushUpLevel.setChecked(false);
                }
                // An out-of-range position yields null, leaving all items unchecked and
                // selectedLevel as it was.
                GuidePushUpLevelFragment.PushUpLevel clicked = (GuidePushUpLevelFragment.PushUpLevel) kotlin.collections.CollectionsKt.getOrNull(GuidePushUpLevelFragment.access$getLevels(GuidePushUpLevelFragment.this), position);
                if (clicked != null) {
                    clicked.setChecked(true);
                    GuidePushUpLevelFragment.access$setSelectedLevel$p(GuidePushUpLevelFragment.this, clicked.getLevel());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Does nothing when no level was picked (-1) or the fragment is detached.
     */
    public final void saveLevel() {
        if (isAdded() && this.selectedLevel != -1) {
            // The same level is stored under both keys 21 and 11, and the level dialog is marked
            // shown for both.
            WorkoutUtils.setPushUpLevel(getActivity(), 21, this.selectedLevel);
            WorkoutUtils.setPushUpLevel(getActivity(), 11, this.selectedLevel);
            WorkoutUtils.setPushUpLevelDialogShown(getActivity(), 21, true);
            WorkoutUtils.setPushUpLevelDialogShown(getActivity(), 11, true);
            AdjustDiffUtil.Companion companion = AdjustDiffUtil.Companion;
            FragmentActivity activity = getActivity();
            kotlin.jvm.internal.Intrinsics.checkNotNull(activity);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
            // Runs after the level writes above, so migrateOldLevel sees the newly stored values.
            companion.migrateOldLevel(activity, true);
        }
    }

    private final GuidePushUpAdapter getAdapter() {
        return (GuidePushUpAdapter) this.adapter.getValue();
    }

    /**
     * First call runs LevelsInitializer. Later calls return the same list.
     */
    private final List<PushUpLevel> getLevelItems() {
        return (List) this.levels.getValue();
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
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_guide_1;
    }

    /**
     * Memoizes views by id under the root view, returning null without caching while the fragment
     * has no view.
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

    public final class GuidePushUpAdapter extends BaseQuickAdapter<PushUpLevel, BaseViewHolder> {
        public GuidePushUpAdapter() {
            super(R.layout.layout_guide_pushup_item, GuidePushUpLevelFragment.access$getLevels(GuidePushUpLevelFragment.this));
        }

        @Override
        protected void convert(BaseViewHolder helper, PushUpLevel item) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(helper, "helper");
            if (item != null) {
                helper.setImageResource(R.id.iv_img, item.getImageRes());
                helper.setText(R.id.tv_name, this.mContext.getString(item.getNameRes()));
                helper.setText(R.id.tv_detail, item.getDetail());
                helper.setVisible(R.id.iv_check, item.isChecked());
                if (item.isChecked()) {
                    // Both branches set a background, so recycled rows never keep the previous
                    // item's stroke.
                    helper.itemView.setBackgroundResource(R.drawable.bg_round_solid_white_stroke_r18);
                } else {
                    helper.itemView.setBackgroundResource(R.drawable.bg_round_solid_white_r18);
                }
            }
        }
    }

    /**
     * One push-up level: its numeric level stored in selectedLevel, display resources, a non-null
     * detail string and a mutable checked flag.
     */
    public static final class PushUpLevel {
        private boolean checked;
        private final String detail;
        private final int imageRes;
        private final int level;
        private final int nameRes;

        public PushUpLevel(int level, int imageRes, int nameRes, String detail, boolean checked) {
            // Rejects a null detail, so equals and hashCode always see a string here.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detail, "detail");
            this.level = level;
            this.imageRes = imageRes;
            this.nameRes = nameRes;
            this.detail = detail;
            this.checked = checked;
        }

        public final boolean isChecked() {
            return this.checked;
        }

        public final String getDetail() {
            return this.detail;
        }

        public final int getImageRes() {
            return this.imageRes;
        }

        public final int getLevel() {
            return this.level;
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
                if (obj instanceof PushUpLevel) {
                    PushUpLevel pushUpLevel = (PushUpLevel) obj;
                    if (this.level == pushUpLevel.level && this.imageRes == pushUpLevel.imageRes && this.nameRes == pushUpLevel.nameRes && kotlin.jvm.internal.Intrinsics.areEqual(this.detail, pushUpLevel.detail) && this.checked == pushUpLevel.checked) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * 31-multiplier hash over level, image, name, the detail's hash and the checked flag as 1
         * or 0.
         */
        public int hashCode() {
            int result = ((((this.level * 31) + this.imageRes) * 31) + this.nameRes) * 31;
            String detail = this.detail;
            int hashCode = (result + (detail != null ? detail.hashCode() : 0)) * 31;
            int checkedValue = this.checked ? 1 : 0;
            return hashCode + checkedValue;
        }

        public String toString() {
            return "GuidePushUp(level=" + this.level + ", img=" + this.imageRes + ", name=" + this.nameRes + ", detail=" + this.detail + ", checked=" + this.checked + ")";
        }
    }
}
