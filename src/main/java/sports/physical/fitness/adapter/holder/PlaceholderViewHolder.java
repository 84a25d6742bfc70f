/*
 * Wraps an item view with no looked-up children, keeping just the base holder for a reserved list
 * position.
 */
package sports.physical.fitness.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View view) {
        super(view);
    }
}
