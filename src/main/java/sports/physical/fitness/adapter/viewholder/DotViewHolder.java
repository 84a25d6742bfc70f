/*
 * Holder whose whole item view acts as a library entry. When a StatsViewHolder.StatsListener is
 * set, a click first calls ActionTracker.trackEvent and then onLibraryClick.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obrobex.firebase_analytics.ActionTracker;

import sports.physical.fitness.R;

public class DotViewHolder extends RecyclerView.ViewHolder {
    /**
     * The dot is only looked up here; the binding code decides how it is shown.
     */
    public View dot;
    public StatsViewHolder.StatsListener listener;

    public DotViewHolder(View view) {
        super(view);
        this.dot = view.findViewById(R.id.view_dot);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (DotViewHolder.this.listener != null) {
                    // An exception from tracking is printed and swallowed, so onLibraryClick still
                    // runs.
                    try {
                        ActionTracker.trackEvent(view.getContext(), "class入口", "点击底部的library入口");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DotViewHolder.this.listener.onLibraryClick();
                }
            }
        });
    }
}
