/*
 * First dialog of the permission flow: it tells the user that syncing failed and offers Next or
 * Don't Need. Its title depends on FitPermissionHelper.isAuthorizing at the moment onCreate runs.
 * Each button logs an analytics event, dismisses the dialog and then forwards to one Listener,
 * which FitPermissionCallback implements, while back forwards onCancel. Window features are
 * requested in the constructor, and onStart makes the window transparent and full-width.
 */
package com.google.android.fitness;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obrobex.firebase_analytics.ActionTracker;

public final class FitPermissionDialog extends androidx.appcompat.app.AppCompatDialog {
    /**
     * Optional; the null checks at each call let the dialog close without reporting anywhere.
     */
    private Listener listener;

    public interface Listener {
        void onCancel();

        void onNext();

        void onDontNeed();
    }

    public final Listener getListener() {
        return listener;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public FitPermissionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        supportRequestWindowFeature(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fit_permission_1);
        setCanceledOnTouchOutside(false);
        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        // Read when the dialog is created. The flag is static state in FitPermissionHelper set
        // through setAuthorizing, and true selects the weight-only title.
        if (FitPermissionHelper.INSTANCE.isAuthorizing()) {
            if (titleView != null) {
                titleView.setText(R.string.weight_sync_failed);
            }
        } else if (titleView != null) {
            titleView.setText(R.string.height_weight_sync_failed);
        }

        TextView nextButton = (TextView) findViewById(R.id.btnNext);
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ActionTracker.trackEvent(FitPermissionDialog.this.getContext(), "FitPermission next", "");
                    // Dismissed before onNext, so the progress dialog and sign-in screen that
                    // requestPermission opens appear without this dialog behind them.
                    FitPermissionDialog.this.dismiss();
                    Listener listener = FitPermissionDialog.this.getListener();
                    if (listener != null) {
                        listener.onNext();
                    }
                }
            });
        }
        TextView dontNeedButton = (TextView) findViewById(R.id.btnDontNeed);
        if (dontNeedButton != null) {
            dontNeedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ActionTracker.trackEvent(FitPermissionDialog.this.getContext(), "FitPermission don't need", "");
                    // onDontNeed opens the confirmation dialog, so this one closes first and the
                    // two dialogs never stack.
                    FitPermissionDialog.this.dismiss();
                    Listener listener = FitPermissionDialog.this.getListener();
                    if (listener != null) {
                        listener.onDontNeed();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is cancelled first and onCancel follows; the caller gets no onFailure on this
        // path.
        super.onBackPressed();
        Listener listener = this.listener;
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Errors while styling the window are printed and ignored, so showing the dialog does not
        // fail here.
        try {
            Window window = getWindow();
            if (window != null) {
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
