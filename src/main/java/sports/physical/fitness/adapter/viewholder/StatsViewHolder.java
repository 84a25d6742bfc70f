/*
 * Holder for a stats summary card showing workouts, time and calories text. A click on the root
 * layout calls onReportClick. A click on the library layout calls ActionTracker.trackEvent and
 * then onLibraryClick. Both go through the StatsListener in the public listener field and do
 * nothing while it is null.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrobex.firebase_analytics.ActionTracker;

import sports.physical.fitness.R;

public class StatsViewHolder extends RecyclerView.ViewHolder {
    public StatsListener listener;
    public View libraryLayout;
    public View rootLayout;
    public TextView tvCalories;
    public TextView tvTime;
    public TextView tvWorkoutText;
    public TextView tvTimeText;
    public TextView tvWorkouts;

    /**
     * DotViewHolder and WeekGoalViewHolder also hold this listener type, so adding a method here
     * requires every implementation used by all three holders to provide it.
     */
    public interface StatsListener {
        void onLibraryClick();

        void onReportClick();
    }

    public StatsViewHolder(View view) {
        super(view);
        this.tvWorkouts = (TextView) view.findViewById(R.id.tv_workouts);
        this.tvTime = (TextView) view.findViewById(R.id.tv_time);
        this.tvCalories = (TextView) view.findViewById(R.id.tv_calories);
        this.rootLayout = view.findViewById(R.id.ly_root);
        this.libraryLayout = view.findViewById(R.id.ly_library);
        this.rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (StatsViewHolder.this.listener != null) {
                    StatsViewHolder.this.listener.onReportClick();
                }
            }
        });
        this.libraryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (StatsViewHolder.this.listener != null) {
                    // A failing tracking call is printed and ignored, so onLibraryClick still
                    // runs.
                    try {
                        ActionTracker.trackEvent(view.getContext(), "class入口", "点击report旁边的library入口");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StatsViewHolder.this.listener.onLibraryClick();
                }
            }
        });
        // These label views are looked up after the click wiring, and binding code reaches them
        // through the public fields.
        this.tvWorkoutText = (TextView) view.findViewById(R.id.tv_workout_text);
        this.tvTimeText = (TextView) view.findViewById(R.id.tv_time_text);
    }
}
