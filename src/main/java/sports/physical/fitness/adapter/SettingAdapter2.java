/*
 * Drives the settings RecyclerView from MenuItem2 entries, each entry's level serving as its view
 * type. onCreateViewHolder maps a type to a layout and holder: 5 title, 7 wide divider, 8 line
 * divider, 10 version, 11 price, 12 button, 13 the account row built by AccountItemBinder, and any
 * other type the common row with icon, texts, right text and switch. onBindViewHolder then
 * dispatches on the holder class, filling texts from the item and wiring clicks so every clickable
 * part reports the bound position to the single OnItemClickListener. Layout direction is read once
 * in the constructor and selects right-to-left variants of the title, price and common rows.
 */
package sports.physical.fitness.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sports.physical.fitness.R;
import sports.physical.fitness.adapter.holder.AccountViewHolder;
import sports.physical.fitness.adapter.holder.ButtonViewHolder;
import sports.physical.fitness.adapter.holder.EmptyViewHolder;
import sports.physical.fitness.adapter.holder.PlaceholderViewHolder;
import sports.physical.fitness.adapter.holder.PriceViewHolder;
import sports.physical.fitness.adapter.holder.SwitchItemViewHolder;
import sports.physical.fitness.adapter.holder.TitleViewHolder;
import sports.physical.fitness.adapter.holder.VersionViewHolder;
import sports.physical.fitness.model.MenuItem2;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.RemoteConfigHelper;

