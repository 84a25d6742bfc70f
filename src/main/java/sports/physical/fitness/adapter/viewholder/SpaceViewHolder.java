/*
 * Holder for a spacer row that only caches the space view, so binding code can reach it without
 * another lookup.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class SpaceViewHolder extends RecyclerView.ViewHolder {
    public View space;

    public SpaceViewHolder(View view) {
        super(view);
        this.space = view.findViewById(R.id.space);
    }
}
