/*
 * Finishes a crossfade for plain text. When the fade-out ends, it posts to the view's queue, sets
 * the string and fades back to full opacity over 150 ms.
 */
package sports.physical.fitness.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

public final class StringFadeListener extends AnimatorListenerAdapter {
    final TextView view;
    final String text;

    StringFadeListener(TextView view, String text) {
        this.view = view;
        this.text = text;
    }

    public void onAnimationEnd(@NotNull Animator animation) {
        try {
            this.view.post(new Runnable() {
                public final void run() {
                    view.setText(text);
                    // Without this reset, the animator would reuse this listener for the fade-in,
                    // so each fade-in's end would set the text again and start another fade-in.
                    view.animate().setListener(null);
                    view.animate().alpha(1f).setDuration(150L).start();
                }
            });
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
