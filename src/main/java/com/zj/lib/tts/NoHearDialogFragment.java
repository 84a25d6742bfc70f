package com.zj.lib.tts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NoHearDialogFragment extends caldarex.fragment.app.b_2 {
    private View downloadButton;
    private View selectButton;
    private android.view.View.OnClickListener downloadListener = null;
    private android.view.View.OnClickListener selectListener = null;

    /**
     * Exceptions from g2() are printed and swallowed, so a button click doesn't crash.
     */
    private void performAction() {
        try {
            g2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        this.downloadButton = view.findViewById(R.id.btn_download_tts);
        this.selectButton = view.findViewById(R.id.btn_select_tts);
    }

    /**
     * Both buttons run the caller's listener first, then performAction. A null listener skips only
     * the first step.
     */
    private void setupClickListeners() {
        this.downloadButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after the view is
                // created still takes effect.
                if (NoHearDialogFragment.this.downloadListener != null) {
                    NoHearDialogFragment.this.downloadListener.onClick(view);
                }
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

    @Override // caldarex.fragment.app.b_2
    public void N0(Activity activity) {
        super.N0(activity);
    }

    @Override // caldarex.fragment.app.b_2
    public void R0(Bundle bundle) {
        super.R0(bundle);
    }

    @Override // caldarex.fragment.app.b_2
    public View V0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so root layout params from the XML are not applied.
        View view = layoutInflater.inflate(R.layout.ttslib_dialog_nothear, (ViewGroup) null);
        bindViews(view);
        setupClickListeners();
        // The window changes assume j2() already returns a dialog with a window when V0 runs.
        j2().getWindow().setBackgroundDrawableResource(R.drawable.ttslib_dialog_material_background_light);
        j2().getWindow().requestFeature(1);
        return view;
    }

    /**
     * May be called before or after the view exists. Null clears the listener without disabling
     * the button's performAction step.
     */
    public void setDownloadListener(android.view.View.OnClickListener onClickListener) {
        this.downloadListener = onClickListener;
    }

    public void setSelectListener(android.view.View.OnClickListener onClickListener) {
        this.selectListener = onClickListener;
    }
}
