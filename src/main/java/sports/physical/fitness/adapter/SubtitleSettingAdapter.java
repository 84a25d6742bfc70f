/*
 * Backs a ListView of MenuItem2 settings in which level 5 entries are section headers and the rest
 * are rows. getView inflates a left-to-right or right-to-left layout when a row view is first
 * made, caches its views in a SubtitleViewHolder tag, and shows either the upper-cased header text
 * or the row text with an optional switch, detail text and icon. isEnabled marks headers disabled
 * so they cannot be selected.
 */
package sports.physical.fitness.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

import sports.physical.fitness.R;
import sports.physical.fitness.model.MenuItem2;
import sports.physical.fitness.utils.LocaleUtils;

public class SubtitleSettingAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MenuItem2> items;

    public SubtitleSettingAdapter(Context context, ArrayList<MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must be non-null; the constructor stores whatever list it is given.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        MenuItem2 data = items.get(position);
        // Headers report disabled, so ListView does not treat them as clickable.
        return data.getLevel() != 5;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        SubtitleViewHolder holder;
        if (convertView == null) {
            // Direction is checked only at inflation; recycled views keep the layout they were
            // made with.
            if(!LocaleUtils.isRtl(context)){
                convertView = LayoutInflater.from(context).inflate(R.layout.setting_list_item_subtitle, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.ldrtl_setting_list_item_subtitle, null);
            }

            holder = new SubtitleViewHolder();
            holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.item_layout);
            holder.itemText = (TextView) convertView.findViewById(R.id.item);
            holder.itemButtonLayout = (RelativeLayout) convertView
                    .findViewById(R.id.item_button_layout);
            holder.itemRadio = (SwitchCompat) convertView
                    .findViewById(R.id.item_radio);
            holder.itemDetail = (TextView) convertView
                    .findViewById(R.id.item_detail);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (SubtitleViewHolder) convertView.getTag();
        }
        MenuItem2 data = items.get(position);
        if (data.getLevel() == 5) {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            // Headers need a non-null subtitle, since it is upper-cased.
            holder.subTitle.setText(data.getSubtitle().toUpperCase());
        } else {
            holder.subTitle.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.itemText.setText(data.getSubtitle());
            switch (data.getLevel()) {
                case 0:
                    // normal
                    holder.itemButtonLayout.setVisibility(View.GONE);
                    break;
                // Level 2 shows the switch area and sets the switch from isSelected.
                case 2:
                    // button
                    holder.itemButtonLayout.setVisibility(View.VISIBLE);
                    holder.itemRadio.setVisibility(View.VISIBLE);

                    // Logs every bind of a switch row at verbose level with its position and
                    // checked state.
                    Log.v("RADIOBUGTONS","position = "+position+", isChecked = "+data.isSelected());
                    // The switch is detached while its checked state is set, then added back as
                    // the last child of the button area.
                    holder.itemButtonLayout.removeView(holder.itemRadio);
                    holder.itemRadio.setChecked(data.isSelected());

                    holder.itemButtonLayout.addView(holder.itemRadio);

                    // This hiding is overridden below whenever the item's title is non-empty.
                    holder.itemDetail.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        // Detail text follows the item's title for headers and rows alike: non-empty shows it,
        // empty hides it; getTitle must not return null, since equals is called on it.
        if (!data.getTitle().equals("")) {
            holder.itemDetail.setVisibility(View.VISIBLE);
            holder.itemDetail.setText(data.getTitle());
        } else {
            holder.itemDetail.setVisibility(View.GONE);
        }
        // getCount holds a drawable resource id; 0 hides the icon, any other value is loaded into
        // it.
        if(data.getCount() == 0){
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(data.getCount());
        }
        return convertView;
    }

    class SubtitleViewHolder {
        private TextView subTitle;
        private RelativeLayout itemLayout;
        private TextView itemText;
        private RelativeLayout itemButtonLayout;
        private SwitchCompat itemRadio;
        private TextView itemDetail;
        private ImageView icon;
    }

}
