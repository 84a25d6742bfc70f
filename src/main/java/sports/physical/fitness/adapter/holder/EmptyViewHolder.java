/*
 * Wraps an item view that needs no bound children, so only the base RecyclerView holder state is
 * set up.
 */
package sports.physical.fitness.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
