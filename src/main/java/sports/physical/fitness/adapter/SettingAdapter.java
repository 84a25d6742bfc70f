/*
 * Renders a list of MenuItem2 entries as settings rows, using the item's level to choose the row
 * form. Level 5 is a section header that shows only its subtitle and is not enabled. Other levels
 * show a row labelled with the same subtitle: level 2 adds a switch reflecting isSelected, and
 * level 0 hides the button area. For any row, a non-empty title appears as detail text and a
 * non-zero count is used as the icon's drawable resource. Row views are inflated in a
 * left-to-right or right-to-left layout and cache their children in a tagged holder.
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
import sports.physical.fitness.utils.LanguageChecker;
import sports.physical.fitness.utils.LocaleUtils;

public class SettingAdapter extends BaseAdapter {

    /**
     * Caches one row's child views so recycled rows skip findViewById.
     */
    class SettingViewHolder {
        private TextView subTitle;
        private RelativeLayout itemLayout;
        private ImageView icon;
        private TextView itemTitle;
        private RelativeLayout itemButtonLayout;
        private SwitchCompat itemRadio;
        private TextView itemDetail;

        SettingViewHolder() {
        }
    }

    private Context context;
    private ArrayList<MenuItem2> settingItems;

    public SettingAdapter(Context context, ArrayList<MenuItem2> settingItems) {
        this.context = context;
        this.settingItems = settingItems;
    }

    public int getCount() {
        return this.settingItems.size();
    }

    public Object getItem(int position) {
        return this.settingItems.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        SettingViewHolder settingViewHolder;
        // The layout direction is chosen only when a row is first inflated; recycled rows keep the
        // layout they were built with.
        if (view == null) {
            if (!LocaleUtils.isRtl(this.context)) {
                view = LayoutInflater.from(this.context).inflate(R.layout.setting_list_item_subtitle, null);
            } else {
                view = LayoutInflater.from(this.context).inflate(R.layout.ldrtl_setting_list_item_subtitle, null);
            }
            settingViewHolder = new SettingViewHolder();
            settingViewHolder.subTitle = (TextView) view.findViewById(R.id.sub_title);
            settingViewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            settingViewHolder.itemTitle = (TextView) view.findViewById(R.id.item);
            settingViewHolder.itemButtonLayout = (RelativeLayout) view.findViewById(R.id.item_button_layout);
            settingViewHolder.itemRadio = (SwitchCompat) view.findViewById(R.id.item_radio);
            settingViewHolder.itemDetail = (TextView) view.findViewById(R.id.item_detail);
            settingViewHolder.icon = (ImageView) view.findViewById(R.id.icon);
            LanguageChecker.getInstance().isLanguageAllowed(this.context);
            view.setTag(settingViewHolder);
        } else {
            settingViewHolder = (SettingViewHolder) view.getTag();
        }
        MenuItem2 menuItem = this.settingItems.get(position);
        // A level 5 header hides the whole item layout, so only its subtitle text is visible.
        if (menuItem.getLevel() == 5) {
            settingViewHolder.subTitle.setVisibility(View.VISIBLE);
            settingViewHolder.itemLayout.setVisibility(View.GONE);
            settingViewHolder.subTitle.setText(menuItem.getSubtitle());
        } else {
            settingViewHolder.subTitle.setVisibility(View.GONE);
            settingViewHolder.itemLayout.setVisibility(View.VISIBLE);
            settingViewHolder.itemTitle.setText(menuItem.getSubtitle());
            // Levels other than 0, 2 and 5 change neither the button area nor the switch, so they
            // keep whatever visibility the recycled view last had.
            switch (menuItem.getLevel()) {
                case 2:
                    settingViewHolder.itemButtonLayout.setVisibility(View.VISIBLE);
                    settingViewHolder.itemRadio.setVisibility(View.VISIBLE);
                    Log.v("RADIOBUGTONS", "position = " + position + ", isChecked = " + menuItem.isSelected());
                    RelativeLayout buttonLayout = settingViewHolder.itemButtonLayout;
                    // The switch is detached, updated and re-added, which puts it at the end of
                    // the button layout's children.
                    buttonLayout.removeView(settingViewHolder.itemRadio);
                    settingViewHolder.itemRadio.setChecked(menuItem.isSelected());
                    buttonLayout.addView(settingViewHolder.itemRadio);
                    // The title check below runs afterwards and can show this detail again; a
                    // level 2 item with a non-empty title ends with its detail visible.
                    settingViewHolder.itemDetail.setVisibility(View.GONE);
                    break;
                case 0:
                    settingViewHolder.itemButtonLayout.setVisibility(View.GONE);
                    break;
            }
        }
        // An empty title hides the detail line. Any other title is shown there, even on a header.
        if (!menuItem.getTitle().equals("")) {
            settingViewHolder.itemDetail.setVisibility(View.VISIBLE);
            settingViewHolder.itemDetail.setText(menuItem.getTitle());
        } else {
            settingViewHolder.itemDetail.setVisibility(View.GONE);
        }
        // The count is passed as a drawable resource id, with 0 meaning no icon.
        if (menuItem.getCount() != 0) {
            settingViewHolder.icon.setVisibility(View.VISIBLE);
            settingViewHolder.icon.setImageResource(menuItem.getCount());
        } else {
            settingViewHolder.icon.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Headers (level 5) are reported as disabled so the list does not treat them as clickable;
     * every other level is enabled.
     */
    public boolean isEnabled(int position) {
        if (this.settingItems.get(position).getLevel() == 5) {
            return false;
        }
        return true;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
