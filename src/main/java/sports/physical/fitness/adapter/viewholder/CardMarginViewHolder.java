/*
 * Holder for a placeholder card row. The cast in the constructor requires the card's layout params
 * to be LinearLayout.LayoutParams, so its parent must be a LinearLayout or construction fails.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class CardMarginViewHolder extends RecyclerView.ViewHolder {
    public CardMarginViewHolder(View view) {
        super(view);
        // Remove the top margin of the placeholder card
        ((LinearLayout.LayoutParams) view.findViewById(R.id.card_invisible).getLayoutParams()).topMargin = 0;
    }
}
