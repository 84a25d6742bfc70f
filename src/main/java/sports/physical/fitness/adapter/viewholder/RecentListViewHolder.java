/*
 * Holder for a recent-workouts section: WorkoutRecord rows in a LinearLayoutForListView, plus a
 * view-all link. setItems replaces the backing list and rebuilds a ListAdapter through setupList.
 * Its bindView fills each row from WorkoutCache lookups keyed by the record's type. Row clicks
 * call onItemSelected and the view-all link calls onHeaderClick, both on the
 * WorkoutTabAdapter.ActionListener. No adapter is attached until setItems is called.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.asthewind.yangqiworkout.R;

import java.util.ArrayList;
import java.util.List;

import sports.physical.fitness.adapter.WorkoutTabAdapter;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.WorkoutCache;
import sports.physical.fitness.view.LinearLayoutForListView;
import sports.physical.fitness.widget.list.ListAdapter;
import sports.physical.fitness.widget.list.ViewHolder;

public class RecentListViewHolder extends RecyclerView.ViewHolder {
    private ListAdapter<WorkoutRecord> adapter;
    /**
     * This starts empty and is replaced by reference in setItems. bindView and the item click
     * handler both read this field rather than a captured copy, so they see the current list.
     */
    private List<WorkoutRecord> items = new ArrayList();
    public WorkoutTabAdapter.ActionListener listener;
    private final LinearLayoutForListView recentList;
    private final View viewAllView;
    /**
     * Set once at construction and read by setupList to pick between the two row layouts.
     */
    private boolean useNewLayout;

    public RecentListViewHolder(View view, boolean useNewLayout) {
        super(view);
        this.recentList = (LinearLayoutForListView) view.findViewById(R.id.tj);
        this.viewAllView = view.findViewById(sports.physical.fitness.R.id.tv_view_all);
        this.viewAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (RecentListViewHolder.this.listener != null) {
                    RecentListViewHolder.this.listener.onHeaderClick();
                }
            }
        });
        this.useNewLayout = useNewLayout;
    }

    /**
     * Each run builds a fresh adapter over the current items and attaches it, so every setItems
     * call replaces the previous adapter rather than updating it.
     */
    private void setupList() {
        int itemLayout = useNewLayout ? sports.physical.fitness.R.layout.item_index_recent_list_new
                : sports.physical.fitness.R.layout.item_index_recent_list;
        this.adapter = new ListAdapter<WorkoutRecord>(this.itemView.getContext(), this.items, itemLayout) {
            public void bindView(ViewHolder viewHolder, WorkoutRecord workoutRecord, int position) {
                // A null record is skipped, which leaves that row's views as inflated, including
                // divider and bottom-space visibility.
                if (workoutRecord != null) {
                    TextView titleView = (TextView) viewHolder.findView(com.pridelor.common.R.id.tv_title);
                    ImageView iconView = (ImageView) viewHolder.findView(com.pridelor.common.R.id.iv_icon);
                    TextView summaryView = (TextView) viewHolder.findView(R.id.a_g);
                    View bottomSpace = viewHolder.findView(sports.physical.fitness.R.id.view_bottom_space);
                    WorkoutCache workoutCache = WorkoutCache.INSTANCE;
                    titleView.setText(workoutCache.getWorkoutName(this.context, workoutRecord.type));
                    summaryView.setText(workoutCache.getWorkoutSummary(this.context, workoutRecord.type));
                    // The icon id comes from the type mapped through ActionIdMapper.toStandardId.
                    // If that fails, the error is printed and only the icon is left unset, because
                    // title and summary were already filled.
                    try {
                        iconView.setImageResource(workoutCache.getRecentImageId(this.context, ActionIdMapper.toStandardId(workoutRecord.type)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    View divider = viewHolder.findView(sports.physical.fitness.R.id.view_divider);
                    // The last row hides its divider and shows the bottom space, and every other
                    // row does the reverse. Both branches set both
                    // views, so each row ends in a known state.
                    if (position == RecentListViewHolder.this.items.size() - 1) {
                        // Example: with three records, rows 0 and 1 show the divider and row 2
                        // shows the bottom space. With a single record, row 0 is the last row.
                        divider.setVisibility(View.GONE);
                        bottomSpace.setVisibility(View.VISIBLE);
                        return;
                    }
                    divider.setVisibility(View.VISIBLE);
                    bottomSpace.setVisibility(View.GONE);
                }
            }
        };
        this.recentList.setAdapter(this.adapter);
        this.recentList.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // The click position indexes items directly, so it relies on the adapter's rows
                // matching that list's order. A null record or a missing listener makes the click
                // a no-op.
                WorkoutRecord workout = (WorkoutRecord)RecentListViewHolder.this.items.get(position);
                if (workout != null && RecentListViewHolder.this.listener != null) {
                    RecentListViewHolder.this.listener.onItemSelected(workout.type);
                }
            }
        });
    }

    /**
     * This keeps the caller's list instance rather than a copy, then rebuilds the adapter over it.
     */
    public void setItems(List<WorkoutRecord> items) {
        this.items = items;
        setupList();
    }
}