public class SettingAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MenuItem2> items;
    private OnItemClickListener listener;
    /**
     * Read only at construction, so a direction change reaches this adapter only when it is
     * recreated.
     */
    private boolean isRtl;
    /**
     * One binder for all account rows; it has no fields, so rows cannot affect each other through
     * it.
     */
    private AccountItemBinder accountBinder;
    public SettingAdapter2(Context context, ArrayList<MenuItem2> items) {
        this.context = context;
        this.items = items;
        isRtl = LocaleUtils.isRtl(context);
        accountBinder = new AccountItemBinder();
        RemoteConfigHelper.isFlagY(context);
    }
    /**
     * The click listeners read this field on each tap, so setting or replacing it takes effect
     * without rebinding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls back to RecyclerView's default type 0, which onCreateViewHolder turns
        // into a common row; onBindViewHolder then returns early for that null entry.
        if (items != null) {
            MenuItem2 item = items.get(position);
            if (item != null) {
                return item.getLevel();
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuItem2 data = items.get(position);
        if (data == null) {
            return;
        }
        if (holder instanceof SwitchItemViewHolder) {
            SwitchItemViewHolder normalHolder = (SwitchItemViewHolder) holder;
            // In the common row the item's subtitle fills the title view and the item's title
            // fills the smaller text beneath, hidden when empty.
            normalHolder.title.setText(data.getSubtitle());
            String secondTitle = data.getTitle();
            if (TextUtils.isEmpty(secondTitle)) {
                normalHolder.subtitle.setVisibility(View.GONE);
            } else {
                normalHolder.subtitle.setVisibility(View.VISIBLE);
                normalHolder.subtitle.setText(secondTitle);
            }
            // getCount supplies the drawable resource id for the row icon.
            normalHolder.icon.setImageResource(data.getCount());
            // Levels 9 and 2 land in this holder because onCreateViewHolder has no branch for
            // them.
            if (data.getLevel() == 9) {
                normalHolder.rightText.setVisibility(View.VISIBLE);
                normalHolder.rightText.setText(data.getDescription());
            } else {
                normalHolder.rightText.setVisibility(View.GONE);
            }
            // Only level 2 shows the switch, checked from isSelected; other levels hide it, which
            // also clears it on recycled rows.
            if (data.getLevel() == 2) {
                // button
                normalHolder.radioSwitch.setVisibility(View.VISIBLE);
                normalHolder.radioSwitch.setChecked(data.isSelected());
            } else {
                normalHolder.radioSwitch.setVisibility(View.GONE);
            }

            // This check runs last and decides the right text's final state: a level 9 item with
            // an empty description ends hidden, and any item with a non-empty description ends
            // visible showing it.
            String description = data.getDescription();
            if (TextUtils.isEmpty(description)) {
                normalHolder.rightText.setVisibility(View.GONE);
            } else {
                normalHolder.rightText.setVisibility(View.VISIBLE);
                normalHolder.rightText.setText(description);
            }
            // The position is captured at bind time, so if items move without a rebind the
            // listener receives the old index.
            normalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.title.setText(data.getSubtitle());
        } else if (holder instanceof VersionViewHolder) {
            VersionViewHolder versionHolder = (VersionViewHolder) holder;
            versionHolder.version.setText(data.getSubtitle());
            versionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        } else if (holder instanceof ButtonViewHolder) {
            ButtonViewHolder buttonHolder = (ButtonViewHolder) holder;
            buttonHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            // The button area gets its own listener because a clickable child takes the tap
            // instead of passing it to itemView; both report the same position.
            buttonHolder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        } else if (holder instanceof PriceViewHolder) {
            PriceViewHolder priceHolder = (PriceViewHolder) holder;
            priceHolder.title.setText(data.getSubtitle());
            priceHolder.subtitle.setText(data.getTitle());
            priceHolder.iapText.setText(data.getDescription());

            priceHolder.oldPrice.setText(PurchaseHelper.getRemoveAdsOriginalPrice(context));
            // setFlags replaces every paint flag with strike-through alone, dropping
            // anti-aliasing, so the next line turns it back on.
            priceHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceHolder.oldPrice.getPaint().setAntiAlias(true);

            priceHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            // The purchase text reports clicks itself, as the button area does, since it would
            // otherwise take the tap.
            priceHolder.iapText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        } else if(holder instanceof AccountViewHolder){
            // Account rows are filled by the shared binder, which receives this adapter's listener
            // and the bound position.
            accountBinder.bindViewHolder(context,holder,position,listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types are tested in this order; one matching no check falls through to the common row at
        // the end.
        if (viewType == 5) {
            // title
            int resId = R.layout.item_setting_title_new;
            if (isRtl) {
                resId = R.layout.item_setting_title_rtl_new;
            }
            View view = LayoutInflater.from(context).inflate(resId, parent, false);
            return new TitleViewHolder(view);
        }

        if (viewType == 7) {
            // wide divider
            View view = LayoutInflater.from(context).inflate(R.layout.item_setting_wide_divider_new, parent, false);
            return new PlaceholderViewHolder(view);
        }

        if (viewType == 8) {
            // divider
            View view = LayoutInflater.from(context).inflate(R.layout.item_setting_line_divider, parent, false);
            return new EmptyViewHolder(view);
        }

        if (viewType == 10) {
            // version
            View view = LayoutInflater.from(context).inflate(R.layout.item_setting_version, parent, false);
            return new VersionViewHolder(view);
        }

        if (viewType == 11) {
            // price
            int resId = R.layout.item_setting_iap_new;
            if (isRtl) {
                resId = R.layout.item_setting_iap_rtl_new;
            }
            View view = LayoutInflater.from(context).inflate(resId, parent, false);
            return new PriceViewHolder(view);
        }

        if (viewType == 12) {
            // button
            View view = LayoutInflater.from(context).inflate(R.layout.item_setting_sub_new, parent, false);
            return new ButtonViewHolder(view);
        }
        // Creation is delegated to the binder, which makes its own right-to-left layout choice
        // from the parent.
        if(viewType == 13){
            return accountBinder.createViewHolder(parent);

        }

        int resId = R.layout.item_setting_common_new;
        if (isRtl) {
            resId = R.layout.item_setting_common_rtl_new;
        }
        View view = LayoutInflater.from(context).inflate(resId, parent, false);
        return new SwitchItemViewHolder(view);
    }

    /**
     * Receives the position of the tapped row as it was when bound; the caller looks up the item
     * itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
