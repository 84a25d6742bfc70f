/*
 * Caches the child views of an account row so a RecyclerView adapter can bind them without
 * repeated lookups; the constructor resolves all nine fields once from the inflated item view, and
 * the adapter then reads and updates these public fields directly.
 */
package sports.physical.fitness.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    public View clickBg;
    public ImageView icon;
    public TextView name;
    public TextView subtitle;
    public ImageView enterIcon;
    public View accountLayout;
    public ImageView googleIcon;
    public ImageView facebookIcon;
    public ImageView syncIcon;

    /**
     * findViewById returns null for an id missing from the inflated layout, so the item layout
     * must contain every id used here or the matching field is null.
     */
    public AccountViewHolder(View view) {
        super(view);
        clickBg = view.findViewById(R.id.view_account_click_bg);
        icon = view.findViewById(R.id.iv_account);
        name = view.findViewById(R.id.tv_account_name);
        subtitle = view.findViewById(R.id.tv_account_sub_title);
        enterIcon = view.findViewById(R.id.iv_account_enter);
        accountLayout = view.findViewById(R.id.ly_account);
        googleIcon = view.findViewById(R.id.iv_google);
        facebookIcon = view.findViewById(R.id.iv_facebook);
        syncIcon = view.findViewById(R.id.iv_sync);
    }
}
