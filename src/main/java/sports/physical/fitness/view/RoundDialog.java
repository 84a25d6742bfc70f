/*
 * Wraps an AlertDialog around an inflated layout holding a title, a message and two text buttons.
 * The dialog is built in the constructor. Each button dismisses it and then calls the matching
 * listener method, and the listener may be null. show() displays the dialog and then widens its
 * window to 85 percent of the screen width.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import sports.physical.fitness.R;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.dialog.ThemedAlertBuilder;

/**
 * 圆角弹窗
 */
public final class RoundDialog {
    private final Context context;
    private final String title;
    private final String message;
    private final String posButtonText;
    private final String negButtonText;
    private androidx.appcompat.app.AlertDialog dialog;
    private final RoundDialogListener listener;

    public RoundDialog(Context context, String title, String message,
                       String posBtnText, String negBtnText, RoundDialogListener listener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.posButtonText = posBtnText;
        this.negButtonText = negBtnText;
        this.listener = listener;

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_round, null);
        // The title id comes from another library module's resource class; the other ids come from
        // this app's R.
        TextView titleTv = (TextView) dialogView.findViewById(com.pridelor.common.R.id.tv_title);
        TextView messageTv = (TextView) dialogView.findViewById(R.id.tv_info);
        TextView posBtn = (TextView) dialogView.findViewById(R.id.btn_pos);
        TextView negBtn = (TextView) dialogView.findViewById(R.id.btn_neg);
        titleTv.setText(title);
        messageTv.setText(message);
        posBtn.setText(posBtnText);
        negBtn.setText(negBtnText);
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Dismisses first, then reports the choice; with a null listener the button only
                // closes the dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
        androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertBuilder(context);
        builder.setView(dialogView);
        this.dialog = builder.create();
        Window win;
        // A transparent window background leaves only the inflated layout's own background visible
        // at its edges.
        if (dialog != null && (win = dialog.getWindow()) != null) {
            win.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public final androidx.appcompat.app.AlertDialog getDialog() {
        return dialog;
    }

    public final RoundDialog.RoundDialogListener getListener() {
        return listener;
    }

    public final void show() {
        // Exceptions while showing or resizing are printed and swallowed rather than passed to the
        // caller.
        try {
            if (dialog != null) {
                dialog.show();
            }
            Window window;
            // The width is changed only after show() and pushed back with setAttributes so the
            // visible window resizes; a 1080 px wide screen gives 918 px.
            if (dialog != null && (window = dialog.getWindow()) != null) {
                Window attrWindow;
                WindowManager.LayoutParams layoutParams;
                if (dialog != null && (attrWindow = dialog.getWindow()) != null
                        && (layoutParams = attrWindow.getAttributes()) != null) {
                    layoutParams.width = (int) (DensityUtils.getScreenWidth(context) * 0.85F);
                } else {
                    layoutParams = null;
                }

                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Button callbacks, each called after dismiss() has been requested on the dialog.
     */
    public interface RoundDialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }

}
