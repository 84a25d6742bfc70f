/*
 * newInstance gives the dialog an empty Bundle, putString and putBoolean fill it, and
 * onCreateDialog reads it, so the values must be put before the dialog is shown. The update-now
 * button opens the market through MarketUtils.
 */
package com.pridelor.libbase.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pridelor.libbase.R;
import com.pridelor.libbase.utils.MarketUtils;

/**
 * Update notice: "arguments_update_content" is the text, "arguments_update_focus" makes the update forced (no
 * later button, not cancelable).
 */
public class AppUpdateDialog extends DialogFragment {

    public static AppUpdateDialog newInstance() {
        AppUpdateDialog dialog = new AppUpdateDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void putString(String key, String value) {
        // requireArguments throws IllegalStateException if the dialog was created without
        // newInstance.
        requireArguments().putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        requireArguments().putBoolean(key, value);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean force = requireArguments().getBoolean("arguments_update_focus");
        // Must be set on the fragment, because DialogFragment applies its own cancelable flag to
        // the dialog it shows.
        setCancelable(!force);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.update_title)
                .setMessage(requireArguments().getString("arguments_update_content"))
                .setPositiveButton(R.string.update_now, (d, which) -> MarketUtils.getInstance().openMarket(requireContext()));
        if (!force) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        AlertDialog dialog = builder.create();
        // An AlertDialog closes after any button press. Replacing the positive button's click
        // listener once the dialog is shown keeps a forced dialog open while the market opens.
        if (force) {
            dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener(v -> MarketUtils.getInstance().openMarket(requireContext())));
        }
        return dialog;
    }
}
