/*
 * Holds a header row that has a single title TextView, resolved once by id for the adapter to set.
 */
package sports.physical.fitness.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.common.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public TitleViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.tv_title);
    }
}
