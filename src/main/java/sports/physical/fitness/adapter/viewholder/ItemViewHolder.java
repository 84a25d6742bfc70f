/*
 * Holder that only caches the container found by R.id.view_item for the binding code. The cast
 * requires that view to be a LinearLayout.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout itemLayout;

    public ItemViewHolder(View view) {
        super(view);
        this.itemLayout = (LinearLayout) view.findViewById(R.id.view_item);
    }
}
