/*
 * Shows a dialog with download and select buttons. Each button runs an optional caller-supplied
 * click listener, then dismisses the dialog. The listener fields are read when a click happens, so
 * the setters work whether they are called before or after the view exists. onCreateView inflates
 * the layout, binds and wires both buttons, then gives the dialog window a background and no
 * title.
 */
package com.zj.lib.tts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class NoHearDialogFragment extends androidx.fragment.app.DialogFragment {
    private View downloadButton;
    private View selectButton;
    /**
     * Null until setDownloadListener is called. A null listener only skips the callback, and the
     * click still closes the dialog.
     */
    private android.view.View.OnClickListener downloadListener = null;
    private android.view.View.OnClickListener selectListener = null;

    /**
     * Exceptions from dismiss() are printed and swallowed, so a button click doesn't crash.
     */
    private void performAction() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before setupClickListeners, which dereferences both fields. A layout that lacks
     * either id leaves a null field, and the wiring fails on it.
     */
    private void bindViews(View view) {
        this.downloadButton = view.findViewById(R.id.btn_download_tts);
        this.selectButton = view.findViewById(R.id.btn_select_tts);
    }

    private void setupClickListeners() {
        this.downloadButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (NoHearDialogFragment.this.downloadListener != null) {
                    NoHearDialogFragment.this.downloadListener.onClick(view);
                }
                // Dismissal comes after the caller's callback, so the callback runs while the
                // dialog is still attached.
                NoHearDialogFragment.this.performAction();
            }
        });
        this.selectButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (NoHearDialogFragment.this.selectListener != null) {
                    NoHearDialogFragment.this.selectListener.onClick(view);
                }
                NoHearDialogFragment.this.performAction();
            }
        });
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override // androidx.fragment.app.DialogFragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so root-level layout attributes that need a parent are not
        // applied.
        View view = layoutInflater.inflate(R.layout.ttslib_dialog_nothear, null);
        bindViews(view);
        setupClickListeners();
        // The window changes assume getDialog() already returns a dialog with a window when onCreateView runs.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.ttslib_dialog_material_background_light);
        // requestFeature only works before the window's content is set. Calling it here relies on
        // the dialog content not having been installed yet.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * Replaces any earlier listener. Passing null removes the callback, but the click still
     * dismisses the dialog.
     */
    public void setDownloadListener(android.view.View.OnClickListener onClickListener) {
        this.downloadListener = onClickListener;
    }

    public void setSelectListener(android.view.View.OnClickListener onClickListener) {
        this.selectListener = onClickListener;
    }
}
