/*
 * Shows a full-screen dialog fragment. create stores two array resource ids in the arguments, and
 * onCreateDialog reads element 0 of each into an image view that dismisses the dialog on a tap.
 */
package com.pridelor.libbase.appbase.ui.welcome;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Full-screen welcome page: the first icon of an icon array on the first colour of a colour array. A tap closes
 * it.
 */
public class WelcomeDialogBuilder extends DialogFragment {

    public static WelcomeDialogBuilder create(int colorsRes, int iconsRes) {
        WelcomeDialogBuilder dialog = new WelcomeDialogBuilder();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle so that the ids survive when the system recreates the
        // fragment.
        args.putInt("colors", colorsRes);
        args.putInt("icons", iconsRes);
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "WelcomeDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(requireContext());
        TypedArray colors = getResources().obtainTypedArray(requireArguments().getInt("colors"));
        TypedArray icons = getResources().obtainTypedArray(requireArguments().getInt("icons"));
        // Reads element 0 only. A missing colour falls back to 0, which is transparent, and a
        // missing icon falls back to id 0, which leaves the image empty.
        view.setBackgroundColor(colors.getColor(0, 0));
        view.setImageResource(icons.getResourceId(0, 0));
        // Typed arrays must be recycled after reading; their values are already set on the view.
        colors.recycle();
        icons.recycle();
        view.setOnClickListener(v -> dismiss());
        dialog.setContentView(view);
        return dialog;
    }
}
