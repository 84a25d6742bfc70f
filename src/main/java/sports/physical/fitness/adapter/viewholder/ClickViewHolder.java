/*
 * Holder for a single tappable view. Its clicks call onMoreClick on the
 * WorkoutTabAdapter.ActionListener stored in the public listener field.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;
import sports.physical.fitness.adapter.WorkoutTabAdapter;

public class ClickViewHolder extends RecyclerView.ViewHolder {
    public final View clickView;
    public WorkoutTabAdapter.ActionListener listener;

    public ClickViewHolder(View view) {
        super(view);
        this.clickView = view.findViewById(R.id.view_click);
        this.clickView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A click is ignored while no listener has been assigned, so the holder can be
                // bound before its listener is set.
                if (ClickViewHolder.this.listener != null) {
                    ClickViewHolder.this.listener.onMoreClick();
                }
            }
        });
    }
}
