/*
 * Second-step dialog shown after the user declines Fit syncing. It asks them to confirm with a
 * message whose bold parts are recoloured, and reports Confirm, Still Need or a back-press to one
 * ConfirmListener. Each button logs an analytics event, dismisses the dialog and only then calls
 * the listener, so the listener can open the permission screen without this dialog still on top.
 * In onStart the window is made transparent and full-width.
 */
package com.google.android.fitness;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obrobex.firebase_analytics.ActionTracker;

public final class FitPermissionConfirmDialog extends androidx.appcompat.app.AppCompatDialog {
    /**
     * May stay null; every call site checks it, so with no listener the dialog only dismisses.
     */
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onCancel();

        void onConfirm();

        void onStillNeed();
    }

    public final ConfirmListener getListener() {
        return listener;
    }

    public final void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public FitPermissionConfirmDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, which onCreate calls, so both
        // requests are made here in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fit_permission_2);
        // With outside touches ignored, the only ways out are the two buttons and back, and each
        // of them reports to the listener.
        setCanceledOnTouchOutside(false);
        TextView confirmButton = (TextView) findViewById(R.id.btnConfirm);
        TextView stillNeedButton = (TextView) findViewById(R.id.btnStillNeed);
        // findViewById returns null if the layout lacks this id, and the button is then left
        // without a handler.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ActionTracker.trackEvent(FitPermissionConfirmDialog.this.getContext(), "FitPermission", "confirm");
                    // Dismissed before the listener runs, so anything onConfirm opens is not
                    // covered by this dialog.
                    FitPermissionConfirmDialog.this.dismiss();
                    ConfirmListener listener = FitPermissionConfirmDialog.this.getListener();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
        }

        if (stillNeedButton != null) {
            stillNeedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ActionTracker.trackEvent(FitPermissionConfirmDialog.this.getContext(), "FitPermission", "still need");
                    FitPermissionConfirmDialog.this.dismiss();
                    ConfirmListener listener = FitPermissionConfirmDialog.this.getListener();
                    if (listener != null) {
                        listener.onStillNeed();
                    }
                }
            });
        }
        TextView descriptionView = (TextView) findViewById(R.id.tvDes);
        String message = this.getContext().getString(R.string.dont_need_synchronization_confirm);
        // Show bold parts of the message in red
        message = message.replace("<b>", "<font color=\"#FF0000\">").replace("</b>", "</font>");
        if (descriptionView != null) {
            // Html.fromHtml renders the swapped tags, so a message of a <b>b</b> shows b in red
            // instead of bold.
            descriptionView.setText(Html.fromHtml(message));
        }
    }

    @Override
    public void onBackPressed() {
        // Dialog.onBackPressed cancels the dialog when it is cancelable, which is the default, and
        // onCancel is reported after that.
        super.onBackPressed();
        ConfirmListener confirmListener = this.listener;
        if (confirmListener != null) {
            confirmListener.onCancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Window setup runs in onStart, after the content exists, and any exception is only
        // printed so the dialog still shows.
        try {
            Window window = getWindow();
            if (window != null) {
                // The transparent background removes the default dialog frame so only the layout
                // draws, and MATCH_PARENT then stretches it across the screen while its height
                // follows the content.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            Window window2 = getWindow();
            if (window2 != null) {
                window2.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
