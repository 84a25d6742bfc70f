package sports.physical.fitness.utils;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

/**
 * Utility object for TextView content change animations
 */
public final class TextAnimator {

    private TextAnimator() {}

    public static final TextAnimator instance = new TextAnimator();

    // Default-argument variant: animated defaults to true when bit 3 of mask is set
    public static void setSpannedTextAnimatedDefault(TextAnimator animator, TextView tv, Spanned text, boolean animated, int mask, Object marker) {
        // Bit value 4 in mask forces animation on, whatever animated holds. marker is never read.
        animator.setSpannedTextAnimated(tv, text, (mask & 4) != 0 ? true : animated);
    }

    // Default-argument variant: animated defaults to true when bit 3 of mask is set
    public static void setStringTextAnimatedDefault(TextAnimator animator, TextView tv, String text, boolean animated, int mask, Object marker) {
        animator.setStringTextAnimated(tv, text, (mask & 4) != 0 ? true : animated);
    }

    /**
     * Set text with animated crossfade effect
     */
    public final void setSpannedTextAnimated(@NotNull TextView tv, @NotNull Spanned text, boolean animated) {
        // Without animation the text is replaced at once and no listener is attached.
        if (!animated) {
            tv.setText(text);
            return;
        }

        // Animate out -> set text -> animate in
        tv.animate()
            .alpha(0f)
            .setDuration(150L)
            .setListener(new SpannedFadeListener(tv, text));
    }
    
    /**
     * Set plain string text with animated crossfade effect
     */
    public final void setStringTextAnimated(@NotNull TextView tv, @NotNull String text, boolean animated) {
        if (!animated) {
            tv.setText(text);
            return;
        }
        
        tv.animate()
            .alpha(0f)
            .setDuration(150L)
            .setListener(new StringFadeListener(tv, text));
    }
    
    /**
     * Pulse animation for a view
     */
    public final void pulseView(@NotNull View view) {
        // Scales up to 1.2 over 120 ms. The listener then scales back to 1 over another 120 ms.
        view.animate()
            .scaleX(1.2f)
            .scaleY(1.2f)
            .setDuration(120L)
            .setListener(new ViewScaleResetListener(view))
            .start();
    }

}
