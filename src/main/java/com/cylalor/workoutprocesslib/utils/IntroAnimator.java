/*
 * Builds, without starting it, an animator set that runs two tracks at once on the target view.
 * Alpha fades in over 700 ms and then out over 300 ms, while translationY moves for 1000 ms along
 * a cubic path curve, so both tracks end at 1000 ms.
 */
package com.cylalor.workoutprocesslib.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class IntroAnimator {

    public static AnimatorSet createIntroAnimator(View target, float parentHeight, float currentHeight) {

        AnimatorSet set = new AnimatorSet();

        ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).setDuration(700);
        ObjectAnimator disAppearAnimator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f).setDuration(300);

        AnimatorSet alphaAnimator = new AnimatorSet();
        alphaAnimator.playSequentially(appearAnimator, disAppearAnimator);
        alphaAnimator.setInterpolator(new LinearInterpolator());

        Interpolator moveInterpolator = PathInterpolatorCompat.create(.07f, .9f, .8f, .3f);
        // The view starts at half the parent height minus its own height and ends at the full
        // parent height. With parent 800 and view 100, it moves from 300 to 800.
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(target, "translationY",
                (parentHeight / 2) - currentHeight, parentHeight).setDuration(1000);

        moveAnimator.setInterpolator(moveInterpolator);

        set.playTogether(alphaAnimator, moveAnimator);


        return set;
    }
}
