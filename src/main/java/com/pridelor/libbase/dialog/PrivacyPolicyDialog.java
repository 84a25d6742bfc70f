/*
 * Built from string resources in onCreateDialog, and only its two buttons close it. On agree,
 * AlertDialog closes the dialog after the listener returns; on disagree, the whole host activity
 * finishes.
 */
package com.pridelor.libbase.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pridelor.libbase.R;

/**
 * The privacy policy: agree runs the listener, disagree closes the activity. It cannot be cancelled.
 */
public class PrivacyPolicyDialog extends DialogFragment {
    /**
     * Held only in this instance; with no listener set, agree just closes the dialog.
     */
    private AgreeListener agreeListener;

    public interface AgreeListener {
        void onAgree();
    }

    public static PrivacyPolicyDialog newInstance() {
        return new PrivacyPolicyDialog();
    }

    public void setAgreeListener(AgreeListener listener) {
        agreeListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, because DialogFragment copies its own flag onto the dialog; this
        // blocks both back presses and outside taps.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setPositiveButton(R.string.privacy_agree, (d, which) -> {
                    if (agreeListener != null) {
                        agreeListener.onAgree();
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, (d, which) -> requireActivity().finish())
                .create();
    }
}
