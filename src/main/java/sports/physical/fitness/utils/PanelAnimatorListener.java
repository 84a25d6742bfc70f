package sports.physical.fitness.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener that reports only the end of the animation.
 */
public abstract class PanelAnimatorListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationFinished(animation);
    }

    protected abstract void onAnimationFinished(Animator animation);
}
