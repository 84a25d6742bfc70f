/*
 * Holds the icon, texts and SwitchCompat toggle of a settings-style row, looking each one up once
 * by id so the adapter can set text, icon and switch state per position.
 */
package sports.physical.fitness.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.common.R;

public class SwitchItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public TextView rightText;
    public SwitchCompat radioSwitch;

    public SwitchItemViewHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.iv_icon);
        title = view.findViewById(R.id.tv_title);
        // Ids are taken from three different generated R classes; any id absent from the inflated
        // layout leaves that field null.
        subtitle = view.findViewById(com.asthewind.yangqiworkout.R.id.a_g);
        rightText = view.findViewById(sports.physical.fitness.R.id.tv_right);
        radioSwitch = view.findViewById(sports.physical.fitness.R.id.item_radio);
    }
}
