/*
 * Builds the scrolling page for the explore module: a RecyclerView in the host's activity whose
 * rows are a spacer header, one row per module and a spacer footer. The constructor wires the view
 * to the ExploreModuleManager listener and then starts the manager. Each batch of modules the
 * manager reports replaces the current list, destroys the old modules, resizes the spacers from
 * the body style and rebinds the adapter. The adapter holds the same list object as the view, so
 * refreshModules changes what the adapter shows. An analytics event fires on the first upward
 * scroll after a drag starts.
 */
package com.cylalor.explore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.module.ExploreModuleBase;
import com.cylalor.explore.style.BodyStyle;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreModuleManager;
import com.cylalor.explore.view.MyRecyclerView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ExploreView {

    public static interface ReadyCallback {
        public void onReady();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A soft reference, so the activity can be reclaimed; each use checks get() for null.
     */
    private SoftReference<Activity> activityRef;
    private MyRecyclerView recyclerView;
    private BodyStyle bodyStyle;
    private List<ExploreModuleBase> modules = new ArrayList<ExploreModuleBase>();
    private ExploreModuleManager host;
    private ModuleAdapter moduleAdapter;
    private boolean started = false;
    private ReadyCallback readyCallback;

    /**
     * If the settings give no activity, construction stops early: recyclerView stays null, and the
     * manager is never given a listener or initialised.
     */
    protected ExploreView(ExploreModuleManager host) {
        this.host = host;
        activityRef = new SoftReference<>(host.getSettings().getActivity());
        if (activityRef.get() == null) {
            return;
        }
        recyclerView = new MyRecyclerView(activityRef.get());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView
                .setLayoutManager(new LinearLayoutManager(activityRef.get()));
        // dragging is set when a drag begins and cleared by the first scroll with positive dy, so
        // one drag reports at most one scroll-up event.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean dragging = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                              int newState) {
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView,
                                             int dx, int dy) {
                // report only the first upward scroll after each drag
                if(dy > 0 && dragging) {
                    dragging = false;
                    if(activityRef != null && activityRef.get() != null)
                        ExploreAnalytics.trackPageScrollUp(activityRef.get());
                }
            }
        });

        // Besides the background colour, applyStyle sets bodyStyle, which the header and footer
        // height methods read.
        applyStyle();

        moduleAdapter = new ModuleAdapter(modules);
        recyclerView.setAdapter(moduleAdapter);

        if (this.host == null) {
            return;
        }
        // The listener is set before host.init() runs, so any callback made from init already
        // reaches this view.
        this.host.setListener(new ExploreModuleManager.ModuleListener() {
            @Override
            public void onUiModulesReady(final List<ExploreModuleBase> list) {
                // The first UI batch sets started; from then on refreshModules ignores null or
                // empty lists and removes the old child views before swapping.
                started = true;
                refreshModules(list);
            }

            @Override
            public void onModulesReady(final int from, final List<ExploreModuleBase> list) {
                // Restyles before refreshing so the new header and footer heights use the current
                // body style.
                applyStyle();
                refreshModules(list);
                ExploreAnalytics.trackCreateSuccess(from, list.size());
            }
        });

        this.host.init();
    }

    /**
     * Before the first UI batch any list is taken as is, even an empty one, and existing child
     * views are not removed.
     */
    private void refreshModules(final List<ExploreModuleBase> list) {
        if (started) {
            if (list == null || list.size() <= 0) {
                return;
            }
            recyclerView.removeAllViews();
        }
        // Each outgoing module gets onDistory before it is dropped from the shared list.
        for (ExploreModuleBase m : modules) {
            if (m != null) {
                m.onDistory();
            }
        }
        modules.clear();
        modules.addAll(list);

        // The list is swapped even when the activity is gone; only the spacer resizing and the
        // adapter notification need it alive.
        if(moduleAdapter == null || activityRef == null || activityRef.get() == null) {
            return;
        }
        moduleAdapter.applyHeaderHeight(activityRef.get());
        moduleAdapter.applyFooterHeight(activityRef.get());
        moduleAdapter.notifyDataSetChanged();

        // Posted to the view's queue, so onReady runs after the refresh call returns rather than
        // inside it.
        if(readyCallback != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    readyCallback.onReady();
                }
            });
        }
    }

    /**
     * Skips when there is no recyclerView, which leaves bodyStyle null and the spacer height
     * methods doing nothing.
     */
    private void applyStyle() {
        if(activityRef == null || recyclerView == null) {
            return;
        }
        bodyStyle = StyleManager.getBodyStyle();
        recyclerView.setBackgroundColor(bodyStyle.backgroundColor);
    }

    class ModuleAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private List<ExploreModuleBase> modules;
        private View headerView;
        private View footerView;

        public ModuleAdapter(List<ExploreModuleBase> modules) {
            this.modules = modules;
        }

        /**
         * The footer height is bodyStyle.marginBottom converted from dp to pixels; nothing happens
         * until the footer row has been created.
         */
        public void applyFooterHeight(Context context) {
            if (footerView == null || bodyStyle == null || context == null) {
                return;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) footerView.getLayoutParams();
            final int height = DensityUtil.dpToPx(context, bodyStyle.marginBottom);
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                footerView.setLayoutParams(layoutParams);
            } else {
                // Existing params are changed in place rather than replaced.
                layoutParams.height = height;
            }
        }

        public void applyHeaderHeight(Context context) {
            if (headerView == null || bodyStyle == null || context == null) {
                return;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerView.getLayoutParams();
            final int height = DensityUtil.dpToPx(context, bodyStyle.marginTop);
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                headerView.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = height;
            }
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final int type = getItemViewType(position);
            // Header and footer have negative types and bind nothing.
            if (type >= 0) {
                ExploreModuleBase m = modules.get(type);
                m.onBindViewHolder(holder);
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
            // Header and footer are empty Views used as spacers; the field keeps the most recently
            // created one, which later height updates resize.
            if (viewType == -1) {
                headerView = new View(parent.getContext());
                applyHeaderHeight(parent.getContext());
                return new ItemViewHolder(headerView);
            } else if (viewType == -2) {
                footerView = new View(parent.getContext());
                applyFooterHeight(parent.getContext());
                return new ItemViewHolder(footerView);
            }

            // Each module's index doubles as its view type, so every module builds its own holder.
            ExploreModuleBase m = modules.get(viewType);
            return m.getViewHolder(parent);
        }


        @Override
        public void onViewRecycled(ItemViewHolder holder) {
            super.onViewRecycled(holder);
            final int pos = holder.getItemViewType();
            // The bounds check skips the negative header and footer types and any index beyond a
            // list that has since shrunk.
            if (pos >= 0 && pos < modules.size()) {
                ExploreModuleBase m = modules.get(pos);
                m.onRecycledView();
            }
        }

        @Override
        public int getItemCount() {
            // Two extra rows for the header and footer spacers.
            return modules.size() + 2;
        }

        // -1 is the header, -2 the footer, any other type is the module index
        @Override
        public int getItemViewType(int position) {
            // Example: with three modules the count is 5; position 0 gives -1, positions 1 to 3
            // give 0 to 2, and position 4 gives -2.
            if (position == 0) {
                return -1;
            } else if (position == modules.size() + 1) {
                return -2;
            }

            return position - 1;
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
