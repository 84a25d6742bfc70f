/*
 * Finishes a crossfade for styled text. When the fade-out ends, it posts to the view's queue, sets
 * the Spanned text and fades back to full opacity over 150 ms.
 */
package sports.physical.fitness.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.Spanned;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

public final class SpannedFadeListener extends AnimatorListenerAdapter {
    final TextView view;
    final Spanned text;

    SpannedFadeListener(TextView view, Spanned spanned) {
        this.view = view;
        this.text = spanned;
    }

    public void onAnimationEnd(@NotNull Animator animation) {
        try {
            this.view.post(new Runnable() {
                public final void run() {
                    view.setText(text);
                    // The view's property animator keeps its listener for later animations.
                    // Clearing it stops the fade-in's end from calling this listener again and
                    // restarting the fade-in.
                    view.animate().setListener(null);
                    view.animate().alpha(1f).setDuration(150L).start();
                }
            });
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
