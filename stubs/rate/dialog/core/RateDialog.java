// Stands in for the rate-us dialog library: five stars; four or five lead to the store, fewer to feedback.
package rate.dialog.core;

import android.app.Activity;
import android.content.Context;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import rate.dialog.core.callback.RateDialogListener;
import rate.dialog.core.listener.RateListener;

/**
 * Shows a five-star dialog in whole-star steps; its Rate button calls the store callback at four
 * or more stars, else feedback, and each show reports a rate/show event.
 */
public class RateDialog {
    private final Context context;

    public RateDialog(Context context, boolean dark, boolean showTitle) {
        this.context = context;
    }

    public void show(Activity activity, final RateListener listener) {
        final RatingBar stars = build(activity);
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> listener.onStarClick((int) rating));
        new AlertDialog.Builder(activity).setTitle("Rate us").setView(stars)
                .setPositiveButton("Rate", (d, w) -> {
                    if (stars.getRating() >= 4) listener.onGoToStore(); else listener.onFeedback();
                })
                .setNegativeButton("Close", (d, w) -> listener.onCancel())
                .setOnDismissListener(d -> listener.onDismiss((int) stars.getRating()))
                .show();
        listener.onEvent("rate", "show", "");
    }

    public void show(Activity activity, final RateDialogListener listener) {
        final RatingBar stars = build(activity);
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            listener.onStarChanged((int) rating);
            listener.onStarSelected((int) rating);
        });
        new AlertDialog.Builder(activity).setTitle("Rate us").setView(stars)
                .setPositiveButton("Rate", (d, w) -> {
                    if (stars.getRating() >= 4) listener.onRateInStore(); else listener.onFeedback();
                })
                .setNegativeButton("Close", (d, w) -> listener.onClose())
                .show();
        listener.onEvent("rate", "show", "");
    }

    private RatingBar build(Activity activity) {
        RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        return stars;
    }
}
