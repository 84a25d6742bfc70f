/*
 * Builds and fills the account row of the settings list: SettingAdapter2 calls createViewHolder
 * for view type 13 and bindViewHolder when such a row is bound. bindViewHolder reads login state,
 * photo, user name and login platform from FirebaseUserHelper, then picks one of three private
 * helpers from the current sync status to set the sync icon and subtitle. The helpers share the
 * holder's syncIcon and subtitle, so each resets what another may have left on a recycled row: the
 * spin animation, the rotation and the subtitle's leading drawable. The class keeps no state of
 * its own.
 */
package sports.physical.fitness.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;
import caldarex.core.login.FirebaseUserHelper;
import caldarex.core.login.LoginPlatform;
import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.MainActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.adapter.holder.AccountViewHolder;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.utils.DateUtils;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.PanelAnimatorListener;

public class AccountItemBinder {
    /**
     * Clears the leading drawable that showSyncing may have set and stops any spin, resetting
     * rotation to 0, so a recycled row that was syncing stops turning.
     */
    private void showSyncFailed(Context context, AccountViewHolder holder) {
        holder.subtitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.syncIcon.animate().cancel();
        holder.syncIcon.setRotation(0);
        holder.syncIcon.setImageResource(R.drawable.ic_sync_problem);
        holder.subtitle.setText(context.getString(R.string.sync_failed));
    }

    /**
     * Resets the icon as showSyncFailed does. Only status 0 and 2 change the text: 0 shows the
     * sign-in tip, 2 the last sync time formatted by DateUtils; other values leave the subtitle as
     * it was.
     */
    private void showLastSynced(Context context, AccountViewHolder holder) {
        holder.subtitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.syncIcon.animate().cancel();
        holder.syncIcon.setRotation(0);
        holder.syncIcon.setImageResource(R.drawable.icon_login_backup);
        if (FirebaseUserHelper.getSyncStatus().getStatus() == 0) {
            holder.subtitle.setText(context.getString(R.string.sign_in_tips));
        } else if (FirebaseUserHelper.getSyncStatus().getStatus() == 2) {
            holder.subtitle.setText(context.getString(R.string.last_sync, DateUtils.formatTimeLabel(context, FirebaseUserHelper.getSyncStatus().getTime())));
        }
    }

    private void showSyncing(Context context, AccountViewHolder holder) {
        // When PanelAnimatorListener reports a turn finished, 360 degrees are added to the icon's
        // current rotation, so the next turn starts where the last stopped, one second per turn.
        PanelAnimatorListener listener = new PanelAnimatorListener() {
            @Override
            protected void onAnimationFinished(Animator animator) {
                float rotation = holder.syncIcon.getRotation();
                holder.syncIcon.animate().rotation(rotation + 360).setDuration(1000).start();
            }
        };
        holder.syncIcon.setImageResource(R.drawable.icon_login_backup);
        // First turn is an absolute rotation to 360 over one second at constant speed; the
        // listener set here starts the later turns.
        holder.syncIcon.animate().rotation(360).setDuration(1000).setInterpolator(new LinearInterpolator()).setListener(listener).start();

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_login_synchronizing);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to a 13
            // dp square here; if it is missing the text is still set.
            drawable.setBounds(0, 0, DensityUtils.dp2px(context, 13f), DensityUtils.dp2px(context, 13f));
            holder.subtitle.setCompoundDrawables(drawable, null, null, null);
        }
        holder.subtitle.setText(context.getString(R.string.drive_syncing_data));
    }

    /**
     * The layout is chosen once, at creation, from the parent's layout direction.
     */
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        int layout = R.layout.layout_setting_account;
        if (LocaleUtils.isRtl(parent.getContext())) {
            layout = R.layout.layout_setting_account_rtl;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new AccountViewHolder(view);
    }

    public void bindViewHolder(final Context context, RecyclerView.ViewHolder holder, final int position, final SettingAdapter2.OnItemClickListener listener) {
        // The cast relies on SettingAdapter2 having checked instanceof AccountViewHolder.
        final AccountViewHolder accountHolder = (AccountViewHolder) holder;

        accountHolder.accountLayout.setVisibility(View.VISIBLE);
        int sync = FirebaseUserHelper.getSyncStatus().getStatus();
        if (FirebaseUserHelper.isLoginEnabled()) {
            String icon = FirebaseUserHelper.getUserPhotoUrl();
            com.bumptech.glide.Glide.with(context).load(icon).into(accountHolder.icon);

            accountHolder.name.setText(FirebaseUserHelper.getUserName(context.getString(R.string.set_backup)));
            accountHolder.enterIcon.setVisibility(View.VISIBLE);
            // Both badges are hidden first so a recycled row shows at most the one matching the
            // login type; other types show none.
            accountHolder.googleIcon.setVisibility(View.GONE);
            accountHolder.facebookIcon.setVisibility(View.GONE);
            accountHolder.icon.setVisibility(View.VISIBLE);
            if (FirebaseUserHelper.getLoginType() == LoginPlatform.GOOGLE) {
                accountHolder.googleIcon.setVisibility(View.VISIBLE);
            } else if (FirebaseUserHelper.getLoginType() == LoginPlatform.FACEBOOK) {
                accountHolder.facebookIcon.setVisibility(View.VISIBLE);
            }
            // Status 1 spins the icon, 3 shows failure, 0 and 2 go through showLastSynced; any
            // other value leaves the sync views unchanged.
            switch (sync) {
                case 0:
                    showLastSynced(context, accountHolder);
                    break;
                case 1:
                    showSyncing(context, accountHolder);
                    break;
                case 2:
                    showLastSynced(context, accountHolder);
                    break;
                case 3:
                    showSyncFailed(context, accountHolder);
                    break;
            }
            accountHolder.clickBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a MainActivity context receives the account click; elsewhere this tap
                    // does nothing.
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).onAccountClick();
                    }
                }
            });
        } else {
            accountHolder.icon.setImageResource(R.drawable.icon_user_default);
            accountHolder.name.setText(context.getString(R.string.set_backup));
            accountHolder.subtitle.setText(context.getString(R.string.sign_in_tips));
            accountHolder.enterIcon.setVisibility(View.GONE);
            accountHolder.googleIcon.setVisibility(View.VISIBLE);
            accountHolder.facebookIcon.setVisibility(View.VISIBLE);
            accountHolder.icon.setVisibility(View.GONE);
            // Called for its reset of icon, rotation and drawable; the next line restores the
            // sign-in tip, which status 2 would otherwise replace with the last sync time.
            showLastSynced(context, accountHolder);
            accountHolder.subtitle.setText(context.getString(R.string.sign_in_tips));
        }

        // The whole row also reports its bind-time position to the settings listener; a null
        // listener ignores the tap.
        accountHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }
}
