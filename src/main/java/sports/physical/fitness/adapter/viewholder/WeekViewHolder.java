/*
 * Holder for a week progress row that caches the week icon, the current-week and progress texts,
 * the progress line and the days container. It attaches no click handlers, so all content is set
 * by the binding code through these public fields.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class WeekViewHolder extends RecyclerView.ViewHolder {
    /**
     * The binding code must fill these from its own week data.
     */
    public final TextView currentWeekText;
    public final LinearLayout daysLayout;
    public final ImageView weekIcon;
    public final View weekProgressLine;
    public final TextView weekProgressText;

    public WeekViewHolder(View view) {
        super(view);
        this.weekIcon = (ImageView) view.findViewById(R.id.week_icon);
        this.currentWeekText = (TextView) view.findViewById(R.id.current_week_text);
        this.weekProgressText = (TextView) view.findViewById(R.id.week_progress_text);
        this.weekProgressLine = view.findViewById(R.id.week_progress_line);
        this.daysLayout = (LinearLayout) view.findViewById(R.id.days_layout);
    }
}
