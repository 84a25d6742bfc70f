/*
 * Holds a row whose only bound child is the button container found by id in the constructor, which
 * the adapter then fills or styles.
 */
package sports.physical.fitness.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class ButtonViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout buttonLayout;

    public ButtonViewHolder(View view) {
        super(view);
        buttonLayout = view.findViewById(R.id.ly_btn);
    }
}
