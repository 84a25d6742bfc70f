/*
 * Completes a pulse: once the scale-up ends, it returns the view to normal size over 120 ms.
 */
package sports.physical.fitness.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class ViewScaleResetListener extends AnimatorListenerAdapter {
    final View view;

    ViewScaleResetListener(View view) {
        this.view = view;
    }

    public void onAnimationEnd(@NotNull Animator animation) {
        // Clearing the listener first keeps the scale-down's end from calling this callback again
        // in a loop.
        this.view.animate().setListener(null);
        this.view.animate().scaleX(1f).scaleY(1f).setDuration(120L).start();
    }
}
