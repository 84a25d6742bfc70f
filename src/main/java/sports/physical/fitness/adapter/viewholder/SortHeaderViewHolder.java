/*
 * Holder for a sort header row that caches its title, divider and hot-label views for the binding
 * code. It attaches no click handlers of its own.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class SortHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final View divider;
    public final TextView tvHot;

    public SortHeaderViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.title);
        ImageView sortIcon = (ImageView) view.findViewById(R.id.iv_sort);
        this.divider = view.findViewById(R.id.view_divider);
        this.tvHot = (TextView) view.findViewById(R.id.tv_hot);
    }
}
