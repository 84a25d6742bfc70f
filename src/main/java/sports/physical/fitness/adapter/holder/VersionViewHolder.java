/*
 * Holds the row that shows a version string, resolving its TextView once by id for the adapter to
 * fill.
 */
package sports.physical.fitness.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class VersionViewHolder extends RecyclerView.ViewHolder {
    public TextView version;

    public VersionViewHolder(View view) {
        super(view);
        version = view.findViewById(R.id.tv_version);
    }
}
