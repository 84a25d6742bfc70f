/*
 * The positive button calls CacheManager.setEvaluated, so shouldShowEvaluate turns false, and then
 * calls the optional listener. The negative button reuses the update_later text and only closes
 * the dialog.
 */
package com.pridelor.libbase.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pridelor.libbase.R;
import com.pridelor.libbase.cache.CacheManager;

/**
 * Asks for a rating. Rating is remembered, so the dialog is not offered again.
 */
public class EvaluateDialog extends DialogFragment {
    /**
     * Held only in this instance and not in the arguments; when it is null, a press just records
     * the rating.
     */
    private OnEvaluateListener onEvaluateListener;

    public interface OnEvaluateListener {
        void onEvaluate();
    }

    public static EvaluateDialog newInstance() {
        return new EvaluateDialog();
    }

    public void setOnEvaluateListener(OnEvaluateListener listener) {
        onEvaluateListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.my_evaluate)
                .setMessage(R.string.evaluate_message)
                .setPositiveButton(R.string.evaluate_now, (d, which) -> {
                    // The rating is recorded before the listener runs, so the flag is already set
                    // whatever the listener does.
                    CacheManager.getInstance().setEvaluated();
                    if (onEvaluateListener != null) {
                        onEvaluateListener.onEvaluate();
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .create();
    }
}
