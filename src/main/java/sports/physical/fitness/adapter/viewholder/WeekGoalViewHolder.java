/*
 * Holder for a weekly goal card with three click targets. The ly_edit view forwards to a plain
 * View.OnClickListener in editListener. The whole item view calls onReportClick on the
 * StatsListener, and the library layout calls onLibraryClick on it. Each handler checks its own
 * field for null, so the edit listener and the stats listener can be set independently.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class WeekGoalViewHolder extends RecyclerView.ViewHolder {
    public final TextView tvComplete;
    public final TextView tvGoalText;
    public TextView tvTitle;
    public final LinearLayout weekGoalLayout;
    public View.OnClickListener editListener;
    public View libraryLayout;
    public StatsViewHolder.StatsListener listener;

    public WeekGoalViewHolder(View view) {
        super(view);
        this.libraryLayout = view.findViewById(R.id.ly_library);
        this.weekGoalLayout = (LinearLayout) view.findViewById(R.id.ly_week_goal);
        this.tvComplete = (TextView) view.findViewById(R.id.tv_complete);
        this.tvGoalText = (TextView) view.findViewById(com.asthewind.yangqiworkout.R.id.aaa);
        this.tvTitle = (TextView) view.findViewById(com.pridelor.common.R.id.tv_title);
        view.findViewById(R.id.ly_edit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The edit listener receives the ly_edit view that was clicked, not the item view.
                if (WeekGoalViewHolder.this.editListener != null) {
                    WeekGoalViewHolder.this.editListener.onClick(view);
                }
            }
        });
        // The report handler sits on the item view itself, so a tap anywhere outside the edit and
        // library views that have their own handlers reports.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (WeekGoalViewHolder.this.listener != null) {
                    WeekGoalViewHolder.this.listener.onReportClick();
                }
            }
        });
        // This library path makes no ActionTracker call, unlike the library entries in
        // StatsViewHolder, DotViewHolder and AddGoalViewHolder.
        this.libraryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (WeekGoalViewHolder.this.listener != null) {
                    WeekGoalViewHolder.this.listener.onLibraryClick();
                }
            }
        });
    }
}
