/*
 * Resolves the title, subtitle, purchase text and old-price views of a price row once per holder,
 * so the adapter can bind a price item through these fields.
 */
package sports.physical.fitness.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.common.R;

public class PriceViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView subtitle;
    public TextView iapText;
    public TextView oldPrice;

    public PriceViewHolder(View view) {
        super(view);
        ImageView icon = view.findViewById(R.id.iv_icon);
        title = view.findViewById(R.id.tv_title);
        // Ids come from three different generated R classes, and each must exist in the inflated
        // layout or the field is left null.
        subtitle = view.findViewById(com.asthewind.yangqiworkout.R.id.a_g);
        iapText = view.findViewById(sports.physical.fitness.R.id.tv_iap);
        oldPrice = view.findViewById(sports.physical.fitness.R.id.tv_old_price);
    }
}
